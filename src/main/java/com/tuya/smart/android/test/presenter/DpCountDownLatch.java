package com.tuya.smart.android.test.presenter;

import java.util.concurrent.CountDownLatch;

/** Waits for a data point report; its status tells how the wait ended (0 reported, 1 failed). */
public class DpCountDownLatch extends CountDownLatch {
    private volatile int status;

    public DpCountDownLatch(int count) {
        super(count);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
