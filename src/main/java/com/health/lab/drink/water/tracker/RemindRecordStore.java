package com.health.lab.drink.water.tracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bridazo.test.module.remind.analyze.data.bean.RemindRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the reminder records (see RemindRecord) of the last week in RemindRecord.db, one row per
 * reminder time and type. init() must run before any other instance method; every read and write
 * is posted to its worker thread, so they run one at a time in posting order.
 */
public class RemindRecordStore {
    private static final String PREFS = "health_remind_record";
    private static final String PREF_KEY_LAST_RECORD_TIME = "PREF_KEY_LAST_RECORD_TIME";
    private static final String PREF_KEY_LAST_REMIND_CHECK_TIME = "PREF_KEY_LAST_REMIND_CHECK_TIME";
    private static final String PREF_KEY_LAST_QUERY_TIME = "PREF_KEY_LAST_QUERY_TIME";
    private static final long KEEP_MILLIS = 7 * 24 * 3600000L;

    private static volatile RemindRecordStore instance;
    private static volatile boolean initialized;

    private Handler mainHandler;
    private Handler workHandler;
    private RecordDbHelper dbHelper;

    public interface RecordQueryCallback {
        void onRecordsLoaded(List<RemindRecord> records);
    }

    private RemindRecordStore() {
    }

    public static RemindRecordStore getInstance() {
        if (instance == null) {
            synchronized (RemindRecordStore.class) {
                if (instance == null) {
                    instance = new RemindRecordStore();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the worker thread named NAME and opens the database. Call once per process.
     */
    public void init(String name) {
        mainHandler = new Handler(Looper.getMainLooper());
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        workHandler = new Handler(thread.getLooper());
        dbHelper = new RecordDbHelper(AppContext.getContext());
    }

    /**
     * Whether today's upcoming records were rebuilt for the current alarm list. Kept in memory, so
     * a new process rebuilds them once.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        RemindRecordStore.initialized = initialized;
    }

    /**
     * Wall-clock time of the last record written, 0 if none. It is stored after the write on the
     * worker thread, so a caller that has just posted records still sees the earlier value.
     */
    public static long getLastRecordTime() {
        return PrefStore.get(AppContext.getContext(), PREFS).getLong(PREF_KEY_LAST_RECORD_TIME, 0L);
    }

    public static void setLastRemindCheckTime(long time) {
        PrefStore.get(AppContext.getContext(), PREFS).putLong(PREF_KEY_LAST_REMIND_CHECK_TIME, time);
    }

    /**
     * When yesterday's failed reminders were last reported, 0 if never.
     */
    public static long getLastQueryTime() {
        return PrefStore.get(AppContext.getContext(), PREFS).getLong(PREF_KEY_LAST_QUERY_TIME, 0L);
    }

    public static void setLastQueryTime(long time) {
        PrefStore.get(AppContext.getContext(), PREFS).putLong(PREF_KEY_LAST_QUERY_TIME, time);
    }

    /**
     * Deletes the records more than a week old.
     */
    public void clearExpiredRecords() {
        final long before = System.currentTimeMillis() - KEEP_MILLIS;
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                dbHelper.getWritableDatabase().delete("RemindRecords", "Time < ?",
                        new String[]{String.valueOf(before)});
            }
        });
    }

    /**
     * Deletes the fixed-alarm records still ahead, so they can be written again from the current
     * alarm list.
     */
    public void initRecords() {
        final long now = System.currentTimeMillis();
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                dbHelper.getWritableDatabase().delete("RemindRecords", "Type = 0 AND Time > ?",
                        new String[]{String.valueOf(now)});
            }
        });
    }

    /**
     * A record with the same time and type is replaced, so a due alarm (102) becomes sent (100).
     */
    public void insertRecord(Context context, RemindRecord record) {
        final ContentValues values = new ContentValues();
        values.put("Time", record.getTime());
        values.put("Type", record.getType());
        values.put("Reason", record.getReason());
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                dbHelper.getWritableDatabase().insertWithOnConflict("RemindRecords", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                PrefStore.get(AppContext.getContext(), PREFS).putLong(PREF_KEY_LAST_RECORD_TIME,
                        System.currentTimeMillis());
            }
        });
    }

    /**
     * Loads the records from START to END inclusive, oldest first. The callback runs on
     * replyHandler, or on the main thread when that is null.
     */
    public void queryRecords(Context context, final long start, final long end,
                             final RecordQueryCallback callback, final Handler replyHandler) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                final List<RemindRecord> records = new ArrayList<>();
                Cursor cursor = dbHelper.getReadableDatabase().query("RemindRecords", null,
                        "Time >= ? AND Time <= ?", new String[]{String.valueOf(start), String.valueOf(end)},
                        null, null, "Time asc");
                try {
                    while (cursor.moveToNext()) {
                        records.add(new RemindRecord(cursor.getLong(cursor.getColumnIndex("Time")),
                                cursor.getInt(cursor.getColumnIndex("Type")),
                                cursor.getInt(cursor.getColumnIndex("Reason"))));
                    }
                } finally {
                    cursor.close();
                }
                (replyHandler != null ? replyHandler : mainHandler).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRecordsLoaded(records);
                    }
                });
            }
        });
    }

    private static class RecordDbHelper extends BaseDbHelper {

        RecordDbHelper(Context context) {
            super(context, "RemindRecord.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists RemindRecords (Id integer primary key autoincrement, "
                    + "Time integer, Type integer, Reason integer, unique (Time, Type))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
