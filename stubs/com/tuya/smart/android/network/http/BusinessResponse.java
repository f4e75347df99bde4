/* Stand-in for the IoT vendor SDK's BusinessResponse, which no registry serves. */
package com.tuya.smart.android.network.http;

public class BusinessResponse {
    private boolean success;
    private String errorCode;
    private String errorMsg;
    private String result;
    /**
     * In this stub t is the phone's clock, in seconds, when the object is made; in the vendor SDK
     * a response takes t from the cloud's reply.
     */
    private long t = System.currentTimeMillis() / 1000;

    public static BusinessResponse ok(String result) {
        BusinessResponse r = new BusinessResponse();
        r.success = true;
        r.result = result;
        return r;
    }

    public static BusinessResponse error(String code, String msg) {
        BusinessResponse r = new BusinessResponse();
        r.errorCode = code;
        r.errorMsg = msg;
        return r;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getResult() {
        return result;
    }

    public long getT() {
        return t;
    }
}
