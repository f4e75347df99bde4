/*
 * Binds a log text view, its scroll container and start and cancel buttons from a
 * DeviceTestActivity layout to that activity, routing debounced button clicks to startTest and
 * stopTest. The constructor sets up the bindings, and unbind may then be called once; it clears
 * the activity's view fields and detaches both click listeners.
 */
package com.tuya.smart.android.test.activity;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class DeviceTestActivity_ViewBinding implements Unbinder {
  private DeviceTestActivity target;

  private View btnStart;
  private View btnCancel;

  public DeviceTestActivity_ViewBinding(DeviceTestActivity target) {
    // Searches the window's decor view for the ids, so the activity's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceTestActivity_ViewBinding(final DeviceTestActivity target, View source) {
    this.target = target;

    View view;
    target.testLog = Utils.findRequiredViewAsType(source, R.id.test_log, "field 'testLog'", TextView.class);
    target.testScroll = Utils.findRequiredViewAsType(source, R.id.test_scroll, "field 'testScroll'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.btn_start, "method 'startTest'");
    btnStart = view;
    // The debouncing listener drops rapid repeat taps so startTest is not triggered several times
    // in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startTest();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'stopTest'");
    btnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.stopTest();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceTestActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.testLog = null;
    target.testScroll = null;

    btnStart.setOnClickListener(null);
    btnStart = null;
    btnCancel.setOnClickListener(null);
    btnCancel = null;
  }
}
