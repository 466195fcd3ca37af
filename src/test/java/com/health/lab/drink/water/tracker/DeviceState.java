package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.os.PowerManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.yaml.snakeyaml.Yaml;

import static org.robolectric.Shadows.shadowOf;

/** State a test sets the way the device or the app's config file would. */
final class DeviceState {
    private DeviceState() {
    }

    /** Whether the system exempts the app from battery optimization. */
    static void setBatteryExempt(boolean exempt) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), exempt);
    }

    /** The app's config file, as the config reader would have loaded it. */
    static void useConfig(String yaml) {
        ReflectionHelpers.setStaticField(com.ihs.commons.config.a_2.class, "config", new Yaml().load(yaml));
    }
}
