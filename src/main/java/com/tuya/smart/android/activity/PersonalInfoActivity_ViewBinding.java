/*
 * Binds PersonalInfoActivity's nickname and phone text views to its fields. Taps on the rename
 * row, the reset-password row and the logout button go to onClickRenickname, onClickResetPassword
 * and logout. Only the three rows carry listeners, so this object keeps those row views for unbind
 * to detach.
 */
package com.tuya.smart.android.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  private PersonalInfoActivity target;

  private View viewRenickname;

  private View viewResetLoginPwd;

  private View viewLogout;

  /**
   * Resolves views from the decor view, so the activity's content view must already be set.
   */
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.tv_renickname, "field 'mNickName'", TextView.class);
    target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mPhoneView'", TextView.class);
    // The row views are not stored on the activity, so this class has to hold them for unbind.
    view = Utils.findRequiredView(source, R.id.rl_renickname, "method 'onClickRenickname'");
    viewRenickname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRenickname();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_reset_login_pwd, "method 'onClickResetPassword'");
    viewResetLoginPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickResetPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'logout'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
  }

  @Override
  public void unbind() {
    PersonalInfoActivity target = this.target;
    // Throws on a second call, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNickName = null;
    target.mPhoneView = null;

    viewRenickname.setOnClickListener(null);
    viewRenickname = null;
    viewResetLoginPwd.setOnClickListener(null);
    viewResetLoginPwd = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
  }
}
