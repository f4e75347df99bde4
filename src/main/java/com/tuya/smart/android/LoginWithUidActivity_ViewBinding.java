/*
 * Binds a UID and password login layout into a LoginWithUidActivity and routes debounced clicks on
 * its one button to login(). unbind nulls the three bound fields, removes the listener and throws
 * IllegalStateException if it is repeated.
 */
package com.tuya.smart.android;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class LoginWithUidActivity_ViewBinding implements Unbinder {
  private LoginWithUidActivity target;

  private View doLoginView;

  /**
   * Searches the window's decor view, so the activity's content view must be set first or the
   * required lookups throw.
   */
  public LoginWithUidActivity_ViewBinding(LoginWithUidActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginWithUidActivity_ViewBinding(final LoginWithUidActivity target, View source) {
    this.target = target;

    View view;
    target.mEtUidNumber = Utils.findRequiredViewAsType(source, R.id.et_uid_number, "field 'mEtUidNumber'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    // The view is kept in doLoginView because unbind needs it to drop the listener, which captures
    // the activity.
    view = Utils.findRequiredView(source, R.id.do_login, "field 'mDoLogin' and method 'login'");
    target.mDoLogin = Utils.castView(view, R.id.do_login, "field 'mDoLogin'", Button.class);
    doLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
  }

  @Override
  public void unbind() {
    LoginWithUidActivity target = this.target;
    // target is cleared before anything else, so a second unbind call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtUidNumber = null;
    target.mEtPassword = null;
    target.mDoLogin = null;

    doLoginView.setOnClickListener(null);
    doLoginView = null;
  }
}
