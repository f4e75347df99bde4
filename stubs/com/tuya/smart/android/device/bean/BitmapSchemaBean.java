/* Stand-in for the IoT vendor SDK's BitmapSchemaBean, which no registry serves. */
package com.tuya.smart.android.device.bean;

import java.util.List;

public class BitmapSchemaBean {
    private int maxlen;
    private List<String> label;

    public BitmapSchemaBean() {
    }

    public int getMaxlen() {
        return maxlen;
    }

    public void setMaxlen(int maxlen) {
        this.maxlen = maxlen;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }
}
