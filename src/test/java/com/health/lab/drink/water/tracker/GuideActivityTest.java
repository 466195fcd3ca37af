/*
 * Drives the first-run guide as a user would: startFromLauncher resolves the launcher activity
 * from the manifest, lets it finish, and builds the GuideActivity it started. Helpers press the
 * next button and the back key, and each press is followed by settle so page animations end before
 * the next check. The tests check the stored gender, weight, unit, wake and sleep times, plus the
 * goal and cup derived from them. They also check which screen the guide leaves for, which depends
 * on whether the app is exempt from battery optimization.
 */
package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
    }

    /** Lets the page animations (at most 640 ms) and the pickers' delayed moves run out. */
    private static void settle() {
        // idleFor advances the clock a full second, which is what lets the delayed moves run;
        // plain idling would leave them queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HostLooper.idleAll();
    }

    private static GuideActivity startFromLauncher() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is looked up from the manifest rather than named, so the test
        // follows whichever activity the manifest declares, taking the first match.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        launcher.setClassName(RuntimeEnvironment.getApplication(), name);
        Activity splash = Robolectric.buildActivity(classOf(name), launcher).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The launcher activity must finish and hand over to the guide, which is the next activity
        // it starts.
        assertTrue(splash.isFinishing());
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GuideActivity.class, next).setup().get();
    }

    private static Class<? extends Activity> classOf(String name) {
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void next(GuideActivity guide) {
        guide.findViewById(R.id.jb).performClick();
        settle();
    }

    private static NumberPickerView picker(GuideActivity guide, int id) {
        return guide.findViewById(id);
    }

    private static void back(GuideActivity guide) {
        // Back arrives through onKeyDown, the path a hardware back key takes, rather than through
        // onBackPressed.
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    private static void grantBatteryExemption() {
        Context app = RuntimeEnvironment.getApplication();
        // The Robolectric PowerManager shadow then reports the app as ignoring battery
        // optimizations, which is the exempt case.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    @Test
    public void firstLaunchShowsTheGuide() {
        GuideActivity guide = startFromLauncher();

        assertEquals(View.VISIBLE, guide.findViewById(R.id.kn).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.start_button).getVisibility());
        assertFalse(guide.isFinishing());
    }

    @Test
    public void enteredDetailsAreStoredWithGoalAndCupThenTheMainScreenOpens() {
        GuideActivity guide = startFromLauncher();
        guide.findViewById(R.id.start_button).performClick();
        settle();

        guide.findViewById(R.id.kc).performClick();   // male
        next(guide);
        picker(guide, R.id.pa).m(79);                  // 80 kg
        next(guide);
        picker(guide, R.id.p4).m(7);                   // wake up 07:30
        picker(guide, R.id.p5).m(30);
        next(guide);
        picker(guide, R.id.p7).m(23);                  // sleep 23:00
        next(guide);

        assertEquals(DrinkSettings.GENDER_MALE, DrinkSettings.getGender());
        assertEquals(80f, DrinkSettings.getUserWeight(), 0.01f);
        assertEquals(DrinkSettings.WEIGHT_UNIT_KG, DrinkSettings.getWeightUnit());
        // Times are milliseconds since midnight: 7.5 h × 3,600,000 = 27,000,000 for 07:30, and 23
        // h × 3,600,000 = 82,800,000 for 23:00.
        assertEquals(27000000L, DrinkSettings.getWakeUpTime());
        assertEquals(82800000L, DrinkSettings.getSleepTime());
        // log10(80) * 5798.8 - 8375.5 = 2660; 2660 ml over 16 waking hours is 166 an hour: the 200 ml cup
        assertEquals(2660f, DrinkSettings.getDrinkTarget(), 0.01f);
        assertEquals(200f, DrinkSettings.getCupVolume(), 0.01f);
        // The cup was chosen from the goal, not set by the user.
        assertFalse(DrinkSettings.isCupCustomized());

        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity2.class.getName(), main.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void goalFollowsGenderWeightUnitAndNightSleep() {
        DrinkSettings.setVolumeUnit(DrinkSettings.VOLUME_UNIT_FL_OZ);
        GuideActivity guide = startFromLauncher();
        guide.findViewById(R.id.start_button).performClick();
        settle();

        guide.findViewById(R.id.k_).performClick();   // female: the weight starts again from 60 kg
        next(guide);
        assertEquals(DrinkSettings.GENDER_FEMALE, DrinkSettings.getGender());
        // Picker values run one below the shown weight: 59 is 60 kg, and after the switch to
        // pounds 131 is 132 lb.
        assertEquals(59, picker(guide, R.id.pa).getValue());
        picker(guide, R.id.pb).m(1);                   // pounds: 60 kg shows as 132 lb
        assertEquals(131, picker(guide, R.id.pa).getValue());
        picker(guide, R.id.pa).m(142);                 // 143 lb
        next(guide);
        picker(guide, R.id.p4).m(9);                   // wake up 09:00
        picker(guide, R.id.p5).m(0);
        next(guide);
        picker(guide, R.id.p7).m(1);                   // sleep 01:00, past midnight
        next(guide);

        assertEquals(DrinkSettings.WEIGHT_UNIT_POUND, DrinkSettings.getWeightUnit());
        // Choosing 142 gives 143 lb, which is stored in kilograms: 143 / 2.2046225 = 64.86 kg.
        assertEquals(143 / 2.2046225f, DrinkSettings.getUserWeight(), 0.01f);
        // (log10(64.86) * 5798.8 - 8375.5) * 0.9 = 1918.7, rounded to 1920
        assertEquals(1920f, DrinkSettings.getDrinkTarget(), 0.01f);
        // 1920 over 16 hours is 120 an hour: the 205 ml (7 fl oz) cup
        assertEquals(205f, DrinkSettings.getCupVolume(), 0.01f);
    }

    @Test
    public void skipLeavesThroughTheLivingGuideUnlessExempt() {
        GuideActivity guide = startFromLauncher();
        guide.findViewById(R.id.start_button).performClick();
        settle();
        // t1 shows on the first page after start and leaves the guide at once.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.t1).getVisibility());
        guide.findViewById(R.id.t1).performClick();

        // Without the exemption, the guide leaves for MainActivity, not HomeActivity2.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        grantBatteryExemption();
        // A second guide, built directly after the exemption is granted, now leaves straight for
        // HomeActivity2.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        again.findViewById(R.id.start_button).performClick();
        settle();
        again.findViewById(R.id.t1).performClick();

        assertEquals(HomeActivity2.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backStepsToThePreviousPageAndTwiceOnTheWelcomePageLeaves() {
        GuideActivity guide = startFromLauncher();
        guide.findViewById(R.id.start_button).performClick();
        settle();
        next(guide);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.km).getVisibility());

        // Each back returns one page: km hides and jc shows, then the welcome page kn comes back.
        back(guide);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.jc).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.km).getVisibility());
        back(guide);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.kn).getVisibility());

        back(guide);
        // The first back on the welcome page only shows the ky toast and starts nothing.
        assertEquals(guide.getString(R.string.ky), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guide).getNextStartedActivity());
        // A second back leaves for MainActivity and finishes the guide.
        back(guide);
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
