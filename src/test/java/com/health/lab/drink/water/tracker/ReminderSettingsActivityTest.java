/*
 * Drives the reminder settings screen with Robolectric. It clicks each of the three mode tiles and
 * checks the mode code stored after each click. It then follows the sound row into the alarm sound
 * picker, chooses a bundled sound and checks the resource URI stored once the picker is backed out
 * of. The two screens share state only through the stored settings, so the picker is built from
 * the intent the settings screen started.
 */
package com.health.lab.drink.water.tracker;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderSettingsActivityTest {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
        HostLooper.idleAll();
        // The device's media decoder: every sound plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The three mode tiles store off / notification / sound and vibration; the sound row picks a sound. */
    @Test
    public void chooseReminderModeAndSound() {
        ReminderSettingsActivity settings = Robolectric.buildActivity(ReminderSettingsActivity.class).setup().get();
        settings.findViewById(R.id.vz).performClick();
        // The mode is checked right after each click, so each assertion sees only the tile just
        // tapped: 300, 301 and 302 in tile order.
        assertEquals(300, DrinkSettings.getReminderMode());
        settings.findViewById(R.id.np).performClick();
        assertEquals(301, DrinkSettings.getReminderMode());
        settings.findViewById(R.id.bb).performClick();
        assertEquals(302, DrinkSettings.getReminderMode());

        RecyclerView items = settings.findViewById(R.id.ss);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out yet, so the
        // list is idled before the lookup.
        HostLooper.idleAll();
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.f2).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue. The picker is built from
        // that intent so it gets the same extras the settings screen put in.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AlarmSoundActivity.class.getName(), next.getComponent().getClassName());

        AlarmSoundActivity sounds = Robolectric.buildActivity(AlarmSoundActivity.class, next).setup().get();
        HostLooper.idleAll();
        // The picker's pager holds its pages as children, and child 0 is the page whose list is
        // searched here.
        RecyclerView bundled = (RecyclerView) ((ViewPager) sounds.findViewById(R.id.wg)).getChildAt(0).findViewById(R.id.sr);
        // Row 2 of the bundled page is "Water drop".
        bundled.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.f2).performClick();
        HostLooper.idleAll();
        // The chosen row shows its marker view only after the work queued by the click has run.
        assertEquals(View.VISIBLE, bundled.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.e1).getVisibility());
        sounds.onBackPressed();
        assertTrue(sounds.isFinishing());
        // The stored sound is an android.resource URI built from the package name and the raw
        // resource id, and it is in place by the time the back press finishes the picker.
        assertEquals("android.resource://" + sounds.getPackageName() + "/" + R.raw.water_drop, DrinkSettings.getReminderSoundUri());
    }
}
