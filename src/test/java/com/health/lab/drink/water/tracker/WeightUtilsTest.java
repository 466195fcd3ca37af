package com.health.lab.drink.water.tracker;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WeightUtilsTest {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
    }

    @Test
    public void bmiUsesTheSavedHeightAndEachBandStartsAtItsLowerBound() {
        DrinkSettings.setUserHeight(175f);
        // 70 / 1.75² = 22.86
        assertEquals(22.9f, WeightUtils.calculateBmi(70f), 0f);
        assertEquals("Underweight", WeightUtils.getBmiLabel(18.4f));
        assertEquals("Normal", WeightUtils.getBmiLabel(18.5f));
        assertEquals("Normal", WeightUtils.getBmiLabel(24.9f));
        assertEquals("Overweight", WeightUtils.getBmiLabel(25f));
        assertEquals("Obese", WeightUtils.getBmiLabel(30f));
        // The colour follows the same bands.
        assertEquals(DimenUtils.getColor2(R.color.eu), WeightUtils.getBmiColor(24.9f));
        assertEquals(DimenUtils.getColor2(R.color.hz), WeightUtils.getBmiColor(25f));
        // Until a target is saved it is the weight of BMI 21 at the saved height: 21 × 1.7² = 60.69.
        DrinkSettings.setUserHeight(170f);
        assertEquals(60.7f, WeightUtils.getTargetWeight(), 0f);
    }

    @Test
    public void weightsAreKeptInKilogramsToOneDecimalAndShownInTheSettingsUnit() {
        Context context = RuntimeEnvironment.getApplication();
        // A weight picked in whole pounds is stored in kilograms and shows as the same pounds.
        for (int pounds = 1; pounds <= 880; pounds++) {
            assertEquals(pounds, DrinkSettings.kgToPounds(DrinkSettings.poundsToKg(pounds)));
        }
        // Half a tenth rounds up.
        assertEquals(69.9f, IntakeUtils.roundOneDecimal(69.85f), 0f);
        WeightUtils.setTargetWeight(65.04f);
        assertEquals("65.0kg", WeightUtils.getWeightText(context));
        DrinkSettings.setWeightUnit(103);
        // 65 × 2.2046 = 143.3
        assertEquals("143lbs", WeightUtils.getWeightText(context));
    }
}
