/*
 * Forwards analytics events from call() to AnalyticsClient, but only for a stable share of
 * installs. onCreate gives each install a segment number from 1 to 100, kept in shared
 * preferences, and call compares it with the remote UploadRateFireBase value. A call must use
 * METHOD_LOG_EVENT and carry a non-empty EXTRA_EVENT_ID. Its EXTRA_EVENT_VALUE bundle becomes the
 * event's parameters, next to the UserSegment name. The provider's data methods do nothing and
 * return 0 or null.
 */
package com.health.lab.drink.water.tracker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Random;

public class FirebaseAnalyticsProvider extends ContentProvider {
    private int userSegmentId;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        boolean active = true;
        // This reply bundle is returned empty in every case, so a caller cannot tell from it
        // whether the event was sent.
        Bundle bundle = new Bundle();
        // With the default of 0 no segment qualifies; with a rate of 50, segment 37 sends and
        // segment 62 is skipped.
        int rate = FeatureConfig.getInt(0, new String[]{"Application", "UploadRateFireBase"});
        // Only users whose segment falls within the remote rate are active
        if (this.userSegmentId > rate) {
            active = false;
        }
        if (active) {
            if (!TextUtils.equals(method, "METHOD_LOG_EVENT")) {
                Logger.e("T_FIRE_BASE_ANALYTICS", "call(), method can`t be empty");
            } else if (extras == null) {
                Logger.e("T_FIRE_BASE_ANALYTICS", "call(), extras can`t be null");
            } else if (TextUtils.isEmpty(extras.getString("EXTRA_EVENT_ID"))) {
                Logger.e("T_FIRE_BASE_ANALYTICS", "call(), eventID can`t be empty");
            } else {
                Bundle bundleParams = new Bundle();
                bundleParams.putString("UserSegment", FeatureConfig.getString("NormalUser", new String[]{"SegmentName"}));
                Bundle valueBundle = extras.getBundle("EXTRA_EVENT_VALUE");
                if (valueBundle != null && valueBundle.size() > 0) {
                    // The cap of 10 counts UserSegment, so at most 9 caller values are kept. A
                    // value bundle of 12 keys adds 9, logs the overflow and drops the rest, and
                    // which keys survive depends on the bundle's key order.
                    int leftParamSize = 10 - bundleParams.size();
                    for (String key : valueBundle.keySet()) {
                        if (leftParamSize <= 0) {
                            Logger.e("T_FIRE_BASE_ANALYTICS", "call(), Too many params. params > " + 10);
                            break;
                        }
                        leftParamSize--;
                        // getString yields null for a value that is not a String, and a caller key
                        // named UserSegment replaces the segment name while still using up a slot.
                        bundleParams.putString(key, valueBundle.getString(key));
                    }
                }
                // The event and its parameters go to the analytics service.
                AnalyticsEvent event = new AnalyticsEvent(extras.getString("EXTRA_EVENT_ID"));
                for (String key : bundleParams.keySet()) {
                    event.put(key, bundleParams.getString(key));
                }
                AnalyticsClient.getInstance().send(event);
            }
        } else {
            Logger.info("T_FIRE_BASE_ANALYTICS", "call(), not active, userSegmentID = " + this.userSegmentId + ", remote rate = " + rate);
        }
        return bundle;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences("health_fire_base_analytics", 0);
        // The default of -1 is out of range, which forces a new segment on the first run.
        this.userSegmentId = preferences.getInt("PREF_KEY_USER_SEGMENTS_ID", -1);
        // Assign a persistent random segment in [1, 100] on first run
        if (this.userSegmentId <= 0 || this.userSegmentId > 100) {
            this.userSegmentId = new Random().nextInt(100) + 1;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("PREF_KEY_USER_SEGMENTS_ID", this.userSegmentId);
            // apply writes asynchronously, but the field already holds the new segment for this
            // process.
            editor.apply();
        }
        Logger.info("T_FIRE_BASE_ANALYTICS", "onCreate(), userSegmentID = " + this.userSegmentId);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
