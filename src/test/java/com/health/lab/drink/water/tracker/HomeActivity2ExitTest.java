package com.health.lab.drink.water.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.guide.SplashActivity;
import com.bridazo.test.main.questionnaire.ExternalQuestionnaireActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Back on the main screen leads through the exit prompts: a questionnaire once, then the exit page. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivity2ExitTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
        // Exempt from battery optimization, so no battery guide comes before the prompts tested.
        DeviceState.setBatteryExempt(true);
    }

    /** The app's config file as the framework's config reader holds it. */

    private HomeActivity2 openMainScreen() {
        PrefStore.get(app, "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class, next).setup().get();
        HostLooper.idleAll();
        return home;
    }

    @Test
    public void backOffersTheQuestionnaireOnceThenExits() {
        DeviceState.useConfig("Application: {Questionnaire: {MightUninstallQuestionnaire: {WebAddress: ['https://example.com/q']}}}");
        // Installed long ago (the host's install time), no drinks logged yet.
        HomeActivity2 home = openMainScreen();
        home.onBackPressed();

        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ExternalQuestionnaireActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("EXTRA_KEY_QUESTIONNAIRE_TYPE", -1));
        assertTrue(home.isFinishing());

        ExternalQuestionnaireActivity questionnaire = Robolectric.buildActivity(ExternalQuestionnaireActivity.class, started).setup().get();
        HostLooper.idleAll();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.f_).performClick();
        HostLooper.idleAll();
        Intent page = Shadows.shadowOf(questionnaire).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.com/q", page.getDataString());
        assertTrue(questionnaire.isFinishing());

        // Next time back shows the exit page and then closes the app.
        home = openMainScreen();
        home.onBackPressed();
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(home.findViewById(R.id.i_));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(home.isFinishing());
    }

    @Test
    public void questionnaireRulesFollowPunchInsAndConfig() {
        // More than five drinks: not the might-uninstall questionnaire but the using one, which
        // the config enables.
        PrefStore.get(app, "health_main").putInt("PREF_KEY_PUNCH_IN_COUNT_SINCE_UPGRADE", 6);
        DeviceState.useConfig("Application: {Questionnaire: {UsingQuestionnaire: {Enable: true}}}");
        HomeActivity2 home = openMainScreen();
        home.onBackPressed();
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(0, started.getIntExtra("EXTRA_KEY_QUESTIONNAIRE_TYPE", -1));

        // Shown once: the next back exits.
        home = openMainScreen();
        home.onBackPressed();
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }
}
