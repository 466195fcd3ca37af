/*
 * Drives the main screen's opening alerts from a config string. DeviceState.useConfig installs the
 * config, and openMainScreen builds HomeActivity2 with no start source and returns the dialog on
 * screen, or null. The first test shows that an upgrade of type 1 leads to a store details URI for
 * the package, and that the next opening shows the promote alert instead; a third opening shows
 * nothing because of the promote's minimum interval. The second test shows that a type 2 upgrade
 * hides its cancel button and comes back on the next opening, and that a VersionCode of 0 shows no
 * alert.
 */
package com.health.lab.drink.water.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The upgrade and promote alerts the main screen shows when it opens without a start source. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAlertDialogsTest {
    /**
     * A format template: String.format fills %d with the upgrade type, and the tests use 1 and 2.
     */
    private static final String UPGRADE = "UpgradeAlert: {UpgradeSwitch: true, VersionCode: 999, UpgradeType: %d,"
            + " UpgradeCopy: {Title: {en: 'New version'}, Message: {en: 'Please update'}}}";
    /**
     * One promote alert of weight 1, allowed on first launch, with a date window wide enough to
     * contain the test run and an action of type '2' whose URL opens on the positive button.
     */
    private static final String PROMOTE = "Modules: {PromoteAlert: {MinimumShowInterval: 60, Alerts: [{Weight: 1,"
            + " AllowFirstLaunchPromote: true, DateStart: '2000-01-01 00:00', DateEnd: '2999-01-01 00:00',"
            + " Title: 'Try our timer', Body: 'A friendly app', Actions: [{Type: '2', URL: 'https://example.com/timer', Text: 'Open'}]}]}}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
    }

    /** The app's config file as the framework's config reader holds it. */

    /** Opens the main screen as the guide does when it ends: no start source. */
    private Dialog openMainScreen() {
        // Clearing the recorded dialogs stops getLatestDialog from returning an alert left over
        // from an earlier opening.
        ShadowDialog.reset();
        // The window gains focus once shown, as on a device.
        Robolectric.buildActivity(HomeActivity2.class, new Intent(app, HomeActivity2.class)).setup().windowFocusChanged(true);
        HostLooper.idleAll();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that exists but is no longer showing counts as none, so null means no alert is
        // on screen.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void upgradeAlertLeadsToTheStoreOnceThenThePromoteAlertShows() {
        DeviceState.useConfig("Application: {" + String.format(UPGRADE, 1) + ", " + PROMOTE + "}");

        AlertDialog upgrade = (AlertDialog) openMainScreen();
        assertEquals("New version", ((TextView) upgrade.findViewById(R.id.w3)).getText().toString());
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostLooper.idleAll();
        Intent store = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // The same config opened again yields the promote alert rather than the upgrade, so the
        // upgrade appears only once.
        AlertDialog promote = (AlertDialog) openMainScreen();
        assertEquals("Try our timer", Shadows.shadowOf(promote).getTitle().toString());
        promote.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostLooper.idleAll();
        // The positive action both dismisses the promote alert and starts a view of its action
        // URL.
        assertFalse(promote.isShowing());
        assertEquals("https://example.com/timer", Shadows.shadowOf(app).getNextStartedActivity().getDataString());

        // The promote alert waits out its minimum interval.
        assertNull(openMainScreen());
    }

    @Test
    public void forcedUpgradeReturnsAndCannotBeCancelledAndCurrentVersionsSeeNone() {
        DeviceState.useConfig("Application: {" + String.format(UPGRADE, 2) + "}");
        AlertDialog upgrade = (AlertDialog) openMainScreen();
        // INVISIBLE, not GONE: the cancel button keeps its place in the layout but cannot be seen
        // or tapped.
        assertEquals(View.INVISIBLE, upgrade.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostLooper.idleAll();
        // Accepting a forced upgrade does not retire it, so the next opening again returns an
        // AlertDialog.
        assertTrue(openMainScreen() instanceof AlertDialog);

        // With the switch on but VersionCode 0, no upgrade alert appears and nothing else is
        // configured, so the result is null.
        DeviceState.useConfig("Application: {UpgradeAlert: {UpgradeSwitch: true, VersionCode: 0}}");
        assertNull(openMainScreen());
    }
}
