/*
 * Holds the string status codes that report why device configuration failed, in the 1001–1006
 * range: network error, gateway binding, token, online check and timeout.
 */
package com.tuya.smart.android.device.config;

public class ConfigDeviceErrorCode {
    public static final String STATUS_FAILURE_WITH_BIND_GWIDS = "1002";
    public static final String STATUS_FAILURE_WITH_BIND_GWIDS_1 = "1003";
    public static final String STATUS_FAILURE_WITH_CHECK_ONLINE_FAILURE = "1005";
    public static final String STATUS_FAILURE_WITH_GET_TOKEN = "1004";
    public static final String STATUS_FAILURE_WITH_NETWORK_ERROR = "1001";
    public static final String STATUS_FAILURE_WITH_OUT_OF_TIME = "1006";
}
