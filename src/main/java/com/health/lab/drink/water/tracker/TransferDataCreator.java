/*
 * Rebuilds a zzaf from a field-tagged parcel. Field 1 is an int, field 2 a string and field 3 a
 * byte array, and they are passed to the constructor in that order.
 */
package com.health.lab.drink.water.tracker;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.auth.zzaf;

public final class TransferDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        byte[] bytes = null;
        int end = ParcelFieldReader.validateObjectHeader(parcel);
        int i = 0;
        String str = null;
        // Fields that never appear keep their defaults of 0, null and null, and unknown ids are
        // skipped. ensureAtEnd is then given the end offset that validateObjectHeader read from
        // the header.
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            switch (ParcelFieldReader.getFieldId(header)) {
                case 1:
                    i = ParcelFieldReader.readInt(parcel, header);
                    break;
                case 2:
                    str = ParcelFieldReader.createString(parcel, header);
                    break;
                case 3:
                    bytes = ParcelFieldReader.createByteArray(parcel, header);
                    break;
                default:
                    ParcelFieldReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelFieldReader.ensureAtEnd(parcel, end);
        return new zzaf(i, str, bytes);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzaf[i];
    }
}
