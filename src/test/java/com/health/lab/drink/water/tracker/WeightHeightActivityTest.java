/*
 * Robolectric tests for the weight setup screen. The first test goes from the splash screen
 * through the home screen's third tab into WeightHeightActivity with non-metric units set. It
 * enters height, weight and target, then checks the BMI, the values saved in centimetres and
 * kilograms, the stored weight record and the refreshed home tab. The second test starts the
 * activity directly and checks that a target over the limit is refused with a toast while a
 * decimal target is saved. setUp enables the remote topic that switches the tracker on, and
 * tearDown calls useRemoteTopics with no topics.
 */
package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.test.guide.SplashActivity;
import com.bridazo.test.module.weight.data.bean.WeightRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeightHeightActivityTest {

    @Before
    public void setUp() throws Exception {
        HostLooper.dropMainThreadGuard();
        // The remote service switches the weight tracker on.
        DeviceState.useRemoteTopics("topic-76stbpk8f/weight_tracker_enabled = true");
    }

    @After
    public void tearDown() throws Exception {
        DeviceState.useRemoteTopics();
    }

    @Test
    public void heightWeightAndTargetAreEnteredInTheSettingsUnits() {
        // After the first-run guide, with pounds and feet/inches chosen in the unit settings.
        PrefStore.getInstance(RuntimeEnvironment.getApplication(), "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
        // Both units are set before any activity is built, because the later "lbs" label and feet
        // field checks depend on the screens reading these settings when they start.
        DrinkSettings.setWeightUnit(103);
        DrinkSettings.setHeightUnit(107);

        // The splash screen is built only to capture the intent it starts, and that intent then
        // launches HomeActivity2.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<HomeActivity2> homeController = Robolectric.buildActivity(HomeActivity2.class,
                Shadows.shadowOf(splash).getNextStartedActivity()).setup();
        HomeActivity2 home = homeController.get();
        // Idling runs the posted work, so the tab layout and its custom views exist before the tab
        // at index 2 is clicked.
        HostLooper.idleAll();
        // The click goes to the parent of the tab's custom view, which is the view that takes tab
        // clicks.
        TabLayout tabs = home.findViewById(R.id.ug);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        HostLooper.idleAll();
        home.findViewById(R.id.tk).performClick();
        // The intent started by the click on tk is reused, so WeightHeightActivity gets the same
        // extras the home screen sends.
        Intent basicInfo = Shadows.shadowOf(home).getNextStartedActivity();
        // The home screen is paused and stopped as if covered by the new activity, so the restart
        // near the end drives its refresh.
        homeController.pause().stop();

        WeightHeightActivity activity = Robolectric.buildActivity(WeightHeightActivity.class, basicInfo).setup().get();
        HostLooper.idleAll();
        // A visible feet field and an "lbs" label show that the activity follows the units set at
        // the start.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.height_ft_edit_text).getVisibility());
        assertEquals("lbs", ((TextView) activity.findViewById(R.id.xt)).getText().toString());
        ((EditText) activity.findViewById(R.id.height_ft_edit_text)).setText("5");
        ((EditText) activity.findViewById(R.id.height_in_edit_text)).setText("9");
        ((EditText) activity.findViewById(R.id.xd)).setText("160");
        // The BMI views are read only after idling, because the result is applied through posted
        // work.
        activity.findViewById(R.id.o1).performClick();
        HostLooper.idleAll();

        // 5 ft 9 in = 175.3 cm and 160 lbs = 72.6 kg give a BMI of 23.6.
        assertEquals("23.6", ((TextView) activity.findViewById(R.id.cv)).getText().toString());
        // 23.6 lies between 18.5 and 25, so it is labelled Normal.
        assertEquals("Normal", ((TextView) activity.findViewById(R.id.cu)).getText().toString());
        assertEquals("lbs", ((TextView) activity.findViewById(R.id.um)).getText().toString());
        ((EditText) activity.findViewById(R.id.ul)).setText("150");
        activity.findViewById(R.id.oe).performClick();
        HostLooper.idleAll();

        // Whatever the entry units, values are stored in centimetres and kilograms to one decimal:
        // 150 lbs × 0.4536 = 68.04, saved as 68.0 kg.
        assertTrue(activity.isFinishing());
        assertEquals(175.3f, DrinkSettings.getUserHeightCm(), 0f);
        assertEquals(72.6f, DrinkSettings.getUserWeight(), 0f);
        assertEquals(68.0f, WeightUtils.getTargetWeight(), 0f);
        List<WeightRecord> stored = new ArrayList<>();
        // queryRecords returns its results through a callback, so the list fills only after the
        // idle that follows. The window from 0 to just past now includes the record saved a moment
        // ago.
        WeightRecordRepository.getInstance().queryRecords(home, 0L, System.currentTimeMillis() + 1, stored::addAll, null);
        HostLooper.idleAll();
        assertEquals(1, stored.size());
        assertEquals(72.6f, stored.get(0).getWeight(), 0f);

        // Back on the weight tab the guide is gone and the weight shows in pounds.
        homeController.restart().start().resume();
        HostLooper.idleAll();
        // isShown also checks the view's ancestors, so this holds whether the view itself or a
        // parent is hidden.
        assertFalse(home.findViewById(R.id.tk).isShown());
        // The stored 72.6 kg converts back to 160 lbs, the same whole pounds that were typed in.
        assertEquals("160", ((TextView) home.findViewById(R.id.fk)).getText().toString());
        assertEquals("lbs", ((TextView) home.findViewById(R.id.xr)).getText().toString());
    }

    @Test
    public void targetInKilogramsTakesAPointFirstAndStopsAt400() {
        // This test changes no unit settings, so it uses the centimetre height field and a
        // kilogram target.
        WeightHeightActivity activity = Robolectric.buildActivity(WeightHeightActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.height_cm_edit_text)).setText("175");
        ((EditText) activity.findViewById(R.id.xd)).setText("70");
        activity.findViewById(R.id.o1).performClick();
        HostLooper.idleAll();

        EditText target = activity.findViewById(R.id.ul);
        // A lone point is typed before the value is replaced by 500, so the field's handling of a
        // leading point is exercised first.
        target.setText(".");
        target.setText("500");
        activity.findViewById(R.id.oe).performClick();
        // 500 is over the 400 limit, so the save click leaves the activity open and shows a toast
        // instead.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.l5), ShadowToast.getTextOfLatestToast());

        target.setText("65.5");
        activity.findViewById(R.id.oe).performClick();
        // 65.5 is inside the range and keeps its decimal, so the save finishes the activity.
        assertTrue(activity.isFinishing());
        assertEquals(65.5f, WeightUtils.getTargetWeight(), 0f);
    }
}
