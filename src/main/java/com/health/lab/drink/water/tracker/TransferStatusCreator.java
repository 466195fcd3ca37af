/*
 * Rebuilds a zzab from a field-tagged parcel that holds two ints and a string. Unknown field ids
 * are skipped, and missing ones default to 0 or null.
 */
package com.health.lab.drink.water.tracker;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.auth.zzab;

public final class TransferStatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int i = 0;
        int end = ParcelFieldReader.validateObjectHeader(parcel);
        String str = null;
        int i2 = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            switch (ParcelFieldReader.getFieldId(header)) {
                case 1:
                    i2 = ParcelFieldReader.readInt(parcel, header);
                    break;
                case 2:
                    str = ParcelFieldReader.createString(parcel, header);
                    break;
                case 3:
                    i = ParcelFieldReader.readInt(parcel, header);
                    break;
                default:
                    ParcelFieldReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelFieldReader.ensureAtEnd(parcel, end);
        // Field 1 is stored in i2 and field 3 in i, so the constructor gets field 1 first, the
        // string second and field 3 third. For fields 1=4, 2="x" and 3=7, it builds zzab(4, "x",
        // 7).
        return new zzab(i2, str, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzab[i];
    }
}
