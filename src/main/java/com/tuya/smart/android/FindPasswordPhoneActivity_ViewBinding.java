/*
 * Binds the phone password-reset screen: three inputs for the number, code and new password, a
 * reset button stored in mDoLogin that calls onClickFindPassword, and a code-request button that
 * calls onClickGetCode. Unlike the email screen, the code-request button gets only a listener and
 * no activity field. Both buttons are kept here so unbind can detach their listeners after it has
 * nulled the four activity fields.
 */
package com.tuya.smart.android;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class FindPasswordPhoneActivity_ViewBinding implements Unbinder {
  private FindPasswordPhoneActivity target;

  private View viewDoReset;

  private View viewDoGetValidateCode;

  public FindPasswordPhoneActivity_ViewBinding(FindPasswordPhoneActivity target) {
    // The activity's layout must already be set, since the lookups search the decor view and throw
    // on any missing id.
    this(target, target.getWindow().getDecorView());
  }

  public FindPasswordPhoneActivity_ViewBinding(final FindPasswordPhoneActivity target,
      View source) {
    this.target = target;

    View view;
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
    target.mEtPhoneCode = Utils.findRequiredViewAsType(source, R.id.et_phone_code, "field 'mEtPhoneCode'", EditText.class);
    target.mEtPhonePassword = Utils.findRequiredViewAsType(source, R.id.et_phone_password, "field 'mEtPhonePassword'", EditText.class);
    // This one view serves both as the mDoLogin field and as the source of onClickFindPassword
    // clicks, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.do_reset, "field 'mDoLogin' and method 'onClickFindPassword'");
    target.mDoLogin = Utils.castView(view, R.id.do_reset, "field 'mDoLogin'", Button.class);
    viewDoReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFindPassword();
      }
    });
    // Plain findRequiredView is enough here because no typed field is assigned, so no Button cast
    // is needed.
    view = Utils.findRequiredView(source, R.id.do_get_validate_code, "method 'onClickGetCode'");
    // This local reference is the only way unbind can reach the code-request button, since no
    // activity field holds it.
    viewDoGetValidateCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGetCode();
      }
    });
  }

  @Override
  public void unbind() {
    FindPasswordPhoneActivity target = this.target;
    // Reading target into a local and then nulling it makes a repeated unbind throw instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPhoneNumber = null;
    target.mEtPhoneCode = null;
    target.mEtPhonePassword = null;
    target.mDoLogin = null;

    viewDoReset.setOnClickListener(null);
    viewDoReset = null;
    viewDoGetValidateCode.setOnClickListener(null);
    viewDoGetValidateCode = null;
  }
}
