/*
 * Screen for manual backup and restore of the app's settings and databases to the Google Drive app
 * data folder. A button tap checks the network and may sign out via signOutIfDisabled. It then
 * either reuses the current DriveBackup or goes through startBackupOrRestore, which builds one
 * from the stored account or launches Google sign-in, whose result returns through
 * onActivityResult and handleSignInResult. runBackup and runRestore each chain three Drive steps
 * on a single background executor and report on the main thread. The shared cancelled flag, set
 * when the progress dialog is dismissed, stops a chain between steps, and hasSucceeded decides
 * whether leaving the screen first offers the auto backup dialog.
 */
package com.health.lab.drink.water.tracker;

import android.accounts.Account;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.bridazo.test.module.water.setting.bean.PersonalData;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class BackupRestoreActivity extends BaseActivity {

    private static final int REQUEST_PERMISSION_ACCOUNT = 100;
    /**
     * Distinct request codes let onActivityResult tell which action started the sign-in: 100 for
     * backup, 200 for restore.
     */
    private static final int REQUEST_PERMISSION_ACCOUNT_RESTORE = REQUEST_PERMISSION_ACCOUNT + 100;
    private static final int ACTION_BACKUP = 1;
    private static final int ACTION_RESTORE = 2;
    private static final String PREF_HEALTH_BACKUP = "health_backup";
    private static final String MMKV_KEY_LAST_MANUAL_BACKUP_TIME = "MMKV_KEY_LAST_MANUAL_BACKUP_TIME";
    private static final String FILE_NAME_PERSONAL_DATA = "PersonalData.json";
    private static final String GOOGLE_DRIVE_SCOPE_APPFOLDER = "https://www.googleapis.com/auth/drive.appdata";
    /**
     * Static and single-threaded, so chain steps from this and later instances of the screen run
     * strictly one after another.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Shared by every step of the running chain and by hasTaskFailed; set to true by the progress
     * dialog's dismiss listener and reset at the start of each run.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    private DriveBackup driveHelper;
    private ProgressDialog progressDialog;
    /**
     * Set by a successful backup or restore result and read when leaving the screen to decide on
     * the auto backup alert.
     */
    private boolean hasSucceeded;
    /**
     * One-shot action run on the next window focus gain and then cleared. It first sets up touch
     * bounds after layout, and is replaced by a delayed failure toast when sign-in returns while
     * the window lacks focus.
     */
    private StateListener focusCallback;
    private TextView lastBackupText;
    private Account account;
    private View backupButton;
    private View restoreButton;

    /**
     * Restores in order: the personal settings from the JSON file, then the records database, then
     * the alarm database. Each step runs only if the previous one reported true and nothing failed
     * or was cancelled.
     */
    private void runRestore() {
        // Cleared first because a dismissal from an earlier run leaves it true, which would make
        // hasTaskFailed stop this run at its first check.
        cancelled.set(false);
        if (driveHelper != null) {
            driveHelper.restoreFromDrive(PersonalData.class, FILE_NAME_PERSONAL_DATA, cancelled)
                    .continueWith(executor, new Continuation<Object, Boolean>() {
                        @Override
                        public Boolean then(Task<Object> task) {
                            if (hasTaskFailed(task)) {
                                return false;
                            } else if (task.getResult() == null) {
                                return false;
                            }
                            PersonalData personalData = (PersonalData) task.getResult();
                            // Settings are written before the databases are restored, so a later
                            // failure leaves these restored settings alongside the existing
                            // databases.
                            DrinkSettings.setGender(personalData.getGender());
                            DrinkSettings.setUserWeight(personalData.getWeight());
                            DrinkSettings.setDrinkTarget(personalData.getDrinkTarget());
                            DrinkSettings.setWakeUpTime(personalData.getWakeUpTime());
                            DrinkSettings.setSleepTime(personalData.getBedTime());
                            return true;
                        }
                    })
                    .continueWithTask(executor, new Continuation<Boolean, Task<Boolean>>() {
                        @Override
                        public Task<Boolean> then(Task<Boolean> task) {
                            if (!task.getResult()) {
                                // Returning null from continueWithTask makes the Tasks API fail
                                // the next task, so the later steps and the final handler treat
                                // the run as failed.
                                return null;
                            }
                            if (hasTaskFailed(task)) {
                                return null;
                            }
                            return driveHelper.restoreDatabase(DrinkDataRepository.getInstance().getDatabase(), cancelled);
                        }
                    })
                    .continueWithTask(executor, new Continuation<Boolean, Task<Boolean>>() {
                        @Override
                        public Task<Boolean> then(Task<Boolean> task) throws Exception {
                            if (!task.getResult()) {
                                return null;
                            }
                            if (hasTaskFailed(task)) {
                                return null;
                            }
                            return driveHelper.restoreDatabase(AlarmDbHelper.getDbPath(), cancelled);
                        }
                    })
                    .continueWith(TaskExecutors.MAIN_THREAD, new Continuation<Boolean, Boolean>() {
                        @Override
                        public Boolean then(Task<Boolean> task) throws Exception {
                            // A set flag means the dialog was already dismissed, by the user or by
                            // onActivityResult, so it is not dismissed again.
                            if (!cancelled.get()) {
                                progressDialog.dismiss();
                            }
                            if (hasTaskFailed(task)) {
                                showRestoreResult(false);
                            } else {
                                showRestoreResult(task.getResult());
                                // Only this non-failed branch sets RESULT_OK for the caller of
                                // this screen.
                                setResult(RESULT_OK);
                            }
                            return null;
                        }
                    });
        }
    }

    /**
     * Shows whichever of the auto and manual backup times is later, formatted by the system 12/24
     * hour setting. Example: auto 2000 and manual 1000 gives R.string.fr with the auto time. Equal
     * times fall to R.string.fs with the manual time, and both 0 returns an empty string.
     */
    private String getLastBackupText() {
        long lastAuto = AutoBackupManager.getLastAutoBackupTime();
        long lastManual = PrefStore.get(this,
                PREF_HEALTH_BACKUP).getLong(MMKV_KEY_LAST_MANUAL_BACKUP_TIME, 0L);
        String text = "";
        if (lastManual == 0 && lastAuto == 0) {
            return text;
        }
        SimpleDateFormat sdf;
        String timeFormat = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        // The setting may be unset; any value other than "24", including null, gets the 12 hour
        // pattern with an AM/PM marker.
        if (!TextUtils.isEmpty(timeFormat) && timeFormat.equals("24")) {
            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", AppSettings.getInstance().getLocale());
        } else {
            sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm a", AppSettings.getInstance().getLocale());
        }
        if (lastAuto > lastManual) {
            text = getString(R.string.fr, sdf.format(new Date(lastAuto)));
        } else {
            text = getString(R.string.fs, sdf.format(new Date(lastManual)));
        }
        return text;
    }

    /**
     * With a known account the Drive client is built directly and the action starts at once.
     * Otherwise the Google sign-in screen is launched with the app data scope, and the action
     * resumes in onActivityResult. In both cases the progress dialog is shown first, so it stays
     * up across the sign-in screen.
     */
    private void startBackupOrRestore(final int action) {
        if (account != null) {
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this,
                    Collections.singleton(GOOGLE_DRIVE_SCOPE_APPFOLDER));
            credential.setSelectedAccount(account);
            Drive driveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(),
                    new GsonFactory(), credential)
                    .setRootUrl(DriveBackup.getRootUrl())
                    .setApplicationName(getString(R.string.ad))
                    .build();
            // Kept in a field so later taps reuse this client and skip sign-in until
            // signOutIfDisabled clears it.
            driveHelper = new DriveBackup(driveService);
            switch (action) {
                case ACTION_BACKUP:
                    showProgress(getString(R.string.ap));
                    runBackup();
                    break;
                case ACTION_RESTORE:
                    showProgress(getString(R.string.j1));
                    runRestore();
                    break;
                default:
                    break;
            }
        } else {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(new Scope(GOOGLE_DRIVE_SCOPE_APPFOLDER))
                    .build();
            GoogleSignInClient client = GoogleSignIn.getClient(this, gso);
            switch (action) {
                case ACTION_RESTORE:
                    showProgress(getString(R.string.j1));
                    startActivityForResult(client.getSignInIntent(), REQUEST_PERMISSION_ACCOUNT_RESTORE);
                    break;
                // Every action other than restore, including unknown codes, signs in with the
                // backup request code.
                default:
                    showProgress(getString(R.string.ap));
                    startActivityForResult(client.getSignInIntent(), REQUEST_PERMISSION_ACCOUNT);
                    break;
            }
            Analytics.logEvent("Choose_Account_Page_Viewed");
        }
    }

    /**
     * On failure the progress dialog is dismissed and the failure result is shown. The signed-in
     * account is kept in this activity's fields and is not passed to AutoBackupManager.saveAccount.
     */
    private void handleSignInResult(Intent data, final int action) {
        // On success the signed-in account replaces the field and a fresh Drive client is built
        // with the same scope as in startBackupOrRestore. The run starts without showProgress
        // because the dialog was shown before sign-in.
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
            @Override
            public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                account = googleSignInAccount.getAccount();
                GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(BackupRestoreActivity.this,
                        Collections.singleton(GOOGLE_DRIVE_SCOPE_APPFOLDER));
                credential.setSelectedAccount(account);
                Drive driveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(),
                        new GsonFactory(), credential)
                        .setRootUrl(DriveBackup.getRootUrl())
                        .setApplicationName(getString(R.string.ad))
                        .build();
                driveHelper = new DriveBackup(driveService);
                switch (action) {
                    case ACTION_BACKUP:
                        runBackup();
                        break;
                    case ACTION_RESTORE:
                        runRestore();
                        break;
                    default:
                        break;
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                progressDialog.dismiss();
                if (action == ACTION_RESTORE) {
                    showRestoreResult(false);
                } else {
                    showBackupResult(false);
                }
            }
        });
    }

    /**
     * The dismiss listener is set again on every call; any dismissal, by the user or by code, sets
     * cancelled, so the pending steps of the current run stop at their next hasTaskFailed check.
     */
    private void showProgress(String title) {
        progressDialog.setMessage(title);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelled.set(true);
                DialogMessageUtils.clearDismissMessage((Dialog) dialog);
            }
        });
        showDialog(progressDialog);
    }

    /**
     * Success stamps the manual backup time and refreshes the label, so getLastBackupText can
     * compare it with the automatic time.
     */
    private void showBackupResult(boolean isSuccess) {
        if (isSuccess) {
            Toast.makeText(this, getString(R.string.ar), Toast.LENGTH_SHORT).show();
            hasSucceeded = true;
            PrefStore ps = PrefStore.get(this, PREF_HEALTH_BACKUP);
            ps.putLong(MMKV_KEY_LAST_MANUAL_BACKUP_TIME, System.currentTimeMillis());
            lastBackupText.setText(getLastBackupText());
            Analytics.logEvent("Backup_Restore_Succeed", "type", "Backup", "From", "Setting");
        } else {
            Toast.makeText(this, getString(R.string.aq), Toast.LENGTH_SHORT).show();
            Analytics.logEvent("Backup_Restore_Failed", "type", "Backup", "From", "Setting");
        }
    }

    private boolean hasTaskFailed(Task task) {
        // Unlike the AutoBackupManager version, a cancellation through the cancelled flag also
        // counts as failure.
        return task.isCanceled() || task.getException() != null || cancelled.get();
    }

    private void showRestoreResult(boolean isSuccess) {
        if (isSuccess) {
            Toast.makeText(this, getString(R.string.j3), Toast.LENGTH_SHORT).show();
            hasSucceeded = true;
            Analytics.logEvent("Backup_Restore_Succeed", "type", "Restore", "From", "Setting");
        } else {
            Toast.makeText(this, getString(R.string.j2), Toast.LENGTH_SHORT).show();
            Analytics.logEvent("Backup_Restore_Failed", "type", "Restore", "From", "Setting");
        }
    }

    /**
     * With auto backup off, the Google sign-in is not kept between uses: the client signs out and
     * the account and Drive client are cleared, so the next tap goes through sign-in again. With
     * auto backup on, the stored account and client are kept.
     */
    private void signOutIfDisabled() {
        if (!AutoBackupManager.isAutoBackupEnabled()) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(new Scope(GOOGLE_DRIVE_SCOPE_APPFOLDER))
                    .build();
            GoogleSignInClient client = GoogleSignIn.getClient(this, gso);
            client.signOut();
            driveHelper = null;
            account = null;
        }
    }

    /**
     * Uploads in order: the personal settings JSON, then the records database, then the alarm
     * database. The final step reports on the main thread, and on success showBackupResult records
     * the manual backup time.
     */
    private void runBackup() {
        cancelled.set(false);
        if (driveHelper != null) {

            final PersonalData data = new PersonalData(
                    DrinkSettings.getGender(), DrinkSettings.getUserWeight(),
                    DrinkSettings.getDrinkTarget(), DrinkSettings.getWakeUpTime(),
                    DrinkSettings.getSleepTime());
            // Passes the shared cancelled flag, unlike the automatic uploads, so dismissing the
            // dialog can stop the run.
            driveHelper.saveJson(data, FILE_NAME_PERSONAL_DATA, cancelled)
                    .continueWithTask(executor, new Continuation<Boolean, Task<Boolean>>() {
                        @Override
                        public Task<Boolean> then(Task<Boolean> task) {
                            if (!task.getResult()) {
                                return null;
                            }
                            if (hasTaskFailed(task)) {
                                return null;
                            }
                            return driveHelper.uploadFile(DrinkDataRepository.getInstance().getDatabase(), cancelled);
                        }
                    })
                    .continueWithTask(executor, new Continuation<Boolean, Task<Boolean>>() {
                        @Override
                        public Task<Boolean> then(Task<Boolean> task) throws Exception {
                            if (!task.getResult()) {
                                return null;
                            }
                            if (hasTaskFailed(task)) {
                                return null;
                            }
                            return driveHelper.uploadFile(AlarmDbHelper.getDbPath(), cancelled);
                        }
                    })
                    .continueWith(TaskExecutors.MAIN_THREAD, new Continuation<Boolean, Boolean>() {
                        @Override
                        public Boolean then(Task<Boolean> task) throws Exception {
                            if (!cancelled.get()) {
                                progressDialog.dismiss();
                            }
                            if (hasTaskFailed(task)) {
                                showBackupResult(false);
                            } else {
                                showBackupResult(task.getResult());
                            }
                            return null;
                        }
                    });

        }
    }

    /**
     * Reads child view positions, so it gives usable bounds only after layout; onCreate defers it
     * to the first window focus through focusCallback.
     */
    private void setupTouchBounds() {
        View backupTextView = findViewById(R.id.bp);
        Rect backupBounds = new Rect();
        backupBounds.set(backupTextView.getLeft(), backupTextView.getTop(), backupTextView.getRight(), backupTextView.getBottom());
        // The negative inset grows the area by 20 dp on each side; e.g. a 100 by 40 px view at 2
        // px per dp becomes 180 by 120 px.
        backupBounds.inset(-DimenUtils.dpToPx(20), -DimenUtils.dpToPx(20));
        final Region backupTouchBounds = new Region(backupBounds);
        backupButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // A down event outside the area is consumed, so the button never sees the
                        // gesture and no click fires. Inside it, the case falls through to default
                        // and returns false, so normal click handling runs.
                        if (!backupTouchBounds.contains((int) event.getX(), (int) event.getY())) {
                            return true;
                        }
                    }
                    default:
                        return false;
                }
            }
        });

        ImageView restoreIconImageView = (ImageView) findViewById(R.id.rd);
        TextView restoreTextView = (TextView) findViewById(R.id.rc);
        Rect restoreBounds = new Rect();
        // Takes the union of the icon and label rectangles: the smaller left and top and the
        // larger right and bottom, e.g. icon left 10 and label left 40 give left 10.
        restoreBounds.set(
                restoreIconImageView.getLeft() < restoreTextView.getLeft()
                        ? restoreIconImageView.getLeft()
                        : restoreTextView.getLeft(),
                restoreIconImageView.getTop() < restoreTextView.getTop()
                        ? restoreIconImageView.getTop()
                        : restoreTextView.getTop(),
                restoreIconImageView.getRight() > restoreTextView.getRight()
                        ? restoreIconImageView.getRight()
                        : restoreTextView.getRight(),
                restoreIconImageView.getBottom() > restoreTextView.getBottom()
                        ? restoreIconImageView.getBottom()
                        : restoreTextView.getBottom());
        restoreBounds.inset(-DimenUtils.dpToPx(20), -DimenUtils.dpToPx(20));
        final Region restoreTouchBounds = new Region(restoreBounds);
        restoreButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (!restoreTouchBounds.contains((int) event.getX(), (int) event.getY())) {
                            return true;
                        }
                    }
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PERMISSION_ACCOUNT:
                if (resultCode == RESULT_OK && data != null) {
                    handleSignInResult(data, ACTION_BACKUP);
                } else {
                    // Sign-in was cancelled or returned no data, so the dialog shown before
                    // sign-in is closed; this also sets cancelled, which the next run clears.
                    progressDialog.dismiss();
                    // If the sign-in screen still covers the window, the toast waits in
                    // focusCallback until focus returns.
                    if (hasWindowFocus()) {
                        Toast.makeText(this, getString(R.string.aq), Toast.LENGTH_SHORT).show();
                    } else {
                        focusCallback = new StateListener() {
                            @Override
                            public void onResult(boolean hasFocus) {
                                Toast.makeText(BackupRestoreActivity.this, getString(R.string.aq),
                                        Toast.LENGTH_SHORT).show();
                            }
                        };
                    }
                    // Drops the Google sign-in state from this attempt when auto backup is off.
                    signOutIfDisabled();
                    Analytics.logEvent("Backup_Restore_Failed", "type", "Backup", "From", "Setting");
                }
                break;
            case REQUEST_PERMISSION_ACCOUNT_RESTORE:
                if (resultCode == RESULT_OK && data != null) {
                    handleSignInResult(data, ACTION_RESTORE);
                } else {
                    progressDialog.dismiss();
                    if (hasWindowFocus()) {
                        Toast.makeText(this, getString(R.string.j2), Toast.LENGTH_SHORT).show();
                    } else {
                        focusCallback = new StateListener() {
                            @Override
                            public void onResult(boolean hasFocus) {
                                Toast.makeText(BackupRestoreActivity.this, getString(R.string.j2),
                                        Toast.LENGTH_SHORT).show();
                            }
                        };
                    }
                    signOutIfDisabled();
                    Analytics.logEvent("Backup_Restore_Failed", "type", "Restore", "From", "Setting");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The alert is offered only after a success during this visit, with auto backup off and
        // the alert not shown before; dismissing it finishes the screen.
        if (hasSucceeded && !AutoBackupManager.isAutoBackupEnabled() && !AutoBackupAlertDialog.hasShownAutoBackupAlert()) {
            // Passes the current account field, which is null after signOutIfDisabled has cleared
            // it.
            AutoBackupAlertDialog dialog = new AutoBackupAlertDialog(this, account);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    BackupRestoreActivity.this.finish();
                    DialogMessageUtils.clearDismissMessage((Dialog) dialog);
                }
            });
            showDialog(dialog);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ah);
        // Starts from the account saved for auto backup; when it is null, the first action goes
        // through sign-in.
        account = AutoBackupManager.getAccount();
        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit rule as onBackPressed, so the toolbar's up arrow and the back key
                // behave alike.
                if (hasSucceeded && !AutoBackupManager.isAutoBackupEnabled() && !AutoBackupAlertDialog.hasShownAutoBackupAlert()) {
                    AutoBackupAlertDialog dialog = new AutoBackupAlertDialog(BackupRestoreActivity.this, account);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            BackupRestoreActivity.this.finish();
                            DialogMessageUtils.clearDismissMessage((Dialog) dialog);
                        }
                    });
                    showDialog(dialog);
                } else {
                    finish();
                }
            }
        });
        backupButton = findViewById(R.id.md);
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Backup_Restore_Page_Button_Clicked", "type", "backup");
                Analytics.logEvent("Backup_Restore_Clicked", "type", "Backup", "From", "Setting");
                // Without a network the action is refused and logged as failed before any sign-in
                // or Drive call.
                if (!NetworkUtils.isNetworkAvailable(BackupRestoreActivity.this)) {
                    Toast.makeText(BackupRestoreActivity.this, getString(R.string.hd), Toast.LENGTH_SHORT).show();
                    Analytics.logEvent("Backup_Restore_Failed", "type", "Backup", "From", "Setting");
                } else {
                    signOutIfDisabled();
                    // With an existing client the dialog has to be shown here;
                    // startBackupOrRestore shows it itself.
                    if (driveHelper == null) {
                        startBackupOrRestore(ACTION_BACKUP);
                    } else {
                        showProgress(getString(R.string.ap));
                        runBackup();
                    }
                }
            }
        });

        restoreButton = findViewById(R.id.mf);
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Backup_Restore_Page_Button_Clicked", "type", "restore");
                Analytics.logEvent("Backup_Restore_Clicked", "type", "restore", "From", "Setting");
                if (!NetworkUtils.isNetworkAvailable(BackupRestoreActivity.this)) {
                    Toast.makeText(BackupRestoreActivity.this, getString(R.string.hd), Toast.LENGTH_SHORT).show();
                    Analytics.logEvent("Backup_Restore_Failed", "type", "Restore", "From", "Setting");
                } else {
                    signOutIfDisabled();
                    if (driveHelper == null) {
                        startBackupOrRestore(ACTION_RESTORE);
                    } else {
                        showProgress(getString(R.string.j1));
                        runRestore();
                    }
                }
            }
        });
        // Deferred until the window gains focus, when the views have been laid out and their
        // positions are known.
        focusCallback = new StateListener() {
            @Override
            public void onResult(boolean hasFocus) {
                setupTouchBounds();
            }
        };

        lastBackupText = (TextView) findViewById(R.id.mc);
        lastBackupText.setText(getLastBackupText());

        progressDialog = new ProgressDialog(this, R.style.ep);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Outside taps do not close the dialog, and so cannot cancel a run through the dismiss
        // listener.
        progressDialog.setCanceledOnTouchOutside(false);

        Analytics.logEvent("Backup_Restore_Page_Viewed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Signs out on leaving when auto backup is off, so the Google sign-in is kept only while
        // auto backup needs it.
        signOutIfDisabled();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs the pending callback once and clears it, so later focus changes do nothing until a
        // new callback is set.
        if (hasFocus && focusCallback != null) {
            focusCallback.onResult(true);
            focusCallback = null;
        }
    }

    @Override
    protected void applyToolbarColor() {
        // From KitKat the status bar is made translucent, and top padding equal to its height
        // keeps the content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            ViewGroup layout = (ViewGroup) findViewById(R.id.b2);
            layout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            if (AppSettings.shouldColorHeader()) {
                layout.setBackgroundColor(DimenUtils.getColor2(R.color.g2));
            }
        }
    }
}
