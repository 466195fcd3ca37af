/*
 * Walks the older guide. The test makes the first screen's choices, types a weight on the second
 * and confirms the third untouched. It then checks the stored profile, the daily target the result
 * screen shows, and that the result screen starts the main screen after a delay. A second test
 * writes gender and weight directly and reads the shown target for weights across the bands, so
 * the target formula can be checked without the guide screens.
 */
package com.health.lab.drink.water.tracker;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.test.guide.FirstGuideActivity;
import com.bridazo.test.guide.ResultGuideActivity;
import com.bridazo.test.guide.SecondGuideActivity;
import com.bridazo.test.guide.ThirdGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older four-step guide, from its manifest entry (no route of the program reaches it). */
@RunWith(RobolectricTestRunner.class)
public class ResultGuideActivityTest {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
    }

    @Test
    public void guideStoresTheAnswersShowsTheTargetThenOpensTheMainScreen() {
        FirstGuideActivity first = Robolectric.buildActivity(FirstGuideActivity.class).setup().get();
        // Two clicks on the first screen; the gender read back later is female.
        first.findViewById(R.id.en).performClick();
        first.findViewById(R.id.h_).performClick();

        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(SecondGuideActivity.class.getName(), next.getComponent().getClassName());
        SecondGuideActivity second = Robolectric.buildActivity(SecondGuideActivity.class, next).setup().get();
        ((EditText) second.findViewById(R.id.ec)).setText("60");
        second.findViewById(R.id.h_).performClick();

        next = shadowOf(second).getNextStartedActivity();
        assertEquals(ThirdGuideActivity.class.getName(), next.getComponent().getClassName());
        ThirdGuideActivity third = Robolectric.buildActivity(ThirdGuideActivity.class, next).setup().get();
        // The third screen is confirmed as it opens, so the 8:00 and 22:00 read back below are its
        // starting times.
        third.findViewById(R.id.h_).performClick();

        assertEquals(DrinkSettings.GENDER_FEMALE, DrinkSettings.getGender());
        assertEquals(60f, DrinkSettings.getUserWeight(), 0.01f);
        // Times are stored as milliseconds after midnight: 8 × 3,600,000 = 28,800,000.
        assertEquals(8 * 3600000L, DrinkSettings.getWakeUpTime());
        assertEquals(22 * 3600000L, DrinkSettings.getSleepTime());

        next = shadowOf(third).getNextStartedActivity();
        assertEquals(ResultGuideActivity.class.getName(), next.getComponent().getClassName());
        ResultGuideActivity result = Robolectric.buildActivity(ResultGuideActivity.class, next).setup().get();
        // 60 kg: log10(60) * 5798.8 - 8375.5 = 1935.7 ml, times 0.9 for a woman, to the nearest 10.
        assertEquals("1740 ml", ((TextView) result.findViewById(R.id.mh)).getText().toString());

        // The result screen moves on only after a delay. Advancing the main looper two seconds
        // lets it start the main screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(com.bridazo.test.main.MainActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /** The target the result screen shows, across the weight bands and for either gender. */
    @Test
    public void targetFollowsWeightBandsAndGender() {
        // By the formula, 44 kg gives 1154.6 ml, yet 1200 is shown, so weights under 45 kg fall in
        // a lower band. 45 kg gives 1211.2 ml, shown as 1210.
        assertEquals("1200 ml", targetShownFor(DrinkSettings.GENDER_MALE, 44f));
        assertEquals("1210 ml", targetShownFor(DrinkSettings.GENDER_MALE, 45f));
        // 70 kg: log10(70) × 5798.8 − 8375.5 = 2323.8 ml, shown as 2320. For a woman, × 0.9 gives
        // 2091.5, shown as 2090.
        assertEquals("2320 ml", targetShownFor(DrinkSettings.GENDER_MALE, 70f));
        assertEquals("2090 ml", targetShownFor(DrinkSettings.GENDER_FEMALE, 70f));
        // 126 kg gives 3804.1, shown as 3800. At 130 kg the formula would give 3882.8, but the
        // woman's 3420 is 3800 × 0.9, so the upper band stops at 3800 before the gender factor.
        assertEquals("3800 ml", targetShownFor(DrinkSettings.GENDER_MALE, 126f));
        assertEquals("3420 ml", targetShownFor(DrinkSettings.GENDER_FEMALE, 130f));
    }

    private static String targetShownFor(int gender, float weight) {
        DrinkSettings.setGender(gender);
        DrinkSettings.setUserWeight(weight);
        // Built without an intent, so the screen reads gender and weight from the stored settings
        // just written.
        ResultGuideActivity result = Robolectric.buildActivity(ResultGuideActivity.class).setup().get();
        return ((TextView) result.findViewById(R.id.mh)).getText().toString();
    }
}
