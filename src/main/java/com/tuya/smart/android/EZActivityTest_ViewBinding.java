/*
 * Connects views in the EZActivityTest layout to three of the activity's fields and routes clicks
 * on the cancel and start buttons to its matching handler methods, using ButterKnife's lookup
 * helpers. The activity-only constructor searches from the window's decor view, so the layout must
 * already be set when it runs. The two button views are kept here, not on the activity, so that
 * unbind can later detach their listeners and clear every bound field exactly once.
 */
package com.tuya.smart.android;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class EZActivityTest_ViewBinding implements Unbinder {
  private EZActivityTest target;

  private View viewBtnEzCancel;

  private View viewBtnEzStart;

  public EZActivityTest_ViewBinding(EZActivityTest target) {
    // Uses the whole window hierarchy as the search root, so every id below must be present once
    // the content view is set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public EZActivityTest_ViewBinding(final EZActivityTest target, View source) {
    this.target = target;

    View view;
    target.mDemoLogTextView = Utils.findRequiredViewAsType(source, R.id.demo_log, "field 'mDemoLogTextView'", TextView.class);
    target.mSSid = Utils.findRequiredViewAsType(source, R.id.tv_ssid, "field 'mSSid'", TextView.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_ez_cancel, "method 'onClickCancelConfig'");
    // Kept only so unbind can remove this listener, since no activity field holds the cancel
    // button.
    viewBtnEzCancel = view;
    // The debouncing base class drops repeat clicks that arrive before the previous one has been
    // handled, so a double tap starts one cancel, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelConfig();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ez_start, "method 'onClickStartConfig'");
    viewBtnEzStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStartConfig();
      }
    });
  }

  @Override
  public void unbind() {
    EZActivityTest target = this.target;
    // A second unbind call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDemoLogTextView = null;
    target.mSSid = null;
    target.mPassword = null;

    // The anonymous listeners capture target, so removing them stops the buttons from keeping the
    // activity reachable after unbind.
    viewBtnEzCancel.setOnClickListener(null);
    viewBtnEzCancel = null;
    viewBtnEzStart.setOnClickListener(null);
    viewBtnEzStart = null;
  }
}
