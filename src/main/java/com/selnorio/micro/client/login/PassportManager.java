/*
 * Singleton that configures the passport SDK once and runs interflow logins that end in an auth
 * cookie. init must run first; MyApp does this at startup, wiring in PassportConstants,
 * PassportHttpProxy and PassportUserCache. A login clears PassportUserCache, calls
 * InterflowApi.opt_login, and on success reads the cookie back from that cache for the
 * LoginListener. registerGameSign adds a sign-registration step before iqiyiLogin, and
 * iqiyiAuthLogin skips the token fetch when the caller already has a token.
 */
package com.selnorio.micro.client.login;

import android.content.Context;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.external.PassportCallback;
import com.iqiyi.passportsdk.external.PassportConfig;
import com.iqiyi.passportsdk.external.empty.EmptyImplClient;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.interflow.api.IInterflowApi;
import com.iqiyi.passportsdk.interflow.api.InterflowApi;
import com.iqiyi.passportsdk.interflow.callback.GameRegisterSignCallback;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.selnorio.micro.client.utils.Logger;

public class PassportManager {

    /**
     * Application context kept from init, so no Activity is held.
     */
    private Context appContext;

    private static PassportManager instance;

    private PassportManager() {
    }

    public final static String CLASSNAME_GAME_TRANSFER_ACTIVITY = "org.velreren.android.video.ui.account.interflow.GameTransferActivity";


    /**
     * 游戏接入的固定值
     */
    public final static String BIZ_GAME = "BIZ_GAME";

    /**
     * 业务参数
     */
    public final static String EXTRA_INTERFLOW_BIZ = "EXTRA_INTERFLOW_BIZ";

    /**
     * 业务入口
     */
    public final static String EXTRA_INTERFLOW_ENTRY = "EXTRA_INTERFLOW_ENTRY";

    /**
     * Guards init, so later calls are ignored.
     */
    private boolean initialized = false;

    /**
     * Set to stateSuccess or stateFailed by the registerGameSign callbacks; -1 means no result has
     * arrived yet.
     */
    private int registerState = -1;
    private int pendingState = -1;
    private String tag = PassportManager.class.getSimpleName();
    private int stateSuccess = 1;
    private int stateFailed = 0;

    /**
     * Created lazily on first use, with no locking.
     */
    public static PassportManager getInstance() {
        if (instance == null) {
            instance = new PassportManager();
        }
        return instance;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void init(Context context) {
        if (!initialized) {
            // Converted to the application context before it is stored and passed to the SDK.
            appContext = context.getApplicationContext();
            PassportConfig config = new PassportConfig.Builder()
                    .setGetter(new PassportConstants())// 常量获取类
                    .setHttpProxy(new PassportHttpProxy())// http获取类
                    .setCache(PassportUserCache.getInstance())// 用户登录信息获取类 (用户信息在内存中缓存，创建即可，无需其它操作
                    .setClient(new EmptyImplClient())// 客户端登录登出回调接口
                    .setBaseCore(null)
                    .build();// 配置项
            // The SDK is initialized with the config before the callback and the HTTP API are
            // registered on it.
            Passport.init(appContext, config);
            Passport.setCallback(new PassportCallback() {
                @Override
                public void onLogin() {
                }

                @Override
                public void onLoginUserInfoChanged() {
                }

                @Override
                public void onLogout() {

                }
            });
            // Registers the interflow API interface with the SDK; the opt_login calls below are
            // made through InterflowApi.
            Passport.addHttpApi(IInterflowApi.class);
            initialized = true;
        }
    }

    /**
     * Once the sign registration succeeds, it goes straight on to iqiyiLogin with the same context
     * and listener. On failure, the reason goes to the listener, so the listener must not be null.
     */
    public void registerGameSign(final Context context, final LoginListener listener) {
        InterflowSdk.gameRegisterSign(new GameRegisterSignCallback() {
            @Override
            public void onSuccess() {
                registerState = stateSuccess;
                Logger.info(tag, "gameRegisterSign true");
                iqiyiLogin(context, listener);
            }

            @Override
            public void onFail(String reason) {
                registerState = stateFailed;
                Logger.error(tag, "gameRegisterSign false");
                listener.onFailure(reason);
            }
        });
    }

    public void iqiyiLogin(final Context context, final LoginListener listener) {
        // When interflow is not supported, the attempt ends at once with "isNotIqiyiSupport".
        if (InterflowSdk.isIqiyiSupport(context)) {
            InterflowSdk.getInterflowToken(new GetInterflowTokenCallback() {
                @Override
                public void onGetInterflowToken(String interflowToken) {
                    // The cache is cleared before logging in, so the cookie read on success is
                    // either from this login or empty, never left over from an earlier one.
                    PassportUserCache.getInstance().clear();
                    InterflowApi.opt_login(interflowToken, new RequestCallback() {
                        @Override
                        public void onSuccess() {
                            // The cookie is the one that PassportUserCache.save stored from the
                            // response's cookie_qencry; it is still "" if nothing was saved after
                            // clear().
                            String authCookie = PassportUserCache.getInstance().getCookie();

                            Logger.info(tag, "iqiyiLogin authCookie received");
                            listener.onSuccess2(authCookie);
                        }

                        @Override
                        public void onFailed(String code, String failMsg) {
                            Logger.error(tag, "iqiyiLogin onFailed failMsg = " + failMsg);
                            // The listener gets the server's failure message. Token and network
                            // failures use the fixed strings "onFail" and "onNetworkError".
                            listener.onFailure(failMsg);
                        }

                        @Override
                        public void onNetworkError() {
                            Logger.error(tag, "iqiyiLogin onNetworkError");
                            listener.onFailure("onNetworkError");
                        }
                    });
                }

                @Override
                public void onFail() {
                    Logger.error(tag, "iqiyiLogin onFail");
                    listener.onFailure("onFail");
                }
            });
        } else {
            Logger.error(tag, "iqiyiLogin isIqiyiSupport false");
            listener.onFailure("isNotIqiyiSupport");
        }
    }

    /**
     * 用互通token登录，成功后回调authCookie
     *
     * @param context
     * @param interflowToken
     * @param listener
     */
    public void iqiyiAuthLogin(Context context, String interflowToken, final LoginListener listener) {
        // The same clear-then-login order as iqiyiLogin, for a token the caller already holds.
        PassportUserCache.getInstance().clear();
        InterflowApi.opt_login(interflowToken, new RequestCallback() {
            @Override
            public void onSuccess() {
                String authCookie = PassportUserCache.getInstance().getCookie();
                Logger.info(tag, "iqiyiAuthLogin onSuccess authCookie received");
                listener.onSuccess2(authCookie);
            }

            @Override
            public void onFailed(String code, String failMsg) {
                Logger.error(tag, "iqiyiAuthLogin onFailed is : " + failMsg);
                listener.onFailure(failMsg);
            }

            @Override
            public void onNetworkError() {
                Logger.error(tag, "iqiyiAuthLogin onNetworkError ");
                listener.onFailure("onNetworkError");
            }
        });
    }

    /**
     * Each login method above ends an attempt with exactly one call: onFailure with a reason, or
     * onSuccess2 with the auth cookie.
     */
    public interface LoginListener {
        public void onFailure(String msg);

        public void onSuccess2(String authCookie);

    }

}
