package kr.co.welmevia.iotcam.model;

/**
 * Global switches shared across the app.
 */
public class common {

    //릴레이 서버 사용여부
    public static boolean IS_RELAY_SERVER_ENABLE = true;

}
