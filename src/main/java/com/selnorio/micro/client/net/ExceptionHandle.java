/*
 * Turns an error thrown by a network call into a ResponseThrowable that carries a number code and
 * a fixed message for the user. handleException checks the error against a chain of exception
 * types in order and uses the first match. Anything that matches none of them gets code 1000. A
 * ServerException keeps the code stored on it, while the other matched types get fixed codes
 * between 1001 and 1008.
 */
package com.selnorio.micro.client.net;

import android.net.ParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class ExceptionHandle {

	private static final int NOT_FOUND = 404;
    private static final int FORBIDDEN = 403;
    private static final int GATEWAY_TIMEOUT = 504;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int UNAUTHORIZED = 401;
    private static final int BAD_GATEWAY = 502;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;


    /**
     * handleException copies this code into its result. The message field here is not read,
     * because the result's message is always replaced.
     */
    public class ServerException extends RuntimeException {
        public int code;
        public String message;
    }

    public static class ResponseThrowable extends Exception {
        public int code;
        public String message;
        public String netWorkErrorFrom;
        public String hostAddress;
        public String haIP;
        public String isHa;
        /**
         * The cause's message is copied first, so the result has a message even before a caller
         * overwrites it. throwable must be non-null, because getMessage is called on it.
         */
        public ResponseThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
            this.message = throwable.getMessage();
            this.netWorkErrorFrom="";
        }
    }

    /**
     * The branches run in order, so an exception of any type not listed, including other
     * IOExceptions, falls to the default code 1000. ConnectException, ConnectTimeoutException and
     * UnknownHostException share the network-settings message. SocketTimeoutException also gets
     * 1006, like ConnectTimeoutException, but it gets the busy-system message instead.
     */
    public static ResponseThrowable handleException(Throwable e) {
        ResponseThrowable ex;
        if (e instanceof ServerException) {
            ServerException resultException = (ServerException)e;
            ex = new ResponseThrowable(resultException,resultException.code);
            ex.message = "系统繁忙，请稍后再试";
        } else if (e instanceof JSONException
                || e instanceof ParseException) {
            ex = new ResponseThrowable(e, 1001);
            ex.message = "系统繁忙，请稍后再试";
        } else if (e instanceof ConnectException) {
            ex = new ResponseThrowable(e, 1002);
            ex.message = "网络连接出现问题，请检查网络设置";
        } else if (e instanceof SSLHandshakeException) {
            ex = new ResponseThrowable(e, 1005);
            ex.message = "系统繁忙，请稍后再试";
        } else if (e instanceof ConnectTimeoutException) {
            ex = new ResponseThrowable(e, 1006);
            ex.message = "网络连接出现问题，请检查网络设置";
        } else if(e instanceof SocketTimeoutException) {
            ex = new ResponseThrowable(e, 1006);
            ex.message = "系统繁忙，请稍后再试";
        } else if (e instanceof UnknownHostException) {
            ex = new ResponseThrowable(e, 1007);
            ex.message = "网络连接出现问题，请检查网络设置";
        } else if(e instanceof SSLPeerUnverifiedException) {
            ex = new ResponseThrowable(e, 1008);
            ex.message = "证书验证出现问题，请检查网络设置";
        } else {
            ex = new ResponseThrowable(e, 1000);
            ex.message = "系统繁忙，请稍后再试";
        }
        return ex;
    }

}
