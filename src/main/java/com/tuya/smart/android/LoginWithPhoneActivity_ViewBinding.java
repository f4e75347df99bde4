/*
 * Binds a phone login layout into a LoginWithPhoneActivity: the phone and code text fields, plus
 * one button whose debounced clicks call onClickLogin. unbind nulls those three fields, removes
 * the listener and rejects a second call with IllegalStateException.
 */
package com.tuya.smart.android;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class LoginWithPhoneActivity_ViewBinding implements Unbinder {
  private LoginWithPhoneActivity target;

  private View doLoginView;

  /**
   * Uses the window's decor view as the search root, so setContentView must already have run or
   * the required lookups fail.
   */
  public LoginWithPhoneActivity_ViewBinding(LoginWithPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginWithPhoneActivity_ViewBinding(final LoginWithPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
    target.mEtValidateCode = Utils.findRequiredViewAsType(source, R.id.et_validate_code, "field 'mEtValidateCode'", EditText.class);
    // The raw view is also kept in doLoginView, so unbind can detach the listener that holds the
    // activity.
    view = Utils.findRequiredView(source, R.id.do_reset, "field 'mDoLogin' and method 'onClickLogin'");
    target.mDoLogin = Utils.castView(view, R.id.do_reset, "field 'mDoLogin'", Button.class);
    doLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLogin();
      }
    });
  }

  @Override
  public void unbind() {
    LoginWithPhoneActivity target = this.target;
    // Nulling target up front makes any later unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPhoneNumber = null;
    target.mEtValidateCode = null;
    target.mDoLogin = null;

    doLoginView.setOnClickListener(null);
    doLoginView = null;
  }
}
