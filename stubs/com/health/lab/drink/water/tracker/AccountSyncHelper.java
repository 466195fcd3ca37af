// Stand-in for the outside keep-alive library's account-sync guard: nothing is kept alive, so no sync is requested.
package com.health.lab.drink.water.tracker;

public class AccountSyncHelper {
    public static void requestSync() {
    }
}
