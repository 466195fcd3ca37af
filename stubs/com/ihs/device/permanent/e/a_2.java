// Stand-in for the outside keep-alive library's drawable resource ids: they point at the app's own resources.
package com.ihs.device.permanent.e;

public final class a_2 {
    public static final int ic_launcher = com.health.lab.drink.water.tracker.R.mipmap.ic_launcher;
}
