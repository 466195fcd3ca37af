// Stand-in for the outside remote-config service's config-fetch receiver: no config is ever fetched, so it only logs what it gets.
package net.appcloudbox.autopilot.rtot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class a_2$1 extends BroadcastReceiver {
    private final a_2 manager;

    public a_2$1(a_2 manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("RemoteConfig", "received " + (intent != null ? intent.getAction() : null));
    }
}
