/* Stand-in for the IoT vendor SDK's EnumSchemaBean, which no registry serves. */
package com.tuya.smart.android.device.bean;

import java.util.List;

public class EnumSchemaBean {
    private List<String> range;

    public EnumSchemaBean() {
    }

    public List<String> getRange() {
        return range;
    }

    public void setRange(List<String> range) {
        this.range = range;
    }
}
