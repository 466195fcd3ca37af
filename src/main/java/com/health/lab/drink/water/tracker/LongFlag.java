/*
 * Long flag that reads its value from SharedPreferences, a Bundle or a JSONObject, and writes it
 * to a SharedPreferences editor under getKey(). The Bundle key carries a fixed prefix. Each reader
 * returns zzqm() when the value is absent, so zzqm() must yield a non-null Long.
 */
package com.health.lab.drink.water.tracker;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.internal.ads.zzaci;

import org.json.JSONObject;

public final class LongFlag extends zzaci {
    public LongFlag(int id, String key, Long defaultValue) {
        super(id, key, defaultValue, null);
    }

    @Override
    public final Object zza(SharedPreferences prefs) {
        // getLong throws ClassCastException when the key holds an int or any other non-long type,
        // even though an int would fit in a long.
        return Long.valueOf(prefs.getLong(getKey(), (Long) zzqm()));
    }

    // Flags in a Bundle are stored under the key prefixed with the flag namespace.
    @Override
    public final Object zza(Bundle bundle){
        Long valueOf;
        String key = getKey();
        String valueOf2 = String.valueOf(key);
        String valueOf3 = String.valueOf("com.google.android.gms.ads.flag.");
        // For key "goal" this gives the prefix followed by "goal"; an empty key leaves the bare
        // prefix.
        String valueOf4 = valueOf2.length() != 0 ? valueOf3.concat(valueOf2) : new String(valueOf3);
        // Without this check getLong would return 0 for a missing key instead of the default.
        if (bundle.containsKey(valueOf4)) {
            valueOf4 = String.valueOf(getKey());
            String str = "com.google.android.gms.ads.flag.";
            String valueOf5 = String.valueOf(valueOf4);
            if (valueOf5.length() != 0) {
                str = str.concat(valueOf5);
            } else {
                str = new String(str);
            }
            valueOf = Long.valueOf(bundle.getLong(str));
        } else {
            valueOf = (Long) zzqm();
        }
        return valueOf;
    }

    @Override
    public final Object zza(JSONObject json){
        // optLong accepts numbers and numeric strings, so "42" gives 42, and falls back to the
        // default for anything else.
        return Long.valueOf(json.optLong(getKey(), ((Long) zzqm()).longValue()));
    }

    @Override
    public final void zza(SharedPreferences.Editor editor, Object value) {
        Long l = (Long) value;
        // The value is written with putLong, so a later getInt on the same key fails with
        // ClassCastException.
        editor.putLong(getKey(), l);
    }
}
