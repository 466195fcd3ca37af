/*
 * Keeps the app running past a fixed set of known system errors, logging and reporting them
 * instead of crashing. guardMainThread posts a runnable at the front of the main queue that calls
 * Looper.loop() inside an endless loop, so a Throwable from any main-thread message lands in its
 * catch: a matching one is reported and dispatch resumes, and any other is rethrown with the
 * runnable's frame stripped. installWorkerGuard wraps the previous default uncaught-exception
 * handler, swallowing only matching errors from threads other than the main one and forwarding the
 * rest. Static flags checked under the class lock make a repeat call to either method do nothing.
 */
package com.health.lab.drink.water.tracker;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeoutException;

public final class CrashGuard {

    /**
     * Set before the runnable is posted, so a second call never nests another loop.
     */
    private static boolean mainGuarded = false;
    private static boolean handlerInstalled = false;
    /**
     * Handler that was the default when installWorkerGuard ran; every error the guard does not
     * swallow is passed on to it.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized void guardMainThread() {
        if(!mainGuarded) {
            mainGuarded = true;
            // postAtFrontOfQueue makes this the next message handled, so the nested loop takes
            // over main-thread dispatch from then on.
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    // An ignored Throwable leaves loop() by exception; the while re-enters loop()
                    // so later messages are still dispatched.
                    while(true) {
                        try {
                            Looper.loop();
                        } catch (Throwable e) {
                            if(!isIgnorableMainError(e)) {
                                // Drops the guard runnable's own frame so the rethrown trace reads
                                // as if the guard were absent.
                                removeSelfFromTrace(e, this);
                                throw e;
                            }

                            Logger.warn("CrashGuard", "Main thread Throwable ignored: " + e);
                            // Failures while reporting are swallowed so that recording an ignored
                            // error cannot itself escape the loop.
                            try {
                                removeSelfFromTrace(e, this);
                                e.printStackTrace();
                                CrashReporter.getInstance().recordException(e);
                            } catch (Exception notUploaded) {
                                // no-op
                            }
                        }
                    }
                }
            });
        }
    }

    public static synchronized void installWorkerGuard(final GuardConfig config) {
        if(!handlerInstalled) {
            handlerInstalled = true;
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    // Main-thread errors always go to the previous handler, even when they match
                    // the worker rules.
                    if(thread != Looper.getMainLooper().getThread() && isIgnorableWorkerError(thread, e)) {
                        Logger.warn("CrashGuard", "Worker thread Throwable ignored: " + e);

                        try {
                            e.printStackTrace();
                            CrashReporter.getInstance().recordException(e);
                        } catch (Exception exception) {
                            // no-op
                        }
                    } else {
                        defaultHandler.uncaughtException(thread, e);
                    }
                }
            });
        }
    }

    /**
     * Walks the cause chain first, skipping a cause that is the Throwable itself, then removes the
     * first frame whose class name equals the runnable's own class and writes the shortened trace
     * back.
     */
    private static void removeSelfFromTrace(Throwable e, Object self) {
        if(e != null) {
            if(e.getCause() != null && e.getCause() != e) {
                removeSelfFromTrace(e.getCause(), self);
            }

            // Copied into an ArrayList because the list from Arrays.asList is fixed-size and
            // remove would throw.
            List<StackTraceElement> elements = new ArrayList(Arrays.asList(e.getStackTrace()));

            // Only the first frame of the guarding class is removed
            for (StackTraceElement element : elements) {
                if (TextUtils.equals(self.getClass().getName(), element.getClassName())) {
                    // The break right after this removal is required: continuing the for-each
                    // after a removal would throw ConcurrentModificationException.
                    elements.remove(element);
                    Logger.debug("LWJLog", e.toString() + " removed trace at " + element.toString());
                    break;
                }
            }

            StackTraceElement[] newElements = (StackTraceElement[]) elements.toArray(new StackTraceElement[elements.size()]);
            e.setStackTrace(newElements);
        }
    }

    /**
     * Compares exact classes, so subclasses never match; a null message returns false. Ignored: a
     * TimeoutException naming both "timed out after" and "finalize()" on the thread named
     * FinalizerWatchdogDaemon, any case, or an IllegalStateException whose message is exactly
     * "Results have already been set".
     */
    private static boolean isIgnorableWorkerError(Thread thread, Throwable e) {
        if(e == null || e.getClass() == null) {
            return false;
        }
        String message = e.getMessage();
        if(message == null) {
            return false;
        }

        if(TimeoutException.class.equals(e.getClass())) {
            if (message.contains("timed out after") && message.contains("finalize()")) {
                if("FinalizerWatchdogDaemon".equalsIgnoreCase(thread.getName())) {
                    return true;
                }
            }
        } else if(IllegalStateException.class.equals(e.getClass())) {
            if(message.equals("Results have already been set")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches by class name strings instead of instanceof, so the classes need not be referenced
     * directly; a null message returns false. The broadcast and detached-DecorView rules below
     * test the message alone and match any Throwable type.
     */
    private static boolean isIgnorableMainError(Throwable e) {
        if(e == null || e.getClass() == null) {
            return false;
        }

        String message = e.getMessage();
        if(message == null) {
            return false;

        }
        if("android.view.WindowManager$BadTokenException".equals(e.getClass().getName())) {
            if(message.contains("Unable to add window -- token android.os.BinderProxy")) {
                return true;
            }
            else if(TextUtils.equals(Build.MANUFACTURER, "Philips")
                &&  message.contains("Unable to add window android.view.ViewRootImpl")
                && message.contains("permission denied for window type")) {
                return true;
            }

        }
        // getSimpleName matches a class of this name in any package.
        if("RemoteServiceException".equals(e.getClass().getSimpleName())) {
            if(message.contains("Bad notification posted from package")) {
                return true;
            }
        }
        if(message.contains("can't deliver broadcast")) {
            return true;
        }
        if(message.contains("not attached to window manager")
            && message.contains("View=com.android.internal.policy.PhoneWindow$DecorView")) {
            return true;
        }
        if(message.contains("not attached to window manager")
            && message.contains("View=com.android.internal.policy.impl.PhoneWindow$DecorView")) {
            return true;
        }
        // On Philips devices the shorter "View=DecorView" form is also accepted.
        if(TextUtils.equals(Build.MANUFACTURER, "Philips")
            && message.contains("View=DecorView")
            && message.contains("not attached to window manager")) {
            return true;
        }

        return false;
    }
}
