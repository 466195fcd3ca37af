// Stand-in for the outside keep-alive library's string resource ids: they point at the app's own resources.
package com.ihs.device.permanent.e;

public final class b_2 {
    public static final int app_name = com.health.lab.drink.water.tracker.R.string.app_name;
    public static final int sync_account_type = com.health.lab.drink.water.tracker.R.string.sync_account_type;
}
