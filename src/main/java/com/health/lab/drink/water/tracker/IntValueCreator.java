/*
 * Parcelable creator that rebuilds a zzaav from a safe-parcel stream. It reads field id 2 as an
 * int, skips any other id until the end offset, and checks the end position before constructing
 * the result.
 */
package com.health.lab.drink.water.tracker;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzaav;

public final class IntValueCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Stays 0 when field 2 is absent from the parcel, so zzaav then receives 0.
        int i = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    i = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzaav(i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzaav[i];
    }
}
