/*
 * Runs backup and restore end to end against a DriveServer that keeps each Drive file in a
 * temporary folder, with its content under its id and its metadata in <id>.json. setUp starts a
 * fresh server and publishes its root URL in the drive.rootUrl system property. tearDown stops the
 * server and clears the property, so tests share no Drive state. Each test seeds a local weight
 * and drinks, then presses a button and answers the Google sign-in that the button starts, through
 * answerSignIn. It then lets worker threads and loopers run through waitUntil until a toast
 * appears. Results are checked on screen and also by reading the server folder directly through
 * onDrive.
 */
package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.guide.SplashActivity;
import com.bridazo.test.module.water.data.bean.DrinkRecord;
import com.bridazo.test.module.water.setting.bean.PersonalData;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Scope;
import com.google.api.services.drive.DriveScopes;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import drive.DriveServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Backup to and restore from Drive, with the loopback Drive server of stubs/drive in place of the
 * service. The host's part of Google sign-in: Play services' sign-in screen returns the account
 * (answerSignIn), and Play services hands the Drive credential its OAuth token (PlayServicesToken).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DriveBackupTest.PlayServicesToken.class, instrumentedPackages = "com.google.android.gms.auth")
public class DriveBackupTest {
    /**
     * On a device GoogleAccountCredential asks Play services (GoogleAuthUtil.getToken) for the
     * signed-in account's OAuth token; Robolectric has no Play services, so this hands out a plain one.
     */
    @Implements(GoogleAuthUtil.class)
    public static class PlayServicesToken {
        /**
         * Robolectric only shadows classes it instruments, so the class's Config adds
         * com.google.android.gms.auth to instrumentedPackages; without that, this method would
         * never replace GoogleAuthUtil.getToken.
         */
        @Implementation
        protected static String getToken(Context context, String accountName, String scope) {
            // The token carries the account name, so each account gets its own token; the context
            // and the scope are ignored.
            return "token-" + accountName;
        }
    }

    /** Robolectric runs one process: this starts the registered Application as the ":work" one. */
    public static class WorkProcess extends AppSettings {
        @Override
        protected void attachBaseContext(Context base) {
            // The process name is set before super.attachBaseContext runs, so the Application
            // already reports ":work" while it attaches;
            // autoBackupUploadsChangesOnlyOnceTurnedOnFromTheOffer runs under this class.
            ShadowApplication.setProcessName(base.getPackageName() + ":work");
            super.attachBaseContext(base);
        }
    }

    /**
     * Each test gets a new folder, deleted after it, so no Drive file from one test is seen by the
     * next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    /** Play services' own stand-in for the device's Google account, with the Drive app-data scope. */
    private final GoogleSignInAccount account = GoogleSignIn.getAccountForScopes(app, new Scope(DriveScopes.DRIVE_APPDATA));
    private File driveFolder;
    private DriveServer drive;
    /** What the main screen started the backup screen with, to hand the result back to it. */
    private Intent backupRequest;

    @Before
    public void setUp() throws IOException {
        HostLooper.dropMainThreadGuard();
        driveFolder = tmp.newFolder("drive");
        drive = new DriveServer(driveFolder);
        // start() returns the server's root URL, and it is published before any activity is built,
        // so the app's first Drive call already goes to this server.
        System.setProperty("drive.rootUrl", drive.start());
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing the property leaves the next test to start its own
        // server, whose URL may differ.
        drive.stop();
        System.clearProperty("drive.rootUrl");
    }

    @Test
    public void backUpNowWritesDrinkAlarmAndWeightDataToDrive() throws Exception {
        // Local data exists before the backup so that the Drive copies can be compared with it: a
        // weight of 77 kg and one 300 ml drink.
        DrinkSettings.setUserWeight(77f);
        drink(300f);
        BackupRestoreActivity screen = openBackupScreen(openMainScreen());

        clickAndSignIn(screen, R.id.md);

        assertEquals(screen.getString(R.string.ar), ShadowToast.getTextOfLatestToast());
        assertEquals(77f, personalDataOnDrive().getWeight(), 0f);
        // Both databases must arrive on Drive byte for byte as they are on local disk:
        // WaterReminder.db from the drink repository's path and Alarm.db from AlarmDbHelper's
        // path.
        assertArrayEquals(Files.readAllBytes(new File(DrinkDataRepository.getInstance().getDatabase()).toPath()),
                Files.readAllBytes(onDrive("WaterReminder.db").toPath()));
        assertArrayEquals(Files.readAllBytes(new File(AlarmDbHelper.getDbPath()).toPath()),
                Files.readAllBytes(onDrive("Alarm.db").toPath()));
        // After a manual backup the status line mc reads "Last backup: ", unlike the "Last auto
        // backup: " shown once auto backup has run.
        assertTrue(((TextView) screen.findViewById(R.id.mc)).getText().toString().startsWith("Last backup: "));
    }

    @Test
    public void restoreReplacesLocalDataAndTheMainScreenShowsIt() throws Exception {
        DrinkSettings.setUserWeight(77f);
        drink(300f);
        HomeActivity2 home = openMainScreen();
        BackupRestoreActivity screen = openBackupScreen(home);
        clickAndSignIn(screen, R.id.md);
        // After the backup, local data moves on to 55 kg and 800 ml today, so only a restore can
        // bring back 77 kg and 300 ml.
        DrinkSettings.setUserWeight(55f);
        drink(500f);

        // j3 is the toast for a successful restore through mf; a failed restore shows j2 instead,
        // as restoreOfEmptyOrDamagedBackupFails checks.
        clickAndSignIn(screen, R.id.mf);
        assertEquals(screen.getString(R.string.j3), ShadowToast.getTextOfLatestToast());
        // Leaving the screen raises the auto backup offer, and its negative button declines it,
        // after which the screen finishes.
        screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        HostLooper.idleAll();
        assertTrue(screen.isFinishing());
        // Robolectric does not pass results between activities by itself, so the screen's result
        // code and intent are handed to home under the intent that started the screen.
        shadowOf(home).receiveResult(backupRequest,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // hf begins with today's total, so "300/" means the main screen reloaded the restored
        // drinks and not the 800 ml logged since the backup.
        waitUntil(() -> ((TextView) home.findViewById(R.id.hf)).getText().toString().startsWith("300/"));

        assertEquals(77f, DrinkSettings.getUserWeight(), 0f);
        assertEquals(300f, DrinkDataRepository.getInstance().getTodayDrinkCount(), 0f);
    }

    @Test
    @Config(application = WorkProcess.class)
    public void autoBackupUploadsChangesOnlyOnceTurnedOnFromTheOffer() throws Exception {
        // This test opens the backup screen directly, without the main screen, so there is no
        // caller to return a result to.
        DrinkSettings.setUserWeight(60f);
        drink(300f);
        BackupRestoreActivity screen = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        clickAndSignIn(screen, R.id.md);

        // Off: a change stays local.
        DrinkSettings.setUserWeight(61f);
        // After the loopers run, Drive still holds the 60 kg of the manual backup and not 61 kg.
        HostLooper.idleAll();
        assertEquals(60f, personalDataOnDrive().getWeight(), 0f);

        screen.onBackPressed();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The positive button accepts the offer; auto backup is then on and bound to the account
        // that signed in.
        offer.getButton(Dialog.BUTTON_POSITIVE).performClick();
        HostLooper.idleAll();
        assertTrue(AutoBackupManager.isAutoBackupEnabled());
        assertEquals(account.getAccount(), AutoBackupManager.getAccount());

        DrinkSettings.setUserWeight(62f);
        // The upload runs off the main thread, so the test polls until a last auto backup time is
        // recorded and only then reads 62 kg from Drive.
        waitUntil(() -> AutoBackupManager.getLastAutoBackupTime() > 0);
        assertEquals(62f, personalDataOnDrive().getWeight(), 0f);

        // With auto backup on, the screen keeps the account: backing up asks no sign-in.
        BackupRestoreActivity again = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        assertTrue(((TextView) again.findViewById(R.id.mc)).getText().toString().startsWith("Last auto backup: "));
        ShadowToast.reset();
        // No answerSignIn follows this click: the click alone must produce the success toast, and
        // no activity is started for a result, so no sign-in was asked for.
        again.findViewById(R.id.md).performClick();
        waitForToast();
        assertEquals(again.getString(R.string.ar), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void restoreDuringSetupSignsInRestoresAndGoesOnToTheMainScreen() throws Exception {
        DrinkSettings.setUserWeight(77f);
        drink(300f);
        BackupRestoreActivity backup = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        clickAndSignIn(backup, R.id.md);
        DrinkSettings.setUserWeight(55f);
        drink(500f);

        // Exempt from battery optimization, so the guide leaves straight for the main screen
        // rather than the battery guide first.
        DeviceState.setBatteryExempt(true);
        GuideActivity guide = openGuide();
        guide.findViewById(R.id.restore_backup_button).performClick();
        // The restore choice sits in a dialog that the button opens, so the View overload of
        // clickAndSignIn clicks rb inside the latest dialog.
        clickAndSignIn(guide, ShadowDialog.getLatestDialog().findViewById(R.id.rb));

        assertEquals(guide.getString(R.string.j3), ShadowToast.getTextOfLatestToast());
        assertTrue(guide.isFinishing());
        // The guide's next screen must be the main screen, which is then built from the very
        // intent the guide started.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity2.class.getName(), next.getComponent().getClassName());
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class, next).setup().get();
        waitUntil(() -> ((TextView) home.findViewById(R.id.hf)).getText().toString().startsWith("300/"));
        assertEquals(77f, DrinkSettings.getUserWeight(), 0f);
        // Once the restored main screen opens, it offers auto backup in an AutoBackupAlertDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AutoBackupAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void restoreOfEmptyOrDamagedBackupFails() throws Exception {
        DrinkSettings.setUserWeight(55f);
        drink(500f);

        // Setup with nothing on Drive: told so, and the guide stays.
        GuideActivity guide = openGuide();
        guide.findViewById(R.id.restore_backup_button).performClick();
        clickAndSignIn(guide, ShadowDialog.getLatestDialog().findViewById(R.id.rb));
        // gr is the guide's toast when there is nothing to restore, and the guide stays open
        // instead of moving on.
        assertEquals(guide.getString(R.string.gr), ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isFinishing());
        // The last screen started is still the sign-in: the main screen is not.
        assertEquals(SignInHubActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // The backup screen with nothing on Drive, then with settings that are not JSON.
        BackupRestoreActivity screen = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        // The first pass has no backup on Drive at all; the second has a PersonalData.json whose
        // JSON is cut off before its closing brace. Both passes must fail the same way and leave
        // the local 55 kg and 500 ml untouched.
        for (boolean damaged : new boolean[]{false, true}) {
            if (damaged) {
                putOnDrive("PersonalData.json", "{\"gender\":200,\"weight\":7");
            }
            clickAndSignIn(screen, R.id.mf);
            assertEquals(screen.getString(R.string.j2), ShadowToast.getTextOfLatestToast());
            // RESULT_CANCELED tells the caller that nothing was restored.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
            assertEquals(55f, DrinkSettings.getUserWeight(), 0f);
            assertEquals(500f, DrinkDataRepository.getInstance().getTodayDrinkCount(), 0f);
        }
    }

    /** Clicks the button, answers the sign-in it asks for, and waits for the result toast. */
    private void clickAndSignIn(Activity activity, int buttonId) {
        clickAndSignIn(activity, activity.findViewById(buttonId));
    }

    private void clickAndSignIn(Activity activity, View button) {
        // Clearing the toasts first makes waitForToast wait for the toast this click causes, not
        // one left over from an earlier step.
        ShadowToast.reset();
        button.performClick();
        answerSignIn(activity);
        waitForToast();
    }

    /** The host's sign-in screen (Play services): it returns the signed-in account to the screen that asked. */
    private void answerSignIn(Activity activity) {
        // Idling lets the click's work run until it has asked for sign-in.
        HostLooper.idleAll();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignInHubActivity.class.getName(), request.intent.getComponent().getClassName());
        // RESULT_OK is returned with the account under "googleSignInAccount", the key a Play
        // services sign-in result uses for the account, so the asking screen goes on as if the
        // user had chosen that account.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
    }

    private HomeActivity2 openMainScreen() {
        // A user who has finished the first-run guide.
        PrefStore.getInstance(app, "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The home screen is built from the intent the splash started, so whatever the splash put
        // into that intent reaches the home screen.
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        HostLooper.idleAll();
        return home;
    }

    private GuideActivity openGuide() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        HostLooper.idleAll();
        return guide;
    }

    /** Settings tab, then the "Backup and restore" row. */
    private BackupRestoreActivity openBackupScreen(HomeActivity2 home) {
        ((ViewPager) home.findViewById(R.id.wg)).setCurrentItem(2);
        HostLooper.idleAll();
        RecyclerView list = home.findViewById(R.id.sr);
        // RecyclerView binds only the rows on screen, so each position is scrolled into view and
        // the loopers run before its holder is looked up. A row still without a holder gives null
        // and is skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            HostLooper.idleAll();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView title = row == null ? null : (TextView) row.itemView.findViewById(R.id.v4);
            // Rows are matched by the title text an, not by their position.
            if (title != null && title.getText().toString().equals(home.getString(R.string.an))) {
                row.itemView.findViewById(R.id.f2).performClick();
                ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
                // The home screen must start the backup screen for a result with request code 100.
                // The started intent is kept so the result can later be returned under it.
                assertEquals(100, started.requestCode);
                backupRequest = started.intent;
                BackupRestoreActivity screen = Robolectric.buildActivity(BackupRestoreActivity.class, started.intent).setup().get();
                HostLooper.idleAll();
                return screen;
            }
        }
        throw new AssertionError("no Backup and restore row");
    }

    private void drink(float ml) {
        // Today's total is read again until it has grown by exactly ml, so the save has landed
        // before the test moves on. Whole-millilitre floats add exactly, so the == check holds.
        float before = DrinkDataRepository.getInstance().getTodayDrinkCount();
        DrinkDataRepository.getInstance().save(new DrinkRecord(System.currentTimeMillis(), ml, ml, false), false);
        waitUntil(() -> DrinkDataRepository.getInstance().getTodayDrinkCount() == before + ml);
    }

    private void waitForToast() {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** Lets the Drive work threads and the loopers run until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) {
        // 500 rounds of idling, with a 20 ms sleep between them, give worker threads about ten
        // seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            HostLooper.idleAll();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The content file of the Drive file of that name (DriveServer keeps its metadata in {@code <id>.json}). */
    private File onDrive(String name) throws IOException {
        // Only metadata files end in .json, because content is stored under the bare id. Each
        // metadata file names its Drive file, and the first one whose name matches gives the id of
        // the content file.
        File[] metas = driveFolder.listFiles((dir, file) -> file.endsWith(".json"));
        for (File meta : metas) {
            try (Reader in = new FileReader(meta)) {
                JsonObject json = new Gson().fromJson(in, JsonObject.class);
                if (json.get("name").getAsString().equals(name)) {
                    return new File(driveFolder, json.get("id").getAsString());
                }
            }
        }
        throw new AssertionError(name + " is not on Drive");
    }

    private PersonalData personalDataOnDrive() throws IOException {
        try (Reader in = new FileReader(onDrive("PersonalData.json"))) {
            return new Gson().fromJson(in, PersonalData.class);
        }
    }

    /** A file in the app data folder, as another install would have left it. */
    private void putOnDrive(String name, String content) throws IOException {
        // The content goes under the id "damaged", and the metadata beside it names the file and
        // places it in appDataFolder, so the app finds it on Drive like any backup file.
        Files.write(new File(driveFolder, "damaged").toPath(), content.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(driveFolder, "damaged.json").toPath(), ("{\"id\":\"damaged\",\"name\":\"" + name
                + "\",\"parents\":[\"appDataFolder\"]}").getBytes(StandardCharsets.UTF_8));
    }
}
