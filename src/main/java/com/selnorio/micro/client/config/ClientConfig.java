/*
 * Builds one process-wide settings object whose constructor reads game_id, is_qipai and
 * orientation from a single hard-coded entry URL through Utils.getUrlParam. is_qipai becomes "0"
 * when its lookup is empty, and orientation keeps 2 when the parameter will not parse as an
 * integer. kernelType and loadSuccess start as -1 and false and are changed later through their
 * setters, which take no lock.
 */
package com.selnorio.micro.client.config;

import android.text.TextUtils;

import com.selnorio.micro.client.utils.Utils;

/**
 * Holds process-wide settings parsed once from a fixed entry URL; kernelType and loadSuccess are set
 * at runtime by callers and start as -1 and false.
 */
public class ClientConfig {

    private static volatile ClientConfig instance;
    private String gameId = "";
    private int orientation = 2;
    private String entryUrl = "";
    /**
     * -1 stands for "not set yet" and is what StatsReporter sends as kernel_type until
     * setKernelType runs.
     */
    private int kernelType = -1;
    private boolean loadSuccess = false;
    private String isQipai = "0";
    private ClientConfig() {
        if (!TextUtils.isEmpty("http://portal.example/togame/entry_h5/userAutoLogin?game_id=7798&orientation=2")) {
            entryUrl = "http://portal.example/togame/entry_h5/userAutoLogin?game_id=7798&orientation=2";
            gameId = Utils.getUrlParam("http://portal.example/togame/entry_h5/userAutoLogin?game_id=7798&orientation=2", "game_id");
            // An empty or absent is_qipai lookup yields "0"; otherwise the raw parameter text is
            // kept.
            isQipai =  TextUtils.isEmpty(Utils.getUrlParam("http://portal.example/togame/entry_h5/userAutoLogin?game_id=7798&orientation=2", "is_qipai")) ? "0" : Utils.getUrlParam("http://portal.example/togame/entry_h5/userAutoLogin?game_id=7798&orientation=2", "is_qipai");
            try {
                // Integer.valueOf throws NumberFormatException on null or non-numeric text, and
                // the catch then leaves the default of 2 in place.
                orientation = Integer.valueOf(Utils.getUrlParam("http://portal.example/togame/entry_h5/userAutoLogin?game_id=7798&orientation=2", "orientation"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Double-checked locking on the volatile field. The outer check skips the lock once the object
     * exists, and the inner check stops two racing threads from both constructing it.
     */
    public static ClientConfig getInstance() {
        if (instance == null) {
            synchronized (ClientConfig.class) {
                if (instance == null) {
                    instance = new ClientConfig();
                }
            }
        }
        return instance;
    }

    public String getEntryUrl() {
        return entryUrl;
    }

    public String getGameId() {
        return gameId;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setKernelType(int type) {
        this.kernelType = type;
    }

    public int getKernelType() {
        return this.kernelType;
    }

    public void setLoadSuccess(boolean isSuccess) {
        this.loadSuccess = isSuccess;
    }

    public boolean isLoadSuccess() {
        return this.loadSuccess;
    }
}
