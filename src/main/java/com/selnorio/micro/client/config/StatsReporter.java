/*
 * Sends analytics events as HTTP GET requests to ApiConfig's report URL. Each method builds a new
 * parameter map with the same base fields: channel, the cached DeviceIds id, the ClientConfig game
 * id and terminal 3. It then adds the event code under wd_func, plus event-specific fields. Every
 * method except reportAppStart reads kernel_type from ClientConfig at call time, so setKernelType
 * should run before those reports or they carry -1. Callbacks only log the outcome, except in
 * reportExitDialog, which can end the process once its request finishes either way.
 */
package com.selnorio.micro.client.config;

import android.content.Context;

import com.selnorio.micro.client.net.ApiConfig;
import com.selnorio.micro.client.net.ExceptionHandle;
import com.selnorio.micro.client.net.HttpCallback;
import com.selnorio.micro.client.net.NetworkHelper;
import com.selnorio.micro.client.utils.Logger;
import com.selnorio.micro.client.utils.Utils;

import java.util.HashMap;

public class StatsReporter {
    private static volatile StatsReporter instance;
    private StatsReporter() {}
    public static final String qd_source_key = "qd_source";
    public static final String qiyi_id_key = "qiyi_id";
    public static final String game_id_key = "game_id2";
    public static final String terminal_key = "terminal";
    public static final int terminal_value = 3;
    public static final String wd_func_key = "wd_func";
    public static final String share_qd_key = "share_qd";
    public static final String uid_key = "uid";
    public static final String kernel_type_key = "kernel_type";
    public static final int kernel_type_webview = 1;
    public static final int kernel_type_falcon = 2;

    public static final String fail_type_key = "fail_type";
    /**
     * Sent as fail_type only by reportLoadUrlFail, alongside the caller's code and message.
     */
    public static final int fail_type_value = 24;
    public static final String fail_code_key = "fail_code";
    public static final String fail_msg_key = "fail_msg";

    /**
     * Values sent under wd_func. reportExitDialog's switch picks codes 5–8, while reportShare
     * passes its event argument through unchecked, so callers must supply one of codes 9–12
     * themselves.
     */
    public static final int START_CLIENT = 1;   // 普通启动投递
    public static final int LOAD_GAME = 2;      // 启动游戏投递
    public static final int LOAD_SUCCESS = 3;   // 启动游戏成功
    public static final int LOAD_FAIL = 4;      // 启动游戏失败
    public static final int SHOW_EXIT = 5;      // 显示退出框
    public static final int CONFIRM_EXIT = 6;   // 点击确定退出
    public static final int MORE_GAME = 7;      // 点击更多游戏
    public static final int CLOSE_EXIT = 8;     // 关闭退出框，继续游戏
    public static final int SHARE_BTN = 9;      // 点击分享按钮
    public static final int SHARE_SUCCESS = 10; // 分享成功
    public static final int SHARE_FAIL = 11;    // 分享失败
    public static final int SHARE_CANCEL = 12;  // 取消分享


    /**
     * Same double-checked locking as ClientConfig. The instance holds no state, so sharing it
     * between threads is harmless.
     */
    public static StatsReporter getInstance() {
        if (instance == null) {
            synchronized (StatsReporter.class) {
                if (instance == null) {
                    instance = new StatsReporter();
                }
            }
        }
        return instance;
    }
    /**
        启动客户端投递
     */
    public void reportAppStart(Context context) {
        // A fresh map per call keeps concurrent reports from mixing parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put(StatsReporter.qd_source_key, ChannelHelper.getChannel(context));
        // getDeviceId caches its first answer, so every report in a process carries the same
        // qiyi_id.
        params.put(StatsReporter.qiyi_id_key, DeviceIds.getDeviceId(context));
        params.put(StatsReporter.game_id_key, ClientConfig.getInstance().getGameId());
        params.put(StatsReporter.terminal_key, String.valueOf(StatsReporter.terminal_value));
        params.put(StatsReporter.wd_func_key, String.valueOf(StatsReporter.START_CLIENT));
        // Failures are only logged; nothing in this class retries a report.
        NetworkHelper.requestGet(ApiConfig.getInstance().getReportUrl(), params, new HttpCallback<String>() {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable exception) {
                Logger.error("postAppStartData", "启动投递失败");
            }

            @Override
            public void onSuccess(String response) {
                Logger.debug("postAppStartData", "启动投递成功");
            }
        });
    }

    /**
        加载game url 投递
     */
    public void reportLoadUrlStart(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put(StatsReporter.qd_source_key, ChannelHelper.getChannel(context));
        params.put(StatsReporter.qiyi_id_key, DeviceIds.getDeviceId(context));
        params.put(StatsReporter.game_id_key, ClientConfig.getInstance().getGameId());
        params.put(StatsReporter.terminal_key, String.valueOf(StatsReporter.terminal_value));
        params.put(StatsReporter.wd_func_key, String.valueOf(StatsReporter.LOAD_GAME));
        // kernel_type carries ClientConfig.getKernelType(), which is -1 until setKernelType has been
        // called.
        params.put(StatsReporter.kernel_type_key, String.valueOf(ClientConfig.getInstance().getKernelType()));
        NetworkHelper.requestGet(ApiConfig.getInstance().getReportUrl(), params, new HttpCallback<String>() {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable exception) {
                Logger.error("postStartLoadUrl", "加载url投递失败");
            }

            @Override
            public void onSuccess(String response) {
                Logger.debug("postStartLoadUrl", "加载url投递成功");
            }
        });
    }

    /**
        加载game url 成功投递
     */
    public void reportLoadUrlSuccess(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put(StatsReporter.qd_source_key, ChannelHelper.getChannel(context));
        params.put(StatsReporter.qiyi_id_key, DeviceIds.getDeviceId(context));
        params.put(StatsReporter.game_id_key, ClientConfig.getInstance().getGameId());
        params.put(StatsReporter.terminal_key, String.valueOf(StatsReporter.terminal_value));
        // The wd_func code 3 is all that separates this report from the load-start report, which
        // sends code 2 with the same fields.
        params.put(StatsReporter.wd_func_key, String.valueOf(StatsReporter.LOAD_SUCCESS));
        params.put(StatsReporter.kernel_type_key, String.valueOf(ClientConfig.getInstance().getKernelType()));
        NetworkHelper.requestGet(ApiConfig.getInstance().getReportUrl(), params, new HttpCallback<String>() {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable exception) {
                Logger.error("postLoadUrlSuccess", "成功加载url投递失败");
            }

            @Override
            public void onSuccess(String response) {
                Logger.debug("postLoadUrlSuccess", "成功加载url投递成功");
            }
        });
    }

    /**
        加载game url失败投递
     */
    public void reportLoadUrlFail(Context context, int code, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put(StatsReporter.qd_source_key, ChannelHelper.getChannel(context));
        params.put(StatsReporter.qiyi_id_key, DeviceIds.getDeviceId(context));
        params.put(StatsReporter.game_id_key, ClientConfig.getInstance().getGameId());
        params.put(StatsReporter.terminal_key, String.valueOf(StatsReporter.terminal_value));
        params.put(StatsReporter.wd_func_key, String.valueOf(StatsReporter.LOAD_FAIL));
        params.put(StatsReporter.kernel_type_key, String.valueOf(ClientConfig.getInstance().getKernelType()));
        params.put(StatsReporter.fail_type_key, String.valueOf(StatsReporter.fail_type_value));
        // The code is sent as decimal text, for example -2 becomes "-2"; msg is put into the map
        // as given.
        params.put(StatsReporter.fail_code_key, String.valueOf(code));
        params.put(StatsReporter.fail_msg_key, msg);
        NetworkHelper.requestGet(ApiConfig.getInstance().getReportUrl(), params, new HttpCallback<String>() {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable exception) {
                Logger.error("postLoadUrlFail", "加载url失败，投递失败");
            }

            @Override
            public void onSuccess(String response) {
                Logger.debug("postLoadUrlFail", "加载url失败，投递成功");
            }
        });
    }

    /**
        退出框投递，如果到type为1表示展示退出框，2表示点击退出游戏，3表示点击更多游戏，4表示点击继续游戏
     */
    public void reportExitDialog(Context context, int type, boolean exit) {
        HashMap<String, String> params = new HashMap<>();
        params.put(StatsReporter.qd_source_key, ChannelHelper.getChannel(context));
        params.put(StatsReporter.qiyi_id_key, DeviceIds.getDeviceId(context));
        params.put(StatsReporter.game_id_key, ClientConfig.getInstance().getGameId());
        params.put(StatsReporter.terminal_key, String.valueOf(StatsReporter.terminal_value));
        // Maps the Utils exit-dialog constants to wd_func codes 5–8. An unrecognised type is only
        // logged, and the report is still sent without a wd_func entry.
        switch (type) {
            case Utils.SHOW_EXIT_DIALOG:
                params.put(StatsReporter.wd_func_key, String.valueOf(StatsReporter.SHOW_EXIT));
                break;
            case Utils.CONFIRM_EXIT:
                params.put(StatsReporter.wd_func_key, String.valueOf(StatsReporter.CONFIRM_EXIT));
                break;
            case Utils.MORE_GAME:
                params.put(StatsReporter.wd_func_key, String.valueOf(StatsReporter.MORE_GAME));
                break;
            case Utils.CLOSE_EXIT_DIALOG:
                params.put(StatsReporter.wd_func_key, String.valueOf(StatsReporter.CLOSE_EXIT));
                break;
            default:
                Logger.error("postExitDialog", "type is " + type);
                break;
        }
        params.put(StatsReporter.kernel_type_key, String.valueOf(ClientConfig.getInstance().getKernelType()));
        // uid is added only to exit-dialog reports, so UidManager must already hold the user id
        // for it to be meaningful.
        params.put(StatsReporter.uid_key, UidManager.getInstance().getUid());
        NetworkHelper.requestGet(ApiConfig.getInstance().getReportUrl(), params, new HttpCallback<String>() {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable exception) {
                Logger.error("postExitDialog", "退出引导框，投递失败 type = " + type);
                // With exit set, the process ends only after the request reports back, whether it
                // failed or succeeded. If neither callback runs, the app stays open.
                if (exit) {
                    exitApp();
                }
            }

            @Override
            public void onSuccess(String response) {
                Logger.debug("postExitDialog", "退出引导框，投递成功 type = " + type);
                if (exit) {
                    exitApp();
                }
            }
        });
    }

    /**
        分享投递，如果event为9，表示点击分享，10表示分享成功，11表示分享失败，12表示取消分享
     */
    public void reportShare(Context context, String qd, int event) {
        HashMap<String, String> params = new HashMap<>();
        params.put(StatsReporter.qd_source_key, ChannelHelper.getChannel(context));
        params.put(StatsReporter.qiyi_id_key, DeviceIds.getDeviceId(context));
        params.put(StatsReporter.game_id_key, ClientConfig.getInstance().getGameId());
        params.put(StatsReporter.terminal_key, String.valueOf(StatsReporter.terminal_value));
        // qd is the share channel chosen by the caller and is sent as-is under share_qd.
        params.put(StatsReporter.share_qd_key, qd);
        params.put(StatsReporter.kernel_type_key, String.valueOf(ClientConfig.getInstance().getKernelType()));
        // The event is sent without validation; for example, event 10 produces wd_func "10".
        params.put(StatsReporter.wd_func_key, String.valueOf(event));

        NetworkHelper.requestGet(ApiConfig.getInstance().getReportUrl(), params, new HttpCallback<String>() {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable exception) {
                Logger.error("postLoadUrlFail", "分享，投递失败");
            }

            @Override
            public void onSuccess(String response) {
                Logger.debug("postLoadUrlFail", "分享，投递成功");
            }
        });
    }

    public static void exitApp() {
        // System.exit(0) stops the whole process at once, so Activity teardown callbacks such as
        // onDestroy do not get to run.
        System.exit(0);
    }
}
