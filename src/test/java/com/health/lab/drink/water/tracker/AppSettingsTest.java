package com.health.lab.drink.water.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.bridazo.test.OptimizerApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.Locale;

/** The registered Application runs the older and the newer setup, in the main and the ":work" process. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
    }

    /** Starts the Application as the ":work" process would: a second AppSettings on the same base context. */
    private AppSettings startWorkProcess() {
        ShadowApplication.setProcessName(app.getPackageName() + ":work");
        AppSettings work = new AppSettings();
        Shadows.shadowOf(work).callAttach(app.getBaseContext());
        work.onCreate();
        HostLooper.dropMainThreadGuard();
        HostLooper.idleAll();
        return work;
    }

    private int scheduledAlarms() {
        return Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    @Test
    public void mainProcessRunsBothSetupsAndSharesTheLocale() {
        assertTrue(app instanceof AppSettings);
        assertSame(app, AppSettings.getInstance());
        assertSame(app, OptimizerApplication.getInstance());
        assertEquals(app.getPackageName(), AppContext.getProcessName());
        // The reminder engine runs in ":work" only.
        assertEquals(0, scheduledAlarms());

        PrefStore languages = PrefStore.get(app, "optimizer_setting_language");
        languages.putString("PREF_KEY_LANGUAGE_LOCALE", "de");
        languages.putString("PREF_KEY_LANGUAGE_COUNTRY", "DE");
        languages.notifyChange("PREF_KEY_LANGUAGE_COUNTRY");
        HostLooper.idleAll();

        assertEquals(Locale.GERMANY, AppSettings.getInstance().getLocale());
        assertEquals(Locale.GERMANY, OptimizerApplication.getInstance().locale);
    }

    @Test
    public void workProcessSchedulesTheDrinkReminderOnce() {
        AppSettings work = startWorkProcess();

        assertSame(work, AppSettings.getInstance());
        assertSame(work, OptimizerApplication.getInstance());
        assertEquals(app.getPackageName() + ":work", AppContext.getProcessName());
        assertEquals(1, scheduledAlarms());
        assertFalse(ReminderManager.isForcedStopped());
    }

    @Test
    public void forcedStopIsFlaggedOnlyForAMissedReminder() {
        // Reminders off, and a next-reminder time long past: nothing was missed.
        PrefStore remind = PrefStore.get(app, "health_drink_remind");
        remind.putLong("PREF_KEY_NEXT_DRINK_REMIND_TIME", 1000L);
        DrinkSettings.setReminderMode(300);
        startWorkProcess();
        assertFalse(ReminderManager.isForcedStopped());

        // Reminders on, and the alarm the last process expected never came: the process was stopped.
        DrinkSettings.setReminderMode(301);
        remind.putLong("PREF_KEY_EXPECTED_NEXT_DRINK_REMIND_TIME", 1000L);
        startWorkProcess();
        assertTrue(ReminderManager.isForcedStopped());
    }
}
