/*
 * Wraps SQLiteOpenHelper with insert, update, delete and query calls that each open the database,
 * run one operation and swallow any exception, so callers get a fallback result instead of an
 * error. All four methods lock the same helper instance, so operations from different threads run
 * one at a time. Subclasses still supply table creation and upgrades.
 */
package com.tencent.ysdk.shell;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDbHelper extends SQLiteOpenHelper {
    public BaseDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int ret = 0;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ret = db.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        int ret = 0;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ret = db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
        // Stays -1 on an exception, the same value SQLiteDatabase.insert returns for a failed
        // insert, so callers cannot tell the two apart.
        long ret = -1L;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ret = db.insert(table, nullColumnHack, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public synchronized Cursor query(QueryParams params) {
        // Null if opening or querying threw; otherwise the caller owns the cursor, must close it,
        // and reads it after this lock is released.
        Cursor cursor = null;

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.query(params.getTable(), params.getColumns(), params.getSelection(), params.getSelectionArgs(), params.getGroupBy(), params.getHaving(), params.getOrderBy(), params.getLimit());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }
}
