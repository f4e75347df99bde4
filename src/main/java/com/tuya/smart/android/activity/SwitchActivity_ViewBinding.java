/*
 * Binds SwitchActivity's switch image, background, title line and offline views into its fields,
 * and sends taps on the switch image to onClickSwitch through a debounced listener. The switch
 * image is both a field and the click source, so it is looked up once, cast to ImageView, and its
 * reference is also kept here. unbind nulls the five fields and then detaches the listener.
 */
package com.tuya.smart.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class SwitchActivity_ViewBinding implements Unbinder {
  private SwitchActivity target;

  private View viewSwitch;

  public SwitchActivity_ViewBinding(SwitchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SwitchActivity_ViewBinding(final SwitchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_switch, "field 'mSwitchButton' and method 'onClickSwitch'");
    // Throws if the iv_switch view is not an ImageView, and then no listener is attached.
    target.mSwitchButton = Utils.castView(view, R.id.iv_switch, "field 'mSwitchButton'", ImageView.class);
    viewSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSwitch();
      }
    });
    target.mBgView = Utils.findRequiredView(source, R.id.rl_switch_bg, "field 'mBgView'");
    target.mLine = Utils.findRequiredView(source, R.id.v_title_down_line, "field 'mLine'");
    target.mOffLineView = Utils.findRequiredView(source, R.id.v_off_line, "field 'mOffLineView'");
    target.mOffLineTip = Utils.findRequiredViewAsType(source, R.id.network_tip, "field 'mOffLineTip'", TextView.class);
  }

  @Override
  public void unbind() {
    SwitchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchButton = null;
    target.mBgView = null;
    target.mLine = null;
    target.mOffLineView = null;
    target.mOffLineTip = null;

    // Uses viewSwitch because target.mSwitchButton was already set to null above.
    viewSwitch.setOnClickListener(null);
    viewSwitch = null;
  }
}
