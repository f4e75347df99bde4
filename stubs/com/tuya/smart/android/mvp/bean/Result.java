/* Stand-in for the IoT vendor SDK's Result, which no registry serves. */
package com.tuya.smart.android.mvp.bean;

public class Result {
    private String errorCode;
    private String error;
    private Object obj;

    public Result() {
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public Result(String errorCode, String error) {
        this.errorCode = errorCode;
        this.error = error;
    }

    public boolean isSuccess() {
        return errorCode == null;
    }
}
