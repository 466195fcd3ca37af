/*
 * Rebuilds a zzv from a field-tagged parcel, reading field 1 as an int and field 2 as a string.
 * The end offset from validateObjectHeader bounds the loop.
 */
package com.health.lab.drink.water.tracker;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.auth.zzv;

public final class TransferInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelFieldReader.validateObjectHeader(parcel);
        int i = 0;
        String str = null;
        // A field that never appears leaves 0 or null, and any other id is skipped, so the order
        // of fields in the parcel does not matter.
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            switch (ParcelFieldReader.getFieldId(header)) {
                case 1:
                    i = ParcelFieldReader.readInt(parcel, header);
                    break;
                case 2:
                    str = ParcelFieldReader.createString(parcel, header);
                    break;
                default:
                    ParcelFieldReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelFieldReader.ensureAtEnd(parcel, end);
        return new zzv(i, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzv[i];
    }
}
