package com.health.lab.drink.water.tracker;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the main thread. On a device CrashGuard.guardMainThread() re-enters
 * Looper.loop() inside a message, so every later message runs under its try block; under
 * Robolectric the test thread is the main thread and that inner loop would never return. Before
 * the first idle, the test host takes that one pending message out of the main queue.
 */
final class HostLooper {
    private HostLooper() {
    }

    static void dropMainThreadGuard() {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Message previous = null;
        Message message = ReflectionHelpers.getField(queue, "mMessages");
        while (message != null) {
            Message next = ReflectionHelpers.getField(message, "next");
            Runnable callback = message.getCallback();
            if (callback != null && callback.getClass().getName().startsWith(CrashGuard.class.getName() + "$")) {
                if (previous == null) {
                    ReflectionHelpers.setField(queue, "mMessages", next);
                } else {
                    ReflectionHelpers.setField(previous, "next", next);
                }
                return;
            }
            previous = message;
            message = next;
        }
    }
}
