/*
 * Runnable that updates the logger's property tracker under the captured name. A null value passes
 * null to update, and any other value is wrapped with its origin and timestamp in a
 * UserPropertyRecord.
 */
package com.health.lab.drink.water.tracker;

final class SetUserPropertyRunnable implements Runnable {
    private final MeasurementRunner owner;
    private final String value;
    private final String name;
    private final String origin;
    private final long timestamp;

    SetUserPropertyRunnable(MeasurementRunner runner, String valueText, String nameValue, String originValue, long time) {
        owner = runner;
        value = valueText;
        name = nameValue;
        origin = originValue;
        timestamp = time;
    }

    @Override
    public final void run() {
        // Returning early means no UserPropertyRecord is ever built around a null value.
        if (value == null) {
            owner.service.getLogger().getPropertyTracker().update(name, null);
            return;
        }
        UserPropertyRecord record = new UserPropertyRecord(origin, value, timestamp);
        owner.service.getLogger().getPropertyTracker().update(name, record);
    }
}
