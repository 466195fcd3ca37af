/*
 * Holds one drink record's name, amount, goal, completion flag, count and timestamp, all set
 * through the constructors; only the goal can be changed afterwards, through setGoal.
 */
package com.health.lab.drink.water.tracker;

public class DrinkRecord2 {

    private String name;
    private int amount;
    private int goal;
    private boolean completed;
    private int count;
    private long timestamp;

    public DrinkRecord2(long timestamp, String name, int amount, int goal, boolean completed,int count) {
        this.timestamp = timestamp;
        this.name = name;
        this.goal = goal;
        this.amount = amount;
        this.completed = completed;
        this.count=count;
    }
    /**
     * This constructor leaves timestamp at 0, the epoch, as it takes no time argument.
     */
    public DrinkRecord2( String name, int amount, int goal, boolean completed,int count) {
        this.name = name;
        this.goal = goal;
        this.amount = amount;
        this.completed = completed;
        this.count=count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getAmount() {
        return amount;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getGoal() {
        return goal;
    }

    public boolean isCompleted() {
        return completed;
    }
}
