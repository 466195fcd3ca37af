/*
 * Maps a reminder placement to its extra placement list. Both reminder placements yield the single
 * name "UnlockAlertExtra"; any other name is logged under "ExpressRelationship" and gets an empty
 * list.
 */
package com.health.lab.drink.water.tracker;

import java.util.ArrayList;
import java.util.List;

public class AdPlacementRelation {

    public static List<String> getPlacementList(String adPlacement, int count) {
        List<String> adList = new ArrayList<>();
        switch (adPlacement) {
            case "WaterRemindUnlock":
                adList.add("UnlockAlertExtra");
                break;
            case "WaterRemindHalfScreen":
                adList.add("UnlockAlertExtra");
                break;
            default:
                Logger.debug("ExpressRelationship", adPlacement + " can't find adPlacementList");
        }
        return adList;
    }
}
