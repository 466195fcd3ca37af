/*
 * Stores alarms in one SQLite table, "Alarms", and exposes it through a content provider at
 * CONTENT_URI. query, insert, update and delete act on the table only when the URI equals
 * CONTENT_URI exactly, and each of those writes then notifies observers of CONTENT_URI. call()
 * offers two methods. One replaces the whole table with a parcelled alarm list in a single
 * transaction. The other rebuilds the database helper.
 */
package com.health.lab.drink.water.tracker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.bridazo.test.module.water.remind.data.bean.Alarm;

import java.util.List;

public class AlarmProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.health.lab.drink.water.tracker.alarm");

    /**
     * Replaced by METHOD_UPDATE_ALARMS_DB_HELPER, so every later operation opens the database
     * through the newest helper instance.
     */
    private AlarmDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new AlarmDbHelper(getContext());
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        switch (method) {
            case "METHOD_REFRESH_ALARMS_TABLE":
                if (extras == null) {
                    break;
                }
                // Without the provider's class loader, the bundle may be unable to find the Alarm
                // class when it unparcels the list.
                extras.setClassLoader(getClass().getClassLoader());
                List<Alarm> alarmList = extras.getParcelableArrayList("EXTRA_ALARM_LIST");
                // A null or empty list leaves the table and its observers untouched, so this
                // method can never clear the table.
                if (alarmList != null && !alarmList.isEmpty()) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    db.beginTransaction();
                    try {
                    // The delete and the insert share one transaction. If building or running the
                    // insert throws, endTransaction runs without setTransactionSuccessful and the
                    // delete is rolled back.
                    db.execSQL("delete from Alarms");
                    StringBuilder sb = new StringBuilder();
                    // Builds a single multi-row VALUES clause with Enable as 1 or 0. For example,
                    // an enabled 8:00 alarm and a disabled 9:30 alarm give "(1, 8, 0, F1), (0, 9,
                    // 30, F2)", where F is each alarm's getDaysFlag().
                    for (int i = 0; i < alarmList.size(); i++) {
                        sb.append("(");
                        sb.append(alarmList.get(i).isEnabled() ? 1 : 0);
                        sb.append(", ");
                        sb.append(alarmList.get(i).getHour());
                        sb.append(", ");
                        sb.append(alarmList.get(i).getMinute());
                        sb.append(", ");
                        sb.append(alarmList.get(i).getWeekInfo().getDaysFlag());
                        sb.append(")");
                        if (i < alarmList.size() - 1) {
                            sb.append(", ");
                        }
                    }
                    db.execSQL("INSERT INTO Alarms (Enable, Hour, Minute, SelectedDaysOfWeek )values "
                            + sb.toString());
                    db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    // Runs only after the transaction has ended, so observers re-query committed
                    // data.
                    AppContext.getContext().getContentResolver().notifyChange(CONTENT_URI, null);
                }
                break;
            case "METHOD_UPDATE_ALARMS_DB_HELPER":
                dbHelper = new AlarmDbHelper(getContext());
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any other URI yields a null cursor rather than an exception.
        if (uri.equals(CONTENT_URI)) {
            return dbHelper.getReadableDatabase().query("Alarms", projection,
                    selection, selectionArgs, null, null, sortOrder);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.equals(CONTENT_URI)) {
            // The row id from the insert is discarded and the method returns null.
            dbHelper.getWritableDatabase().insert("Alarms", null, values);
            AppContext.getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        if (uri.equals(CONTENT_URI)) {
            // Returns 0 for a foreign URI. For CONTENT_URI it notifies even when no row matched.
            count = dbHelper.getWritableDatabase().delete("Alarms", selection, selectionArgs);
            AppContext.getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        if (uri.equals(CONTENT_URI)) {
            count = dbHelper.getWritableDatabase().update("Alarms", values, selection, selectionArgs);
            AppContext.getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }
        return count;
    }

}
