/*
 * Holds one row of a sensor's level table: a level number, the lowest reading that reaches it, and
 * the label shown for it.
 */
package kr.co.welmevia.iotcam.IOT;

public class DeviceRange {
    private int type;
    private String message;
    private double value;

    public DeviceRange( int type, double value, String message ) {
        this.type = type;
        this.value = value;
        this.message = message;
    }

    int  getType() {
        return this.type;
    }
    double getValue() {
        return this.value;
    }
    String getMessage() {
        return this.message;
    }
}
