/*
 * Holds the push token in a shared static field that RegistrationIntentService sets.
 */
package kr.co.welmevia.iotcam.gcm;

public class cubePush {
	public static String TAG = "cubePush";

	public static String GCM_Token = null;		//GCM 토큰
}
