/* Stand-in for Google Cloud Messaging (play-services-gcm and -iid), which no registry serves: push delivery is a host: this one makes tokens and hands the messages a run gives it to the app's listener service. */

package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/** Started with a message's "from" and payload as extras; hands them to onMessageReceived on a worker thread. */
public abstract class GcmListenerService extends Service {
    public static final String EXTRA_FROM = "from";

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final Bundle data = intent == null || intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        final String from = data.getString(EXTRA_FROM);
        data.remove(EXTRA_FROM);
        new Thread(new Runnable() {
            @Override
            public void run() {
                onMessageReceived(from, data);
                stopSelf(startId);
            }
        }, "GcmListener").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
