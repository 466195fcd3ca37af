/*
 * Exposes ReminderManager through ContentProvider.call, so callers reach the manager instance in
 * the provider's process. The query, insert, update, delete and getType methods do nothing and
 * return null or 0.
 */
package com.health.lab.drink.water.tracker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class ReminderProvider extends ContentProvider {
    /**
     * Authority used by the ProviderClient calls in ReminderManager; it has to match the provider
     * declared for this app.
     */
    static final Uri CONTENT_URI = Uri.parse("content://com.health.lab.drink.water.tracker.remind");

    static final String METHOD_UPDATE_REMIND_ALARM = "METHOD_UPDATE_REMIND_ALARM";
    static final String METHOD_GET_SHOW_TO_USER_NEXT_REMIND_TIME = "METHOD_GET_SHOW_TO_USER_NEXT_REMIND_TIME";
    static final String METHOD_GET_NEXT_REMIND_TIME = "METHOD_GET_NEXT_REMIND_TIME";
    static final String EXTRA_SHOW_TO_USER_NEXT_REMIND_TIME = "EXTRA_SHOW_TO_USER_NEXT_REMIND_TIME";
    static final String EXTRA_NEXT_REMIND_TIME = "EXTRA_NEXT_REMIND_TIME";

    public boolean onCreate() {
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Returns a bundle in every case, left empty for the update method and for unknown method
     * names. The show-to-user time is the host's base time, while the next-remind time is the
     * randomised one, which this call may choose anew and store.
     */
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle = new Bundle();
        switch (method) {
            case METHOD_UPDATE_REMIND_ALARM:
                ReminderManager.getInstance().reschedule();
                break;
            case METHOD_GET_SHOW_TO_USER_NEXT_REMIND_TIME:
                bundle.putLong(EXTRA_SHOW_TO_USER_NEXT_REMIND_TIME, ReminderManager.getInstance().getBaseTime());
                break;
            case METHOD_GET_NEXT_REMIND_TIME:
                long nextRemindTime = ReminderManager.getInstance().computeNextRemindTime();
                bundle.putLong(EXTRA_NEXT_REMIND_TIME, nextRemindTime);
                break;
            default:
                break;
        }
        return bundle;
    }
}
