/* Stand-in for the IoT vendor SDK's PersonBean, which no registry serves. */
package com.tuya.smart.android.user.bean;

public class PersonBean {
    private long uid;
    private String name;
    private String mobile;

    public PersonBean() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
