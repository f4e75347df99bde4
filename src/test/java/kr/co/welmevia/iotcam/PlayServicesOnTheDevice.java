package kr.co.welmevia.iotcam;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Android host's part: this device has Google Play services installed and up to date, as
 * GoogleApiAvailability would find them on a phone (robolectric.properties names this shadow).
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesOnTheDevice {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
