// Stand-in for the outside ad SDK's native-card placement sets: the cards to show and to hide.
package com.bridazo.test.ads.card;

import java.util.HashSet;
import java.util.Set;

public class CardConfig {
    public final Set<String> showCards = new HashSet<>();
    public final Set<String> hideCards = new HashSet<>();
}
