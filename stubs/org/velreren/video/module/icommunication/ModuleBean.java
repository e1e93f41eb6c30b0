// Stand-in for the velreren module-communication library (another library): the base of module beans.
package org.velreren.video.module.icommunication;

import android.os.Parcel;

public class ModuleBean {
    public int mAction;

    public ModuleBean() {
    }

    protected ModuleBean(Parcel in) {
        mAction = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAction);
    }
}
