/*
 * get queues the work on a shared pool, fetch opens the connection, rejects non-2xx statuses and
 * reads the body as UTF-8 text, and the body becomes a JSONObject when the callback asks for one.
 * Failures of any kind, including parse errors and runtime errors, go through
 * ExceptionHandle.handleException to onError. Both outcomes are posted through one Handler, so
 * callbacks can touch views. The singleton means all requests share one executor and one Handler.
 */
package com.selnorio.micro.client.net;

import android.os.Handler;
import android.os.Looper;

import com.selnorio.micro.client.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs GET requests on a background executor and delivers every result, success or failure, on
 * the main thread.
 */
public class HttpRequester {
    private static final String TAG = "HttpRequester";
    /**
     * Applied separately to connecting and to each wait for data.
     */
    private static final int TIMEOUT_MS = 10000;
    private static volatile HttpRequester instance;
    /**
     * A cached pool starts a thread per concurrent request and reuses idle ones; daemon threads
     * mean pending requests never keep the JVM alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpRequester() {}

    public static HttpRequester getInstance() {
        if (instance == null) {
            synchronized (HttpRequester.class) {
                if (instance == null) {
                    instance = new HttpRequester();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once; callback is required, since it is used on the worker thread and again on
     * the main thread.
     */
    public void get(final String url, final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = fetch(url);
                    Object result = body;
                    // Parsing runs on the worker, so a malformed body throws JSONException here
                    // and reaches onError, never onSuccess.
                    if (callback.getResponseType() == JSONObject.class) {
                        result = new JSONObject(body);
                    }
                    deliverSuccess(callback, result);
                } catch (Throwable e) {
                    Logger.error(TAG, "get " + url + " failed: " + e);
                    deliverError(callback, ExceptionHandle.handleException(e));
                }
            }
        });
    }

    private String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // getResponseCode sends the request; a status outside 200 to 299, such as 404 or 500,
            // is thrown as a ServerException carrying the code and status message.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                // ServerException is an inner class of ExceptionHandle, so it needs an enclosing
                // ExceptionHandle instance to be created.
                ExceptionHandle.ServerException serverException = new ExceptionHandle().new ServerException();
                serverException.code = status;
                serverException.message = connection.getResponseMessage();
                throw serverException;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                // Copies in 4 KB chunks until read returns -1; the whole body is held in memory
                // before decoding.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // Decodes as UTF-8 whatever charset the server declares.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs even when the status check throws before any stream was opened, so the
            // connection is always released.
            connection.disconnect();
        }
    }

    /**
     * The callback is raw, so onSuccess takes the Object; its type matches the declared one only
     * because get parsed according to getResponseType.
     */
    @SuppressWarnings("unchecked")
    private void deliverSuccess(final HttpCallback callback, final Object result) {
        // Posting rather than calling keeps every callback on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private void deliverError(final HttpCallback callback, final ExceptionHandle.ResponseThrowable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
