/*
 * Rebuilds a zzaiz holding one int from a field-tagged parcel. Id 1 supplies the value, other ids
 * are skipped, and the loop stops at the end offset from the object header.
 */
package com.health.lab.drink.water.tracker;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzaiz;

public final class IntParcelCreator
    implements Parcelable.Creator
{

    public IntParcelCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // This stays 0 if field 1 is absent, and if field 1 repeats, the last value wins.
        int value = 0;
        while (parcel.dataPosition() < end) 
        {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header))
            {
            default:
                SafeParcelReader.skipUnknownField(parcel, header);
                break;

            case 1:
                value = SafeParcelReader.readInt(parcel, header);
                break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzaiz(value);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new zzaiz[i];
    }
}
