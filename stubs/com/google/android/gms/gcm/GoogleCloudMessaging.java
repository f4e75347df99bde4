/* Stand-in for Google Cloud Messaging (play-services-gcm and -iid), which no registry serves: push delivery is a host: this one makes tokens and hands the messages a run gives it to the app's listener service. */

package com.google.android.gms.gcm;

public final class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
