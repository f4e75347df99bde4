/*
 * Binds RegisterWithUIDActivity's uid and password inputs and its register button into the
 * activity's fields, and sends debounced register clicks to onClickRegister. unbind nulls those
 * three fields and detaches the listener. It throws IllegalStateException if it has already run.
 */
package com.tuya.smart.android;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class RegisterWithUIDActivity_ViewBinding implements Unbinder {
  private RegisterWithUIDActivity target;

  private View view2131493060;

  public RegisterWithUIDActivity_ViewBinding(RegisterWithUIDActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterWithUIDActivity_ViewBinding(final RegisterWithUIDActivity target, View source) {
    this.target = target;

    View view;
    target.mEtUid = Utils.findRequiredViewAsType(source, R.id.et_uid, "field 'mEtUid'", EditText.class);
    target.mEtPasswordCode = Utils.findRequiredViewAsType(source, R.id.et_password_code, "field 'mEtPasswordCode'", EditText.class);
    // The register button is needed twice, as the mDoRegister field and as the click source. It is
    // found once and then cast, not looked up a second time.
    view = Utils.findRequiredView(source, R.id.do_register, "field 'mDoRegister' and method 'onClickRegister'");
    target.mDoRegister = Utils.castView(view, R.id.do_register, "field 'mDoRegister'", Button.class);
    view2131493060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRegister();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterWithUIDActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtUid = null;
    target.mEtPasswordCode = null;
    target.mDoRegister = null;

    // The listener must be removed because it holds the activity directly and would keep invoking
    // it after the fields are cleared.
    view2131493060.setOnClickListener(null);
    view2131493060 = null;
  }
}
