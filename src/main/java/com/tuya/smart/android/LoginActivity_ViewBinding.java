/*
 * Binds a login screen's views into the fields of a LoginActivity and sends clicks on nine buttons
 * to the activity's handler methods; unbind undoes all of it. The constructor looks each view up
 * by resource id under a source view and stores it on the target. For each clickable button it
 * also keeps the view in a private field, so unbind can detach the listener later. Call unbind at
 * most once after construction; a second call throws IllegalStateException.
 */
package com.tuya.smart.android;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is also how a repeated unbind call is detected.
   */
  private LoginActivity target;

  /**
   * These view fields exist only so unbind can remove the click listeners attached in the
   * constructor; each is null after unbind.
   */
  private View doRegisterView;

  private View doEmailRegisterView;

  private View doUidRegisterView;

  private View doPhoneLoginView;

  private View doEmailLoginView;

  private View doUidLoginView;

  private View doPhoneForgetView;

  private View doEmailForgetView;

  private View doUidForgetView;

  /**
   * Searches the activity's whole window decor view, so the content view must already be set or
   * the required lookups below throw.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because each anonymous listener below captures it and calls back into it. Each
   * required lookup throws IllegalStateException naming the field if the id is missing from source
   * or the view has the wrong type, so a layout lacking any of these ids cannot be bound.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
    target.mEtValidateCode = Utils.findRequiredViewAsType(source, R.id.et_validate_code, "field 'mEtValidateCode'", EditText.class);
    // The next two buttons are only assigned to fields; this class attaches no click listener to
    // them.
    target.mDoGetValidateCode = Utils.findRequiredViewAsType(source, R.id.do_get_validate_code, "field 'mDoGetValidateCode'", Button.class);
    target.mDoLogin = Utils.findRequiredViewAsType(source, R.id.do_reset, "field 'mDoLogin'", Button.class);
    // Every clickable button follows the same steps: find the view, cast it to Button for the
    // field, keep the view for unbind, and attach a listener that calls the activity method named
    // in the message string.
    view = Utils.findRequiredView(source, R.id.do_register, "field 'mDoRegister' and method 'onClickRegisterPhone'");
    target.mDoRegister = Utils.castView(view, R.id.do_register, "field 'mDoRegister'", Button.class);
    doRegisterView = view;
    // DebouncingOnClickListener drops a click that arrives before the re-enable posted by the
    // previous click has run, so a fast double tap calls onClickRegisterPhone once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRegisterPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.do_email_register, "field 'mDoEmailRegister' and method 'onClickRegisterEmail'");
    target.mDoEmailRegister = Utils.castView(view, R.id.do_email_register, "field 'mDoEmailRegister'", Button.class);
    doEmailRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRegisterEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.do_uid_register, "field 'mDoUidRegister' and method 'onClickUidRegister'");
    target.mDoUidRegister = Utils.castView(view, R.id.do_uid_register, "field 'mDoUidRegister'", Button.class);
    doUidRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUidRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.do_phone_login, "field 'mDoPhoneLogin' and method 'onClickLoginPhone'");
    target.mDoPhoneLogin = Utils.castView(view, R.id.do_phone_login, "field 'mDoPhoneLogin'", Button.class);
    doPhoneLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLoginPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.do_email_login, "field 'mDoEmailLogin' and method 'onClickLoginEmail'");
    target.mDoEmailLogin = Utils.castView(view, R.id.do_email_login, "field 'mDoEmailLogin'", Button.class);
    doEmailLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLoginEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.do_uid_login, "field 'mDoUidLogin' and method 'onClickUidLogin'");
    target.mDoUidLogin = Utils.castView(view, R.id.do_uid_login, "field 'mDoUidLogin'", Button.class);
    doUidLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUidLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.do_phone_forget, "field 'mDoPhoneForget' and method 'onClickPhoneForget'");
    target.mDoPhoneForget = Utils.castView(view, R.id.do_phone_forget, "field 'mDoPhoneForget'", Button.class);
    doPhoneForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPhoneForget();
      }
    });
    view = Utils.findRequiredView(source, R.id.do_email_forget, "field 'mDoEmailForget' and method 'onClickEmailForget'");
    target.mDoEmailForget = Utils.castView(view, R.id.do_email_forget, "field 'mDoEmailForget'", Button.class);
    doEmailForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEmailForget();
      }
    });
    view = Utils.findRequiredView(source, R.id.do_uid_forget, "field 'mDoUidForget' and method 'onClickUidForget'");
    target.mDoUidForget = Utils.castView(view, R.id.do_uid_forget, "field 'mDoUidForget'", Button.class);
    doUidForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUidForget();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled first, so a second call sees null and throws
    // instead of clearing everything again.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the activity's view references; code that reads these fields after unbind gets
    // null.
    target.mEtPhoneNumber = null;
    target.mEtValidateCode = null;
    target.mDoGetValidateCode = null;
    target.mDoLogin = null;
    target.mDoRegister = null;
    target.mDoEmailRegister = null;
    target.mDoUidRegister = null;
    target.mDoPhoneLogin = null;
    target.mDoEmailLogin = null;
    target.mDoUidLogin = null;
    target.mDoPhoneForget = null;
    target.mDoEmailForget = null;
    target.mDoUidForget = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which holds
    // the activity. These stored views are non-null here because the constructor set every one.
    doRegisterView.setOnClickListener(null);
    doRegisterView = null;
    doEmailRegisterView.setOnClickListener(null);
    doEmailRegisterView = null;
    doUidRegisterView.setOnClickListener(null);
    doUidRegisterView = null;
    doPhoneLoginView.setOnClickListener(null);
    doPhoneLoginView = null;
    doEmailLoginView.setOnClickListener(null);
    doEmailLoginView = null;
    doUidLoginView.setOnClickListener(null);
    doUidLoginView = null;
    doPhoneForgetView.setOnClickListener(null);
    doPhoneForgetView = null;
    doEmailForgetView.setOnClickListener(null);
    doEmailForgetView = null;
    doUidForgetView.setOnClickListener(null);
    doUidForgetView = null;
  }
}
