package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.os.PowerManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.yaml.snakeyaml.Yaml;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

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

    /**
     * The remote-config service's topic values, as an operator would set them in the topics file
     * ("topic/key = value" lines); with none, every topic answers the caller's default.
     */
    static void useRemoteTopics(String... lines) throws IOException {
        if (lines.length == 0) {
            System.clearProperty(net.appcloudbox.autopilot.b_2.TOPICS_PROPERTY);
            return;
        }
        File file = File.createTempFile("remote-topics", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), Arrays.asList(lines));
        System.setProperty(net.appcloudbox.autopilot.b_2.TOPICS_PROPERTY, file.getPath());
    }
}
