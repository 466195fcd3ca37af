/*
 * Declares content that can be parcelled, acts as a TextSource, and refreshes itself on demand.
 */
package com.bridazo.test.module.remind.userpresent;

import android.os.Parcelable;

import com.health.lab.drink.water.tracker.TextSource;

public interface IUserPresentDynamicContent extends Parcelable, TextSource {

    void refreshContent();

}
