// Stand-in for the outside ad SDK's interstitial manager: placements are only recorded, and no interstitial is ever loaded.
package net.appcloudbox.ads.interstitialad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    /** The placements active in this process. */
    public final Placements c = new Placements();

    public static b_2 a() {
        return INSTANCE;
    }

    /** Would make sure the manager is started; there is nothing to start. */
    public void b() {
    }

    public static class Placements {
        final List<String> active = new ArrayList<>();

        /** Marks the placements active in this process. */
        public void a(String[] placements) {
            active.addAll(Arrays.asList(placements));
        }
    }
}
