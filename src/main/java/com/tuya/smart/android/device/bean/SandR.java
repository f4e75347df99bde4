/*
 * Keeps a fixed random id for each instance and a counter that SAdd raises by one.
 */
package com.tuya.smart.android.device.bean;

public class SandR {
    private static final int R_MIN = 1000;
    private static final int R_MAX = 1000000;

    /**
     * Always between 1 and 1000000.
     */
    private final int randomId = (int) (Math.random() * R_MAX + 1.0);
    private int counter = 0;

    public int getR() {
        return randomId;
    }

    public int getS() {
        return counter;
    }

    public void SAdd() {
        counter++;
    }
}
