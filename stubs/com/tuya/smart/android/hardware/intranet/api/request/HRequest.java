/* Stand-in for the IoT vendor SDK's HRequest, which no registry serves. */
package com.tuya.smart.android.hardware.intranet.api.request;

public class HRequest {
    private String gwId;
    private int type;
    private String data;

    public HRequest() {
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
