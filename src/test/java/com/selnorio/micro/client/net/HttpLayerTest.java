/*
 * Sends real requests through NetworkHelper.requestGet to servers provided by AppHarness. It
 * checks that the callback runs on the main looper, that the reply arrives as a String or a
 * JSONObject depending on the callback's type argument, and that failures reach onError with codes
 * from ExceptionHandle. It also checks that NetworkHelper.getNetworkType gives "wifi", a
 * generation label, the subtype name or "unknown".
 */
package com.selnorio.micro.client.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import com.selnorio.micro.client.AppHarness;
import com.selnorio.micro.client.login.PassportHttpProxy;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.*;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import java.io.IOException;
import java.net.*;
import java.util.HashMap;
import javax.net.ssl.*;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static android.net.NetworkInfo.DetailedState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** HTTP against the stand-in server, failure mapping, network type. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    @Rule
    public AppHarness harness = new AppHarness();

    /**
     * Records whichever callback fires first. The type argument decides how the body is read: the
     * same reportUrl gives "ok" to a Got<String> and code 1001 to a Got<JSONObject>.
     */
    abstract static class Got<T> extends HttpCallback<T> {
        Object result;
        boolean onMain;

        @Override
        public void onSuccess(T response) {
            done(response);
        }

        @Override
        public void onError(ExceptionHandle.ResponseThrowable e) {
            done(e);
        }

        void done(Object r) {
            // Captured at callback time, because the point is which thread delivered the result;
            // get() asserts it afterwards.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            result = r;
        }
    }

    /**
     * Both callbacks set result to a non-null value, so idleUntil ends on success and on error
     * alike; the token parameter goes with every request.
     */
    private static Object get(String url, Got<?> cb) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", "tok-alice-0001");
        NetworkHelper.requestGet(url, params, cb);
        AppHarness.idleUntil(() -> cb.result != null);
        assertTrue(cb.onMain);
        return cb.result;
    }

    private static int code(String url, Got<?> cb) {
        // Casts the result, so a request that unexpectedly succeeds fails here with a
        // ClassCastException.
        return ((ExceptionHandle.ResponseThrowable) get(url, cb)).code;
    }

    @Test
    public void requestGetHandsStringOrJsonOnTheMainThread() throws Exception {
        assertEquals("ok", get(harness.servers.reportUrl(), new Got<String>() {}));
        JSONObject reply = (JSONObject) get(harness.servers.baseUrl() + PassportHttpProxy.loginPath, new Got<JSONObject>() {});
        assertEquals("A00000", reply.getString("code"));
    }

    @Test
    public void failuresReachOnErrorWithMappedCodes() throws Exception {
        assertEquals(404, code(harness.servers.baseUrl() + "missing", new Got<String>() {}));
        // The report body "ok" is not JSON, so parsing it for a JSONObject callback fails and is
        // mapped to 1001, the same code a JSONException gets below.
        assertEquals(1001, code(harness.servers.reportUrl(), new Got<JSONObject>() {}));
        int port;
        // Binds a free port on loopback and closes it at once, so the later connect is refused and
        // maps to 1002 (ConnectException).
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        assertEquals(1002, code("http://127.0.0.1:" + port + "/", new Got<String>() {}));
    }

    @Test
    public void handleExceptionMapsEachKind() {
        // ServerException is an inner class and needs an ExceptionHandle instance to be created;
        // its code is passed through unchanged.
        ExceptionHandle.ServerException server = new ExceptionHandle().new ServerException();
        server.code = 503;
        // Both timeout types share 1006, and an IOException that matches none of the specific
        // types falls to 1000. The class name is the failure message.
        Object[][] cases = {{server, 503}, {new JSONException("x"), 1001}, {new ConnectException(), 1002},
                {new SSLHandshakeException("x"), 1005}, {new ConnectTimeoutException(), 1006},
                {new SocketTimeoutException(), 1006}, {new UnknownHostException(), 1007},
                {new SSLPeerUnverifiedException("x"), 1008}, {new IOException(), 1000}};
        for (Object[] c : cases) {
            assertEquals(c[0].getClass().getName(), c[1], ExceptionHandle.handleException((Throwable) c[0]).code);
        }
    }

    private static NetworkInfo info(int type, int subtype, boolean up) {
        // isConnected follows up, so one flag makes a network either usable or not.
        return ShadowNetworkInfo.newInstance(up ? CONNECTED : DISCONNECTED, type, subtype, true, up);
    }

    @Test
    public void networkTypeNamesWifiGenerationsOrTheSubtypeName() {
        shadowOf(AppHarness.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info(TYPE_WIFI, 0, true));
        // A null argument falls back to the active network, which was just set to Wi-Fi.
        assertEquals("wifi", NetworkHelper.getNetworkType(null));
        // The subtypes 1, 8 and 13 are TelephonyManager's GPRS, HSDPA and LTE.
        assertEquals("2G", NetworkHelper.getNetworkType(info(TYPE_MOBILE, 1, true)));
        assertEquals("3G", NetworkHelper.getNetworkType(info(TYPE_MOBILE, 8, true)));
        assertEquals("4G", NetworkHelper.getNetworkType(info(TYPE_MOBILE, 13, true)));
        NetworkInfo nr = info(TYPE_MOBILE, 20, true);
        // Subtype 20 (NR) is in none of the generation groups, so the subtype name is returned.
        // The shadow leaves that name unset, so it is written into the field by reflection.
        ReflectionHelpers.setField(nr, "mSubtypeName", "NR");
        assertEquals("NR", NetworkHelper.getNetworkType(nr));
        // A disconnected network gives "unknown" even with an LTE subtype.
        assertEquals("unknown", NetworkHelper.getNetworkType(info(TYPE_MOBILE, 13, false)));
    }
}
