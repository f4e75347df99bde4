/*
 * Binds the phone registration screen. Three EditText views and two buttons are written into the
 * RegisterWithPhoneActivity, and each button also gets a debounced handler: one for requesting a
 * code, one for registering. All views come from one source root, so the order of the lookups does
 * not matter. unbind clears the five activity fields and both listeners, and throws if it is
 * called twice.
 */
package com.tuya.smart.android;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class RegisterWithPhoneActivity_ViewBinding implements Unbinder {
  private RegisterWithPhoneActivity target;

  private View view2131493062;

  private View view2131493060;

  public RegisterWithPhoneActivity_ViewBinding(RegisterWithPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterWithPhoneActivity_ViewBinding(final RegisterWithPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
    // One lookup serves both a field and a click handler, and the description names both uses so
    // that a missing id is reported for each.
    view = Utils.findRequiredView(source, R.id.do_get_validate_code, "field 'mDoGetValidateCode' and method 'onClickGetCode'");
    // castView checks the view already found instead of searching again, so the field and the
    // listener refer to the same Button object.
    target.mDoGetValidateCode = Utils.castView(view, R.id.do_get_validate_code, "field 'mDoGetValidateCode'", Button.class);
    view2131493062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGetCode();
      }
    });
    target.mEtValidateCode = Utils.findRequiredViewAsType(source, R.id.et_validate_code, "field 'mEtValidateCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.do_register, "field 'mDoRegister' and method 'onClickRegister'");
    target.mDoRegister = Utils.castView(view, R.id.do_register, "field 'mDoRegister'", Button.class);
    view2131493060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRegister();
      }
    });
    target.mEtPasswordCode = Utils.findRequiredViewAsType(source, R.id.et_password_code, "field 'mEtPasswordCode'", EditText.class);
  }

  @Override
  public void unbind() {
    // Reading target into a local before nulling it lets the rest of unbind clear the activity's
    // fields while the binder already counts as cleared.
    RegisterWithPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPhoneNumber = null;
    target.mDoGetValidateCode = null;
    target.mEtValidateCode = null;
    target.mDoRegister = null;
    target.mEtPasswordCode = null;

    view2131493062.setOnClickListener(null);
    view2131493062 = null;
    view2131493060.setOnClickListener(null);
    view2131493060 = null;
  }
}
