// Stand-in for the outside ad SDK's settings: the data-consent flag the consent screen sets.
package net.appcloudbox;

public class a_2 {
    public static class a_3 {
        private static final a_3 INSTANCE = new a_3();

        /** Whether the SDK may use personal data. */
        public boolean d_3;

        public static a_3 a() {
            return INSTANCE;
        }
    }
}
