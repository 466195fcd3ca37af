/*
 * Checks that values written through i are read back through PrefStore under the same file and key
 * names. It also checks that a PrefStore observer registered for one file and key is called only
 * for a notification of that key. The main looper is idled after each notification so that any
 * delivery queued there has run before the flag is read.
 */
package com.health.lab.drink.water.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Looper;

import com.ihs.commons.e.i;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The framework's preferences and the project's PrefStore are one store under two names. */
@RunWith(RobolectricTestRunner.class)
public class PrefStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
    }

    @Test
    public void valueWrittenThroughFrameworkNameIsReadThroughPrefStore() {
        i.a(context, "health_drink_remind").d("PREF_KEY_NEXT_DRINK_REMIND_TIME", 1234L);
        i.a(context, "health_main").b("PREF_KEY_PUNCH_IN_COUNT_SINCE_UPGRADE", 3);

        assertEquals(1234L, PrefStore.get(context, "health_drink_remind").getLong("PREF_KEY_NEXT_DRINK_REMIND_TIME", 0));
        assertEquals(3, PrefStore.getInstance(context, "health_main").getInt("PREF_KEY_PUNCH_IN_COUNT_SINCE_UPGRADE", 0));
    }

    @Test
    public void observerHearsOnlyTheNotifiedKeyOfItsFile() {
        // A one-element array, because the anonymous observer can only write through an
        // effectively final local.
        final boolean[] changed = new boolean[1];
        PrefStore.registerObserver(context, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        }, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
        PrefStore store = PrefStore.get(context, "optimizer_setting_language");

        // Neither this write nor a notification for another key in the same file may set the flag.
        store.putString("PREF_KEY_LANGUAGE_COUNTRY", "de_DE");
        store.notifyChange("OTHER_KEY");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(changed[0]);

        store.notifyChange("PREF_KEY_LANGUAGE_COUNTRY");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(changed[0]);
    }
}
