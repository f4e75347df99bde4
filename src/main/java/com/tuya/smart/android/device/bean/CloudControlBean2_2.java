/*
 * Adds nothing to CloudControlBean2_1; it only gives it another name.
 */
package com.tuya.smart.android.device.bean;

public class CloudControlBean2_2 extends CloudControlBean2_1 {
}
