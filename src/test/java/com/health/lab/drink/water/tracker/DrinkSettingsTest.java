package com.health.lab.drink.water.tracker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The unit conversions the settings pickers and rows rest on: each unit survives a round trip. */
public class DrinkSettingsTest {

    @Test
    public void weightRoundTripsBetweenKilogramsAndPounds() {
        // Every pound the picker offers comes back unchanged after being stored in kg.
        for (int pounds = 1; pounds <= 880; pounds++) {
            assertEquals("lb " + pounds, pounds, DrinkSettings.kgToPounds(DrinkSettings.poundsToKg(pounds)));
        }
        // A whole kilogram shown in pounds and picked again stays within half a pound.
        for (int kilograms = 1; kilograms <= 400; kilograms++) {
            assertEquals("kg " + kilograms, kilograms, DrinkSettings.poundsToKg(DrinkSettings.kgToPounds(kilograms)), 0.25f);
        }
    }

    @Test
    public void heightRoundTripsBetweenFeetInchesAndCentimetres() {
        // Every feet/inches pair the picker offers is shown again as the same pair.
        for (int feet = 0; feet <= 9; feet++) {
            for (int inches = 0; inches <= 11; inches++) {
                float cm = DrinkSettings.feetInchesToHeight(feet, inches);
                assertEquals(feet + "ft " + inches + "in", feet, DrinkSettings.cmToFeet(cm));
                assertEquals(feet + "ft " + inches + "in", inches, DrinkSettings.cmToInchesRemainder(cm));
            }
        }
    }

    @Test
    public void goalRoundTripsBetweenFluidOuncesAndMillilitres() {
        // Every fl oz step of the goal slider, stored in ml, shows again as the same whole fl oz.
        for (int flOz = 27; flOz <= 152; flOz++) {
            assertEquals("fl oz " + flOz, flOz, Math.round(DrinkSettings.flOzToMl(flOz) * 0.0341647f));
        }
    }
}
