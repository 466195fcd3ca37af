/*
 * Holds a start-from tag and, when the user-present callback fires, opens SplashActivity with that
 * tag in the "EXTRA_KEY_START_FROM" extra. The tag survives parceling because writeToParcel and
 * the Parcel constructor handle the same single string.
 */
package com.bridazo.test.module.weight.remind;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.health.lab.drink.water.tracker.AppContext;
import com.bridazo.test.guide.SplashActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class WeightUserPresentDynamicContent implements IUserPresentDynamicContent {
	private String startFrom;

	/**
	 * Reads the one string that writeToParcel writes, so any new field must be written and read in
	 * the same order in both places.
	 */
	public WeightUserPresentDynamicContent(Parcel in) {
		startFrom = in.readString();
	}

	public WeightUserPresentDynamicContent(String startFrom) {
		this.startFrom = startFrom;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void onUserPresent() {
		Intent intent = new Intent(AppContext.getContext(), SplashActivity.class);
		// NEW_TASK lets startActivity run from a context that may not be an activity. CLEAR_TOP
		// with SINGLE_TOP reuses an existing SplashActivity instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXTRA_KEY_START_FROM", startFrom);
		AppContext.getContext().startActivity(intent);
	}

	@Override
	public String getText() {
		return "WeightUserPresentDynamicContent";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(startFrom);
	}

	public static final Parcelable.Creator<WeightUserPresentDynamicContent> CREATOR = new Parcelable.Creator<WeightUserPresentDynamicContent>() {
		@Override
		public WeightUserPresentDynamicContent createFromParcel(Parcel in) {
			return new WeightUserPresentDynamicContent(in);
		}

		@Override
		public WeightUserPresentDynamicContent[] newArray(int size) {
			return new WeightUserPresentDynamicContent[size];
		}
	};
}
