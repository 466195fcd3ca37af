// Stand-in for the outside ad SDK's error: a code, a message and extras.
package com.health.lab.drink.water.tracker;

import java.util.HashMap;
import java.util.Map;

public class AdError {
    private final int errorCode;
    private final String errorMessage;
    private final Map<String, Object> extras = new HashMap<>();

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "AdError " + errorCode + ": " + errorMessage;
    }
}
