package com.health.lab.drink.water.tracker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The remote-config service's part: it switches a feature on for a test (its stand-in answers the
 * callers' default, which keeps badges and coins off). Put the one a test needs in
 * {@code @Config(shadows = ...)}; every other topic still answers its default.
 */
final class RemoteTopics {
    private RemoteTopics() {
    }

    /** The achievement system (badges) switched on. */
    @Implements(RemoteConfig.class)
    public static class AchievementsOn {
        @Implementation
        public static boolean getBoolean(String topic, String key, boolean defValue) {
            return "enable_achievement_system".equals(key) || defValue;
        }
    }

    /** The coin system switched on. */
    @Implements(RemoteConfig2.class)
    public static class CoinsOn {
        @Implementation
        public static boolean getBoolean(String topic, String key, boolean defValue) {
            return "enable_coin_system".equals(key) || defValue;
        }
    }
}
