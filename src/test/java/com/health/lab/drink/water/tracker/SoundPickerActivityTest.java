package com.health.lab.drink.water.tracker;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SoundPickerActivityTest {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
        HostLooper.idleAll();
        // The device's media decoder: every sound plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The settings tab's sound row: a picked sound is kept when the screen is left by the up arrow. */
    @Test
    public void pickedSoundIsStored() {
        SoundPickerActivity picker = Robolectric.buildActivity(SoundPickerActivity.class).setup().get();
        HostLooper.idleAll();
        RecyclerView bundled = (RecyclerView) ((ViewPager) picker.findViewById(R.id.wg)).getChildAt(0).findViewById(R.id.sr);
        // Row 1 of the bundled page is "Classic".
        bundled.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.f2).performClick();
        HostLooper.idleAll();
        Toolbar toolbar = picker.findViewById(R.id.ve);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(picker.isFinishing());
        assertEquals("android.resource://" + picker.getPackageName() + "/" + R.raw.classic, DrinkSettings.getReminderSoundUri());
    }
}
