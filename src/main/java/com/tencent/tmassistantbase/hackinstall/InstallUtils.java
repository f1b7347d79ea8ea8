/*
 * Download records for callers that read them as a Cursor (the download service's task table).
 */
package com.tencent.tmassistantbase.hackinstall;

import android.database.Cursor;

import com.tencent.tmdownloader.sdkdownload.storage.DBManager;

public class InstallUtils {
    public static Cursor queryDownloadInfoReal() {
        return DBManager.getInstance().queryAll();
    }
}
