/*
 * Connects five switch buttons and a time-interval text field from a DpTestSetUpActivity layout to
 * that activity's fields, and nulls those fields again on unbind. No click listeners are attached,
 * so unbinding only clears references.
 */
package com.tuya.smart.android.test.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;

import kr.co.welmevia.iotcam.R;

public class DpTestSetUpActivity_ViewBinding implements Unbinder {
  private DpTestSetUpActivity target;

  public DpTestSetUpActivity_ViewBinding(DpTestSetUpActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public DpTestSetUpActivity_ViewBinding(DpTestSetUpActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a SwitchButton, naming the field
    // in the error message.
    target.mShowLogSBView = Utils.findRequiredViewAsType(source, R.id.sb_show_log_window, "field 'mShowLogSBView'", SwitchButton.class);
    target.mNeedPoolSBView = Utils.findRequiredViewAsType(source, R.id.sb_needpool, "field 'mNeedPoolSBView'", SwitchButton.class);
    target.mShowTestReportSBView = Utils.findRequiredViewAsType(source, R.id.sb_show_report, "field 'mShowTestReportSBView'", SwitchButton.class);
    target.mLanSendSBView = Utils.findRequiredViewAsType(source, R.id.sb_lan_send, "field 'mLanSendSBView'", SwitchButton.class);
    target.mCloudSendSBView = Utils.findRequiredViewAsType(source, R.id.sb_cloud_send, "field 'mCloudSendSBView'", SwitchButton.class);
    target.mTimeInterval = Utils.findRequiredViewAsType(source, R.id.et_time_interval, "field 'mTimeInterval'", EditText.class);
  }

  @Override
  public void unbind() {
    DpTestSetUpActivity target = this.target;
    // Because this.target is cleared right after this check, any further unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShowLogSBView = null;
    target.mNeedPoolSBView = null;
    target.mShowTestReportSBView = null;
    target.mLanSendSBView = null;
    target.mCloudSendSBView = null;
    target.mTimeInterval = null;
  }
}
