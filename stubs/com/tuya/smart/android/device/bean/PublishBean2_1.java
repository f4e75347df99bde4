/* Stand-in for the IoT vendor SDK's PublishBean2_1, which no registry serves. */
package com.tuya.smart.android.device.bean;

public class PublishBean2_1 {
    private CloudControlBean2_1 data;
    private int protocol;
    private long t;
    private int s;

    public PublishBean2_1() {
    }

    public CloudControlBean2_1 getData() {
        return data;
    }

    public void setData(CloudControlBean2_1 data) {
        this.data = data;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }
}
