// Stand-in for the outside crash-reporting service's set-up: nothing is reported, so start only tells the callback that set-up is done.
package com.health.lab.drink.water.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GuardConfig {
    final Context context;
    final List<GuardModule> modules;
    final GuardFactory.Policy policy;
    final GuardCallback<GuardConfig> callback;

    private GuardConfig(Builder builder) {
        context = builder.context;
        modules = builder.modules;
        policy = builder.policy;
        callback = builder.callback;
    }

    /** Calls the callback's onSuccess at once; there is no service to start. */
    public static void start(GuardConfig config) {
        if (config.callback != null) {
            config.callback.onSuccess(config);
        }
    }

    public static class Builder {
        private final Context context;
        private final List<GuardModule> modules = new ArrayList<>();
        private GuardFactory.Policy policy;
        private GuardCallback<GuardConfig> callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addModule(GuardModule module) {
            modules.add(module);
            return this;
        }

        public Builder setPolicy(GuardFactory.Policy policy) {
            this.policy = policy;
            return this;
        }

        public Builder setCallback(GuardCallback<GuardConfig> callback) {
            this.callback = callback;
            return this;
        }

        public GuardConfig build() {
            return new GuardConfig(this);
        }
    }
}
