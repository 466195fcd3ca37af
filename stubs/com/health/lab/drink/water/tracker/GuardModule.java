// Stand-in for the outside crash-reporting service's crash kit: an empty marker handed to its set-up.
package com.health.lab.drink.water.tracker;

public class GuardModule {
}
