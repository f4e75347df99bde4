/*
 * Binds the UID password-reset screen: two text inputs and a reset button whose clicks call
 * resetPassword. The button is stored on the activity as mDoReset and also kept here, so unbind
 * can remove its listener after it has nulled the activity's three fields; a second unbind call
 * throws.
 */
package com.tuya.smart.android;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class FindPasswordUidActivity_ViewBinding implements Unbinder {
  private FindPasswordUidActivity target;

  private View viewDoReset;

  public FindPasswordUidActivity_ViewBinding(FindPasswordUidActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FindPasswordUidActivity_ViewBinding(final FindPasswordUidActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the given description if the id is absent or the view is not
    // an EditText.
    target.mEtUidNumber = Utils.findRequiredViewAsType(source, R.id.et_uid_number, "field 'mEtUidNumber'", EditText.class);
    target.mEtUidPassword = Utils.findRequiredViewAsType(source, R.id.et_uid_password, "field 'mEtUidPassword'", EditText.class);
    // One lookup serves both the mDoReset field and the resetPassword click handler.
    view = Utils.findRequiredView(source, R.id.do_reset, "field 'mDoReset' and method 'resetPassword'");
    target.mDoReset = Utils.castView(view, R.id.do_reset, "field 'mDoReset'", Button.class);
    viewDoReset = view;
    // The debouncing listener ignores repeat taps that arrive before the previous click is
    // handled, so a quick double tap sends one reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPassword();
      }
    });
  }

  @Override
  public void unbind() {
    FindPasswordUidActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtUidNumber = null;
    target.mEtUidPassword = null;
    target.mDoReset = null;

    // Removing the listener releases the captured activity, so the button no longer keeps it
    // reachable.
    viewDoReset.setOnClickListener(null);
    viewDoReset = null;
  }
}
