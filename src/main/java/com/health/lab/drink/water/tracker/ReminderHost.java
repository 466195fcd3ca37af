/*
 * Gives ReminderManager the alarm request code, base time, enabled flag and reminder action.
 */
package com.health.lab.drink.water.tracker;

public interface ReminderHost {
    int getRequestCode();

    long getStartTime();

    boolean isEnabled();

    void trigger(String triggerType, ReminderManager.RemindListener listener);
}
