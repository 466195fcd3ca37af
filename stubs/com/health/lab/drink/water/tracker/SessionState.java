// Stand-in for the outside framework's session tracker: it tracks no session, so none is ever active and each stop ends the analytics session.
package com.health.lab.drink.water.tracker;

public class SessionState {
    public static boolean isActive() {
        return false;
    }
}
