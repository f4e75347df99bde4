/*
 * Binds a RegisterWithEmailActivity's email and password inputs and its register button. The
 * constructor writes the two EditText views straight into the activity's fields and routes
 * debounced register clicks to onClickRegister. unbind reverses both and may be called only once.
 */
package com.tuya.smart.android;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class RegisterWithEmailActivity_ViewBinding implements Unbinder {
  private RegisterWithEmailActivity target;

  private View view2131493060;

  public RegisterWithEmailActivity_ViewBinding(RegisterWithEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterWithEmailActivity_ViewBinding(final RegisterWithEmailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks the view's class, so a non-EditText under this id fails
    // here rather than at first use in the activity.
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", EditText.class);
    target.mEtPasswordCode = Utils.findRequiredViewAsType(source, R.id.et_password_code, "field 'mEtPasswordCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.do_register, "method 'onClickRegister'");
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
    // The local copy lets the activity's fields still be cleared after this.target is nulled,
    // which marks the binding as spent.
    RegisterWithEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtEmail = null;
    target.mEtPasswordCode = null;

    view2131493060.setOnClickListener(null);
    view2131493060 = null;
  }
}
