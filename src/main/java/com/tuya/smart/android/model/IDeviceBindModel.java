/*
 * Device binding contract: set SSID, password and token in AP or EC form, then start, cancel or
 * report failure.
 */
package com.tuya.smart.android.model;

public interface IDeviceBindModel {
    void setAP(String ssid, String passwd, String token);

    void setEC(String ssid, String passwd, String token);

    void start();
    void cancel();
    void configFailure();
}
