package com.health.lab.drink.water.tracker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rule the custom cup and weight inputs rest on: unsigned digits with an optional fraction. */
public class NumberValidatorTest {

    @Test
    public void acceptsWholeAndDecimalAmounts() {
        assertTrue(NumberValidator.isNumeric("250"));
        assertTrue(NumberValidator.isNumeric("8.5"));
        assertTrue(NumberValidator.isInteger("0"));
        assertFalse(NumberValidator.isInteger("8.5"));
    }

    @Test
    public void refusesEmptySignedAndMalformedInput() {
        assertFalse(NumberValidator.isNumeric(null));
        assertFalse(NumberValidator.isNumeric(""));
        assertFalse(NumberValidator.isNumeric("-1"));
        assertFalse(NumberValidator.isNumeric(".5"));
        assertFalse(NumberValidator.isNumeric("1."));
        assertFalse(NumberValidator.isNumeric("1e3"));
    }

    @Test
    public void refusesDigitsTheParserCannotRead() {
        // The callers pass accepted text to Float.parseFloat, which reads ASCII digits only: the
        // Arabic-Indic, Devanagari and full-width digits of the app's other languages, and a
        // decimal comma, are refused.
        assertFalse(NumberValidator.isNumeric("\u0667\u0660"));
        assertFalse(NumberValidator.isNumeric("\u096D\u0966"));
        assertFalse(NumberValidator.isNumeric("\uFF17\uFF10"));
        assertFalse(NumberValidator.isNumeric("70,5"));
    }
}
