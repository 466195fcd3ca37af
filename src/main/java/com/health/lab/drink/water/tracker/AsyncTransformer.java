/*
 * Names an asynchronous function that maps an input to a future output.
 */
package com.health.lab.drink.water.tracker;

@AdsMarker
public interface AsyncTransformer<I, O> extends AsyncFunction<I, O>
{

    public abstract ListenableFuture<O> apply(I input);
}
