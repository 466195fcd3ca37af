/*
 * Tracks whether the user has given data consent and tells callers when they may go ahead.
 * showGdprDialog wraps AgreementDialog so that each agree or decline also passes through
 * setPermissionGranted. That method records the choice in AgreementDialog and in the
 * "optimizer_gdpr" preferences, and on decline it broadcasts an intent scoped to this package.
 * ensureConsent calls its listener at once when consent is not required or is already granted;
 * otherwise it waits for AgreementDialog to report the ACCEPTED state. In processes other than the
 * main one, ensureConsent also listens for the decline broadcast and kills its own process, and
 * the static inProgress and accepted flags are shared by all of these paths.
 */
package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class GdprHelper {
    /**
     * Set on the first ensureConsent call and only ever set to true in this class, so later calls
     * in the same process return without calling their listener.
     */
    private static boolean inProgress = false;
    /**
     * Lets the state listener skip a second onAccepted when consent was already reported directly;
     * the decline receiver resets it to false.
     */
    private static boolean accepted;

    /**
     * The caller's listener runs first, and only then does setPermissionGranted store the choice.
     * A null listener is allowed, in which case only the choice is stored.
     */
    public static void showGdprDialog(Activity activity, AgreementDialog.Style style,
                                      String termUrl, final AgreementDialog.Listener listener) {
        AgreementDialog.show(activity, style, termUrl,
                new AgreementDialog.Listener() {
                    @Override
                    public void onAgree() {
                        if (listener != null) {
                            listener.onAgree();
                        }
                        GdprHelper.setPermissionGranted(true);
                    }

                    @Override
                    public void onDecline() {
                        if (listener != null) {
                            listener.onDecline();
                        }
                        GdprHelper.setPermissionGranted(false);
                    }
                });
    }

    /**
     * Only the first call in a process does anything. When consent is not required, the listener
     * runs right away. Otherwise it runs now if consent is already granted, or later when the
     * dialog state becomes ACCEPTED, and the accepted flag keeps those two paths from both calling
     * it.
     */
    public static void ensureConsent(final GdprAcceptListener listener) {
        if (!GdprHelper.inProgress) {
            GdprHelper.inProgress = true;
            if (GdprHelper.isGdprRequired()) {
                // Only the main process, and only on the first launch since install, writes this
                // preference.
                if (AppContext.getProcessName().equalsIgnoreCase(AppContext.getContext().getPackageName())) {
                    if (InterstitialGate.isFirstLaunch()) {
                        // Storing false here makes isConsentGranted ignore the preference and
                        // depend on the dialog state, so a fresh install waits for an explicit
                        // agree.
                        PrefStore.of(AppContext.getContext(), "optimizer_gdpr").putBoolean("PREF_KEY_NEED_TO_GRANT_PERMISSION", false);
                    }
                }
                if (GdprHelper.isConsentGranted()) {
                    Logger.debug("GDPRHelper", "GDPRUtils onAccepted");
                    GdprHelper.accepted = true;
                    listener.onAccepted();
                }
                // Secondary processes shut themselves down once the user declines
                if (!AppContext.getProcessName().equalsIgnoreCase(AppContext.getContext().getPackageName())) {
                    // A new receiver is registered on each such call. On a decline it resets
                    // accepted, then posts the process kill to the main looper one second later.
                    AppContext.getContext().registerReceiver(new BroadcastReceiver() {
                        public void onReceive(Context context, Intent intent) {
                            Logger.debug("GDPRHelper", "onReceive ACTION_DECLINED_DATA_PERMISSION process:" + AppContext.getProcessName());
                            GdprHelper.accepted = false;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    Process.killProcess(Process.myPid());
                                }
                            }, 1000);
                        }
                    }, new IntentFilter("com.health.lab.drink.water.tracker:ACTION_DECLINED_DATA_PERMISSION"));
                }
                // The listener stays registered and acts only on a change into ACCEPTED while
                // accepted is still false.
                AgreementDialog.addStateListener(new AgreementDialog.StateListener() {
                    public void onStateChanged(AgreementDialog.ConsentState previous, AgreementDialog.ConsentState current) {
                        if (current == AgreementDialog.ConsentState.ACCEPTED && !GdprHelper.accepted) {
                            Logger.debug("GDPRHelper", "GDPRUtils: onGDPRStateChanged onAccepted");
                            GdprHelper.accepted = true;
                            listener.onAccepted();
                        }
                    }
                });
                return;
            }
            Logger.debug("GDPRHelper", "GDPRUtils onAccepted");
            GdprHelper.accepted = true;
            listener.onAccepted();
        }
    }

    /**
     * Writes the choice both to AgreementDialog and to the preference that isConsentGranted reads.
     * A decline is broadcast only within this package, where it reaches the receivers that
     * ensureConsent registered in secondary processes.
     */
    public static void setPermissionGranted(boolean granted) {
        AgreementDialog.setAgreed(granted);
        PrefStore.of(AppContext.getContext(), "optimizer_gdpr").putBoolean("PREF_KEY_NEED_TO_GRANT_PERMISSION", granted);
        if (!granted) {
            Intent i = new Intent("com.health.lab.drink.water.tracker:ACTION_DECLINED_DATA_PERMISSION");
            i.setPackage(AppContext.getContext().getPackageName());
            AppContext.getContext().sendBroadcast(i);
        }
    }

    /**
     * True when any of three holds: consent is not required, the dialog state is ACCEPTED, or the
     * stored preference is true. The preference defaults to true when absent, so consent counts as
     * granted until ensureConsent or setPermissionGranted writes it.
     */
    public static boolean isConsentGranted() {
        return !isGdprRequired() || AgreementDialog.getState() == AgreementDialog.ConsentState.ACCEPTED || PrefStore.of(AppContext.getContext(), "optimizer_gdpr").getBoolean("PREF_KEY_NEED_TO_GRANT_PERMISSION", true);
    }

    public static boolean isGdprRequired() {
        return AgreementDialog.isRequired();
    }

    public interface GdprAcceptListener {
        void onAccepted();
    }
}
