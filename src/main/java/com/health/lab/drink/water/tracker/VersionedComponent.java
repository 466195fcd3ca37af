/*
 * Interface exposing major and minor version numbers, plus a validate step that takes a zzaf and
 * may throw one.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzaf;

public interface VersionedComponent {

    void validate(zzaf error) throws zzaf;

    int getMajorVersion();

    int getMinorVersion();

}
