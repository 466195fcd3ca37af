/*
 * Parcelable creator that rebuilds a zzacc from a safe-parcel stream holding three boolean fields.
 * It reads field headers up to the object's end offset and maps field ids 2, 3 and 4 to the
 * constructor's first, second and third arguments. Any other id is skipped, and the end position
 * is checked before the object is built.
 */
package com.health.lab.drink.water.tracker;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzacc;

public final class FlagsCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // All three start false, so a field missing from the parcel still produces a false
        // argument.
        boolean z = false;
        boolean z2 = z;
        boolean z3 = z;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    z3 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    z2 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    z = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The argument order is field 2, then 3, then 4; reordering it would pass the flags into
        // the wrong parameters.
        return new zzacc(z3, z2, z);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzacc[i];
    }
}
