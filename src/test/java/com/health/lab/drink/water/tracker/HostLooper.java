package com.health.lab.drink.water.tracker;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the main thread. On a device CrashGuard.guardMainThread() re-enters
 * Looper.loop() inside a message, so every later message runs under its try block; under
 * Robolectric the test thread is the main thread and that inner loop would never return. Before
 * the first idle, the test host takes that one pending message out of the main queue.
 */
final class HostLooper {
    private static final Set<Thread> STUCK = new HashSet<>();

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

    /**
     * Runs what is due on every looper (the main one and the app's work threads) until none has
     * anything left, as a device would given a moment. A work thread may post to a looper that
     * the round has already found idle, so it takes two idle rounds in a row.
     */
    static void idleAll() {
        int idleRounds = 0;
        for (int round = 0; round < 20; round++) {
            boolean busy = false;
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (!shadowOf(looper).isIdle() && !isStuck(looper.getThread())) {
                    busy = true;
                    shadowOf(looper).idle();
                }
            }
            idleRounds = busy ? 0 : idleRounds + 1;
            if (idleRounds == 2) {
                return;
            }
        }
    }

    /**
     * The app's work threads outlive the test that started them, and the host's reset between
     * tests drops pending preference writes; a thread that was committing one then waits for
     * ever. A looper thread that stays parked inside a message for two seconds is left alone.
     */
    private static boolean isStuck(Thread thread) {
        if (STUCK.contains(thread)) {
            return true;
        }
        for (int waited = 0; waited < 2000; waited += 50) {
            if (thread == Thread.currentThread() || thread.getState() == Thread.State.RUNNABLE
                    || Arrays.toString(thread.getStackTrace()).contains("nativePollOnce")) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        STUCK.add(thread);
        return true;
    }
}
