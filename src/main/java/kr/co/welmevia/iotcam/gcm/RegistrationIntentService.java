package kr.co.welmevia.iotcam.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.utils.Preferences;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_GENERATING));
        InstanceID instanceID = InstanceID.getInstance(this);

        try {
            // In the (unlikely) event that multiple refresh operations occur simultaneously,
            // ensure that they are processed sequentially.
            synchronized (TAG) {
                // Initially this call goes out to the network to retrieve the token, subsequent calls
                // are local.
                cubePush.GCM_Token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Preferences.setGcmtocken(this, cubePush.GCM_Token);
        Preferences.setPushtype(this, 2);

        // Notify UI that registration has completed, so the progress indicator can be hidden.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        registrationComplete.putExtra("token", cubePush.GCM_Token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

        AlarmManager alarm = (AlarmManager)getSystemService(ALARM_SERVICE);
        PendingIntent gcmAliveSender = PendingIntent.getBroadcast(this, 0, new Intent("kr.co.welmevia.iotcam.gcmKeepAlive"), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, 240000, gcmAliveSender);  // 4분마다
    }
}
