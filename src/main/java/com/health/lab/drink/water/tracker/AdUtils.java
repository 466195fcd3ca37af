/*
 * Two static helpers: one buckets a millisecond duration into two-second labels, the other uses
 * the current process name to decide whether a placement may be used.
 */
package com.health.lab.drink.water.tracker;

public class AdUtils {

    /**
     * Worked example: 5300 ms gives 5300/2000 = 2, so start 4 and the label "4-6s". 15999 gives
     * "14-16s", 16000 or more gives "16-s", and a negative value gives "<0s".
     */
    public static String formatTimeRange(long time) {
        if (time < 0)
            return "<0s";
        if (time >= 16000) {
            return "16-s";
        }

        long startTime = (time / 2000) * 2;
        long endTime = startTime + 2;
        return startTime + "-" + endTime + "s";
    }

    public static boolean isPlacementAllowed(String placement) {
        boolean allowed = false;
        String workPrecessName = AppContext.getAppContext().getPackageName() + ":work";

        // In the ":work" process every placement gets false, and debug builds also throw for names
        // outside the default list; in other processes only names in getDefaultPlacements pass.
        if (AppContext.getProcessName().equals(workPrecessName)) {
            if (Logger.isDebugEnabled() && !AdManager.AdPlacements.getDefaultPlacements().contains(placement)) {
                throw new RuntimeException("ad placement " + placement + " not in work process or unknown");
            }
            allowed = false;
        } else {
            allowed = AdManager.AdPlacements.getDefaultPlacements().contains(placement);
        }
        return allowed;
    }
}
