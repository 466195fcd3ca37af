/*
 * Creates and opens the SQLite database that holds the Alarms table, with one row per alarm: an
 * enabled flag, an hour, a minute and a days-of-week value. Write-ahead logging is turned off on
 * create, on open and on upgrade.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AlarmDbHelper extends BaseDbHelper {
    private static final String DB_NAME = "Alarm.db";
    private static final int DB_VERSION = 1;

    public AlarmDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static String getDbPath() {
        return AppContext.getContext().getDatabasePath(DB_NAME).getPath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Turned off again in onOpen and onUpgrade, so the database stays out of WAL mode
        // whichever callback runs.
        db.disableWriteAheadLogging();
        Logger.log("AlarmDBHelper", "AlarmDBHelper onCreate() DB_NAME: Alarm.db, DB_VERSION: 1");
        Logger.log("AlarmDBHelper", "SQL_CREATE_ALARMS: create table if not exists Alarms (Id integer primary key autoincrement, Enable integer, Hour integer, Minute integer, SelectedDaysOfWeek integer)");
        db.execSQL("create table if not exists Alarms (Id integer primary key autoincrement, Enable integer, Hour integer, Minute integer, SelectedDaysOfWeek integer)");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        db.disableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs the versions, so raising DB_VERSION runs this without touching the Alarms
        // table.
        db.disableWriteAheadLogging();
        Logger.log("AlarmDBHelper", "AlarmDBHelper " + "onUpgrade() DB_NAME: Alarm.db, " +
                "oldVersion: " + oldVersion + ", newVersion: " + newVersion);
        Logger.log("AlarmDBHelper", "AlarmDBHelper onUpgrade() End");
    }
}
