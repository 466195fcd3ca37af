/*
 * Switches the weight tracker on through a remote topic and seeds a returning user who has
 * finished the weight guide and set a height and a target. The test then opens the main screen
 * through the splash, selects the third tab and enters 72.5 kg with the two number pickers. It
 * checks that the repository holds exactly one record of that weight, that the user weight setting
 * follows, and that the screen shows the weight, unit and BMI text. It also checks that the chart
 * draws the entry and the target, and that a first-record dialog appears. tearDown clears the
 * topics again.
 */
package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.guide.SplashActivity;
import com.bridazo.test.module.weight.data.bean.WeightRecord;
import com.bridazo.test.module.weight.view.chart.WeightLineChart;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeightFragmentTest {

    @Before
    public void setUp() throws Exception {
        HostLooper.dropMainThreadGuard();
        // The remote service switches the weight tracker on.
        DeviceState.useRemoteTopics("topic-76stbpk8f/weight_tracker_enabled = true");
    }

    @After
    public void tearDown() throws Exception {
        // Called with no arguments, it leaves no remote topics set for the next test.
        DeviceState.useRemoteTopics();
    }

    @Test
    public void enteringTodaysWeightStoresItAndTheScreenFollows() {
        // After the first-run guide and the weight guide: height 175 cm, target 65 kg.
        PrefStore.getInstance(RuntimeEnvironment.getApplication(), "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
        // Marking the weight guide as finished lets the weight page open on its main view.
        PrefStore.getInstance(RuntimeEnvironment.getApplication(), "health_weight").putBoolean("MMKV_KEY_HAS_FINISHED_GUIDE", true);
        DrinkSettings.setUserHeight(175f);
        // The 65 kg target feeds the chart's target line, which is drawn with the caption
        // "65.0kg".
        WeightUtils.setTargetWeight(65f);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main screen is built from the splash's next intent, so it opens with the same extras
        // a real launch gives it.
        Intent main = Shadows.shadowOf(splash).getNextStartedActivity();
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class, main).setup().get();
        HostLooper.idleAll();
        TabLayout tabs = home.findViewById(R.id.ug);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        HostLooper.idleAll();

        // This button opens the picker dialog, and getLatestDialog picks it up right after the
        // click.
        home.findViewById(R.id.i6).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPickerView) picker.findViewById(R.id.p1)).setValue(71); // 72
        ((NumberPickerView) picker.findViewById(R.id.ov)).setValue(5);  // .5
        // Confirming saves the picked weight; the query below depends on that save.
        picker.findViewById(R.id.oe).performClick();
        HostLooper.idleAll();

        List<WeightRecord> stored = new ArrayList<>();
        // The range runs from 0 to now + 1 ms, so a record stamped in the current millisecond
        // still falls inside it; results come back through the callback, so idleAll runs before
        // stored is read.
        WeightRecordRepository.getInstance().queryRecords(home, 0L, System.currentTimeMillis() + 1, stored::addAll, null);
        HostLooper.idleAll();
        assertEquals(1, stored.size());
        // A delta of 0 requires an exact match, which 72.5 allows because it is exactly
        // representable as a float.
        assertEquals(72.5f, stored.get(0).getWeight(), 0f);
        assertEquals(72.5f, DrinkSettings.getUserWeight(), 0f);

        // The value label and the unit label are separate views, so each is checked on its own.
        assertEquals("72.5", ((TextView) home.findViewById(R.id.fk)).getText().toString());
        assertEquals("kg", ((TextView) home.findViewById(R.id.xr)).getText().toString());
        // 72.5 / 1.75² = 23.67
        assertEquals("23.7 Normal", ((TextView) home.findViewById(R.id.cs)).getText().toString());

        List<String> drawn = new ArrayList<>();
        WeightLineChart chart = home.findViewById(R.id.xe);
        // Drawing into a Canvas subclass that records every drawText string checks the chart's
        // labels without reading pixels; the 1x1 minimum keeps createBitmap from failing while the
        // chart has no size.
        chart.draw(new Canvas(Bitmap.createBitmap(Math.max(chart.getWidth(), 1), Math.max(chart.getHeight(), 1), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // The entry, and the target line with its caption and weight.
        assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("72.5", "Target", "65.0kg")));
        // After the save, the latest dialog is the first-record message rather than the picker.
        assertEquals("Your first weight record is saved. Keep recording to see your trend!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gb)).getText().toString());
    }
}
