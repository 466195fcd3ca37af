/*
 * Checks that the drink repository splits records at local midnight. Drinks saved just before and
 * just after today's day start land on different days in today's total, in today's record list and
 * in the per-day history. Moving a drink's timestamp back across midnight through updateRecord
 * moves its amount from today to yesterday. Every write and load is followed by
 * HostLooper.idleAll() so that queued work has run before the assertions read results.
 */
package com.health.lab.drink.water.tracker;

import com.bridazo.test.module.water.data.bean.DrinkHistory;
import com.bridazo.test.module.water.data.bean.DrinkRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DrinkDataRepositoryTest {

    private final DrinkDataRepository store = DrinkDataRepository.getInstance();

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
        DrinkSettings.setDrinkTarget(2000f);
        HostLooper.idleAll();
    }

    /**
     * The listener's records are copied into a local list. idleAll runs before returning so that
     * any callback the load posts has delivered its records; otherwise the list could come back
     * empty.
     */
    private List<DrinkRecord> today() {
        final List<DrinkRecord> loaded = new ArrayList<>();
        store.loadRecords(new DrinkDataRepository.DrinkRecordListener() {
            @Override
            public void onRecordsLoaded(List<DrinkRecord> records) {
                loaded.addAll(records);
            }
        }, null);
        HostLooper.idleAll();
        return loaded;
    }

    @Test
    public void drinksJustBeforeAndAfterMidnightCountOnTheirOwnDays() {
        long midnight = DateUtils.getDayStartMillis();
        store.save(new DrinkRecord(midnight - 1, 300f, 300f, false), false);
        store.save(new DrinkRecord(midnight, 200f, 200f, false), false);
        store.save(new DrinkRecord(DateUtils.getDayEndMillis(), 100f, 100f, false), false);
        HostLooper.idleAll();

        // Only the drinks at the day start and the day end count for today: 200 + 100 = 300. The
        // one at midnight - 1 belongs to yesterday.
        assertEquals(300f, store.getTodayDrinkCount(), 0f);
        List<DrinkRecord> today = today();
        assertEquals(2, today.size());
        // Today's list comes newest first: the day-end drink, then the one at the day start.
        assertEquals(DateUtils.getDayEndMillis(), today.get(0).getTimestamp());
        assertEquals(midnight, today.get(1).getTimestamp());

        List<DrinkHistory> days = SettingsFragmentTest.history();
        assertEquals(2, days.size());
        // History runs oldest first. Yesterday's entry is stamped one day of milliseconds
        // (86,400,000) before today's start and holds the single 300 ml drink.
        assertEquals(DateUtils.getDayStartMillis() - 24 * 60 * 60 * 1000L, days.get(0).getTimestamp());
        assertEquals(300f, days.get(0).getAmount(), 0f);
        assertEquals(1, days.get(0).getCount());
        assertEquals(midnight, days.get(1).getTimestamp());
        assertEquals(300f, days.get(1).getAmount(), 0f);
        assertEquals(2, days.get(1).getCount());
        // The day's target is the 2000 ml goal that setUp stores.
        assertEquals(2000f, days.get(1).getTarget(), 0f);

        // Moved back over midnight, the drink leaves today's total and joins yesterday's day.
        DrinkRecord moved = new DrinkRecord(midnight - 2, 200f, 200f, false);
        // The new record comes first and the stored one second; today.get(1) is the 200 ml drink
        // at the day start.
        store.updateRecord(moved, today.get(1));
        HostLooper.idleAll();
        // Today keeps only the 100 ml day-end drink, and yesterday becomes 300 + 200 = 500.
        assertEquals(100f, store.getTodayDrinkCount(), 0f);
        days = SettingsFragmentTest.history();
        assertEquals(500f, days.get(0).getAmount(), 0f);
        assertEquals(100f, days.get(1).getAmount(), 0f);
    }
}
