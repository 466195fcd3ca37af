/*
 * Rebuilds a zzy from a field-tagged parcel, keeping only field 1, which is read as a Credential.
 */
package com.health.lab.drink.water.tracker;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.internal.auth_api.zzy;

public final class CredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelFieldReader.validateObjectHeader(parcel);
        Credential credential = null;
        // Reads headers until the end offset from validateObjectHeader. Any field id other than 1
        // is skipped, and if field 1 never appears, credential stays null.
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            switch (ParcelFieldReader.getFieldId(header)) {
                case 1:
                    credential = ParcelFieldReader.createParcelable(parcel, header, Credential.CREATOR);
                    break;
                default:
                    ParcelFieldReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelFieldReader.ensureAtEnd(parcel, end);
        return new zzy(credential);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzy[i];
    }
}
