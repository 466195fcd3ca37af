/*
 * Carries an ad error's code, message and extras across a Parcel so they survive being passed
 * between components. The public constructor copies the three values from an AdError, or fills in
 * code 0, a fixed message and an empty map when given null. writeToParcel writes int, string, then
 * map, and the Parcel constructor reads them back in that same order. CREATOR calls that
 * constructor to rebuild instances.
 */
package com.bridazo.test.interstitialproxy;

import android.os.Parcel;
import android.os.Parcelable;

import com.health.lab.drink.water.tracker.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Parcelable copy of an ad error's code, message and extras.
 */
public class ParcelableAcbError implements Parcelable {
  //
  // Parcel, Parcelable details
  //

  protected ParcelableAcbError(Parcel in) {
    // The reads must follow the exact order writeToParcel uses; swapping any two would misread the
    // whole parcel.
    errorCode = in.readInt();
    errorMessage = in.readString();
    extras = in.readHashMap(HashMap.class.getClassLoader());
  }

  public static final Creator<ParcelableAcbError> CREATOR = new Creator<ParcelableAcbError>() {
    @Override
    public ParcelableAcbError createFromParcel(Parcel source) {
      return parseParcel(source);
    }

    public ParcelableAcbError parseParcel(Parcel source) {
      return new ParcelableAcbError(source);
    }

    public ParcelableAcbError[] createArray(int size) {
      return new ParcelableAcbError[size];
    }

    @Override
    public ParcelableAcbError[] newArray(int size) {
      return createArray(size);
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "ParcelableAcbError, code = " + errorCode + ", message = " + errorMessage;
  }

  @Override
  public void writeToParcel(Parcel dest, int i) {
    dest.writeInt(errorCode);
    dest.writeString(errorMessage);
    dest.writeMap(extras);
  }

  //
  // Public members
  //

  public final int errorCode;
  public final String errorMessage;
  public final Map extras;

  public ParcelableAcbError(AdError acbError) {
    if (acbError != null) {
      errorCode = acbError.getErrorCode();
      errorMessage = acbError.getErrorMessage();
      extras = acbError.getExtras();
    } else {
      // On null input, extras is still a non-null empty map, so callers of this constructor can
      // iterate it without a null check.
      errorCode = 0;
      errorMessage = "null acbError passed to ParcelableAcbError!";
      extras = new HashMap();
    }
  }
}
