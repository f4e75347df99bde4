/*
 * Holds permission name strings as constants so code can refer to them by field name.
 */
package kr.co.welmevia.iotcam;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "kr.co.welmevia.iotcam.permission.C2D_MESSAGE";
    public static final String iotcam = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.kr.co.welmevia.iotcam";
  }
}
