/*
 * Defines the SQLite database behind WeightDataProvider: one WeightRecords table with an
 * autoincrement Id, a WeightRecordTime integer and a Weight real, created on first open at version
 * 1. Write-ahead logging is turned off in the create, upgrade and open callbacks.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class WeightRecordDbHelper extends BaseDbHelper {
    private static final String DB_NAME = "Weight.db";
    private static final int DB_VERSION = 1;
    private static final String LOG_TAG = "WeightRecordDBHelper";

    /**
     * "if not exists" keeps the statement harmless when the table is already there.
     */
    private static final String SQL_CREATE_WEIGHT_RECORDS = "create table if not exists WeightRecords (" +
            "Id integer primary key autoincrement, " +
            "WeightRecordTime integer, " +
            "Weight real" +
            ")";

    public WeightRecordDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.disableWriteAheadLogging();

        Logger.log(LOG_TAG, "WeightRecordDBHelper onCreate() DB_NAME: " + DB_NAME + ", DB_VERSION: " + DB_VERSION);
        Logger.log(LOG_TAG, "SQL_CREATE_WEIGHT_RECORDS: " + SQL_CREATE_WEIGHT_RECORDS);
        sqliteDatabase.execSQL(SQL_CREATE_WEIGHT_RECORDS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
        sqliteDatabase.disableWriteAheadLogging();

        // No schema change is applied on upgrade; only the version pair is logged, so raising
        // DB_VERSION alone leaves the table as it is.
        Logger.log(LOG_TAG, "WeightRecordDBHelper onUpgrade() DB_NAME: " + DB_NAME + ", oldVersion: " + oldVersion + ", newVersion: " + newVersion);

        Logger.log(LOG_TAG, "WeightRecordDBHelper onUpgrade() End");
    }

    @Override
    public void onOpen(SQLiteDatabase sqliteDatabase) {
        super.onOpen(sqliteDatabase);

        sqliteDatabase.disableWriteAheadLogging();
    }
}
