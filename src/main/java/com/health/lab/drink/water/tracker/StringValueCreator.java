/*
 * Parcelable creator that rebuilds a zzabz from a safe-parcel stream. It reads field id 15 as a
 * string, skips other ids up to the end offset, and checks the end position before constructing
 * the result.
 */
package com.health.lab.drink.water.tracker;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzabz;

public final class StringValueCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Stays null when field 15 is missing, so zzabz can receive null.
        String str = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 15:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzabz(str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzabz[i];
    }
}
