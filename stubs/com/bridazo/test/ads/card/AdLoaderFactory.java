// Stand-in for the outside ad SDK's native-card placement switch: the sets are only logged, and no card ad is ever loaded.
package com.bridazo.test.ads.card;

import android.util.Log;

import java.util.Set;

public class AdLoaderFactory {
    public static void applyCards(Set<String> showCards, Set<String> hideCards) {
        Log.d("Ads", "card placements shown " + showCards + ", hidden " + hideCards);
    }
}
