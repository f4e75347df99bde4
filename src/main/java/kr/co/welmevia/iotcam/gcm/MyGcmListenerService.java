/*
 * Receives push messages and routes each payload either to in-app receivers through a local
 * broadcast, or to a dialog, a toast and a system notification. onMessageReceived hands the
 * bundle's data string to processPushData on the main thread. That method bumps the launcher badge
 * count and tries a local RECEIVE_PUSH broadcast while the screen is interactive. Only when no
 * receiver takes the broadcast does it parse the JSON to choose a dialog or a notification. It
 * also applies type 3 messages on its own by saving a shared camera's password. BadgeCount, notiid
 * and the channel flag are static state shared across the process.
 */
package kr.co.welmevia.iotcam.gcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmListenerService;

import kr.co.welmevia.iotcam.IntroMainActivity;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.database.DatabaseManager;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.CameraInfoForJSON;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.pushDlg;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyGcmListenerService extends GcmListenerService {

	private static final String TAG = "MyGcmListenerService";
	public static String BROADCAST_BADGECOUNT_REMOVE = "cube.badgecount_remove";

	/**
	 * Called when message is received.
	 *
	 * @param from SenderID of the sender.
	 * @param bundle Data bundle containing message data as key/value pairs.
	 *             For Set of keys use bundle.keySet().
	 */
	/*
	* payload data - push
	* {
	*     "aps": {
	*         "alert": "test",
	*         "sound": "default"
	*     },
	*     "cube-msg": {
	*         "type": 1,
	*         "sn": "25846888"
	*     }
	* }
	 */
	@Override
	public void onMessageReceived(String from, Bundle bundle) {
		Log.e(TAG, "onMessageReceived : from=" + from);
		// The JSON payload arrives as a single string under the data key and is passed on
		// unparsed.
		final String data = bundle.getString("data");

		// Messages arrive on a worker thread; the toast and the dialogs need the main one.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				processPushData(getApplicationContext(), data);
			}
		});
	}

	public static void processPushData(Context context, String data) {
		// Counts every push received, whether or not it is later shown, and sends the total to the
		// launcher badge; the counter starts at zero in each process.
		BadgeCount++;
		ShortcutBadger.with(context).count(BadgeCount);
		Boolean result = false;
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		Boolean isScreenOn = false;
		// isScreenOn is read first for older releases, and from API 20 isInteractive replaces it.
		isScreenOn = pm.isScreenOn();
		if (Build.VERSION.SDK_INT >= 20) {
			isScreenOn = pm.isInteractive();
		}
		// A local broadcast reaches only receivers registered in this process, so result is true
		// when an open screen is listening; the dialog and notification branch below is then
		// skipped.
		if (isScreenOn) {
			Intent intent = new Intent(QuickstartPreferences.RECEIVE_PUSH);
			intent.putExtra("data", data);
			result = LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
		Log.e(TAG, "processPushData : isScreenOn=" + isScreenOn  + " result=" + result);

		if (!result) {
			try {
				JSONObject obj = new JSONObject(data);
				JSONObject aps = obj.getJSONObject("aps");
				JSONObject cubemsg = obj.getJSONObject("cube-msg");
				String sn = cubemsg.getString("sn");
				int type = cubemsg.getInt("type");
				Log.e(TAG, "onMessageReceived : type=" + type + " sn=" + sn);
				// Type 1 is handled even for a serial missing from the camera list, while any
				// other type needs a known camera; for example, type 2 with an unknown sn is
				// dropped here.
				if (type == 1 || CamControlCommon.Instance().getCameraIndex(sn) != -1) {
					if (isScreenOn) {
						pushDlg.processPush(context, data);
					} else {
						// With the screen off, only a known camera whose share flag is 1 (as set
						// by type 3 below) gets a toast of the raw payload and a system
						// notification.
						CameraInfo camera = CamControlCommon.Instance().getCameraInfo(sn);
						if (camera != null && camera.getM_cameraShareApply() == 1) {
							Toast.makeText(context, data, Toast.LENGTH_LONG).show();
							sendNotification(context, aps.getString("alert"), data, type);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This second parse runs whether or not the payload was delivered above, so type 3 updates
		// are applied even when an open screen also got the broadcast.
		try {
			JSONObject obj = new JSONObject(data);
			obj.getJSONObject("aps");
			JSONObject cubemsg = obj.getJSONObject("cube-msg");
			String sn = cubemsg.getString("sn");
			int type = cubemsg.getInt("type");
			// type 3: shared camera password delivered by push
			if (type == 3) {
				String password = cubemsg.getString("password");
				CameraInfo camera = CamControlCommon.Instance().getCameraInfo(sn);
				if (camera == null) {
					return;
				}
				// The password is set on the CameraInfo returned by CamControlCommon and then
				// persisted through the database helper.
				camera.m_cameraPassword = password;
				camera.setM_cameraShareApply(1);
				DatabaseManager.getInstance().getHelper().updateCameraInfo(camera);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void sendNotification(Context context, String message, String data, int type) {
		Log.e(TAG, String.format("sendNotification %s", message));

		// A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new
		// notification refreshes its data extra; FLAG_IMMUTABLE is required on API 31 and later.
		int requestCode = 0;
		Intent intent = new Intent(context, IntroMainActivity.class);
		intent.putExtra("data", data);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// API 26 and later need the channel id, and older releases use the constructor without
		// one.
		Notification.Builder notificationBuilder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, ChannelID) : new Notification.Builder(context);

		if (Preferences.getAppMode() == 2) {
			notificationBuilder.setContentTitle(context.getString(R.string.flower_name));
		} else {
			notificationBuilder.setContentTitle(context.getString(R.string.app_name));
		}

		try {
			JSONObject obj = new JSONObject(data);
			JSONObject cubemsg = obj.getJSONObject("cube-msg");

			// For type 100, the alert text becomes a motion message naming the camera when
			// getIoT433ItemInCameraInfo finds the iot serial among that camera's items; otherwise
			// the alert text stays.
			if (type == 100) {
				String sn = cubemsg.getString("sn");
				// The file value is unused, but a missing key throws and leaves the original alert
				// text.
				cubemsg.getString("file");
				String serial = cubemsg.getString("iot");
				CameraInfo camera = CamControlCommon.Instance().getCameraInfo(sn);
				if (CameraInfoForJSON.getIoT433ItemInCameraInfo(camera.decSerialNum(), serial) != null) {
					message = String.format("%s IOT센서\n <<<>>>움직임이 감지 되었습니다.", camera.m_cameraName);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		notificationBuilder.setContentIntent(pendingIntent)
				.setContentText(message)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setAutoCancel(true)
				;

		// 알림 진동
		AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audio.getRingerMode();
		// Only vibrate mode adds a pattern (1000 ms delay, then 1000 ms of vibration), while
		// normal and silent keep the defaults; on API 26 and later the channel's vibration
		// settings apply instead.
		switch (ringerMode) {
			case AudioManager.RINGER_MODE_NORMAL:
				break;
			case AudioManager.RINGER_MODE_SILENT:
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				notificationBuilder.setVibrate(new long[] {1000, 1000});
				break;
		}

		// On API 26 and later the channel must exist before notify, or the notification is not
		// shown.
		createChannel(context);
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
		// Posting with an id already in use replaces the earlier notification instead of adding
		// one.
		notificationManager.notify(notiid, notificationBuilder.build());
	}

	Boolean checkMainActivity() {
		return false;
	}

	public static int BadgeCount = 0;
	static int notiid = 0;
	public static String ChannelID = "CubeMessage";
	private static NotificationManager getManager(Context context) {
		return (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
	}

	public static void deleteChannel(Context context) {
		getManager(context).deleteNotificationChannel(ChannelID);
	}

	/**
	 * Set to 1 once createChannel has run in this process, on every release, including those below
	 * API 26 where no channel is made.
	 */
	public static int bCreateNotificationChannel = 0;
	public static void createChannel(Context context) {
		if (bCreateNotificationChannel == 1) {
			return;
		}

		if (Build.VERSION.SDK_INT >= 26) {
			// Lights, vibration and lock-screen settings take effect only when the channel is
			// first created, because an existing channel keeps its user settings.
			NotificationChannel channel = new NotificationChannel(ChannelID, "cube_name", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription("cube description");
			channel.enableLights(true);
			channel.setLightColor(Color.RED);
			channel.enableVibration(true);
			channel.setVibrationPattern(new long[]{100, 200, 100, 200});
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

			getManager(context).createNotificationChannel(channel);
		}
		bCreateNotificationChannel = 1;
	}
}
