/*
 * Boolean flag that reads its value from SharedPreferences, a Bundle or a JSONObject, and writes
 * it to a SharedPreferences editor under getKey(). The Bundle lookup adds a fixed prefix to the
 * key. Every reader falls back to zzqm() when the value is absent, so zzqm() must yield a non-null
 * Boolean.
 */
package com.health.lab.drink.water.tracker;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.internal.ads.zzaci;

import org.json.JSONObject;

public final class BooleanFlag extends zzaci {

    public BooleanFlag(int id, String key, Boolean defaultValue) {
        super(id, key, defaultValue, null);
    }

    @Override
    public final Object zza(SharedPreferences prefs) {
        // Unboxing zzqm() throws NullPointerException if it is null, and getBoolean throws
        // ClassCastException if the key holds a non-boolean value.
        return prefs.getBoolean(getKey(), (Boolean)zzqm());
    }

    // Flags in a Bundle are stored under the key prefixed with the flag namespace.
    @Override
    public final Object zza(Bundle bundle){
        Boolean valueOf;
        String key = getKey();
        String valueOf2 = String.valueOf(key);
        String valueOf3 = String.valueOf("com.google.android.gms.ads.flag.");
        // For key "sound" this gives the prefix followed by "sound"; an empty key leaves just the
        // prefix.
        String valueOf4 = valueOf2.length() != 0 ? valueOf3.concat(valueOf2) : new String("com.google.android.gms.ads.flag.");
        // This check is what tells a stored false from a missing entry, since getBoolean alone
        // returns false for both.
        if (bundle.containsKey(valueOf4)) {
            valueOf4 = String.valueOf(getKey());
            String str = "com.google.android.gms.ads.flag.";
            String valueOf5 = String.valueOf(valueOf4);
            if (valueOf5.length() != 0) {
                str = str.concat(valueOf5);
            } else {
                str = new String(str);
            }
            valueOf = Boolean.valueOf(bundle.getBoolean(str));
        } else {
            valueOf = (Boolean) zzqm();
        }
        return valueOf;
    }

    @Override
    public final Object zza(JSONObject json){
        // optBoolean uses the default when the key is missing or its value is neither a boolean
        // nor the text true or false.
        return Boolean.valueOf(json.optBoolean(getKey(), ((Boolean) zzqm()).booleanValue()));
    }

    @Override
    public final void zza(SharedPreferences.Editor editor, Object value) {
        Boolean bool = (Boolean) value;
        // The value is only staged; nothing is saved until the caller applies or commits the
        // editor.
        editor.putBoolean(getKey(), bool);
    }
}
