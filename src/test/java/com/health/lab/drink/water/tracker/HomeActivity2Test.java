/*
 * Exercises the main screen, HomeActivity2, as reached through SplashActivity: today's totals
 * against the goal, the add button, the cup picker, editing and deleting records, the goal-reached
 * dialog, the reminder's drink button, fluid-ounce display, operator topics and tab switching.
 * setUp fixes a 2000 ml goal, the first-shown flag and battery exemption before any test launches.
 * launch and startFromSplash follow the intent the splash starts into a HomeActivity2 controller,
 * and the tests then read views by resource id. Records stored through drank before launch appear
 * on the screen. advance steps the main looper in 100 ms slices and lets HostLooper run between
 * them, so animations, dialogs and store work settle before the assertions.
 */
package com.health.lab.drink.water.tracker;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.bridazo.test.guide.SplashActivity;
import com.bridazo.test.module.water.data.bean.DrinkRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeActivity2Test {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
        // The state the guide leaves: a daily goal, and the main screen already shown once.
        DrinkSettings.setDrinkTarget(2000f);
        PrefStore.getInstance(AppContext.getContext(), "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
        // Exempt from battery optimization, so no battery guide comes after a drink.
        DeviceState.setBatteryExempt(true);
        // Runs the work queued so far, so each test starts with nothing pending.
        HostLooper.idleAll();
    }

    /** Starts the launcher with the intent's extras and follows it to the main screen, as the system does. */
    private static HomeActivity2 launch(Intent splashIntent) {
        // launch idles after building the screen; startFromSplash does not, for callers that must
        // control queued work or recreate the controller.
        ActivityController<HomeActivity2> controller = startFromSplash(splashIntent);
        HostLooper.idleAll();
        return controller.get();
    }

    private static ActivityController<HomeActivity2> startFromSplash(Intent splashIntent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        // Fails fast if the splash starts anything other than the main screen.
        assertEquals(HomeActivity2.class.getName(), next.getComponent().getClassName());
        // Window focus is given after setup, as a shown screen would have it.
        return Robolectric.buildActivity(HomeActivity2.class, next).setup().windowFocusChanged(true);
    }

    private static HomeActivity2 launch() {
        // A plain launcher intent with no extras, as when the app is opened normally.
        return launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /** Lets animations and delayed work run for the given time. */
    private static void advance(long millis) {
        // Works in 100 ms slices and rounds up: advance(250) runs three slices, 300 ms in all,
        // while advance(3000) runs 30.
        for (long done = 0; done < millis; done += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            HostLooper.idleAll();
        }
    }

    private static long todayAt(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Keeps today's date and sets only the time, zeroing seconds and milliseconds; todayAt(0,
        // 1) is 00:01:00.000 today, so records stay inside today whenever the test runs.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Drinks of an earlier visit, stored through the app's store. */
    private static void drank(long time, float amount) {
        // The same amount is passed for both amount arguments; idling after the save lets the
        // screen, launched later, see the record.
        DrinkDataRepository.getInstance().save(new DrinkRecord(time, amount, amount, false), false);
        HostLooper.idleAll();
    }

    private static void pressAddButton(HomeActivity2 activity) {
        View add = activity.findViewById(R.id.ai);
        long t = SystemClock.uptimeMillis();
        // A real down/up pair 60 ms apart at (5, 5) inside the button, dispatched as touch events
        // rather than performClick.
        add.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        add.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 5, 5, 0));
        // Three seconds let the drink animation and any dialog that follows finish before callers
        // assert.
        advance(3000);
    }

    private static String intakeText(HomeActivity2 activity) {
        return ((TextView) activity.findViewById(R.id.hf)).getText().toString();
    }

    /** Today's records list, once the next frame has laid it out. */
    private static RecyclerView records(HomeActivity2 activity) {
        // One 100 ms slice lets the list lay out its rows before they are looked up by position.
        advance(100);
        return activity.findViewById(R.id.hi);
    }

    /**
     * The amount a record row shows. Under the host a TextSwitcher's setText may leave the new
     * text in the child it hides, so both children are read.
     */
    private static String rowAmount(RecyclerView list, int position) {
        TextSwitcher amount = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.hq);
        // The empty string makes the concatenation a String; the assertions expect one child
        // empty, for example "300 ml" plus "" gives "300 ml".
        return ((TextView) amount.getChildAt(0)).getText() + "" + ((TextView) amount.getChildAt(1)).getText();
    }

    private static float storedToday() {
        return DrinkDataRepository.getInstance().getTodayDrinkCount();
    }

    /** Taps a record row and picks an entry (edit or delete) of the popup it opens. */
    private static void openRecordAction(RecyclerView list, int position, int actionId) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.f2).performClick();
        // The latest popup is the one the row tap just opened; actionId picks its entry, R.id.ht
        // for edit and R.id.g8 for delete in these tests.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(actionId).performClick();
        HostLooper.idleAll();
    }

    @Test
    public void opensOnHomeTabWithTodaysProgressAgainstGoal() {
        drank(todayAt(0, 1), 300f);

        HomeActivity2 activity = launch();

        assertEquals(0, ((ViewPager) activity.findViewById(R.id.wg)).getCurrentItem());
        // The total is shown as intake/goal with the unit, here 300 of the 2000 set in setUp.
        assertEquals("300/2000ml", intakeText(activity));
        // The next-reminder row, then today's drink.
        RecyclerView list = records(activity);
        // Row 0 is the next-reminder row, so one drink gives a count of 2 and the drink sits at
        // position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("300 ml", rowAmount(list, 1));
    }

    @Test
    public void addButtonLogsADrinkWithTheChosenCup() {
        DrinkSettings.setCupVolume(250f);
        HomeActivity2 activity = launch();

        pressAddButton(activity);

        // Exact comparison: the stored total must be the full 250 ml cup.
        assertEquals(250f, storedToday(), 0f);
        assertEquals("250/2000ml", intakeText(activity));
        RecyclerView list = records(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("250 ml", rowAmount(list, 1));
        // Below the goal the drink is congratulated.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HomeFragment.CongratsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cupPickerSwitchesToAPresetOrACustomCup() {
        HomeActivity2 activity = launch();

        activity.findViewById(R.id.u_).performClick();
        HostLooper.idleAll();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView cups = picker.findViewById(R.id.ub);
        // Presets 100..500 ml, then the custom tile: pick 300 ml and confirm.
        cups.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.f2).performClick();
        picker.findViewById(R.id.oe).performClick();
        HostLooper.idleAll();
        assertEquals(300f, DrinkSettings.getCupVolume(), 0f);
        assertEquals("300 ml", ((TextView) activity.findViewById(R.id.ak)).getText().toString());

        activity.findViewById(R.id.u_).performClick();
        HostLooper.idleAll();
        picker = ShadowDialog.getLatestDialog();
        cups = picker.findViewById(R.id.ub);
        // The last position is the custom tile; clicking it opens the input panel fs.
        cups.findViewHolderForAdapterPosition(cups.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.f2).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.fs).getVisibility());
        EditText input = picker.findViewById(R.id.hu);
        // An empty or non-numeric amount is refused, as the code refuses it: a toast, the panel
        // stays, no cup is added.
        for (String refused : new String[]{"", "-5"}) {
            input.setText(refused);
            picker.findViewById(R.id.ft).performClick();
            // Each refusal shows the toast of R.string.l1 and leaves the panel open.
            assertEquals(activity.getString(R.string.l1), ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, picker.findViewById(R.id.fs).getVisibility());
        }
        // Neither refused entry may reach the stored custom cups.
        assertTrue(DrinkSettings.getCustomCupVolumes().isEmpty());

        input.setText("350");
        picker.findViewById(R.id.ft).performClick();
        // An accepted amount shows the uc view in the picker; the cup is only saved on confirm.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.uc).getVisibility());
        picker.findViewById(R.id.oe).performClick();
        HostLooper.idleAll();
        assertEquals(Collections.singletonList(350f), DrinkSettings.getCustomCupVolumes());
        assertEquals(350f, DrinkSettings.getCupVolume(), 0f);
        // The cup then counts as customized, and its 350 ml is used by the next add.
        assertTrue(DrinkSettings.isCupCustomized());

        pressAddButton(activity);
        assertEquals(350f, storedToday(), 0f);
    }

    @Test
    public void editAndDeleteARecordAndTheTotalsFollow() {
        drank(todayAt(0, 1), 400f);
        drank(todayAt(0, 2), 200f);
        HomeActivity2 activity = launch();
        // 400 + 200 = 600 shown before any change.
        assertEquals("600/2000ml", intakeText(activity));
        RecyclerView list = records(activity);

        // The newest record (200 ml at 00:02) is row 1: make it half its cup.
        openRecordAction(list, 1, R.id.ht);
        Dialog edit = ShadowDialog.getLatestDialog();
        // Per the test's comment, R.id.wk makes the record half its cup: 200 ml becomes 100, so
        // the total is 400 + 100 = 500.
        edit.findViewById(R.id.wk).performClick();
        edit.findViewById(R.id.oe).performClick();
        // 600 ms lets the edit reach the store and the screen before both are checked.
        advance(600);
        assertEquals(500f, storedToday(), 0f);
        assertEquals("500/2000ml", intakeText(activity));
        assertEquals("100 ml", rowAmount(records(activity), 1));

        // Delete the older one (400 ml, row 2).
        openRecordAction(records(activity), 2, R.id.g8);
        advance(600);
        // Deleting 400 leaves 100, and the list drops to the reminder row plus one record.
        assertEquals(100f, storedToday(), 0f);
        assertEquals("100/2000ml", intakeText(activity));
        assertEquals(2, records(activity).getAdapter().getItemCount());
    }

    @Test
    public void editMovesARecordToTheChosenTime() {
        drank(todayAt(0, 1), 200f);
        drank(todayAt(0, 2), 200f);
        HomeActivity2 activity = launch();

        // The newest record (00:02) becomes 00:00: it is stored at that time and moves below the other.
        openRecordAction(records(activity), 1, R.id.ht);
        Dialog edit = ShadowDialog.getLatestDialog();
        // R.id.hy opens a TimePickerDialog; its positive button applies 00:00 to the edit dialog,
        // which R.id.oe then confirms.
        edit.findViewById(R.id.hy).performClick();
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(0, 0);
        picker.getButton(android.app.TimePickerDialog.BUTTON_POSITIVE).performClick();
        edit.findViewById(R.id.oe).performClick();
        advance(600);

        // A one-element array lets the anonymous listener hand the loaded list out; the idle below
        // delivers it before the asserts.
        final List<DrinkRecord>[] loaded = new List[1];
        DrinkDataRepository.getInstance().loadRecords(new DrinkDataRepository.DrinkRecordListener() {
            @Override
            public void onRecordsLoaded(List<DrinkRecord> records) {
                loaded[0] = records;
            }
        }, null);
        HostLooper.idleAll();
        assertEquals(2, loaded[0].size());
        // Records come back newest first: the untouched 00:01 record, then the edited one now at
        // 00:00.
        assertEquals(todayAt(0, 1), loaded[0].get(0).getTimestamp());
        assertEquals(todayAt(0, 0), loaded[0].get(1).getTimestamp());
        // Moving a record in time leaves the total at 200 + 200 = 400.
        assertEquals("400/2000ml", intakeText(activity));
    }

    @Test
    public void theDrinkThatReachesTheGoalAsksAboutFurtherReminders() {
        DrinkSettings.setDrinkTarget(500f);
        DrinkSettings.setCupVolume(300f);
        // With a 500 ml goal, 300 ml already drunk and a 300 ml cup, the next press brings 600 and
        // reaches the goal.
        drank(todayAt(0, 1), 300f);
        // Past the punch-in that brings the rate prompt.
        PrefStore.get(AppContext.getContext(), "health_main").putInt("PREF_KEY_PUNCH_IN_COUNT_SINCE_UPGRADE", 2);
        HomeActivity2 activity = launch();
        assertFalse(DrinkSettings.hasCheckedFurtherRemind());

        pressAddButton(activity);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FurtherReminderDialog);
        assertTrue(dialog.isShowing());
        // The asked-once flag is already set while the dialog is still showing.
        assertTrue(DrinkSettings.hasCheckedFurtherRemind());
        // R.id.o3 closes the dialog and leaves further reminders disabled.
        dialog.findViewById(R.id.o3).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(DrinkSettings.isFurtherReminderEnabled());

        // Asked once: the next drink shows the congratulation instead.
        pressAddButton(activity);
        // The flag stays set, so a second goal-reaching drink falls back to the congratulation
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HomeFragment.CongratsDialog);
    }

    @Test
    public void theReminderNotificationsDrinkButtonOpensTheMainScreen() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts an empty notification under 10000 so the test can see it cancelled after the
        // click.
        notifications.notify(10000, new android.app.Notification());
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.health.lab.drink.water.tracker.remind.DRINK_REMIND_NORMAL_NOTIFICATION_DRINK_CLICKED").setPackage(app.getPackageName()));
        HostLooper.idleAll();
        Intent splash = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        HomeActivity2 activity = launch(splash);

        // handleStartIntent takes the source once and clears the reminder's notification; the
        // automatic punch-in is off unless the app's config turns it on.
        assertNull(activity.getIntent().getStringExtra("EXTRA_KEY_START_FROM"));
        // No notification remains once the screen has handled the start.
        assertEquals(0, Shadows.shadowOf(notifications).size());
        advance(1000);
        // With the default config, no drink is logged even after a second of delayed work.
        assertEquals(0f, storedToday(), 0f);

        // With the config's automatic punch-in on, the same click logs a drink of the chosen cup,
        // also when today's records are still loading as the screen asks for it.
        Map<String, Object> punchIn = Collections.<String, Object>singletonMap("AutoPunchIn", true);
        ReflectionHelpers.setStaticField(com.ihs.commons.config.a_2.class, "config",
                Collections.singletonMap("Application", Collections.singletonMap("Modules", Collections.singletonMap("PunchIn", punchIn))));
        app.sendBroadcast(new Intent("com.health.lab.drink.water.tracker.remind.DRINK_REMIND_NORMAL_NOTIFICATION_DRINK_CLICKED").setPackage(app.getPackageName()));
        HostLooper.idleAll();
        ShadowLooper dataThread = Shadows.shadowOf(((android.os.Handler) ReflectionHelpers.callInstanceMethod(
                DrinkDataRepository.getInstance(), "getWorkHandler")).getLooper());
        // Pausing that looper holds today's records back while the main screen starts and asks for
        // them.
        dataThread.pause();
        // startFromSplash instead of launch, so nothing beyond the main looper is idled while the
        // data looper is paused.
        activity = startFromSplash(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Releasing the data looper afterwards delivers the load late; the punch-in must still log
        // 200 ml, shown as 200/2000ml.
        dataThread.unPause();
        advance(3000);
        assertEquals(200f, storedToday(), 0f);
        assertEquals("200/2000ml", intakeText(activity));
    }

    @Test
    public void totalsAndCustomCupsInFluidOunces() {
        DrinkSettings.setVolumeUnit(DrinkSettings.VOLUME_UNIT_FL_OZ);
        // Stored in ml: 205 ml is 7.0 fl oz, 293 ml is 10.0 fl oz, the 2000 ml goal 68.3 fl oz.
        drank(todayAt(0, 1), 205f);
        drank(todayAt(0, 2), 293f);
        HomeActivity2 activity = launch();
        assertEquals("17/68.3fl oz", intakeText(activity));
        assertEquals("10 fl oz", rowAmount(records(activity), 1));

        // A custom cup typed in fl oz is kept in ml: 8 fl oz is 234 ml.
        activity.findViewById(R.id.u_).performClick();
        HostLooper.idleAll();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView cups = picker.findViewById(R.id.ub);
        cups.findViewHolderForAdapterPosition(cups.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.f2).performClick();
        ((EditText) picker.findViewById(R.id.hu)).setText("8");
        picker.findViewById(R.id.ft).performClick();
        picker.findViewById(R.id.oe).performClick();
        HostLooper.idleAll();
        assertEquals(234f, DrinkSettings.getCupVolume(), 0f);
        assertEquals("8 fl oz", ((TextView) activity.findViewById(R.id.ak)).getText().toString());

        pressAddButton(activity);
        assertEquals(205f + 293f + 234f, storedToday(), 0f);
        // Stored values stay in ml (205 + 293 + 234); the display shows 7 + 10 + 8 = 25 fl oz.
        assertEquals("25/68.3fl oz", intakeText(activity));
    }

    /** The operator's topics file that README's start passes switches the weight tab and the coins on. */
    @Test
    public void theOperatorsTopicsShowTheWeightTabAndTheCoinCount() throws Exception {
        // The system property points the topics reader at the given file; the finally block calls
        // DeviceState.useRemoteTopics so other tests do not inherit it.
        System.setProperty(net.appcloudbox.autopilot.b_2.TOPICS_PROPERTY, "../stubs/remote-topics.txt");
        try {
            HomeActivity2 activity = launch();
            // Instantiating page 2 of the pager shows which fragment the topics put in the third
            // tab.
            assertTrue(((ViewPager) activity.findViewById(R.id.wg)).getAdapter().instantiateItem(
                    (ViewPager) activity.findViewById(R.id.wg), 2) instanceof WeightFragment);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.f9).getVisibility());

            // Turned, the screen keeps the weight tab, and settings stay behind the toolbar button.
            ActivityController<HomeActivity2> controller = startFromSplash(
                    new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).recreate();
            HostLooper.idleAll();
            activity = controller.get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.f_).getVisibility());
            activity.findViewById(R.id.f_).performClick();
            Intent settings = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(SettingsActivity2.class.getName(), settings.getComponent().getClassName());
            // Returns RESULT_OK from settings; the idle that follows lets the screen handle the
            // result.
            Shadows.shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_OK, null);
            HostLooper.idleAll();
        } finally {
            DeviceState.useRemoteTopics();
        }
    }

    @Test
    public void tabsSwitchBetweenHomeHistoryAndSettings() {
        HomeActivity2 activity = launch();
        ViewPager pager = activity.findViewById(R.id.wg);
        TabLayout tabs = activity.findViewById(R.id.ug);

        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        HostLooper.idleAll();
        assertEquals(1, pager.getCurrentItem());
        // The selected tab's R.id.gb view has alpha 1 and the others 0.5.
        assertEquals(1f, tabs.getTabAt(1).getCustomView().findViewById(R.id.gb).getAlpha(), 0f);
        assertEquals(.5f, tabs.getTabAt(0).getCustomView().findViewById(R.id.gb).getAlpha(), 0f);

        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        HostLooper.idleAll();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1f, tabs.getTabAt(2).getCustomView().findViewById(R.id.gb).getAlpha(), 0f);

        // Back from another tab returns to Home.
        activity.onBackPressed();
        HostLooper.idleAll();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
    }
}
