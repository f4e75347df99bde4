/*
 * Turns push payloads whose "cube-msg" object carries a numeric type into alerts. processPush
 * shows dialogs or sends a broadcast, and processToast shows a custom toast for types 1 to 3. Both
 * look the camera up by serial in the CamControlCommon singleton and return quietly when it is
 * unknown. Each dialog is created and shown on a fresh thread that prepares its own Looper and
 * loops for the dialog's lifetime; the AlertDialogs built here quit that loop on dismiss through
 * QUIT_LOOPER. Sensor alarms also start a siren MediaPlayer that the dialog callbacks stop and
 * release, and the camera-view choices start the cctv activities as new tasks.
 */
package kr.co.welmevia.iotcam.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import kr.co.welmevia.iotcam.MotionAlarmActivity;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.Settings.IOT433SensorManagerActivity;
import kr.co.welmevia.iotcam.Settings.MotionAlertDialog;
import kr.co.welmevia.iotcam.Settings.MotionIoTAlertDialog;
import kr.co.welmevia.iotcam.cctvNewMultiActivity;
import kr.co.welmevia.iotcam.cctvSingleActivity;
import kr.co.welmevia.iotcam.database.DatabaseManager;
import kr.co.welmevia.iotcam.gcm.MyGcmListenerService;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.CameraInfoForJSON;
import kr.co.welmevia.iotcam.model.Iot433Item;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class pushDlg {
	/** The n-th of the sensor's linked cameras (camera1 to camera4, empty slots skipped), or "". */
	static String linkedCamera(Iot433Item item, int n) {
		for (String serial : new String[]{item.getCamera1(), item.getCamera2(), item.getCamera3(), item.getCamera4()}) {
			// Worked example: with camera1 empty, camera2 "B" and camera3 "C", n=0 skips the empty
			// slot and returns "B", n=1 returns "C", and n=2 runs out and returns "". The
			// post-decrement compares n before lowering it, so only non-empty slots count down.
			if (!TextUtils.isEmpty(serial) && n-- == 0) return serial;
		}
		return "";
	}

	/**
	 * Sensor type codes that showDlgForIoTAlarmAsRF447 reads from the tail of an RF447 device ID.
	 * Only the fourteen codes put into that method's name map are kept, so SENSOR_RF and
	 * SENSOR_COUNT fall back to PIR there.
	 */
	static final int SENSOR_ALARM = 6;
	static final int SENSOR_BUTTON = 5;
	static final int SENSOR_COUNT = 15;
	static final int SENSOR_CTRLKEY = 8;
	static final int SENSOR_DOOR = 2;
	static final int SENSOR_FIRE = 3;
	static final int SENSOR_GAS = 11;
	static final int SENSOR_NO2 = 14;
	static final int SENSOR_PIR = 1;
	static final int SENSOR_PM = 12;
	static final int SENSOR_PWKEY = 7;
	static final int SENSOR_RF = 0;
	static final int SENSOR_SMOKE = 9;
	static final int SENSOR_SO2 = 13;
	static final int SENSOR_SOUND = 10;
	static final int SENSOR_TEMP = 4;
	static String TAG = pushDlg.class.getSimpleName();
	/** Ends the loop of the thread that a dialog was shown from, once the dialog is gone. */
	public static final DialogInterface.OnDismissListener QUIT_LOOPER = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface d) {
			// onDismiss is delivered on the thread whose Looper the dialog was created on, so
			// myLooper() here is that worker's looper. Quitting it lets Looper.loop() return and
			// the thread end instead of waiting forever.
			Looper.myLooper().quit();
		}
	};

	/**
	 * Parses the payload and dispatches on its type; unknown types fall through the switch and do
	 * nothing. A missing key or malformed JSON throws JSONException, which is only printed, so the
	 * alert is silently dropped. The badge is reset before parsing, so it is cleared even for
	 * messages that are then ignored.
	 */
	public static void processPush(final Context context, String message) {

		final CamControlCommon vInstance = CamControlCommon.Instance();
		try {
			// The shared counter in MyGcmListenerService drops by one for each processed push,
			// while the launcher icon badge is cleared outright.
			MyGcmListenerService.BadgeCount --;
			ShortcutBadger.with(context).count(0);

			JSONObject rootObj = new JSONObject(message);
			JSONObject msgObj = rootObj.getJSONObject("cube-msg");
			int type = msgObj.getInt("type");
			switch (type) {

				case 1:
				{
					// Motion alarm: shown only for a known camera whose share-apply flag is 1; any
					// other value returns before a dialog appears.
					String serial = msgObj.getString("sn");
					String fienName = msgObj.getString("file");
					CameraInfo camInfo = vInstance.getCameraInfo(serial);
					if(camInfo == null)
						return;

					//등록한 카메라인지 체크...
					if (camInfo.getM_cameraShareApply() != 1) {
						return;
					}

					showDlgForMotionAlarm(context, camInfo, fienName);
					break;
				}
				case 2: {
					String serialNumber = msgObj.getString("sn");
					// The name value is read and discarded, but getString still throws when the
					// key is absent, so a share request without "name" is dropped.
					msgObj.getString("name");
					String token = msgObj.getString("token");

					CameraInfo vCameraInfo = vInstance.getCameraInfo(serialNumber);
					if(vCameraInfo == null)
						return;
					// The token travels with the dialog so its OK button can send it back in the
					// acceptance request.
					showDlgForRequestRegistration(context, vCameraInfo, token);
					break;
				}
				case 3: {
					String serialNumber = msgObj.getString("sn");
					String password = msgObj.getString("password");
					CameraInfo vCameraInfo = vInstance.getCameraInfo(serialNumber);
					if(vCameraInfo == null)
						return;
					// Type 3 answers a share request. The received password and share-apply flag 1
					// are stored and written to the database before the dialog, so later type 1,
					// 100, 101 and 201 messages for this camera pass their share-apply check.
					vCameraInfo.m_cameraPassword = password;
					vCameraInfo.setM_cameraShareApply(1);
					DatabaseManager.getInstance().getHelper().updateCameraInfo(vCameraInfo);
					showDlgForResponse(context, vCameraInfo);
					break;
				}

				// 100 = iot433
				case 100:{
					String serialNumber = msgObj.getString("sn"); //카메라 시리얼
					String fileName = msgObj.getString("file"); //이벤트 파일이름
					String ddid = msgObj.getString("iot"); //iot 디바이스 ID

					CameraInfo camInfo = vInstance.getCameraInfo(serialNumber);
					if (camInfo == null) {
						return;
					}
					//등록한 카메라인지 체크...
					if (camInfo.getM_cameraShareApply() != 1) {
						return;
					}
					// The file name becomes a snapshot URL inside the dialog method, and ddid is
					// used with the camera's decoded serial to look up the Iot433Item.
					showDlgForIoTAlarm(context, camInfo, ddid, fileName);
					break;
				}


				// iot 등록 성공 결과전송용
				case 101:
				{
					String serialNumber = msgObj.getString("sn");
					CameraInfo camInfo = vInstance.getCameraInfo(serialNumber);
					if (camInfo == null) {
						return;
					}
					//등록한 카메라인지 체크...
					if (camInfo.getM_cameraShareApply() != 1) {
						return;
					}

					String ddid = msgObj.getString("iot"); //iot 디바이스 ID
					// The registration result is not shown here; it is broadcast with action
					// REG_IOT433 and the sn and iot extras for any receiver registered for that
					// action.
					Intent intent = new Intent(IOT433SensorManagerActivity.REG_IOT433);
					intent.putExtra("sn",serialNumber);
					intent.putExtra("iot",ddid);
					context.sendBroadcast(intent);
					break;
				}

				// RF447 센서 알람
				case 103:
				{
					String serialNumber = msgObj.getString("sn"); //카메라 시리얼
					String fileName = msgObj.getString("file"); //이벤트 파일이름
					String ddid = msgObj.getString("iot"); //iot 디바이스 ID

					CameraInfo camInfo = vInstance.getCameraInfo(serialNumber);
					if (camInfo == null) {
						return;
					}

					// Unlike types 100 and 201, this path does not check the share-apply flag;
					// only an unknown camera stops it.
					Log.d(TAG, serialNumber + "/" + ddid);
					showDlgForIoTAlarmAsRF447(context, camInfo, ddid, fileName);
					break;
				}

				// IOT 케어서비스
				case 201: {
					String serialNumber = msgObj.getString("sn"); //카메라 시리얼

					CameraInfo camInfo = vInstance.getCameraInfo(serialNumber);
					if (camInfo == null) {
						return;
					}
					//등록한 카메라인지 체크...
					if (camInfo.getM_cameraShareApply() != 1) {
						return;
					}
					final String ddid = msgObj.getString("iot"); //iot 디바이스 ID
					String fileName = msgObj.getString("file"); //이벤트 파일이름
					String lastPirTime = msgObj.getString("lastpirtime");

					// The quoted letters make the trailing Z a literal, so the time zone comes
					// only from the UTC setting on the next line and not from the text.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'");
					dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

					try {
						final Date pirTime = dateFormat.parse(lastPirTime);
						// The display string uses the device's default time zone and ends with a
						// space and a newline, which the dialog receives as is.
						String pirTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss \n").format(pirTime);
						// Elapsed minutes since the last PIR event, truncated: a gap of 125,000 ms
						// gives 2. A time later than now gives a negative value.
						int pir_time = (int) TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - pirTime.getTime());
						showDlgForIoTCareAlarm(context, camInfo, ddid, fileName, pirTimeStr, pir_time);

					} catch (ParseException e) {
						// A timestamp that does not match the pattern leaves no dialog and no
						// sound; only the stack trace is printed.
						e.printStackTrace();
					}

					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lighter variant of processPush for types 1 to 3 that only shows a toast, with no share-apply
	 * check and no database write. Keys that are read and discarded here ("file", "token",
	 * "password") must still be present, or the JSONException handler drops the message.
	 */
	public static void processToast(final Context context, String message) {

		final CamControlCommon vInstance = CamControlCommon.Instance();
		try {
			MyGcmListenerService.BadgeCount --;
			ShortcutBadger.with(context).count(0);

			JSONObject rootObj = new JSONObject(message);
			JSONObject msgObj = rootObj.getJSONObject("cube-msg");
			int type = msgObj.getInt("type");
			switch (type) {

				case 1:
				{
					String serial = msgObj.getString("sn");
					msgObj.getString("file");
					CameraInfo camInfo = vInstance.getCameraInfo(serial);
					if(camInfo == null)
						return;
					showToast(context, String.format(context.getString(R.string.DETECT_MOTION_ALARM), camInfo.m_cameraName, camInfo.encSerialNum()));
					break;
				}
				case 2: {
					String serialNumber = msgObj.getString("sn");
					msgObj.getString("name");
					msgObj.getString("token");

					CameraInfo vCameraInfo = vInstance.getCameraInfo(serialNumber);
					if (vCameraInfo == null)
						return;
					showToast(context, String.format(context.getString(R.string.SOMEONE_ASKED_SHARE), vCameraInfo.encSerialNum()));
					break;
				}
				case 3: {
					String serialNumber = msgObj.getString("sn");
					msgObj.getString("password");
					CameraInfo vCameraInfo = vInstance.getCameraInfo(serialNumber);
					if (vCameraInfo == null)
						return;
					showToast(context, String.format(context.getString(R.string.CAM_SHARE_ACCEPTED), vCameraInfo.m_cameraName, vCameraInfo.encSerialNum()));
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds the dialog on the calling thread but creates and shows it on a new thread, because
	 * creating a Dialog needs a Looper on the current thread and the caller then need not own one.
	 */
	public static void showDlgForResponse(Context context, CameraInfo camInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
            context, R.style.mainActivityTheme));
		builder.setMessage(String.format(context.getString(R.string.CAM_SHARE_ACCEPTED), camInfo.m_cameraName, camInfo.encSerialNum()))
				.setTitle(context.getString(Preferences.getAppMode() == 2 ? R.string.flower_name : R.string.app_name))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(context.getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
		new Thread() {
			@Override
			public void run() {
				// Looper.prepare must come before builder.create(), since the dialog binds its
				// handlers to this thread's looper. loop() then keeps the thread alive to dispatch
				// touches and the dismiss callback.
				Looper.prepare();
				try {
					AlertDialog alert = builder.create();
					alert.setOnDismissListener(QUIT_LOOPER);
					// Before Android O a system alert window type is used; from O on, overlay
					// windows must use TYPE_APPLICATION_OVERLAY. Either type needs the
					// draw-over-apps permission for show() to succeed.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
						alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					} else {
						alert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
					}
					alert.show();
				} catch (Exception e) {
					// Failures such as a refused window are printed and not rethrown.
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Care-service alarm: looks up the sensor entry, starts the siren, then shows the motion
	 * dialog with the care flag true plus the formatted last PIR time and elapsed minutes. It
	 * returns before any sound when no sensor entry is found for this camera. Confirm stops the
	 * siren and opens either a single live view or a chooser between linked-camera and current
	 * views; cancel only stops the siren.
	 */
	public static void showDlgForIoTCareAlarm(final Context context, final CameraInfo cameraInfo, final String ddid, final String filename, final String lastpirtime, final int pir_time) {

		final Iot433Item iot433Item = CameraInfoForJSON.getIoT433ItemInCameraInfo(cameraInfo.decSerialNum(), ddid);
		if (iot433Item == null)
		{
			return;
		}
		// The player is created on the calling thread and shared with the callbacks below, which
		// stop and release it; after release it must not be started again.
		final MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.siren);
		playSound(context, mediaPlayer);

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					MotionIoTAlertDialog.showMotionDialog(context, "CCTV확인", cameraInfo, WebRequest.snapMotionUrl(filename), iot433Item.getIotType(),  true, lastpirtime, pir_time, new MotionIoTAlertDialog.AlertPickCallBack() {
						@Override
						public void confirm(String value) {
							// 사운드 중지
							if (mediaPlayer.isPlaying()) {
								mediaPlayer.stop();
							}
							// release frees the native player whether playback ended on its own or
							// was stopped, since the siren plays once without looping.
							mediaPlayer.release();

							// 카메라 없는 iot 기기인 경우, 카메라 화면 싱글로 보기
							if (iot433Item.isEmptyCameraList()) {
								if(!Utility.retriveNewApp(context).contains(cctvSingleActivity.class.getSimpleName())) {
									Intent intent = new Intent(context, cctvSingleActivity.class);
									intent.putExtra("SERIAL", cameraInfo.decSerialNum());
									intent.putExtra("BLACKBOX", false);
									// FLAG_ACTIVITY_NEW_TASK is needed because context may not be
									// an activity, and starting an activity from a non-activity
									// context requires it.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}

							} else { // IOT기기에 등록된 카메라가 있는 경우,
								// 연관 카메라 보기, 현재 영상보기 선택 팝업창 띄우기
								final AlertDialog.Builder builder = SimpleAlert.alertWithCallBack(
										"연계 카메라 보기",
										"카메라 보기 방식을 선택하세요.",
										"연관케메라보기",
										"현재영상보기",
										context,
										new SimpleAlert.Callback() {
											@Override
											public void onResponse(Boolean selected1, Boolean selected2) {
												if (selected1) { // 연관 카메라 보기 눌렀을 때
													// With one linked camera, the two-camera layout
													// (FOURVIEW false) opens with this camera and that
													// one linked camera. With two or more, the four-view
													// layout gets the first three linked serials, and
													// linkedCamera fills absent ones with "", so two
													// linked cameras give SERIAL4 = "". Only the
													// one-camera branch checks retriveNewApp.
													if (iot433Item.countOfCameras() == 1) { // IOT기기에 등록된 카메라가 1개
														if(!Utility.retriveNewApp(context).contains(cctvNewMultiActivity.class.getSimpleName())) {
															Intent intent = new Intent(context, cctvNewMultiActivity.class);
															intent.putExtra("FOURVIEW", false);
															intent.putExtra("SERIAL", cameraInfo.decSerialNum());
															intent.putExtra("SERIAL2", linkedCamera(iot433Item, 0));
															intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
															context.startActivity(intent);
														}

													} else { // IOT기기에 등록된 카메라가 2개 이상: 연관켜메라 보기 바로 실행
														Intent intent = new Intent(context, cctvNewMultiActivity.class);
														intent.putExtra("FOURVIEW", true);
														intent.putExtra("SERIAL", cameraInfo.decSerialNum());
														intent.putExtra("SERIAL2", linkedCamera(iot433Item, 0));
														intent.putExtra("SERIAL3", linkedCamera(iot433Item, 1));
														intent.putExtra("SERIAL4", linkedCamera(iot433Item, 2));
														intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														context.startActivity(intent);
													}

												} else { // 현재영상보기 눌렀을때: 카메라 싱글 액티비티로 넘어감
													// The current-view choice opens the single view of
													// the alarming camera without the retriveNewApp
													// check.
													Intent intent = new Intent(context, cctvSingleActivity.class);
													intent.putExtra("SERIAL", cameraInfo.decSerialNum());
													intent.putExtra("BLACKBOX", false);
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													context.startActivity(intent);
												}
											}
										});
								// The chooser dialog gets its own looper thread, built as in
								// showDlgForResponse, so it does not depend on the looper of the
								// thread running this callback.
								new Thread() {
									@Override
									public void run() {
										Looper.prepare();
										try {
											AlertDialog alert = builder.create();
											alert.setOnDismissListener(QUIT_LOOPER);
											if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
												alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
											} else {
												alert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
											}
											alert.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
										Looper.loop();
									}
								}.start();
							}
						}

						@Override
						public void cancel() {
							// 사운드 중지
							if (mediaPlayer.isPlaying()) {
								mediaPlayer.stop();
							}
							mediaPlayer.release();

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();

	}

	/**
	 * Same flow as showDlgForIoTCareAlarm for a plain sensor alarm. The dialog gets the care flag
	 * false, an empty last-PIR string and 0 minutes, and its type comes from the sensor entry's
	 * getIotType.
	 */
	public static void showDlgForIoTAlarm (final Context context,  final CameraInfo cameraInfo, final String ddid, final String filename){

		final Iot433Item iot433Item = CameraInfoForJSON.getIoT433ItemInCameraInfo(cameraInfo.decSerialNum(), ddid);
		if (iot433Item == null)
		{
			return;
		}
		final MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.siren);
		playSound(context, mediaPlayer);

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					MotionIoTAlertDialog.showMotionDialog(context, "CCTV확인", cameraInfo, WebRequest.snapMotionUrl(filename), iot433Item.getIotType(),  false, "", 0, new MotionIoTAlertDialog.AlertPickCallBack() {
						@Override
						public void confirm(String value) {
							// 사운드 중지
							if (mediaPlayer.isPlaying()) {
								mediaPlayer.stop();
							}
							mediaPlayer.release();

							// 카메라 없는 iot 기기인 경우, 카메라 화면 싱글로 보기
							if (iot433Item.isEmptyCameraList()) {
								if(!Utility.retriveNewApp(context).contains(cctvSingleActivity.class.getSimpleName())) {
									Intent intent = new Intent(context, cctvSingleActivity.class);
									intent.putExtra("SERIAL", cameraInfo.decSerialNum());
									intent.putExtra("BLACKBOX", false);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}

							} else { // IOT기기에 등록된 카메라가 있는 경우,
								// 연관 카메라 보기, 현재 영상보기 선택 팝업창 띄우기
								final AlertDialog.Builder builder = SimpleAlert.alertWithCallBack(
										"연계 카메라 보기",
										"카메라 보기 방식을 선택하세요.",
										"연관케메라보기",
										"현재영상보기",
										context,
										new SimpleAlert.Callback() {
											@Override
											public void onResponse(Boolean selected1, Boolean selected2) {
												if (selected1) { // 연관 카메라 보기 눌렀을 때
													if (iot433Item.countOfCameras() == 1) { // IOT기기에 등록된 카메라가 1개
														if(!Utility.retriveNewApp(context).contains(cctvNewMultiActivity.class.getSimpleName())) {
															Intent intent = new Intent(context, cctvNewMultiActivity.class);
															intent.putExtra("FOURVIEW", false);
															intent.putExtra("SERIAL", cameraInfo.decSerialNum());
															intent.putExtra("SERIAL2", linkedCamera(iot433Item, 0));
															intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
															context.startActivity(intent);
														}

													} else { // IOT기기에 등록된 카메라가 2개 이상: 연관켜메라 보기 바로 실행
														Intent intent = new Intent(context, cctvNewMultiActivity.class);
														intent.putExtra("FOURVIEW", true);
														intent.putExtra("SERIAL", cameraInfo.decSerialNum());
														intent.putExtra("SERIAL2", linkedCamera(iot433Item, 0));
														intent.putExtra("SERIAL3", linkedCamera(iot433Item, 1));
														intent.putExtra("SERIAL4", linkedCamera(iot433Item, 2));
														intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														context.startActivity(intent);
													}

												} else { // 현재영상보기 눌렀을때: 카메라 싱글 액티비티로 넘어감
													Intent intent = new Intent(context, cctvSingleActivity.class);
													intent.putExtra("SERIAL", cameraInfo.decSerialNum());
													intent.putExtra("BLACKBOX", false);
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													context.startActivity(intent);
												}
											}
										});
								new Thread() {
									@Override
									public void run() {
										Looper.prepare();
										try {
											AlertDialog alert = builder.create();
											alert.setOnDismissListener(QUIT_LOOPER);
											if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
												alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
											} else {
												alert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
											}
											alert.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
										Looper.loop();
									}
								}.start();
							}
						}

						@Override
						public void cancel() {
							// 사운드 중지
							if (mediaPlayer.isPlaying()) {
								mediaPlayer.stop();
							}
							mediaPlayer.release();

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}


	/**
	 * RF447 alarm: derives a sensor code from ddid, maps it to a dialog type, plays the siren and
	 * shows the motion dialog without looking up a sensor entry. Confirm opens the single live
	 * view of the camera; cancel only stops the siren.
	 */
	public static void showDlgForIoTAlarmAsRF447 (final Context context,  final CameraInfo cameraInfo, final String ddid, final String filename){
		// Used only to check that a decoded code is known; the names themselves are not read.
		HashMap<Integer,String> deviceId = new HashMap<>();
		deviceId.put(SENSOR_PIR, "PIR");
		deviceId.put(SENSOR_FIRE, "FIRE");
		deviceId.put(SENSOR_TEMP, "TEMP");
		deviceId.put(SENSOR_BUTTON, "BUTTON");
		deviceId.put(SENSOR_DOOR, "DOOR");
		deviceId.put(SENSOR_ALARM, "ALARM" );
		deviceId.put(SENSOR_PWKEY, "KEY" );
		deviceId.put(SENSOR_CTRLKEY, "CTRL" );
		deviceId.put(SENSOR_SMOKE, "SMOKE" );
		deviceId.put(SENSOR_SOUND, "SOUND" );
		deviceId.put(SENSOR_GAS, "GAS" );
		deviceId.put(SENSOR_PM, "PM" );
		deviceId.put(SENSOR_SO2, "SO2" );
		deviceId.put(SENSOR_NO2, "NO2" );

		// 센서 종류는 ddid의 마지막 4자리(16진수), 알 수 없으면 PIR
		int ddid1 = SENSOR_PIR;
		// IDs of four characters or fewer keep PIR. Example: "A1B20003" has the tail "0003", which
		// parses to 3 (SENSOR_FIRE). "A1B20000" gives 0 (SENSOR_RF), which is not in the map and
		// falls back to PIR. Four hex digits never exceed 0xFFFF, so the mask leaves the value
		// unchanged.
		if(ddid.length() > 4)
		{
			ddid1 = Integer.parseInt(ddid.substring(ddid.length() -4), 16) & 0xFFFF ;
		}
		if(deviceId.get(ddid1) == null)
		{
			ddid1 = SENSOR_PIR;
		}
		final int didid_type = ddid1;
		Log.d(TAG, "showDlgForIoTAlarm:" + String.valueOf(ddid1));

		final MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.siren);
		playSound(context, mediaPlayer);

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					// Codes without a case here (TEMP, ALARM, KEY, CTRL, SMOKE, PM, SO2, NO2) keep
					// the default dialog type 3, the same as PIR. For example, SENSOR_SMOKE (9)
					// passes the map check but still shows type 3.
					int dtype = 3;
					switch(didid_type)
					{
						case SENSOR_PIR:
						{
							dtype = 3;
							break;
						}
						case SENSOR_DOOR:
						{
							dtype = 4;
							break;
						}
						case SENSOR_FIRE:
						{
							dtype = 7;
							break;
						}
						case SENSOR_BUTTON:
						{
							dtype = 6;
							break;
						}
						case SENSOR_SOUND:
						{
							dtype = 9;
							break;
						}
						case SENSOR_GAS:
						{
							dtype = 8;
							break;
						}
					}
					MotionIoTAlertDialog.showMotionDialog(context, "CCTV 확인", cameraInfo, WebRequest.snapMotionUrl(filename), dtype,  false, "", 0, new MotionIoTAlertDialog.AlertPickCallBack() {
						@Override
						public void confirm(String value) {
							// 사운드 중지
							if (mediaPlayer.isPlaying()) {
								mediaPlayer.stop();
							}
							mediaPlayer.release();
							Intent intent = new Intent(context, cctvSingleActivity.class);
							intent.putExtra("SERIAL", cameraInfo.decSerialNum());
							intent.putExtra("BLACKBOX", false);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}

						@Override
						public void cancel() {
							// 사운드 중지
							if (mediaPlayer.isPlaying()) {
								mediaPlayer.stop();
							}
							mediaPlayer.release();

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();

	}

	/**
	 * Motion alarm dialog with no siren and no sensor lookup. Confirm opens MotionAlarmActivity
	 * for the camera's decoded serial, and cancel does nothing.
	 */
	public static void showDlgForMotionAlarm ( final Context context,  final CameraInfo cameraInfo, final String filename){
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					MotionAlertDialog.showMotionDialog(context, "모션확인", cameraInfo, WebRequest.snapMotionUrl(filename), new MotionAlertDialog.AlertPickCallBack() {
						@Override
						public void confirm(String value) {
							Intent intent = new Intent(context, MotionAlarmActivity.class);
							intent.putExtra("SERIAL", cameraInfo.decSerialNum());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}

						@Override
						public void cancel() {
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Asks the user to accept a share request. OK runs the acceptance request on AsyncTask's
	 * thread pool, so no network work happens on the dialog's looper thread, then dismisses.
	 * Cancel only dismisses, and either dismissal ends the dialog thread through QUIT_LOOPER.
	 */
	static void showDlgForRequestRegistration(final Context context, final CameraInfo cameraInfo, final String token) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
				context, R.style.mainActivityTheme));
		builder.setMessage(String.format(context.getString(R.string.SOMEONE_ASKED_SHARE), cameraInfo.encSerialNum()));
		builder.setTitle(context.getString(Preferences.getAppMode() == 2 ? R.string.flower_name : R.string.app_name))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The task's fields must be filled before execution, since doInBackground
						// reads them on the worker thread.
						showDlgForRequestRegistrationTask showDlgForRequestRegistrationTask = new showDlgForRequestRegistrationTask();
						showDlgForRequestRegistrationTask.cameraInfo = cameraInfo;
						showDlgForRequestRegistrationTask.token = token;
						showDlgForRequestRegistrationTask.context = context;
						showDlgForRequestRegistrationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						dialog.dismiss();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface di, int i) {
						di.dismiss();
					}
				});
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					AlertDialog alert = builder.create();
					alert.setOnDismissListener(QUIT_LOOPER);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
						alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					} else {
						alert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
					}
					alert.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Handler bound to the Looper of the thread that constructs it; handleMessage inflates the
	 * toast layout on that thread, so context must be set before any message arrives.
	 */
	static class ToastHandler extends Handler {

		Context context;
		@Override
		public void handleMessage(Message msg) {
			if(msg != null) {
				// msg.obj holds the text passed to showToast; the title is the app name or, in app
				// mode 2, the flower_name string.
				String message = (String)msg.obj;
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.toast_layout, null);

				TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
				tvTitle.setText(Preferences.getAppMode() == 2 ? this.context.getString(R.string.flower_name) : this.context.getString(R.string.app_name));
				TextView tv = (TextView) layout.findViewById(R.id.tvContents);
				tv.setText(message);

				// A custom view replaces the default toast text; it is centered vertically and
				// shown for the long duration.
				Toast toast = new Toast(context);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
			}
		}
	}

	/**
	 * new ToastHandler() uses the current thread's Looper and throws if there is none, so this
	 * must be called from the main thread or another looper thread. The message is queued rather
	 * than handled inline, so the toast appears once that looper reaches it.
	 */
	public static void showToast(Context context, String message) {

		ToastHandler vHandler = new ToastHandler();
		vHandler.context = context;
		Message msg = Message.obtain(vHandler, 0, message);
		vHandler.sendMessage(msg);
	}

	/**
	 * Starts the given player on a short-lived thread so the caller is not held up; playback
	 * continues in the player after the thread ends. The player must be freshly created and not
	 * yet started or released.
	 */
	public static void playSound(Context context, final MediaPlayer mediaPlayer) {
		new Thread(new Runnable() {
			public void run() {
				// The music stream is used and looping is off, so the siren plays once unless a
				// dialog callback stops it first.
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setLooping(false);
				mediaPlayer.start();
			}
		}).start();
	}

	/**
	 * Sends the share acceptance over the network off the UI thread; the OK handler sets the three
	 * fields before executeOnExecutor.
	 */
	private static class showDlgForRequestRegistrationTask extends AsyncTask<Void, Void, Void> {
		CameraInfo cameraInfo;
		String token;
		Context context;
		@Override
		protected Void doInBackground(Void... voids) {
			try {
				// The request is skipped entirely when WifiInfomation.isConnectCubeAP returns
				// true; in that case nothing is sent.
				if(!WifiInfomation.isConnectCubeAP(context)) {
					WebRequest webRequest = new WebRequest();
					String result = webRequest.cctvAcceptResponseRegistration(context, cameraInfo.decSerialNum(), cameraInfo.m_cameraPassword, token);
					Logging.d(result);
					// The response is parsed only to check that it is JSON; the object is dropped
					// and a parse failure is only printed.
					new JSONObject(result);
				}
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
		}
	}

}
