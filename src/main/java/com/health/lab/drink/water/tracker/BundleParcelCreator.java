/*
 * Rebuilds a zzaix from a field-tagged parcel that holds a string at id 1 and a Bundle at id 2,
 * walking fields up to the end offset given by the object header.
 */
package com.health.lab.drink.water.tracker;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzaix;

public final class BundleParcelCreator
    implements Parcelable.Creator
{

    public BundleParcelCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // Missing fields stay null, so zzaix can receive a null string or a null Bundle.
        Bundle bundle = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String text = null;
        while (parcel.dataPosition() < end) 
        {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header))
            {
            default:
                // Unknown ids are skipped by their header, so extra fields do not break parsing.
                SafeParcelReader.skipUnknownField(parcel, header);
                break;

            case 1:
                text = SafeParcelReader.createString(parcel, header);
                break;

            case 2:
                bundle = SafeParcelReader.createBundle(parcel, header);
                break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzaix(text, bundle);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new zzaix[i];
    }
}
