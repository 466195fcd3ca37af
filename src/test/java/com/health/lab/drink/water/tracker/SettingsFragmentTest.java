/*
 * Tests the settings tab of the main screen, reached from the splash as a returning user, and the
 * screens its rows open. It covers the daily goal slider feeding the home header and history, the
 * gender and weight pickers and the weight range ends, wake and sleep times, reminder mode with
 * its alarm, units, language, consent and the info pages. The static helpers rowAt, row, value,
 * clickForDialog and history are shared with the other settings tests. Rows are found by laying
 * the list out in a fixed window and matching title text, and dialogs are taken as the latest one
 * shown. Tests pass state along only through stored settings and the data repository.
 */
package com.health.lab.drink.water.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.guide.SplashActivity;
import com.bridazo.test.module.water.remind.ReminderModeListener;
import com.bridazo.test.module.water.data.bean.DrinkHistory;
import com.bridazo.test.module.water.data.bean.DrinkRecord;
import com.warkiz.widget.IndicatorSeekBar;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The Settings tab of the main screen (shown while the weight tracker is off), from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Kept so the language test can pause, restart and destroy the same main screen; each
     * openSettingsTab call replaces it.
     */
    private ActivityController<HomeActivity2> homeController;

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
    }

    /** Starts the launcher as a returning user and selects the Settings tab. */
    private HomeActivity2 openSettingsTab() {
        // Stored false so the splash routes as for a returning user and starts the main screen.
        PrefStore.getInstance(RuntimeEnvironment.getApplication(), "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        homeController = Robolectric.buildActivity(HomeActivity2.class, next).setup();
        HostLooper.idleAll();
        HomeActivity2 home = homeController.get();
        ((ViewPager) home.findViewById(R.id.wg)).setCurrentItem(2);
        HostLooper.idleAll();
        return home;
    }

    /** The list's row at POSITION, laid out so it can be clicked. */
    static View rowAt(RecyclerView list, int position) {
        // scrollToPosition only asks for a layout. Without the explicit measure and layout in a
        // fixed 480 by 800 window, the holder lookup below returns null for an unbound row.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The settings row titled TITLE, laid out so it can be clicked. */
    static View row(RecyclerView list, String title) {
        // Every position is laid out in turn, so a title further down the list is still found.
        // Rows without the title view are skipped. When no row matches, the AssertionError names
        // the title.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            TextView titleView = row.findViewById(R.id.v4);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return row;
            }
        }
        throw new AssertionError("no settings row " + title);
    }

    static String value(RecyclerView list, String title) {
        // The row's value text exactly as shown, in whatever units and format that row uses.
        return ((TextView) row(list, title).findViewById(R.id.content)).getText().toString();
    }

    static Dialog clickForDialog(RecyclerView list, String title) {
        row(list, title).performClick();
        // The idle lets the click's queued work show the dialog. getLatestDialog returns the last
        // dialog shown anywhere, so nothing else may open one in between.
        HostLooper.idleAll();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Collects the days the repository hands to its listener. The idle lets the load finish and
     * call back before the list is returned; if it never calls back, the list stays empty.
     */
    static List<DrinkHistory> history() {
        final List<DrinkHistory> loaded = new ArrayList<>();
        DrinkDataRepository.getInstance().loadHistory(new DrinkDataRepository.DrinkHistoryListener() {
            @Override
            public void onHistoryLoaded(List<DrinkHistory> histories) {
                loaded.addAll(histories);
            }
        }, null);
        HostLooper.idleAll();
        return loaded;
    }

    @Test
    public void dailyGoalFromSliderReachesHomeAndHistory() {
        // Installed today, with 500 ml drunk so far.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).firstInstallTime = System.currentTimeMillis();
        // 500 ml logged now, so today's total is 500 against the goal set next.
        DrinkDataRepository.getInstance().save(new DrinkRecord(System.currentTimeMillis(), 500f, 500f, false), false);
        HostLooper.idleAll();
        // Opened after the save, so the home screen is built with the 500 ml already recorded.
        HomeActivity2 home = openSettingsTab();
        RecyclerView list = home.findViewById(R.id.sr);
        String goal = home.getString(R.string.fm);

        Dialog dialog = clickForDialog(list, goal);
        // The ml slider counts 50 ml steps from 800 ml.
        ((IndicatorSeekBar) dialog.findViewById(R.id.hn)).setProgress(4);
        // 800 + 4 × 50 = 1000, shown in the dialog before it is confirmed.
        assertEquals("1000", ((TextView) dialog.findViewById(R.id.hp)).getText().toString());
        dialog.findViewById(R.id.oe).performClick();
        HostLooper.idleAll();

        assertEquals(1000f, DrinkSettings.getDrinkTarget(), 0f);
        assertTrue(DrinkSettings.isDrinkTargetCustomized());
        assertEquals("1000 ml", value(list, goal));
        // The home header shows the amount drunk over the goal, with no space before the unit: 500
        // of the new 1000 ml.
        assertEquals("500/1000ml", ((TextView) home.findViewById(R.id.hf)).getText().toString());
        List<DrinkHistory> days = history();
        assertEquals(1, days.size());
        // Today's history entry carries the new goal of 1000 ml.
        assertEquals(1000f, days.get(0).getTarget(), 0f);
        // The history's daily average reaches half of the new goal.
        assertEquals(home.getString(R.string.am, 50), ((TextView) home.findViewById(R.id.bh)).getText().toString());

        // A goal the user set outlives a change of gender.
        Dialog gender = clickForDialog(list, home.getString(R.string.eh));
        gender.findViewById(R.id.q1).performClick();
        gender.findViewById(R.id.oe).performClick();
        assertEquals("1000 ml", value(list, goal));
    }

    @Test
    public void genderAndWeightFromPickers() {
        HomeActivity2 home = openSettingsTab();
        RecyclerView list = home.findViewById(R.id.sr);

        Dialog gender = clickForDialog(list, home.getString(R.string.eh));
        gender.findViewById(R.id.q1).performClick();
        gender.findViewById(R.id.oe).performClick();
        assertEquals(DrinkSettings.GENDER_FEMALE, DrinkSettings.getGender());
        assertEquals(home.getString(R.string.dq), value(list, home.getString(R.string.eh)));

        Dialog weight = clickForDialog(list, home.getString(R.string.lm));
        NumberPickerView kilograms = weight.findViewById(R.id.p1);
        // The kg picker lists 1..400 kg: index 71 shows 72.
        kilograms.m(71);
        weight.findViewById(R.id.oe).performClick();
        HostLooper.idleAll();

        assertEquals(72f, DrinkSettings.getUserWeight(), 0f);
        assertEquals("72 kg", value(list, home.getString(R.string.lm)));
        // The goal follows the new profile while it is not customised: 72 kg, female.
        assertEquals(DrinkSettings.getDefaultDrinkTarget(), DrinkSettings.getDrinkTarget(), 0f);
        // The goal row shows the default target rounded to a whole ml.
        assertEquals(Math.round(DrinkSettings.getDefaultDrinkTarget()) + " ml", value(list, home.getString(R.string.fm)));
    }

    @Test
    public void weightPickerStopsAtTheEndsOfItsRange() {
        HomeActivity2 home = openSettingsTab();
        RecyclerView list = home.findViewById(R.id.sr);

        Dialog weight = clickForDialog(list, home.getString(R.string.lm));
        NumberPickerView kilograms = weight.findViewById(R.id.p1);
        // Index 404 lies past the last index, 399; the stored weight stops at 400 kg.
        kilograms.m(404);
        weight.findViewById(R.id.oe).performClick();
        assertEquals(400f, DrinkSettings.getUserWeight(), 0f);

        weight = clickForDialog(list, home.getString(R.string.lm));
        kilograms = weight.findViewById(R.id.p1);
        // The reopened picker reports 399, the index of 400 kg in a list starting at 1.
        assertEquals(399, kilograms.getValue());
        kilograms.m(-3);
        weight.findViewById(R.id.oe).performClick();
        // A negative index stops at the first entry, 1 kg.
        assertEquals(1f, DrinkSettings.getUserWeight(), 0f);
    }

    @Test
    public void wakeUpAndSleepTimes() {
        HomeActivity2 home = openSettingsTab();
        RecyclerView list = home.findViewById(R.id.sr);

        TimePickerDialog wake = (TimePickerDialog) clickForDialog(list, home.getString(R.string.le));
        wake.updateTime(6, 30);
        wake.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimePickerDialog sleep = (TimePickerDialog) clickForDialog(list, home.getString(R.string.jt));
        sleep.updateTime(23, 15);
        sleep.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Stored as milliseconds after midnight: 6:30 is 23,400,000 and 23:15 is 83,700,000.
        assertEquals(6 * 3600000L + 30 * 60000L, DrinkSettings.getWakeUpTime());
        assertEquals(23 * 3600000L + 15 * 60000L, DrinkSettings.getSleepTime());
        // The rows use a 12-hour clock with AM and PM.
        assertEquals("6:30 AM", value(list, home.getString(R.string.le)));
        assertEquals("11:15 PM", value(list, home.getString(R.string.jt)));
    }

    /** Reminder mode Off, then Notification again, from the mode dialog: the reminder process re-arms the alarm. */
    @Test
    public void reminderModeOffAndOnAgainRearmsTheAlarm() {
        // The reminder process's engine and mode listener, as the Application attaches them there.
        ReminderManagerTest.startWorkProcessReminders();
        com.ihs.commons.e.i.a(new ReminderModeListener(), "health_setting", "PREF_REMINDER_MODE");
        // The shadow is read after each mode change to see whether any alarm is scheduled.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        HomeActivity2 home = openSettingsTab();
        RecyclerView list = home.findViewById(R.id.sr);

        Dialog mode = clickForDialog(list, home.getString(R.string.i5));
        mode.findViewById(R.id.vy).performClick();
        mode.findViewById(R.id.oe).performClick();
        HostLooper.idleAll();
        // With reminders off, no alarm is left scheduled.
        assertNull(alarms.peekNextScheduledAlarm());

        mode = clickForDialog(list, home.getString(R.string.i5));
        mode.findViewById(R.id.no).performClick();
        mode.findViewById(R.id.oe).performClick();
        HostLooper.idleAll();
        // 301 is the notification mode, the second of the codes 300 to 302 the reminder screen's
        // tiles store.
        assertEquals(301, DrinkSettings.getReminderMode());
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void unitsSwitchShowsStoredValuesConverted() {
        HomeActivity2 home = openSettingsTab();
        RecyclerView list = home.findViewById(R.id.sr);

        Dialog units = clickForDialog(list, home.getString(R.string.l_));
        ((NumberPickerView) units.findViewById(R.id.pb)).m(1);
        ((NumberPickerView) units.findViewById(R.id.ou)).m(1);
        // Both pickers get index 1, and one confirm applies both.
        units.findViewById(R.id.oe).performClick();
        HostLooper.idleAll();

        assertEquals("lbs, fl oz", value(list, home.getString(R.string.l_)));
        // 70 kg and 2320 ml stay stored as they are and show as 154 lbs and 79.3 fl oz.
        assertEquals("154 lbs", value(list, home.getString(R.string.lm)));
        assertEquals("79.3 fl oz", value(list, home.getString(R.string.fm)));
        // The header shows 0 drunk over the goal in fl oz, with no space before the unit.
        assertEquals("0/79.3fl oz", ((TextView) home.findViewById(R.id.hf)).getText().toString());
        assertEquals(70f, DrinkSettings.getUserWeight(), 0f);
        assertEquals(2320f, DrinkSettings.getDrinkTarget(), 0f);
        // The default cup moves to its fl oz twin.
        assertEquals(205f, DrinkSettings.getCupVolume(), 0f);

        units = clickForDialog(list, home.getString(R.string.l_));
        ((NumberPickerView) units.findViewById(R.id.pb)).m(0);
        ((NumberPickerView) units.findViewById(R.id.ou)).m(0);
        units.findViewById(R.id.oe).performClick();
        HostLooper.idleAll();

        // Switching back shows the unchanged stored values in kg and ml again, and the cup returns
        // to 200 ml.
        assertEquals("70 kg", value(list, home.getString(R.string.lm)));
        assertEquals("2320 ml", value(list, home.getString(R.string.fm)));
        assertEquals(200f, DrinkSettings.getCupVolume(), 0f);
    }

    @Test
    public void languageChoiceShowsScreensInItAndSurvivesRestart() {
        HomeActivity2 home = openSettingsTab();
        row((RecyclerView) home.findViewById(R.id.sr), home.getString(R.string.jr)).performClick();
        // The main screen is paused and stopped as it would be under the language screen, so the
        // restart below runs its return path.
        homeController.pause().stop();
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView languages = language.findViewById(R.id.so);
        // The shadow ListView has no child views until populateItems builds them, and
        // performItemClick is handed the child at the chosen position.
        shadowOf(languages).populateItems();
        // The position of "Deutsch" in the string array, used as both the list position and the
        // item id.
        int deutsch = Arrays.asList(language.getResources().getStringArray(R.array.n)).indexOf("Deutsch");
        languages.performItemClick(languages.getChildAt(deutsch), deutsch, deutsch);
        // Choosing a language closes the language screen at once.
        assertTrue(language.isFinishing());
        HostLooper.idleAll();

        // Back on the main screen, it is built again in the chosen language.
        homeController.restart().resume();
        HostLooper.idleAll();
        home = homeController.get();
        // Restarting and resuming the same controller is enough for the main screen to come back
        // in German.
        assertEquals("de", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The history's weekday labels: "Mo." for Monday.
        String monday = new DateFormatSymbols(Locale.GERMAN).getShortWeekdays()[Calendar.MONDAY];
        assertEquals(monday, ((TextView) home.findViewById(R.id.n_)).getText().toString());
        ((ViewPager) home.findViewById(R.id.wg)).setCurrentItem(2);
        HostLooper.idleAll();
        assertEquals("Deutsch", value((RecyclerView) home.findViewById(R.id.sr), home.getString(R.string.jr)));

        // Screens started afresh read the stored choice.
        homeController.pause().stop().destroy();
        // A fresh splash and main screen, built after the old one is destroyed, still come up in
        // German, so the choice is read back from what was stored.
        home = openSettingsTab();
        assertEquals("de", AppSettings.getInstance().getLocale().getLanguage());
        assertEquals("de", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(monday, ((TextView) home.findViewById(R.id.n_)).getText().toString());
        assertEquals("Deutsch", value((RecyclerView) home.findViewById(R.id.sr), home.getString(R.string.jr)));
    }

    @Test
    public void consentWithdrawnAndGivenOnPrivacySettings() {
        // A SIM from a country where the consent must be asked for.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        HomeActivity2 home = openSettingsTab();
        row((RecyclerView) home.findViewById(R.id.sr), home.getString(R.string.jo)).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // With a SIM that calls for consent, this row opens the privacy settings screen; on the
        // older settings screen the same title opens the agreement screen.
        assertEquals(PrivacySettingsActivity.class.getName(), next.getComponent().getClassName());
        PrivacySettingsActivity privacy = Robolectric.buildActivity(PrivacySettingsActivity.class, next).setup().get();
        CompoundButton consent = privacy.findViewById(R.id.ue);
        assertTrue(consent.isChecked());

        privacy.findViewById(R.id.qo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        HostLooper.idleAll();
        assertFalse(consent.isChecked());
        assertFalse(GdprHelper.isConsentGranted());
        // The decline closes the app's screens.
        assertTrue(privacy.isFinishing());
        assertTrue(home.isFinishing());

        // Built from its manifest entry, because the decline closed the screens that led here.
        privacy = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
        consent = privacy.findViewById(R.id.ue);
        assertFalse(consent.isChecked());
        // While consent is withdrawn, a click grants it again with no confirmation dialog.
        privacy.findViewById(R.id.qo).performClick();
        assertTrue(consent.isChecked());
        assertTrue(GdprHelper.isConsentGranted());
        // Granting consent here also leaves the agreement dialog's state at ACCEPTED.
        assertEquals(AgreementDialog.ConsentState.ACCEPTED, AgreementDialog.getState());
    }

    @Test
    public void faqPrivacyPolicyAndTermsPagesOpen() {
        HomeActivity2 home = openSettingsTab();
        RecyclerView list = home.findViewById(R.id.sr);

        row(list, home.getString(R.string.dg)).performClick();
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The FAQ text is a format string filled with the R.string.ad text.
        assertEquals(faq.getString(R.string.dm, faq.getString(R.string.ad)), ((TextView) faq.findViewById(R.id.ig)).getText().toString());

        row(list, home.getString(R.string.hj)).performClick();
        WebPageActivity policy = Robolectric.buildActivity(WebPageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(policy.getString(R.string.hk), shadowOf((WebView) policy.findViewById(R.id.x1)).getLastLoadedUrl());

        row(list, home.getString(R.string.ke)).performClick();
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(terms.getString(R.string.kd), shadowOf((WebView) terms.findViewById(R.id.x1)).getLastLoadedUrl());
        // The terms page also shows the same title string as the row that opened it.
        assertEquals(terms.getString(R.string.ke), ((TextView) terms.findViewById(R.id.v4)).getText().toString());

        // The troubleshooting row shows only while BatteryOptimizationUtils.shouldShowBatteryPrompt(),
        // which is never true: the page starts from its manifest entry.
        TroubleshootingActivity troubleshooting = Robolectric.buildActivity(TroubleshootingActivity.class).setup().get();
        troubleshooting.findViewById(R.id.ra).performClick();
        // The click starts an intent with the system action that asks to exempt the app from
        // battery optimisation.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(troubleshooting).getNextStartedActivity().getAction());
    }
}
