/*
 * Integer flag that reads its value from SharedPreferences, a Bundle or a JSONObject, and writes
 * it to a SharedPreferences editor under getKey(). A fixed prefix is added to the key for the
 * Bundle. Each reader returns zzqm() when the value is absent, so zzqm() must yield a non-null
 * Integer.
 */
package com.health.lab.drink.water.tracker;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.internal.ads.zzaci;

import org.json.JSONObject;

public final class IntegerFlag extends zzaci {
    public IntegerFlag(int id, String key, Integer defaultValue) {
        super(id, key, defaultValue, null);
    }

    @Override
    public final Object zza(SharedPreferences prefs) {
        // getInt throws ClassCastException if the stored value is not an int, and a null zzqm()
        // fails on unboxing.
        return Integer.valueOf(prefs.getInt(getKey(), (Integer) zzqm()));
    }

    // Flags in a Bundle are stored under the key prefixed with the flag namespace.
    @Override
    public final Object zza(Bundle bundle){
        Integer valueOf;
        String key = getKey();
        String valueOf2 = String.valueOf(key);
        String valueOf3 = String.valueOf("com.google.android.gms.ads.flag.");
        // For key "limit" this gives the prefix followed by "limit"; an empty key leaves the bare
        // prefix.
        String valueOf4 = valueOf2.length() != 0 ? valueOf3.concat(valueOf2) : new String(valueOf3);
        // Checked first because getInt returns 0 for a missing key, which would hide the default.
        if (bundle.containsKey(valueOf4)) {
            valueOf4 = String.valueOf(getKey());
            String str = "com.google.android.gms.ads.flag.";
            String valueOf5 = String.valueOf(valueOf4);
            if (valueOf5.length() != 0) {
                str = str.concat(valueOf5);
            } else {
                str = new String(str);
            }
            valueOf = Integer.valueOf(bundle.getInt(str));
        } else {
            valueOf = (Integer) zzqm();
        }
        return valueOf;
    }

    @Override
    public final Object zza(JSONObject json){
        // optInt also converts doubles and numeric strings, truncating 2.9 to 2, and uses the
        // default only when no number can be read.
        return Integer.valueOf(json.optInt(getKey(), ((Integer) zzqm()).intValue()));
    }

    @Override
    public final void zza(SharedPreferences.Editor editor, Object value) {
        Integer num = (Integer) value;
        // A non-Integer value throws ClassCastException, and null throws NullPointerException when
        // unboxed.
        editor.putInt(getKey(), num);
    }
}
