/* Stand-in for the IoT vendor SDK's SwitchBean, which no registry serves. */
package com.tuya.smart.android.bean;

public class SwitchBean {
    private boolean open;

    public SwitchBean() {
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public SwitchBean(boolean open) {
        this.open = open;
    }
}
