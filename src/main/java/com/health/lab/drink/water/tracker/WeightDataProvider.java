/*
 * Exposes the WeightRecords table of WeightRecordDbHelper through a content provider, so callers
 * read and write weight rows with a ContentResolver. CONTENT_URI accepts query, insert, update and
 * delete. TOTAL_COUNT_URI is accepted only by query, which returns a single-row cursor with the
 * count in the WeightRecordsCount column. Insert, update and delete send a change notification on
 * CONTENT_URI so observers can reload, and call() offers a bulk wipe of the table.
 */
package com.health.lab.drink.water.tracker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class WeightDataProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.health.lab.drink.water.tracker.weight_data");
    public static final Uri TOTAL_COUNT_URI = Uri.withAppendedPath(CONTENT_URI, "totalCount");
    private WeightRecordDbHelper dbHelper;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        // Any other method name does nothing and returns the empty Bundle. The wipe runs raw SQL
        // and, unlike delete, sends no change notification on CONTENT_URI.
        if (TextUtils.equals("METHOD_DELETE_ALL_RECORDS", method)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "delete from WeightRecords";
            db.execSQL(sql);
        }

        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Other URIs are ignored and return 0.
        if (uri.equals(CONTENT_URI)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int count = db.delete("WeightRecords", selection, selectionArgs);
            AppContext.get().getContentResolver().notifyChange(CONTENT_URI, null);
            return count;
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.equals(CONTENT_URI)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.insert("WeightRecords", null, values);
            AppContext.get().getContentResolver().notifyChange(CONTENT_URI, null);
        }

        // null is returned whether or not the Uri matched, so callers get no Uri for the new row.
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new WeightRecordDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays null for a Uri that matches neither constant, so such callers receive a null
        // cursor.
        Cursor cursor = null;
        if (uri.equals(CONTENT_URI)) {
            cursor = dbHelper.getReadableDatabase().query("WeightRecords", projection, selection, selectionArgs, null, null, sortOrder);
        } else if (uri.equals(TOTAL_COUNT_URI)) {
            String sql = "select count(*) as WeightRecordsCount from WeightRecords";

            cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uri.equals(CONTENT_URI)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int count = db.update("WeightRecords", values, selection, selectionArgs);
            AppContext.get().getContentResolver().notifyChange(CONTENT_URI, null);
            return count;
        }
        return 0;
    }
}
