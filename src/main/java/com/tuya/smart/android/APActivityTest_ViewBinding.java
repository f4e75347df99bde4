/*
 * Binds four views of an APActivityTest (two text fields, a button and a text label) to its fields
 * by resource id, then sets those fields to null in unbind, which may run only once per instance.
 */
package com.tuya.smart.android;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class APActivityTest_ViewBinding implements Unbinder {
  private APActivityTest target;

  public APActivityTest_ViewBinding(APActivityTest target) {
    // Searches from the window's decor view, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public APActivityTest_ViewBinding(APActivityTest target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type.
    target.mEtSsid = Utils.findRequiredViewAsType(source, R.id.et_ssid, "field 'mEtSsid'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mBtnConfigNow = Utils.findRequiredViewAsType(source, R.id.btn_config_now, "field 'mBtnConfigNow'", Button.class);
    target.mApConfigText = Utils.findRequiredViewAsType(source, R.id.ap_config_text, "field 'mApConfigText'", TextView.class);
  }

  @Override
  public void unbind() {
    APActivityTest target = this.target;
    // A second call finds the target already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSsid = null;
    target.mEtPassword = null;
    target.mBtnConfigNow = null;
    target.mApConfigText = null;
  }
}
