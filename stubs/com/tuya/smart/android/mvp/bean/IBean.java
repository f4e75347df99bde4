/* Stand-in for the IoT vendor SDK's IBean, which no registry serves. */
package com.tuya.smart.android.mvp.bean;

public interface IBean {
}
