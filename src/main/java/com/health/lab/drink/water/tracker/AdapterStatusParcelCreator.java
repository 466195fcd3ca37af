/*
 * Rebuilds a zzain from a field-tagged parcel. The object header gives the end offset, and the
 * loop reads tagged fields until that offset, keeping the four ids it knows.
 */
package com.health.lab.drink.water.tracker;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzain;

public final class AdapterStatusParcelCreator
    implements Parcelable.Creator
{

    public AdapterStatusParcelCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // Fields missing from the parcel keep these defaults: null strings, 0 and false.
        String lastText = null;
        int number = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String firstText = null;
        boolean flag = false;
        while (parcel.dataPosition() < end) 
        {
            int header = SafeParcelReader.readHeader(parcel);
            // Dispatching by id lets fields appear in any order, and a repeated id overwrites the
            // earlier value.
            switch (SafeParcelReader.getFieldId(header))
            {
            default:
                // Unknown ids are skipped using their header, so extra fields do not break
                // parsing.
                SafeParcelReader.skipUnknownField(parcel, header);
                break;

            case 1:
                firstText = SafeParcelReader.createString(parcel, header);
                break;

            case 2:
                flag = SafeParcelReader.readBoolean(parcel, header);
                break;

            case 3:
                number = SafeParcelReader.readInt(parcel, header);
                break;

            case 4:
                lastText = SafeParcelReader.createString(parcel, header);
                break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor receives the values in id order, 1 through 4.
        return new zzain(firstText, flag, number, lastText);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new zzain[i];
    }
}
