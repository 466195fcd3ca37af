/*
 * Runnable that calls onTick on the stored ClockTicker, passing the delay value captured at
 * construction.
 */
package com.health.lab.drink.water.tracker;

final class DelayedTickRunnable implements Runnable {
    private final ClockTicker owner;
    private final long delay;

    DelayedTickRunnable(ClockTicker ticker, long delayValue) {
        owner = ticker;
        delay = delayValue;
    }

    @Override
    public final void run() {
        owner.onTick(delay);
    }
}
