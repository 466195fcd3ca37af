package com.health.lab.drink.water.tracker;

/**
 * The further-reminder question under its other name; FurtherReminderDialog holds it.
 */
public class GoalReachedDialog extends FurtherReminderDialog {
    public GoalReachedDialog(ToolbarActivity context) {
        super(context);
    }
}
