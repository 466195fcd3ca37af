// Stand-in for the outside in-app billing service's error: a message.
package com.health.lab.drink.water.tracker;

public class PurchaseError {
    private final String message;

    public PurchaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
