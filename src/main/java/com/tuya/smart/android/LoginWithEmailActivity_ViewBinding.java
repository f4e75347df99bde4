/*
 * Binds an email login layout into a LoginWithEmailActivity: two text fields and one button whose
 * debounced clicks call onClickLogin. unbind clears the three fields and the listener, and throws
 * IllegalStateException if it is called again.
 */
package com.tuya.smart.android;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class LoginWithEmailActivity_ViewBinding implements Unbinder {
  private LoginWithEmailActivity target;

  private View doLoginView;

  /**
   * Looks views up under the window's decor view, so the content view must be set before this runs
   * or the required lookups throw.
   */
  public LoginWithEmailActivity_ViewBinding(LoginWithEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginWithEmailActivity_ViewBinding(final LoginWithEmailActivity target, View source) {
    this.target = target;

    View view;
    target.mEtEmailNumber = Utils.findRequiredViewAsType(source, R.id.et_email_number, "field 'mEtEmailNumber'", EditText.class);
    target.mEtValidateCode = Utils.findRequiredViewAsType(source, R.id.et_validate_code, "field 'mEtValidateCode'", EditText.class);
    // The view is kept in doLoginView so unbind can remove the listener, which captures the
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
    LoginWithEmailActivity target = this.target;
    // Because target is nulled before any other clearing, a second call stops at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtEmailNumber = null;
    target.mEtValidateCode = null;
    target.mDoLogin = null;

    doLoginView.setOnClickListener(null);
    doLoginView = null;
  }
}
