// Stand-in for the passport sign-in SDK: what the platform app sends back in an Intent extra.
package com.iqiyi.passportsdk.interflow.core;

import android.os.Parcel;
import android.os.Parcelable;

public class InterflowObj implements Parcelable {

    /** The token as the platform app sends it (encrypted with DataEncryptor). */
    public String interflowToken;

    public InterflowObj() {
    }

    protected InterflowObj(Parcel in) {
        interflowToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(interflowToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InterflowObj> CREATOR = new Creator<InterflowObj>() {
        @Override
        public InterflowObj createFromParcel(Parcel in) {
            return new InterflowObj(in);
        }

        @Override
        public InterflowObj[] newArray(int size) {
            return new InterflowObj[size];
        }
    };
}
