/*
 * Provides the shared logging part of the ICommonDeviceDebugView callbacks for device screens.
 * Each success, error and data report becomes one line appended to the subclass's log TextView,
 * which then scrolls to the bottom. Subclasses name their log and scroll views through the two
 * abstract methods and implement the remaining view callbacks themselves, and removal of the
 * device closes the screen.
 */
package com.tuya.smart.android.activity;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import com.tuya.smart.android.bean.DpLogBean;
import com.tuya.smart.android.view.ICommonDeviceDebugView;

/** A device's screen with a log of the data points sent to it and reported by it. */
abstract class DeviceLogActivity extends BaseActivity implements ICommonDeviceDebugView {
    protected abstract TextView logView();

    protected abstract ScrollView logScroll();

    /**
     * Both abstract views must be bound before the first log call, because neither is null-checked
     * here.
     */
    void log(String line) {
        logView().append(line + "\n");
        logScroll().fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void updateTitle(String title) {
        setTitle(title);
    }

    @Override
    public void logSuccess(String msg) {
        log(msg);
    }

    @Override
    public void logError(String error) {
        log(error);
    }

    @Override
    public void logSuccess(DpLogBean bean) {
        // Success and failure print the same format, data points then message, so such lines look
        // alike in the log.
        log(bean.getDps() + " " + bean.getMsg());
    }

    @Override
    public void logError(DpLogBean bean) {
        log(bean.getDps() + " " + bean.getMsg());
    }

    @Override
    public void logDpReport(String dpLog) {
        log(dpLog);
    }

    @Override
    public void devInfoUpdate() {
    }

    @Override
    public void deviceRemoved() {
        // Closing is the only reaction to removal, so any screen built on this class leaves once
        // its device is gone.
        finish();
    }
}
