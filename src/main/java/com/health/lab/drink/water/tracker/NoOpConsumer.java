/*
 * A consumer that ignores every value it is given.
 */
package com.health.lab.drink.water.tracker;

public final class NoOpConsumer<T>
    implements Consumer<T>
{

    public NoOpConsumer()
    {
    }

    @Override
    public final void accept(T value)
    {
    }
}
