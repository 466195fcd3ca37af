// Stand-in for the outside keep-alive library's service: it is never started by the stand-in library; it carries the callback types the app implements.
package com.ihs.device.permanent;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PermanentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** What the service asks of the app. */
    public interface a {
        /** The notification shown while the service runs in the foreground; null for none. */
        Notification m();

        /** Called when the service is created. */
        void mn();

        /** The id of the foreground notification. */
        int n();
    }

    /** An a that answers with no notification and does nothing on create. */
    public abstract static class a_2 implements a {
        @Override
        public Notification m() {
            return null;
        }

        @Override
        public void mn() {
        }

        @Override
        public int n() {
            return 0;
        }
    }
}
