/*
 * Rebuilds a zzah from a field-tagged parcel. Field 1 is an int, field 2 a string, and field 3 a
 * PendingIntent read with PendingIntent.CREATOR.
 */
package com.health.lab.drink.water.tracker;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.auth.zzah;

public final class TransferIntentCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        PendingIntent pendingIntent = null;
        int end = ParcelFieldReader.validateObjectHeader(parcel);
        int i = 0;
        String str = null;
        // Loops until the end offset from validateObjectHeader. A repeated id overwrites the
        // earlier value, missing ids keep 0 or null, and unknown ids are skipped.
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
                    pendingIntent = ParcelFieldReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                default:
                    ParcelFieldReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelFieldReader.ensureAtEnd(parcel, end);
        // Constructor arguments follow field id order: int, string, then PendingIntent.
        return new zzah(i, str, pendingIntent);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzah[i];
    }
}
