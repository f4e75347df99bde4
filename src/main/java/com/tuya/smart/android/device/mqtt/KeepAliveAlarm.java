/*
 * Schedules a wake-up alarm through AlarmManager whose broadcast makes an inner receiver call
 * connect on the shared MqttModel. start registers the receiver, builds the PendingIntent and arms
 * the first alarm three seconds out. schedule re-arms a single alarm at a given delay, and stop
 * cancels it and unregisters the receiver if start ran. start must come before schedule, because
 * schedule reuses the PendingIntent that start creates.
 */
package com.tuya.smart.android.device.mqtt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.tuya.smart.common.MqttModel;

public class KeepAliveAlarm {
            final static String TAG = "KeepAliveAlarmggg";

    /**
     * The same action string filters the receiver and labels the broadcast intent, which routes
     * each alarm firing back to this class.
     */
    public static final String INTENT_ACTION_KEEP_ALIVE = "com.tuya.intent.action.KEEP_ALIVE";
    private Context mContext;
    private PendingIntent pendingIntent;
    private BroadcastReceiver alarmReceiver;
    private volatile boolean hasStarted = false;
    private MqttModel mMqttModel;


    public KeepAliveAlarm(Context context, MqttModel model) {
        mContext = context;
        this.alarmReceiver = new AlarmReceiver();
        mMqttModel = model;
    }

    public void start() {
        mContext.registerReceiver(alarmReceiver, new IntentFilter(INTENT_ACTION_KEEP_ALIVE));
        Intent intent = new Intent(INTENT_ACTION_KEEP_ALIVE);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for this action and request code 0, so each
        // later set call replaces the pending alarm rather than adding another.
        pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        schedule(1000 * 3);
        hasStarted = true;
    }

    public void stop() {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        android.util.Log.d(TAG, "Unregister alarmreceiver");
        // Unregisters only after a start; an IllegalArgumentException for a receiver that is not
        // registered is swallowed.
        if (hasStarted) {
            hasStarted = false;
            try {
                mContext.unregisterReceiver(alarmReceiver);
            } catch (IllegalArgumentException e) {}
        }
    }

    public void schedule(long delayInMilliseconds) {
        long nextAlarmInMilloseconds = System.currentTimeMillis() + delayInMilliseconds;

        Log.d(TAG, "Schedule next alarm at " + nextAlarmInMilloseconds);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // A one-shot wall-clock alarm that can wake the device, firing once per schedule call.
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmInMilloseconds, pendingIntent);

    }


    class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Ping " + intent.getIntExtra(Intent.EXTRA_ALARM_COUNT, -1) + " times.");
            Log.d(TAG, "Check time :" + System.currentTimeMillis());
            if (mMqttModel!=null) {
                mMqttModel.connect();
            }
        }
    }
}
