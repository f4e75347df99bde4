/*
 * Classifies a device by its product ID: the DeviceBean overloads read the ID and defer to the
 * String overloads, which return true only on an exact, case-sensitive match with fixed ID
 * strings.
 */
package kr.co.welmevia.iotcam.utils;

import com.tuya.smart.sdk.bean.DeviceBean;

public class TuyaFilter {

    public static Boolean isPlug( DeviceBean dev ) {
        return isPlug(dev.getProductId());
    }

    public static Boolean isBulb( DeviceBean dev ) {
        return isBulb(dev.getProductId());
    }

    public static Boolean isPlug( String productid ) {
        String PLUG = "cimRNeiseS1bvCY3";
        // A null productid throws here instead of returning false.
        if ( productid.equals(PLUG)) {
            return true;
        }
        return false;
    }

    public static Boolean isBulb( String productid ) {
        String BULB = "AqHUMdcbYzIq1Of4";
        String BULB_RGB = "qWGOYA4uqW9odEQk";
        String BULB_RGBW = "xw0AjeWMmnX0LX7Z";
        if ( productid.equals(BULB) || productid.equals(BULB_RGB) || productid.equals(BULB_RGBW)) {
            return true;
        }
        return false;
    }
}
