// Stand-in for the velreren basecore library (another library): storage locations.
package org.velreren.basecore.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageCheckor {

    public static File getStoragePublicDir(Context context, String type) {
        return Environment.getExternalStoragePublicDirectory(type);
    }
}
