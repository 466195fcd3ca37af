/*
 * Lets a drink-reminder click outlive the locked screen. The start-from value and delayed-remind
 * flag pass through a Parcel: writeToParcel writes the string, then the flag as an int, and
 * CREATOR rebuilds the object through the private Parcel constructor, which reads them in that
 * order. onUserPresent later replays them as extras to SplashActivity.
 */
package com.bridazo.test.module.water.remind;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridazo.test.guide.SplashActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.health.lab.drink.water.tracker.AppContext;

/**
 * A drink-reminder click held back while the screen was locked: when the user is present it
 * opens the splash screen with the start-from value (and the delayed-remind flag) of the click.
 */
public class DrinkRemindUserPresentDynamicContent implements IUserPresentDynamicContent {
    private String startFrom;
    private boolean isDelayRemind;

    public DrinkRemindUserPresentDynamicContent(String startFrom) {
        // The one-argument form marks the click as not delayed.
        this(startFrom, false);
    }

    public DrinkRemindUserPresentDynamicContent(String startFrom, boolean isDelayRemind) {
        this.startFrom = startFrom;
        this.isDelayRemind = isDelayRemind;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so changing one side alone would misread
     * the parcel.
     */
    private DrinkRemindUserPresentDynamicContent(Parcel in) {
        startFrom = in.readString();
        isDelayRemind = in.readInt() == 1;
    }

    @Override
    public void onUserPresent() {
        Intent intent = new Intent(AppContext.getContext(), SplashActivity.class);
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity; CLEAR_TOP with SINGLE_TOP reuses an existing splash at the top instead of
        // stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_KEY_START_FROM", startFrom);
        intent.putExtra("EXTRA_IS_DELAY_REMIND", isDelayRemind);
        AppContext.getContext().startActivity(intent);
    }

    /**
     * The content id: one pending drink click at a time, the newest replacing the older.
     */
    @Override
    public String getText() {
        return "DrinkRemindUserPresentDynamicContent";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startFrom);
        // The flag travels as an int, and the reader takes only 1 as true.
        dest.writeInt(isDelayRemind ? 1 : 0);
    }

    public static final Parcelable.Creator<DrinkRemindUserPresentDynamicContent> CREATOR =
            new Parcelable.Creator<DrinkRemindUserPresentDynamicContent>() {
                @Override
                public DrinkRemindUserPresentDynamicContent createFromParcel(Parcel in) {
                    return new DrinkRemindUserPresentDynamicContent(in);
                }

                @Override
                public DrinkRemindUserPresentDynamicContent[] newArray(int size) {
                    return new DrinkRemindUserPresentDynamicContent[size];
                }
            };
}
