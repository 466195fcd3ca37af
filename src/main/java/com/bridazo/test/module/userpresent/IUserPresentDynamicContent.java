/*
 * Declares a parcelable text source that is notified through onUserPresent.
 */
package com.bridazo.test.module.userpresent;

import android.os.Parcelable;

import com.health.lab.drink.water.tracker.TextSource;

public interface IUserPresentDynamicContent extends Parcelable, TextSource {

    void onUserPresent();
}
