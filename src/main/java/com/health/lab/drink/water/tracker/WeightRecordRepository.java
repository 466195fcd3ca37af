/*
 * Singleton that moves weight-record reads and writes off the caller's thread onto one
 * HandlerThread, reaching WeightDataProvider through a ContentResolver. initThread must run before
 * queryRecords or insertRecord, since both post to the worker handler it creates. Because there is
 * a single worker, queued queries and inserts run in the order they were posted. Query results
 * come back through RecordsCallback, either on a given handler or on the main thread.
 */
package com.health.lab.drink.water.tracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bridazo.test.module.weight.data.bean.WeightRecord;

import java.util.ArrayList;
import java.util.List;

public class WeightRecordRepository {
    private static volatile WeightRecordRepository instance;

    private Handler mainHandler;
    private Handler workerHandler;

    public static WeightRecordRepository getInstance() {
        if (instance == null) {
            synchronized (WeightRecordRepository.class) {
                if (instance == null) {
                    instance = new WeightRecordRepository();
                }
            }
        }
        return instance;
    }

    private WeightRecordRepository() {
        // Nothing to do.
    }

    public void queryRecords(final Context context, final long startMillis, final long endMillis, final RecordsCallback callback, final Handler targetHandler) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                final List<WeightRecord> records = new ArrayList<>();
                Cursor cursor = null;
                try {
                    // Both bounds are exclusive, so a record stamped exactly at startMillis or
                    // endMillis is left out. Rows come back oldest first.
                    cursor = context.getContentResolver().query(WeightDataProvider.CONTENT_URI, null, "WeightRecordTime > ? and WeightRecordTime < ?",
                            new String[]{String.valueOf(startMillis), String.valueOf(endMillis)},
                            "WeightRecordTime asc");

                    while (cursor.moveToNext()) {
                        long weightRecordTime = cursor.getLong(cursor.getColumnIndex("WeightRecordTime"));
                        float weight = cursor.getFloat(cursor.getColumnIndex("Weight"));
                        records.add(new WeightRecord(weightRecordTime, weight));
                    }
                } catch (Exception e) {
                    // In debug builds the exception is rethrown on the worker thread. Otherwise it
                    // is printed, and the callback still runs with whatever rows were read before
                    // the failure, possibly none.
                    if (Logger.isDebug()) {
                        throw e;
                    } else {
                        e.printStackTrace();
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // A null targetHandler falls back to the main-thread handler made in initThread.
                if (targetHandler != null) {
                    targetHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRecordsLoaded(records);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRecordsLoaded(records);
                        }
                    });
                }
            }
        });
    }

    public void insertRecord(final Context context, final WeightRecord record) {
        if (record != null) {
            // The ContentValues are built on the caller's thread, so the record is read at call
            // time. A null record posts nothing.
            final ContentValues values = new ContentValues();
            values.put("WeightRecordTime", record.getRecordTime());
            values.put("Weight", record.getWeight());
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    context.getContentResolver().insert(WeightDataProvider.CONTENT_URI, values);
                }
            });
        }
    }

    public void initThread(String name) {
        // Calling this again replaces both handlers and starts another HandlerThread; the earlier
        // thread is not stopped here.
        mainHandler = new Handler(Looper.getMainLooper());
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        workerHandler = new Handler(thread.getLooper());
    }

    public void deleteAllRecords() {
        // Runs on the calling thread, not the worker, and goes through the provider's call()
        // method, which deletes every row.
        ProviderClient.call(WeightDataProvider.CONTENT_URI, "METHOD_DELETE_ALL_RECORDS", null, null);
    }

    public interface RecordsCallback {
        void onRecordsLoaded(List<WeightRecord> records);
    }
}
