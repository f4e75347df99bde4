/* Stand-in for the IoT vendor SDK's StringSchemaBean, which no registry serves. */
package com.tuya.smart.android.device.bean;

public class StringSchemaBean {
    private int maxlen;

    public StringSchemaBean() {
    }

    public int getMaxlen() {
        return maxlen;
    }

    public void setMaxlen(int maxlen) {
        this.maxlen = maxlen;
    }
}
