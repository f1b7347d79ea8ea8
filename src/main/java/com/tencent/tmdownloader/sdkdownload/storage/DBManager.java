/*
 * The download service's task table (SQLite): which client started a url, where it is saved, its
 * state and progress, so unfinished tasks can be picked up again when the service restarts.
 */
package com.tencent.tmdownloader.sdkdownload.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.util.GlobalUtil;

import java.util.ArrayList;

public class DBManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "tmassistant_download.db";
    public static final String TABLE = "download_task";
    private static DBManager sInstance;

    /**
     * Compared by identity in getInstance to notice a new application context.
     */
    private final Context mContext;

    private DBManager(Context context) {
        // Schema version 1; onUpgrade does nothing.
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    /** One table per application context (a new one once the app is made anew). */
    public static synchronized DBManager getInstance() {
        Context context = GlobalUtil.getInstance().getContext();
        // A helper built on an older context is replaced, not reused.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new DBManager(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, so each url has one row: client_key comes from saveClientInfo,
        // the other columns from saveTaskInfo.
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, client_key TEXT, save_path TEXT, content_type TEXT,"
                + " state INTEGER, received INTEGER, total INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void saveClientInfo(String clientKey, String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("client_key", clientKey);
        SQLiteDatabase db = getWritableDatabase();
        // update returns the rows it changed; an insert happens only when none matched, so an
        // existing row keeps its other columns.
        if (db.update(TABLE, values, "url = ?", new String[]{url}) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    public synchronized void saveTaskInfo(TMAssistantDownloadTaskInfo info) {
        ContentValues values = new ContentValues();
        values.put("save_path", info.mSavePath);
        values.put("content_type", info.mContentType);
        values.put("state", info.mState);
        values.put("received", info.mReceiveDataLen);
        values.put("total", info.mTotalDataLen);
        // Update only: a url without a row from saveClientInfo is not stored, and client_key is
        // never touched here.
        getWritableDatabase().update(TABLE, values, "url = ?", new String[]{info.mUrl});
    }

    public synchronized void deleteTask(String url) {
        getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }

    public synchronized TMAssistantDownloadTaskInfo queryTaskInfo(String url) {
        Cursor c = getReadableDatabase().query(TABLE, null, "url = ?", new String[]{url}, null, null, null);
        try {
            // null when the url has no row.
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    public synchronized String queryClientKey(String url) {
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"client_key"}, "url = ?", new String[]{url}, null, null, null);
        try {
            // null when there is no row or the column is empty.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Rows whose last saved state was WAITING or DOWNLOADING, such as tasks in flight when the
     * service stopped.
     */
    public synchronized ArrayList<TMAssistantDownloadTaskInfo> queryWaitingAndDownloadingTaskList() {
        ArrayList<TMAssistantDownloadTaskInfo> list = new ArrayList<TMAssistantDownloadTaskInfo>();
        Cursor c = getReadableDatabase().query(TABLE, null, "state = ? OR state = ?",
                new String[]{String.valueOf(TMAssistantDownloadTaskInfo.DownloadSDKTaskState_WAITING),
                        String.valueOf(TMAssistantDownloadTaskInfo.DownloadSDKTaskState_DOWNLOADING)}, null, null, null);
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public Cursor queryAll() {
        // The caller owns the returned cursor and must close it.
        return getReadableDatabase().query(TABLE, null, null, null, null, null, null);
    }

    private static TMAssistantDownloadTaskInfo read(Cursor c) {
        // Columns are found by name, so this works for any query that returns full rows;
        // client_key is not part of the info.
        return new TMAssistantDownloadTaskInfo(c.getString(c.getColumnIndexOrThrow("url")), c.getString(c.getColumnIndexOrThrow("save_path")),
                c.getInt(c.getColumnIndexOrThrow("state")), c.getLong(c.getColumnIndexOrThrow("received")),
                c.getLong(c.getColumnIndexOrThrow("total")), c.getString(c.getColumnIndexOrThrow("content_type")));
    }
}
