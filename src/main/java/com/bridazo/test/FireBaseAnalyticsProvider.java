/*
 * A content provider used only through call(): every query, insert, getType, update and delete
 * returns null or 0, and call() always returns an empty Bundle. onCreate gives the install a
 * segment number from 1 to 100 and stores it in shared preferences. call() forwards
 * "METHOD_LOG_EVENT" requests to AnalyticsClient only when that number does not exceed the rate
 * read from Application/UploadRateFireBase. The rate therefore acts as a percentage of installs
 * that upload events.
 */
package com.bridazo.test;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.health.lab.drink.water.tracker.AnalyticsClient;
import com.health.lab.drink.water.tracker.AnalyticsEvent;

import java.util.Random;

public class FireBaseAnalyticsProvider extends ContentProvider {
    /**
     * Segment number from 1 to 100, fixed for the install once stored. It is set in onCreate, and
     * call() compares it against the rate.
     */
    private int userSegmentId;

    @Override
    public boolean onCreate() {
        SharedPreferences sharedPreferences = com.ihs.app.framework.a_2.a().getSharedPreferences("health_fire_base_analytics", Context.MODE_PRIVATE);
        userSegmentId = sharedPreferences.getInt("PREF_KEY_USER_SEGMENTS_ID", -1);
        // Nothing stored yet gives the -1 default, which fails this check. Any stored value
        // outside 1..100 is also replaced. nextInt(100) yields 0..99, so adding 1 gives 1..100.
        if (userSegmentId <= 0 || userSegmentId > 100) {
            userSegmentId = new Random().nextInt(100) + 1;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("PREF_KEY_USER_SEGMENTS_ID", userSegmentId);
            editor.apply();
        }
        new StringBuilder("onCreate(), userSegmentID = ").append(userSegmentId);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle ret = new Bundle();
        int remoteRate = com.ihs.commons.config.a_2.a(0, new String[]{"Application", "UploadRateFireBase"});
        // Every segment is at least 1, so a rate of 0 (the value passed in) blocks all installs.
        // With a rate of 30, segments 1 to 30 send, about 30% of installs. With 100 or more, every
        // install sends.
        if (userSegmentId > remoteRate) {
            new StringBuilder("call(), not active, userSegmentID = ")
                    .append(userSegmentId)
                    .append(", remote rate = ")
                    .append(remoteRate);
            return ret;
        }
        if (TextUtils.equals(method, "METHOD_LOG_EVENT")) {
            // A missing or empty event id drops the request with no error.
            if (extras == null || TextUtils.isEmpty(extras.getString("EXTRA_EVENT_ID"))) {
                return ret;
            }
            Bundle bundle = new Bundle();
            String userSegment = com.ihs.commons.config.a_2.a("NormalUser", new String[]{"SegmentName"});
            bundle.putString("UserSegment", userSegment);
            Bundle eventValue = extras.getBundle("EXTRA_EVENT_VALUE");
            if (null != eventValue && eventValue.size() > 0) {
                // at most 10 parameters per event, including UserSegment
                int remain = 10 - bundle.size();
                // The bundle holds only UserSegment here, so remain starts at 9 and at most 9
                // caller parameters are copied, in keySet order. The rest are dropped. Values are
                // read with getString, so a non-string value arrives as null. A caller key named
                // "UserSegment" overwrites the segment.
                for (String key : eventValue.keySet()) {
                    if (remain-- > 0) {
                        bundle.putString(key, eventValue.getString(key));
                    } else {
                        break;
                    }
                }
            }
            AnalyticsEvent event = new AnalyticsEvent(extras.getString("EXTRA_EVENT_ID"));
            // Every entry, UserSegment included, becomes an event parameter.
            for (String key : bundle.keySet()) {
                event.put(key, bundle.getString(key));
            }
            AnalyticsClient.getInstance().send(event);
        }
        return ret;
    }
}
