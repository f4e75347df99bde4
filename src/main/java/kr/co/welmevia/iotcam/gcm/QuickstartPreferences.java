/*
 * Action names for local broadcasts; RECEIVE_PUSH carries a push payload in its data extra.
 */
package kr.co.welmevia.iotcam.gcm;

public class QuickstartPreferences {

    public static final String REGISTRATION_GENERATING = "registrationGenerating";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String REGISTRATION_READY = "registrationReady";
    public static final String RECEIVE_PUSH = "RECEIVE_PUSH";
}
