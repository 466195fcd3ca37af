package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The data-privacy consent: the dialog that asks for it, and the answer, stored in the
 * "framework_gdpr" preferences (the framework's consent flag) so every process reads the same
 * state. The dialog only reports the user's choice; storing it is the caller's job (setAgreed).
 */
public class AgreementDialog {
    private static final String FILE = "framework_gdpr";
    private static final String KEY = "consent_granted";

    /** Countries where the consent must be asked for: the EEA, the UK and Switzerland. */
    private static final List<String> CONSENT_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH");

    public enum Style {
        /** Asks the user to agree, with the privacy policy linked. */
        AGREE_STYLE
    }

    public enum ConsentState {
        TO_BE_CONFIRMED, ACCEPTED, DECLINED
    }

    /** The user's answer in the dialog. */
    public interface Listener {
        void onAgree();

        void onDecline();
    }

    /** Told on the main thread when the stored answer changes, in any process. */
    public interface StateListener {
        void onStateChanged(ConsentState previous, ConsentState current);
    }

    /**
     * Shows the consent dialog over ACTIVITY with a link to TERMURL. It cannot be cancelled: the
     * user agrees or declines.
     */
    public static void show(Activity activity, Style style, String termUrl, final Listener listener) {
        SpannableStringBuilder message = new SpannableStringBuilder(
                activity.getString(R.string.ads_agreement_message, activity.getString(R.string.ad)));
        if (!TextUtils.isEmpty(termUrl)) {
            message.append("\n\n");
            int start = message.length();
            message.append(activity.getString(R.string.ads_agreement_policy));
            message.setSpan(new URLSpan(termUrl), start, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.ads_agreement_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ads_agreement_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onAgree();
                        }
                    }
                })
                .setNegativeButton(R.string.ads_agreement_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDecline();
                        }
                    }
                })
                .create();
        dialog.show();
        TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /** The stored answer; TO_BE_CONFIRMED until the user has answered. */
    public static ConsentState getState() {
        PrefStore prefs = PrefStore.get(AppContext.getContext(), FILE);
        if (!prefs.contains(KEY)) {
            return ConsentState.TO_BE_CONFIRMED;
        }
        return prefs.getBoolean(KEY, false) ? ConsentState.ACCEPTED : ConsentState.DECLINED;
    }

    /** Stores the answer and tells the state listeners of every process. */
    public static void setAgreed(boolean agreed) {
        PrefStore prefs = PrefStore.get(AppContext.getContext(), FILE);
        prefs.putBoolean(KEY, agreed);
        prefs.notifyChange(KEY);
    }

    /** Whether the consent must be asked for: the SIM's country, or the locale's, needs it. */
    public static boolean isRequired() {
        TelephonyManager telephony = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony != null ? telephony.getSimCountryIso() : null;
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country != null && CONSENT_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }

    /** LISTENER hears each later change of the stored answer, with the answer it last knew. */
    public static void addStateListener(final StateListener listener) {
        final ConsentState[] known = {getState()};
        PrefStore.registerObserver(AppContext.getContext(), new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                ConsentState current = getState();
                if (current != known[0]) {
                    ConsentState previous = known[0];
                    known[0] = current;
                    listener.onStateChanged(previous, current);
                }
            }
        }, FILE, KEY);
    }
}
