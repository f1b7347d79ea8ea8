/*
 * Two checks of the shared external storage state.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ExternalStorageUtils {
    public static boolean isExternalStorageMounted() {
        String status = Environment.getExternalStorageState();
        // A read-only mount also counts as mounted here.
        if (Environment.MEDIA_MOUNTED.equals(status) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
            return true;
        }
        return false;
    }

    public static boolean canUseExternalStorage(Context context) {
        String status = Environment.getExternalStorageState();
        File file = Environment.getExternalStorageDirectory();
        // Unlike isExternalStorageMounted, this needs a writable mount plus a root directory that
        // exists and can be read and written. A read-only mount gives false.
        if (Environment.MEDIA_MOUNTED.equals(status) && file.exists() && file.canWrite() && file.canRead()) {
            return true;
        }
        return false;
    }
}
