/*
 * Collects placement names into active and inactive sets through chainable activate and deactivate
 * calls, then hands both sets to AdPreloader in commit.
 */
package com.health.lab.drink.water.tracker;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExpressAdActivator {
    private Set<String> activePlacements = new HashSet<>();
    private Set<String> inactivePlacements = new HashSet<>();

    /**
     * Each name is also removed from the other set, so the last call for a name wins:
     * activate("A") followed by deactivate("A") leaves A only in the inactive set.
     */
    public ExpressAdActivator activate(String... adPlacements) {
        List<String> placements = Arrays.asList(adPlacements);
        activePlacements.addAll(placements);
        inactivePlacements.removeAll(placements);

        Logger.debug("ExpressAdWrapper", "AcbExpressAdActivator activePlacementInProcess() appPlacements : " + Arrays.toString(adPlacements));

        return this;
    }

    /**
     * The sets are not cleared here, so a second commit resends everything gathered so far;
     * AdManager creates a fresh instance for each evaluation.
     */
    public void commit() {
        AdPreloader.preload(activePlacements, inactivePlacements);
        Logger.debug("ExpressAdWrapper", "AcbExpressAdActivator commit()");
    }

    public ExpressAdActivator deactivate(String... adPlacements) {
        List<String> placements = Arrays.asList(adPlacements);
        activePlacements.removeAll(placements);
        inactivePlacements.addAll(placements);

        Logger.debug("ExpressAdWrapper", "AcbExpressAdActivator deactivePlacementInProcess() appPlacements : " + Arrays.toString(adPlacements));

        return this;
    }
}
