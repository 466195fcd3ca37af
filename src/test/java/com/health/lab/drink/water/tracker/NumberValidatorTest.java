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
}
