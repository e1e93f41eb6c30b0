/*
 * Carries a module request action code plus a Context and a FingerPrintCallBack. The constructor
 * tags bare action codes with this module's bits. Parceling goes through ModuleBean.
 */
package org.velreren.video.module.fingerprint.exbean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class FingerPrintExBean extends ModuleBean implements Parcelable {

    public static final Creator<FingerPrintExBean> CREATOR = new Creator<FingerPrintExBean>() {
        @Override
        public FingerPrintExBean createFromParcel(Parcel in) {
            return new FingerPrintExBean(in);
        }

        @Override
        public FingerPrintExBean[] newArray(int size) {
            return new FingerPrintExBean[size];
        }
    };
    public Context context;
    public FingerPrintCallBack callBack;

    public FingerPrintExBean(int action) {
        // Any bit above the low 22 counts as a module tag already present. For example, action 5
        // has no such bits, so it becomes 0x2c00005.
        if (checkHasModule(action))
            mAction = action;
        else
            // 未带模块标识时,补上本模块的标识位.
            mAction = 0x2c00000 | action;
    }

    /**
     * Bean中是否添加了module.
     */
    private boolean checkHasModule(int mAction) {
        // Masking with ~0x3fffff clears the low 22 action bits, leaving only the module bits.
        return (mAction & ~0x3fffff) > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only ModuleBean's state is written here; context and callBack are never parceled.
        super.writeToParcel(dest, flags);
    }

    protected FingerPrintExBean(Parcel in) {
        super(in);
    }
}
