/*
 * Tests the second settings screen, started directly. It covers height and target weight chosen on
 * number pickers, and a custom daily goal that survives a gender change. It also covers the unit
 * screen: its result switches every row to pounds, feet and inches and fluid ounces, after which
 * the height picker takes feet and inches. Rows and dialogs are found with SettingsFragmentTest's
 * static helpers, which lay the list out and match rows by their title strings.
 */
package com.health.lab.drink.water.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.warkiz.widget.IndicatorSeekBar;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen the main screen's toolbar opens while the weight tab shows. The weight tab
 * rests on a remote flag that is off here, so the screen starts from its manifest entry.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivity2Test {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
    }

    /**
     * Opens the dialog of the row titled TITLE and passes INDEX to m on the picker PICKERID. The
     * dialog is returned still open so the caller presses its confirm button.
     */
    private static Dialog pick(RecyclerView list, String title, int pickerId, int index) {
        Dialog dialog = SettingsFragmentTest.clickForDialog(list, title);
        ((NumberPickerView) dialog.findViewById(pickerId)).m(index);
        return dialog;
    }

    @Test
    public void heightAndTargetWeightFromPickers() {
        SettingsActivity2 settings = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.sr);

        // The cm picker lists 30..300 cm, the kg picker 1..400 kg.
        pick(list, settings.getString(R.string.f8), R.id.p1, 145).findViewById(R.id.oe).performClick();
        pick(list, settings.getString(R.string.kb), R.id.p1, 64).findViewById(R.id.oe).performClick();

        // Index 145 counted from 30 cm is 175 cm, and index 64 counted from 1 kg is 65 kg.
        assertEquals(175f, DrinkSettings.getUserHeightCm(), 0f);
        // The height row shows one decimal with no space before "cm", unlike the "65 kg" row.
        assertEquals("175.0cm", SettingsFragmentTest.value(list, settings.getString(R.string.f8)));
        assertEquals(65f, WeightUtils.getTargetWeight(), 0f);
        assertEquals("65 kg", SettingsFragmentTest.value(list, settings.getString(R.string.kb)));
    }

    @Test
    public void genderKeepsAGoalTheUserSet() {
        SettingsActivity2 settings = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.sr);
        String goal = settings.getString(R.string.fm);
        Dialog goalDialog = SettingsFragmentTest.clickForDialog(list, goal);
        ((IndicatorSeekBar) goalDialog.findViewById(R.id.hn)).setProgress(4);
        // The slider counts 50 ml steps from 800 ml, so progress 4 gives 800 + 4 × 50 = 1000 ml, a
        // goal set by hand.
        goalDialog.findViewById(R.id.oe).performClick();

        Dialog gender = SettingsFragmentTest.clickForDialog(list, settings.getString(R.string.eh));
        gender.findViewById(R.id.q1).performClick();
        gender.findViewById(R.id.oe).performClick();
        assertEquals(DrinkSettings.GENDER_FEMALE, DrinkSettings.getGender());
        // The goal set by hand stays at 1000 ml after the switch to female.
        assertEquals(1000f, DrinkSettings.getDrinkTarget(), 0f);
        assertEquals("1000 ml", SettingsFragmentTest.value(list, goal));
    }

    @Test
    public void unitScreenSwitchesEveryRowToTheOtherUnits() {
        SettingsActivity2 settings = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.sr);
        // These are stored after the screen is built. The rows show them only once the unit result
        // below makes the list redraw.
        DrinkSettings.setUserHeight(175f);
        WeightUtils.setTargetWeight(65f);

        SettingsFragmentTest.row(list, settings.getString(R.string.l_)).performClick();
        // The unit screen is started for a result, so its intent comes from the for-result queue
        // and is handed back in receiveResult below.
        Intent unitIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        UnitActivity units = Robolectric.buildActivity(UnitActivity.class, unitIntent).setup().get();
        RecyclerView unitList = units.findViewById(R.id.sr);
        // Rows 1, 3 and 5 hold the weight, height and volume choices; the second is lb, ft/in, fl oz.
        for (int position : new int[]{1, 3, 5}) {
            SettingsFragmentTest.rowAt(unitList, position).findViewById(R.id.q2).performClick();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(units).getResultCode());
        // Delivers RESULT_OK to the settings screen as if the unit screen had returned; this is
        // what redraws the rows in the new units.
        shadowOf(settings).receiveResult(unitIntent, Activity.RESULT_OK, null);

        assertEquals("lbs, ft/in, fl oz", SettingsFragmentTest.value(list, settings.getString(R.string.l_)));
        // 154 lbs matches 70 kg (about 154.3 lbs) and 143 matches 65 kg (about 143.3), both shown
        // whole. 175 cm is 68.9 in, shown as 5 ft 9 in.
        assertEquals("154 lbs", SettingsFragmentTest.value(list, settings.getString(R.string.lm)));
        assertEquals("143 lbs", SettingsFragmentTest.value(list, settings.getString(R.string.kb)));
        assertEquals("5ft 9in", SettingsFragmentTest.value(list, settings.getString(R.string.f8)));
        assertEquals("79.3 fl oz", SettingsFragmentTest.value(list, settings.getString(R.string.fm)));

        // In ft/in the height picker takes feet and inches: 6 ft 0 in is stored as 182.9 cm.
        Dialog height = pick(list, settings.getString(R.string.f8), R.id.oy, 6);
        ((NumberPickerView) height.findViewById(R.id.p0)).m(0);
        height.findViewById(R.id.oe).performClick();
        // 6 ft 0 in is 72 in, and 72 × 2.54 = 182.88 cm, kept to one decimal.
        assertEquals(182.9f, DrinkSettings.getUserHeightCm(), 0f);
        assertEquals("6ft 0in", SettingsFragmentTest.value(list, settings.getString(R.string.f8)));
    }
}
