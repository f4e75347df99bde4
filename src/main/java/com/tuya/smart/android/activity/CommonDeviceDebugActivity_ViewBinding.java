/*
 * Links the debug screen's list, log text, scroll container, offline indicator and its tip to the
 * activity's fields, and routes taps on the clear control to clearMsg. Both constructors find
 * views under a root view: the short one uses the window's decor view, so the activity's content
 * must already be set. unbind reverses every link once; a second call throws.
 */
package com.tuya.smart.android.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class CommonDeviceDebugActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null here marks bindings as already cleared.
   */
  private CommonDeviceDebugActivity target;

  /**
   * Kept only so unbind can detach the click listener from the clear control.
   */
  private View viewClear;

  public CommonDeviceDebugActivity_ViewBinding(CommonDeviceDebugActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommonDeviceDebugActivity_ViewBinding(final CommonDeviceDebugActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup fails at once if the layout lacks the id or the view has another type,
    // instead of leaving a null field.
    target.mDpListView = Utils.findRequiredViewAsType(source, R.id.lv_dp_list, "field 'mDpListView'", ListView.class);
    target.mLogView = Utils.findRequiredViewAsType(source, R.id.test_log, "field 'mLogView'", TextView.class);
    target.testScroll = Utils.findRequiredViewAsType(source, R.id.test_scroll, "field 'testScroll'", ScrollView.class);
    target.mOffLineView = Utils.findRequiredView(source, R.id.v_off_line, "field 'mOffLineView'");
    target.mOffLineTip = Utils.findRequiredViewAsType(source, R.id.network_tip, "field 'mOffLineTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_clear, "method 'clearMsg'");
    viewClear = view;
    // The debouncing listener drops repeat taps that arrive before the previous tap has been
    // handled, so clearMsg is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearMsg();
      }
    });
  }

  @Override
  public void unbind() {
    CommonDeviceDebugActivity target = this.target;
    // Guards against unbinding twice, which would otherwise dereference the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDpListView = null;
    target.mLogView = null;
    target.testScroll = null;
    target.mOffLineView = null;
    target.mOffLineTip = null;

    viewClear.setOnClickListener(null);
    viewClear = null;
  }
}
