/*
 * Binds the email password-reset screen: the contact input, the code and new-password inputs, and
 * two buttons, one that requests a validation code and one that submits the reset. Each button is
 * both stored in an activity field and given a click listener, so the view is looked up once, cast
 * to Button, and also kept locally for later cleanup. unbind nulls all five activity fields and
 * detaches both listeners, and it can run only once per binding.
 */
package com.tuya.smart.android;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class FindPasswordEmailActivity_ViewBinding implements Unbinder {
  private FindPasswordEmailActivity target;

  private View viewDoGetValidateCode;

  private View viewDoReset;

  public FindPasswordEmailActivity_ViewBinding(FindPasswordEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FindPasswordEmailActivity_ViewBinding(final FindPasswordEmailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
    // The lookup result is reused for both the field and the listener; the description string
    // names both so that a missing id reports which member needed it.
    view = Utils.findRequiredView(source, R.id.do_get_validate_code, "field 'mDoGetValidateCode' and method 'onClickGetCode'");
    // castView checks the found view against Button and fails with the same id and description if
    // the layout uses another type.
    target.mDoGetValidateCode = Utils.castView(view, R.id.do_get_validate_code, "field 'mDoGetValidateCode'", Button.class);
    viewDoGetValidateCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGetCode();
      }
    });
    // Bound between the two buttons only because binding follows this order; the order has no
    // effect on the result.
    target.mEtPhoneCode = Utils.findRequiredViewAsType(source, R.id.et_phone_code, "field 'mEtPhoneCode'", EditText.class);
    target.mEtPhonePassword = Utils.findRequiredViewAsType(source, R.id.et_phone_password, "field 'mEtPhonePassword'", EditText.class);
    // The reset button is stored in the field named mDoLogin, and its clicks call
    // onClickFindPassword.
    view = Utils.findRequiredView(source, R.id.do_reset, "field 'mDoLogin' and method 'onClickFindPassword'");
    target.mDoLogin = Utils.castView(view, R.id.do_reset, "field 'mDoLogin'", Button.class);
    // Held separately from mDoLogin so unbind can still reach the button after that field has been
    // set to null.
    viewDoReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFindPassword();
      }
    });
  }

  @Override
  public void unbind() {
    FindPasswordEmailActivity target = this.target;
    // Guards against double unbinding, since target is nulled before any other cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPhoneNumber = null;
    target.mDoGetValidateCode = null;
    target.mEtPhoneCode = null;
    target.mEtPhonePassword = null;
    target.mDoLogin = null;

    // Detaching the listeners drops their captured reference to the activity.
    viewDoGetValidateCode.setOnClickListener(null);
    viewDoGetValidateCode = null;
    viewDoReset.setOnClickListener(null);
    viewDoReset = null;
  }
}
