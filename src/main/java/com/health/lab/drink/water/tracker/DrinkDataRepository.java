package com.health.lab.drink.water.tracker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseIntArray;

import com.bridazo.test.module.water.data.DrinkDatabaseHelper;
import com.bridazo.test.module.water.data.WaterReminderProvider;
import com.bridazo.test.module.water.data.bean.DrinkHistory;
import com.bridazo.test.module.water.data.bean.DrinkRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton store of drink records and daily targets, kept in WaterReminderProvider. Writes and
 * loads run in order on one work thread; a load's listener runs on the given handler, or on the
 * main thread when that is null. The synchronous getters query on the calling thread.
 */
public class DrinkDataRepository {
    /**
     * Bits passed to RecordChangeListener: records were added, edited or deleted (here or in
     * another process), or the day's target changed.
     */
    public static final int CHANGE_RECORDS = 1;
    public static final int CHANGE_TARGET = 2;

    private static volatile DrinkDataRepository instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler workHandler;
    private final List<RecordChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Wake-up time as milliseconds since midnight, read again by refreshWakeUpSchedule.
     */
    private long wakeUpTime;

    public static DrinkDataRepository getInstance() {
        if (instance == null) {
            synchronized (DrinkDataRepository.class) {
                if (instance == null) {
                    instance = new DrinkDataRepository();
                }
            }
        }
        return instance;
    }

    private DrinkDataRepository() {
        wakeUpTime = DrinkSettings.getWakeUpTime();
        // The provider notifies punchInUri for every record change, external punch-ins included.
        getResolver().registerContentObserver(WaterReminderProvider.punchInUri, false, new ContentObserver(mainHandler) {
            @Override
            public void onChange(boolean selfChange) {
                notifyListeners(CHANGE_RECORDS);
            }
        });
    }

    /**
     * Starts the work thread once; later calls are ignored. Work posted before the first call
     * starts it under a default name.
     */
    public synchronized void startWorkThread(String name) {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
    }

    private synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            startWorkThread("drink_data_work_thread");
        }
        return workHandler;
    }

    private static ContentResolver getResolver() {
        return AppContext.getContext().getContentResolver();
    }

    public void addRecordChangeListener(RecordChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeRecordChangeListener(RecordChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(final int types) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (RecordChangeListener listener : listeners) {
                    listener.onRecordChanged(types);
                }
            }
        });
    }

    private void deliver(Handler handler, Runnable result) {
        (handler != null ? handler : mainHandler).post(result);
    }

    /**
     * Local day of the time as yyyyMMdd, e.g. 20240315.
     */
    private static int toDateId(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Local midnight at the start of the day a DateId names.
     */
    private static long toDayStart(int dateId) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(dateId / 10000, dateId / 100 % 100 - 1, dateId % 100);
        return calendar.getTimeInMillis();
    }

    private static ContentValues toValues(DrinkRecord record) {
        ContentValues values = new ContentValues();
        values.put("DrinkTime", record.getTimestamp());
        values.put("DrinkVolume", record.getAmount());
        values.put("CupVolume", record.getCupVolume());
        values.put("CupCustom", record.isCustomCup() ? 1 : 0);
        values.put("DateId", toDateId(record.getTimestamp()));
        return values;
    }

    /**
     * A day shows in the history only once it has a target row, so the first record of a day
     * stores the target in force then. Runs on the work thread.
     */
    private void ensureTarget(int dateId) {
        Cursor cursor = getResolver().query(WaterReminderProvider.targetUri, new String[]{"DateId"},
                "DateId = ?", new String[]{String.valueOf(dateId)}, null);
        boolean exists = false;
        if (cursor != null) {
            exists = cursor.getCount() > 0;
            cursor.close();
        }
        if (!exists) {
            ContentValues values = new ContentValues();
            values.put("DateId", dateId);
            values.put("DrinkTarget", DrinkSettings.getDrinkTarget());
            getResolver().insert(WaterReminderProvider.targetUri, values);
        }
    }

    /**
     * external marks a punch-in made from outside the app's screens; it is stored the same way.
     */
    public void save(DrinkRecord record, final boolean external) {
        final ContentValues values = toValues(record);
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                ensureTarget(values.getAsInteger("DateId"));
                getResolver().insert(external ? WaterReminderProvider.punchInExternalUri
                        : WaterReminderProvider.punchInUri, values);
            }
        });
    }

    /**
     * The row is found by the old record's time and takes the new record's values.
     */
    public void updateRecord(DrinkRecord newRecord, DrinkRecord oldRecord) {
        final ContentValues values = toValues(newRecord);
        final String oldTime = String.valueOf(oldRecord.getTimestamp());
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                ensureTarget(values.getAsInteger("DateId"));
                getResolver().update(WaterReminderProvider.punchInUri, values, "DrinkTime = ?", new String[]{oldTime});
            }
        });
    }

    public void deleteRecord(DrinkRecord record) {
        final String time = String.valueOf(record.getTimestamp());
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                getResolver().delete(WaterReminderProvider.punchInUri, "DrinkTime = ?", new String[]{time});
            }
        });
    }

    /**
     * Today's records, newest first.
     */
    public void loadRecords(DrinkRecordListener listener, Handler handler) {
        loadRecords(DateUtils.getDayStartMillis(), DateUtils.getDayEndMillis(), listener, handler);
    }

    /**
     * Records from start to end, both inclusive, newest first.
     */
    public void loadRecords(final long start, final long end, final DrinkRecordListener listener, final Handler handler) {
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                final List<DrinkRecord> records = queryRecords(start, end);
                deliver(handler, new Runnable() {
                    @Override
                    public void run() {
                        listener.onRecordsLoaded(records);
                    }
                });
            }
        });
    }

    private List<DrinkRecord> queryRecords(long start, long end) {
        List<DrinkRecord> records = new ArrayList<>();
        Cursor cursor = getResolver().query(WaterReminderProvider.punchInUri, null, "DrinkTime >= ? and DrinkTime <= ?",
                new String[]{String.valueOf(start), String.valueOf(end)}, "DrinkTime desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                records.add(new DrinkRecord(cursor.getLong(cursor.getColumnIndex("DrinkTime")),
                        cursor.getFloat(cursor.getColumnIndex("DrinkVolume")),
                        cursor.getFloat(cursor.getColumnIndex("CupVolume")),
                        cursor.getInt(cursor.getColumnIndex("CupCustom")) != 0));
            }
            cursor.close();
        }
        return records;
    }

    /**
     * One DrinkHistory per day that has drinks and a target, oldest first.
     */
    public void loadHistory(final DrinkHistoryListener listener, final Handler handler) {
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                final List<DrinkHistory> histories = queryHistory();
                deliver(handler, new Runnable() {
                    @Override
                    public void run() {
                        listener.onHistoryLoaded(histories);
                    }
                });
            }
        });
    }

    private List<DrinkHistory> queryHistory() {
        // Drinks per day, counted from the records; the history query gives sums and targets.
        SparseIntArray counts = new SparseIntArray();
        Cursor cursor = getResolver().query(WaterReminderProvider.punchInUri, new String[]{"DateId"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int dateId = cursor.getInt(0);
                counts.put(dateId, counts.get(dateId) + 1);
            }
            cursor.close();
        }

        List<DrinkHistory> histories = new ArrayList<>();
        cursor = getResolver().query(WaterReminderProvider.historyUri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int dateId = cursor.getInt(cursor.getColumnIndex("DateId"));
                histories.add(new DrinkHistory(toDayStart(dateId),
                        cursor.getFloat(cursor.getColumnIndex("DrinkVolumeSum")),
                        cursor.getFloat(cursor.getColumnIndex("DrinkTarget")),
                        counts.get(dateId)));
            }
            cursor.close();
        }
        Collections.sort(histories);
        return histories;
    }

    /**
     * Total ml drunk today.
     */
    public float getTodayDrinkCount() {
        float total = 0;
        for (DrinkRecord record : queryRecords(DateUtils.getDayStartMillis(), DateUtils.getDayEndMillis())) {
            total += record.getAmount();
        }
        return total;
    }

    /**
     * Time of the latest record, or 0 when there is none.
     */
    public long getLastDrinkTime() {
        long time = 0;
        Cursor cursor = getResolver().query(WaterReminderProvider.lastTimeUri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                time = cursor.getLong(0);
            }
            cursor.close();
        }
        return time;
    }

    /**
     * Since when the user has gone without a drink: the last drink, or today's wake-up time if
     * nothing was drunk since then.
     */
    public long getStartTime() {
        return Math.max(getLastDrinkTime(), DateUtils.getDayStartMillis() + wakeUpTime);
    }

    public void refreshWakeUpSchedule() {
        wakeUpTime = DrinkSettings.getWakeUpTime();
    }

    /**
     * Stores the current drink target as today's target and tells the listeners.
     */
    public void refresh() {
        final float target = DrinkSettings.getDrinkTarget();
        final int dateId = toDateId(System.currentTimeMillis());
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                ensureTarget(dateId);
                ContentValues values = new ContentValues();
                values.put("DrinkTarget", target);
                getResolver().update(WaterReminderProvider.targetUri, values, "DateId = ?", new String[]{String.valueOf(dateId)});
                notifyListeners(CHANGE_TARGET);
            }
        });
    }

    /**
     * Path of the database file, for backup and restore.
     */
    public String getDatabase() {
        return AppContext.getContext().getDatabasePath(DrinkDatabaseHelper.DB_NAME).getPath();
    }

    public interface RecordChangeListener {
        void onRecordChanged(int types);
    }

    public interface DrinkRecordListener {
        void onRecordsLoaded(List<DrinkRecord> records);
    }

    public interface DrinkHistoryListener {
        void onHistoryLoaded(List<DrinkHistory> histories);
    }
}
