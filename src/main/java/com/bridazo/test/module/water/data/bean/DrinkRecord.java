/*
 * Holds one drink entry: when it happened, the amount drunk, and the cup used, stored as a CupType
 * built from the cup volume and the custom flag. Records sort by timestamp through compareTo, and
 * they pass through a Parcel with the nested CupType written first.
 */
package com.bridazo.test.module.water.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.health.lab.drink.water.tracker.AppContext;
import com.health.lab.drink.water.tracker.DrinkSettings;

public class DrinkRecord implements Parcelable, Comparable {

    private CupType cupType;
    private long timestamp;
    private float amount;

    /**
     * The volume argument is the amount drunk and cupVolume is the cup's size. They are stored
     * separately, so the amount can differ from the cup's volume.
     */
    public DrinkRecord(long time, float volume, float cupVolume, boolean cupCustom) {
        cupType = new CupType(cupVolume, cupCustom);
        timestamp = time;
        amount = volume;
    }

    /**
     * Reads in writeToParcel order. CupType's class loader lets the nested Parcelable's CREATOR be
     * found.
     */
    protected DrinkRecord(Parcel in) {
        cupType = in.readParcelable(CupType.class.getClassLoader());
        timestamp = in.readLong();
        amount = in.readFloat();
    }

    public boolean isCustomCup() {
        return cupType.isCustom();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public float getCupVolume() {
        return cupType.getVolume();
    }

    public float getAmount() {
        return amount;
    }

    public CupType getCupType() {
        return cupType;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getVolumeText() {
        return DrinkSettings.formatVolumeWithUnit(AppContext.getContext(), amount);
    }

    /**
     * Returns 1, 0 or -1 by explicit comparison rather than by subtracting the long timestamps,
     * since a difference could overflow when narrowed to int.
     */
    public int compareByTime(DrinkRecord another) {
        return timestamp > another.getTimestamp() ? 1 :
                (timestamp == another.getTimestamp() ? 0 : -1);
    }

    /**
     * Raw Comparable, so an argument that is not a DrinkRecord fails the cast with
     * ClassCastException, and a null argument fails inside compareByTime.
     */
    @Override
    public int compareTo(Object another) {
        return compareByTime((DrinkRecord) another);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the cup type first, then the timestamp, then the amount; the Parcel constructor
     * relies on this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(cupType, flags);
        dest.writeLong(timestamp);
        dest.writeFloat(amount);
    }

    public static final Creator<DrinkRecord> CREATOR = new Creator<DrinkRecord>() {
        @Override
        public DrinkRecord createFromParcel(Parcel in) {
            return new DrinkRecord(in);
        }

        @Override
        public DrinkRecord[] newArray(int size) {
            return new DrinkRecord[size];
        }
    };
}
