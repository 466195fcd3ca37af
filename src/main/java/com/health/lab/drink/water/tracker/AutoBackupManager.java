/*
 * Keeps Google Drive copies of the app's data up to date without user action. startObserving
 * builds a Drive client from the account stored in the backup preferences and then registers
 * observers. A change to the stored account rebuilds the client, and a change to any of five
 * personal settings uploads them as JSON. A change under the records or alarm content URIs uploads
 * the matching database file. Every upload is skipped while auto backup is off or no client
 * exists, and each successful upload's completion, run on a single background executor, stamps the
 * last auto backup time.
 */
package com.health.lab.drink.water.tracker;

import android.accounts.Account;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.bridazo.test.module.water.data.WaterReminderProvider;
import com.bridazo.test.module.water.setting.bean.PersonalData;

import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class AutoBackupManager {

    private static final String PREF_HEALTH_BACKUP = "health_backup";
    private static final String PREF_APP = "health_setting";
    private static final String MMKV_KEY_LAST_AUTO_BACKUP_TIME = "MMKV_KEY_LAST_AUTO_BACKUP_TIME";
    private static final String MMKV_KEY_ACCOUNT_INFO = "MMKV_KEY_ACCOUNT_INFO";
    private static final String MMKV_KEY_AUTO_BACKUP_ENABLED = "MMKV_KEY_AUTO_BACKUP_ENABLED";
    private static final String PREF_USER_GENDER = "PREF_USER_GENDER";
    private static final String PREF_USER_WEIGHT = "PREF_USER_WEIGHT";
    private static final String PREF_DRINK_TARGET = "PREF_DRINK_TARGET";
    private static final String PREF_USER_WAKE_UP_TIME = "PREF_USER_WAKE_UP_TIME";
    private static final String PREF_USER_SLEEP_TIME = "PREF_USER_SLEEP_TIME";
    private static final String DIVIDER = ", ";
    private static final String FILE_NAME_PERSONAL_DATA = "PersonalData.json";
    private static final String GOOGLE_DRIVE_SCOPE_APPFOLDER = "https://www.googleapis.com/auth/drive.appdata";

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile AutoBackupManager instance;
    /**
     * Null until initDriveService finds a stored account; every observer checks it before
     * uploading, so nothing is sent before an account is saved.
     */
    private DriveBackup driveHelper;
    /**
     * One worker thread, so result callbacks run one at a time in submission order.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Returns 0 when no auto backup has succeeded yet, which getLastBackupText in the activity
     * treats as "never".
     */
    public static long getLastAutoBackupTime() {
        return PrefStore.get(AppContext.getContext(), PREF_HEALTH_BACKUP).getLong(MMKV_KEY_LAST_AUTO_BACKUP_TIME, 0L);
    }

    /**
     * Takes a snapshot of the five current settings as one PersonalData object and writes it under
     * FILE_NAME_PERSONAL_DATA.
     */
    private void backupPersonalData() {
        final PersonalData data = new PersonalData(
                DrinkSettings.getGender(), DrinkSettings.getUserWeight(),
                DrinkSettings.getDrinkTarget(), DrinkSettings.getWakeUpTime(),
                DrinkSettings.getSleepTime());
        // The fresh AtomicBoolean is never set here, so an automatic upload cannot be cancelled
        // from outside.
        driveHelper.saveJson(data, FILE_NAME_PERSONAL_DATA, new AtomicBoolean(false))
                .continueWith(executor, createResultCallback());
    }

    /**
     * Uploads the whole records database file, not only the rows that changed.
     */
    private void backupRecords() {
        driveHelper.uploadFile(DrinkDataRepository.getInstance().getDatabase(), new AtomicBoolean(false))
                .continueWith(executor, createResultCallback());
    }

    /**
     * Records the current time as the last auto backup only when hasTaskFailed is false and the
     * result is true. Any other outcome leaves the stored time unchanged.
     */
    private Continuation<Boolean, Void> createResultCallback() {
        return new Continuation<Boolean, Void>() {

            @Override
            public Void then(Task<Boolean> task) {
                if (!hasTaskFailed(task)) {
                    if (task.getResult()) {
                        saveLastAutoBackupTime(System.currentTimeMillis());
                    }
                }
                return null;
            }
        };
    }

    /**
     * 单例实现
     */
    public static AutoBackupManager getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AutoBackupManager.class) {
                if (instance == null) {
                    instance = new AutoBackupManager();
                }
            }
        }
        return instance;
    }

    public static void saveAccount(Account account) {
        // Stored as "name, type"; getAccount splits on the same DIVIDER, e.g. "a, b" reads back as
        // name "a" and type "b".
        String value = account.name + DIVIDER + account.type;
        PrefStore ps = PrefStore.get(AppContext.getContext(), PREF_HEALTH_BACKUP);
        ps.putString(MMKV_KEY_ACCOUNT_INFO, value);
        // Signals the same store and key that the first observer in startObserving watches, so the
        // Drive client is rebuilt for the new account.
        ps.notifyChange(MMKV_KEY_ACCOUNT_INFO);
    }

    public static void setAutoBackupEnabled(boolean enabled) {
        PrefStore ps = PrefStore.get(AppContext.getContext(), PREF_HEALTH_BACKUP);
        ps.putBoolean(MMKV_KEY_AUTO_BACKUP_ENABLED, enabled);
        ps.notifyChange(MMKV_KEY_AUTO_BACKUP_ENABLED);
    }

    private boolean hasTaskFailed(Task task) {
        // A task that finished without an exception and was not cancelled counts as success here
        // even if its Boolean result is false; callers check the result separately.
        return task.isCanceled() || task.getException() != null;
    }

    public static Account getAccount() {
        PrefStore prefStore = PrefStore.get(AppContext.getContext(), PREF_HEALTH_BACKUP);
        // A missing value gives "", which splits into one element, so null is returned; a name
        // that itself contains ", " splits into more than two parts and also gives null.
        String str = prefStore.getString(MMKV_KEY_ACCOUNT_INFO, "");
        String[] arr = str.split(DIVIDER);
        if (arr.length == 2) {
            return new Account(arr[0], arr[1]);
        }
        return null;
    }

    private static void saveLastAutoBackupTime(long time) {
        PrefStore.get(AppContext.getContext(), PREF_HEALTH_BACKUP).putLong(MMKV_KEY_LAST_AUTO_BACKUP_TIME, time);
    }

    public static boolean isAutoBackupEnabled() {
        return PrefStore.get(AppContext.getContext(), PREF_HEALTH_BACKUP).getBoolean(MMKV_KEY_AUTO_BACKUP_ENABLED, false);
    }

    /**
     * With no stored account the existing client field is left as it is.
     */
    private void initDriveService() {
        Account account = getAccount();
        if (account != null) {
            // Requests only the Drive app data scope, the same scope the activity signs in with.
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(AppContext.getContext(),
                    Collections.singleton(GOOGLE_DRIVE_SCOPE_APPFOLDER));
            credential.setSelectedAccount(account);
            Drive driveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(),
                    new GsonFactory(), credential)
                    .setRootUrl(DriveBackup.getRootUrl())
                    .setApplicationName(AppContext.getContext().getString(R.string.ad))
                    .build();
            driveHelper = new DriveBackup(driveService);
        }
    }

    private void backupSettings() {
        driveHelper.uploadFile(AlarmDbHelper.getDbPath(), new AtomicBoolean(false))
                .continueWith(executor, createResultCallback());
    }

    /**
     * The client is built once before any observer is registered, so changes arriving right after
     * registration find it in place when an account exists. The account and settings observers run
     * on the new HandlerThread, and each call starts another thread and registers another set.
     */
    public void startObserving(String threadName) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        Handler handler = new Handler(thread.getLooper());

        initDriveService();
        PrefStore.registerObserver(AppContext.getContext(), new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                initDriveService();
            }
        }, PREF_HEALTH_BACKUP, MMKV_KEY_ACCOUNT_INFO);

        PrefStore.registerObserver(AppContext.getContext(), new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                // Both conditions are read at change time, so enabling auto backup or saving an
                // account applies to the next change without registering again.
                if (isAutoBackupEnabled() && driveHelper != null) {
                    backupPersonalData();
                }
            }
        }, PREF_APP, PREF_USER_GENDER);
        PrefStore.registerObserver(AppContext.getContext(), new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (isAutoBackupEnabled() && driveHelper != null) {
                    backupPersonalData();
                }
            }
        }, PREF_APP, PREF_USER_WEIGHT);
        PrefStore.registerObserver(AppContext.getContext(), new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (isAutoBackupEnabled() && driveHelper != null) {
                    backupPersonalData();
                }
            }
        }, PREF_APP, PREF_DRINK_TARGET);
        PrefStore.registerObserver(AppContext.getContext(), new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (isAutoBackupEnabled() && driveHelper != null) {
                    backupPersonalData();
                }
            }
        }, PREF_APP, PREF_USER_WAKE_UP_TIME);
        PrefStore.registerObserver(AppContext.getContext(), new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (isAutoBackupEnabled() && driveHelper != null) {
                    backupPersonalData();
                }
            }
        }, PREF_APP, PREF_USER_SLEEP_TIME);

        // With notifyForDescendants set to true, a change under any URI below drinkUri uploads
        // the whole records database. A null handler means onChange is not posted to the handler
        // thread.
        AppContext.getContext().getContentResolver().registerContentObserver(WaterReminderProvider.drinkUri, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                if (isAutoBackupEnabled() && driveHelper != null) {
                    backupRecords();
                }
            }
        });

        // Like the records observer: a change under the alarm provider's URI or below it uploads
        // the alarm database file through backupSettings.
        AppContext.getContext().getContentResolver().registerContentObserver(AlarmProvider.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                if (isAutoBackupEnabled() && driveHelper != null) {
                    backupSettings();
                }
            }
        });
    }

}
