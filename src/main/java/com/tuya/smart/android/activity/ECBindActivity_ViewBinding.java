/*
 * Connects the ECBindActivity layout to its click handlers. The constructor looks up the bottom
 * button and the help tip under the given root view and routes their taps to onClickSettings and
 * onClickHelp. It keeps each view so that unbind can detach the listeners later. unbind may run
 * only once, and after it no handler reaches the activity.
 */
package com.tuya.smart.android.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class ECBindActivity_ViewBinding implements Unbinder {
  private ECBindActivity target;

  private View viewBottomButton;

  private View viewAddDeviceTipHelp;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be set or the
   * required lookups throw.
   */
  public ECBindActivity_ViewBinding(ECBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ECBindActivity_ViewBinding(final ECBindActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_bottom_button, "method 'onClickSettings'");
    viewBottomButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_device_tip_help, "method 'onClickHelp'");
    viewAddDeviceTipHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHelp();
      }
    });
  }

  @Override
  public void unbind() {
    ECBindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewBottomButton.setOnClickListener(null);
    viewBottomButton = null;
    viewAddDeviceTipHelp.setOnClickListener(null);
    viewAddDeviceTipHelp = null;
  }
}
