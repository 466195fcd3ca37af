// Stand-in for the outside crash-reporting service's start-up callback.
package com.health.lab.drink.water.tracker;

public interface GuardCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
