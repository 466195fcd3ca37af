package com.bridazo.test.module.water.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens WaterReminder.db for WaterReminderProvider. DrinkRecords holds one row per drink, DateId
 * being the local day as yyyyMMdd (e.g. 20240315). DrinkTargetRecords holds the drink target in ml
 * that was in force on each DateId.
 */
public class DrinkDatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "WaterReminder.db";
    private static final int DB_VERSION = 1;

    private static final String SQL_CREATE_DRINK_RECORDS = "create table if not exists DrinkRecords (" +
            "Id integer primary key autoincrement, " +
            "DrinkTime integer, " +
            "DrinkVolume real, " +
            "CupVolume real, " +
            "CupCustom integer, " +
            "DateId integer" +
            ")";

    private static final String SQL_CREATE_DRINK_TARGET_RECORDS = "create table if not exists DrinkTargetRecords (" +
            "Id integer primary key autoincrement, " +
            "DateId integer unique, " +
            "DrinkTarget real" +
            ")";

    public DrinkDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_DRINK_RECORDS);
        db.execSQL(SQL_CREATE_DRINK_TARGET_RECORDS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
