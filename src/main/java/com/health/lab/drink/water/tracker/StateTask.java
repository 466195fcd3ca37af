/*
 * Work tied to one connection state: run takes the client's lock and calls execute only while the
 * client is still in that state.
 */
package com.health.lab.drink.water.tracker;

/**
 * Represent a task to be run on a connection state
 */
abstract class StateTask {
    private final ConnectionState expectedState;

    protected StateTask(ConnectionState expectedState) {
        this.expectedState = expectedState;
    }

    protected abstract void execute();

    public final void run(ApiClientImpl client) {
        client.lock.lock();

        try {
            // A task built before a state change is dropped without running, since its state has
            // been replaced.
            if (client.state != this.expectedState) {
                return;
            }

            this.execute();
        } finally {
            client.lock.unlock();
        }

    }
}
