/*
 * Connects the views of the login screen's layout to fields of Login2Activity and sends clicks on
 * nine buttons to the activity's handler methods. The constructor looks up each view by resource
 * id and casts it to its declared type. For each clickable button it stores the view and attaches
 * a debouncing click listener that calls the matching activity method. unbind reverses this once:
 * it clears the activity's view fields, removes each listener and drops the stored views.
 */
package com.tuya.smart.android;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class Login2Activity_ViewBinding implements Unbinder {
  private Login2Activity target;

  /**
   * Each of these nine fields holds a view that has a click listener, so unbind can detach that
   * listener later.
   */
  private View registerPhoneView;

  private View emailRegisterView;

  private View uidRegisterView;

  private View phoneLoginView;

  private View emailLoginView;

  private View uidLoginView;

  private View phoneForgetView;

  private View emailForgetView;

  private View uidForgetView;

  /**
   * Uses the window's decor view as the lookup root, so ids anywhere in the activity's window can
   * be found.
   */
  public Login2Activity_ViewBinding(Login2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Login2Activity_ViewBinding(final Login2Activity target, View source) {
    this.target = target;

    View view;
    // These four views get no listener; they are only assigned to the activity's fields.
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
    target.mEtValidateCode = Utils.findRequiredViewAsType(source, R.id.et_validate_code, "field 'mEtValidateCode'", EditText.class);
    target.mDoGetValidateCode = Utils.findRequiredViewAsType(source, R.id.do_get_validate_code, "field 'mDoGetValidateCode'", Button.class);
    target.mDoLogin = Utils.findRequiredViewAsType(source, R.id.do_reset, "field 'mDoLogin'", Button.class);
    // A view is looked up once, assigned to the field, stored for unbind and then given a
    // listener; the description text goes into the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.do_register, "field 'mDoRegister' and method 'onClickRegisterPhone'");
    target.mDoRegister = Utils.castView(view, R.id.do_register, "field 'mDoRegister'", Button.class);
    registerPhoneView = view;
    // The debouncing listener drops clicks that follow too soon after an accepted one, so a quick
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls through the captured constructor parameter rather than this.target, which unbind
        // sets to null.
        target.onClickRegisterPhone();
      }
    });
    // The same pattern now repeats for the email and uid register buttons, then the three login
    // buttons and the three forget buttons.
    view = Utils.findRequiredView(source, R.id.do_email_register, "field 'mDoEmailRegister' and method 'onClickRegisterEmail'");
    target.mDoEmailRegister = Utils.castView(view, R.id.do_email_register, "field 'mDoEmailRegister'", Button.class);
    emailRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRegisterEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.do_uid_register, "field 'mDoUidRegister' and method 'onClickUidRegister'");
    target.mDoUidRegister = Utils.castView(view, R.id.do_uid_register, "field 'mDoUidRegister'", Button.class);
    uidRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUidRegister();
      }
    });
    // Phone, email and uid each get one login handler, in that order, matching the register group
    // above.
    view = Utils.findRequiredView(source, R.id.do_phone_login, "field 'mDoPhoneLogin' and method 'onClickLoginPhone'");
    target.mDoPhoneLogin = Utils.castView(view, R.id.do_phone_login, "field 'mDoPhoneLogin'", Button.class);
    phoneLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLoginPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.do_email_login, "field 'mDoEmailLogin' and method 'onClickLoginEmail'");
    target.mDoEmailLogin = Utils.castView(view, R.id.do_email_login, "field 'mDoEmailLogin'", Button.class);
    emailLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLoginEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.do_uid_login, "field 'mDoUidLogin' and method 'onClickUidLogin'");
    target.mDoUidLogin = Utils.castView(view, R.id.do_uid_login, "field 'mDoUidLogin'", Button.class);
    uidLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUidLogin();
      }
    });
    // The last group handles the forget buttons; each id maps to exactly one handler.
    view = Utils.findRequiredView(source, R.id.do_phone_forget, "field 'mDoPhoneForget' and method 'onClickPhoneForget'");
    target.mDoPhoneForget = Utils.castView(view, R.id.do_phone_forget, "field 'mDoPhoneForget'", Button.class);
    phoneForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPhoneForget();
      }
    });
    view = Utils.findRequiredView(source, R.id.do_email_forget, "field 'mDoEmailForget' and method 'onClickEmailForget'");
    target.mDoEmailForget = Utils.castView(view, R.id.do_email_forget, "field 'mDoEmailForget'", Button.class);
    emailForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEmailForget();
      }
    });
    view = Utils.findRequiredView(source, R.id.do_uid_forget, "field 'mDoUidForget' and method 'onClickUidForget'");
    target.mDoUidForget = Utils.castView(view, R.id.do_uid_forget, "field 'mDoUidForget'", Button.class);
    uidForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUidForget();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so the rest of the method can
    // still reach the activity.
    Login2Activity target = this.target;
    // A second call finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every view field leaves the activity with no references to this layout's views.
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

    // Each listener holds the activity, so it is removed before the stored view is dropped;
    // otherwise a view that outlives this binding would keep the activity reachable.
    registerPhoneView.setOnClickListener(null);
    registerPhoneView = null;
    emailRegisterView.setOnClickListener(null);
    emailRegisterView = null;
    uidRegisterView.setOnClickListener(null);
    uidRegisterView = null;
    phoneLoginView.setOnClickListener(null);
    phoneLoginView = null;
    emailLoginView.setOnClickListener(null);
    emailLoginView = null;
    uidLoginView.setOnClickListener(null);
    uidLoginView = null;
    phoneForgetView.setOnClickListener(null);
    phoneForgetView = null;
    emailForgetView.setOnClickListener(null);
    emailForgetView = null;
    uidForgetView.setOnClickListener(null);
    uidForgetView = null;
  }
}
