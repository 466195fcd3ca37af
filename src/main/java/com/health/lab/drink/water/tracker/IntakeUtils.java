package com.health.lab.drink.water.tracker;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Rounding of the amounts, weights and coin values that the screens show. */
public class IntakeUtils {

    private static float round(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }

    /** One decimal, half up: 69.85 becomes 69.9. */
    public static float roundOneDecimal(float value) {
        return round(value, 1);
    }

    public static float roundToOneDecimal(float value) {
        return round(value, 1);
    }

    /** An intake in the display unit, to one decimal. */
    public static float roundIntake(float value) {
        return round(value, 1);
    }

    /** Dollars to three decimals, as the coin store shows them. */
    public static float roundDollars(float value) {
        return round(value, 3);
    }

    public static double roundPercent(int percent) {
        return percent;
    }
}
