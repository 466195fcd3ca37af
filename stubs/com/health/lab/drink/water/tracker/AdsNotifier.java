// Stand-in for the outside in-app purchase service's notification handler: the service sends nothing, so it has nothing to handle.
package com.health.lab.drink.water.tracker;

public class AdsNotifier {
}
