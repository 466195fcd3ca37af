package com.bridazo.test.module.gdpr;

import android.app.Activity;

import com.health.lab.drink.water.tracker.AgreementDialog;
import com.health.lab.drink.water.tracker.GdprHelper;

/**
 * The older screens' entry to the data-privacy consent. It keeps no state of its own: the
 * consent is the one GdprHelper and AgreementDialog store.
 */
public class GdprManager {

    public interface InitCallback {
        void onInit();
    }

    /**
     * Calls CALLBACK once the consent allows it: at once when no consent is needed or it is
     * already given, otherwise when the user later accepts (heard in any process).
     */
    public static void init(final InitCallback callback) {
        if (GdprHelper.isConsentGranted()) {
            callback.onInit();
            return;
        }
        AgreementDialog.addStateListener(new AgreementDialog.StateListener() {
            private boolean done;

            @Override
            public void onStateChanged(AgreementDialog.ConsentState previous, AgreementDialog.ConsentState current) {
                if (current == AgreementDialog.ConsentState.ACCEPTED && !done) {
                    done = true;
                    callback.onInit();
                }
            }
        });
    }

    public static boolean isAgreed() {
        return GdprHelper.isConsentGranted();
    }

    public static void setAgreed(boolean agreed) {
        GdprHelper.setPermissionGranted(agreed);
    }

    /**
     * Shows the consent dialog. The answer goes to CALLBACK (a() for agree, b() for decline) and
     * is then stored.
     */
    public static void showDialog(Activity activity, com.ihs.app.framework.b_2.a_2 style, String termUrl,
                                  final com.ihs.app.framework.b_2.c callback) {
        GdprHelper.showGdprDialog(activity, AgreementDialog.Style.AGREE_STYLE, termUrl, new AgreementDialog.Listener() {
            @Override
            public void onAgree() {
                callback.a();
            }

            @Override
            public void onDecline() {
                callback.b();
            }
        });
    }
}
