/*
 * Creates FireBaseAnalyticsProvider under a remote config with UploadRateFireBase set to 100 and
 * SegmentName set to Testers. It then logs one event through the provider's call method with
 * METHOD_LOG_EVENT, the event id and a value bundle. The event must reach the "Analytics" log tag
 * exactly once. The logged line must start with the event id and carry both the event's own value
 * and the UserSegment taken from the config.
 */
package com.health.lab.drink.water.tracker;

import android.os.Bundle;

import com.bridazo.test.FireBaseAnalyticsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FireBaseAnalyticsProviderTest {

    @Test
    public void anEventWithinTheRemoteRateReachesTheAnalyticsServiceWithTheUserSegment() {
        DeviceState.useConfig("Application: {UploadRateFireBase: 100}\nSegmentName: Testers");
        FireBaseAnalyticsProvider provider = Robolectric.buildContentProvider(FireBaseAnalyticsProvider.class).create().get();
        Bundle value = new Bundle();
        value.putString("from", "home");
        Bundle extras = new Bundle();
        extras.putString("EXTRA_EVENT_ID", "Home_Page_Viewed");
        extras.putBundle("EXTRA_EVENT_VALUE", value);

        provider.call("METHOD_LOG_EVENT", null, extras);

        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Analytics");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).msg, sent.get(0).msg.startsWith("Home_Page_Viewed {"));
        assertTrue(sent.get(0).msg, sent.get(0).msg.contains("UserSegment=Testers"));
        assertTrue(sent.get(0).msg, sent.get(0).msg.contains("from=home"));
    }
}
