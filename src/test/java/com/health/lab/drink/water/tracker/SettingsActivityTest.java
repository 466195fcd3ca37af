/*
 * Exercises the older settings screen, started from its manifest entry. The goal slider and the
 * gender, weight and unit dialogs are each checked both in the stored settings and in the row's
 * shown value. The consent switch on the agreement screen is withdrawn and then given again, and
 * the FAQ, privacy policy and terms rows are each checked to open their page. Each page is built
 * from the intent the settings screen started, taken off Robolectric's queue in click order.
 */
package com.health.lab.drink.water.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older settings screen, opened from the drawer of a main screen no route starts: it starts
 * from its manifest entry.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
    }

    @Test
    public void goalGenderWeightAndUnits() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.sr);
        String goal = settings.getString(R.string.fm);
        String weight = settings.getString(R.string.lm);

        Dialog goalDialog = SettingsFragmentTest.clickForDialog(list, goal);
        ((IndicatorSeekBar) goalDialog.findViewById(R.id.hn)).setProgress(24);
        goalDialog.findViewById(R.id.oe).performClick();
        // Progress 24 in 50 ml steps from 800 ml: 800 + 24 × 50 = 2000.
        assertEquals(2000f, DrinkSettings.getDrinkTarget(), 0f);
        assertEquals("2000 ml", SettingsFragmentTest.value(list, goal));

        Dialog gender = SettingsFragmentTest.clickForDialog(list, settings.getString(R.string.eh));
        gender.findViewById(R.id.q1).performClick();
        gender.findViewById(R.id.oe).performClick();
        assertEquals(DrinkSettings.GENDER_FEMALE, DrinkSettings.getGender());
        assertEquals(settings.getString(R.string.dq), SettingsFragmentTest.value(list, settings.getString(R.string.eh)));

        // The weight picker lists 1..400 kg.
        Dialog weightDialog = SettingsFragmentTest.clickForDialog(list, weight);
        ((NumberPickerView) weightDialog.findViewById(R.id.pa)).m(79);
        weightDialog.findViewById(R.id.oe).performClick();
        // Index 79 in a list that starts at 1 kg is 80 kg.
        assertEquals(80f, DrinkSettings.getUserWeight(), 0f);
        assertEquals("80 kg", SettingsFragmentTest.value(list, weight));

        Dialog units = SettingsFragmentTest.clickForDialog(list, settings.getString(R.string.l_));
        ((NumberPickerView) units.findViewById(R.id.pb)).m(1);
        ((NumberPickerView) units.findViewById(R.id.ou)).m(1);
        // Both unit pickers get index 1 before the dialog is confirmed, and one confirm applies
        // both.
        units.findViewById(R.id.oe).performClick();
        assertEquals("lbs, fl oz", SettingsFragmentTest.value(list, settings.getString(R.string.l_)));
        // The stored 80 kg shows as 176 lbs (about 176.4).
        assertEquals("176 lbs", SettingsFragmentTest.value(list, weight));
        // The goal is compared with the app's own formatter, since only the " fl oz" suffix is
        // fixed here.
        assertEquals(DrinkSettings.formatVolumeWithUnit(settings, DrinkSettings.getDrinkTarget()), SettingsFragmentTest.value(list, goal));
        assertTrue(SettingsFragmentTest.value(list, goal).endsWith(" fl oz"));
    }

    @Test
    public void consentGivenAndWithdrawnOnAgreementScreen() {
        // Set before the settings screen is built, so every screen built afterwards sees a French
        // SIM.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragmentTest.row((RecyclerView) settings.findViewById(R.id.sr), settings.getString(R.string.jo)).performClick();
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        CompoundButton agree = agreement.findViewById(R.id.ue);
        assertTrue(agree.isChecked());

        // While consent is given, this click opens a confirmation dialog, and its negative button
        // withdraws consent.
        agreement.findViewById(R.id.qo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        HostLooper.idleAll();
        assertFalse(agree.isChecked());
        assertFalse(GdprHelper.isConsentGranted());

        // While consent is withdrawn, a click grants it straight away: the assertions follow with
        // no dialog handled.
        agreement.findViewById(R.id.qo).performClick();
        assertTrue(agree.isChecked());
        assertTrue(GdprHelper.isConsentGranted());
    }

    @Test
    public void faqPrivacyPolicyAndTermsPagesOpen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.sr);

        SettingsFragmentTest.row(list, settings.getString(R.string.dg)).performClick();
        UnmonitoredAppsFaqActivity faq = Robolectric.buildActivity(UnmonitoredAppsFaqActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The FAQ text is a format string filled with the R.string.ad text.
        assertEquals(faq.getString(R.string.dn, faq.getString(R.string.ad)), ((TextView) faq.findViewById(R.id.ih)).getText().toString());

        SettingsFragmentTest.row(list, settings.getString(R.string.hj)).performClick();
        WebViewActivity policy = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Only the URL last handed to the shadow WebView is compared; Robolectric's WebView
        // fetches no page.
        assertEquals(policy.getString(R.string.hk), shadowOf((WebView) policy.findViewById(R.id.x1)).getLastLoadedUrl());

        SettingsFragmentTest.row(list, settings.getString(R.string.ke)).performClick();
        HelpWebActivity terms = Robolectric.buildActivity(HelpWebActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(terms.getString(R.string.kd), shadowOf((WebView) terms.findViewById(R.id.x1)).getLastLoadedUrl());
    }
}
