/*
 * Wires up GroupDpSendActivity's form. The constructor fills the activity's fields with the
 * containers, switch, text fields, labels, spinner, scroll view and log view found under the given
 * root, and hooks the send button to onClickSend. Every lookup is required, so a layout missing
 * any of these ids stops construction with an exception before the remaining fields are set.
 * unbind reverses this by nulling every field and detaching the send listener, and it may run only
 * once.
 */
package com.tuya.smart.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;

import kr.co.welmevia.iotcam.R;

public class GroupDpSendActivity_ViewBinding implements Unbinder {
  private GroupDpSendActivity target;

  private View viewSend;

  /**
   * Defaults the root to the decor view, so setContentView must already have run.
   */
  public GroupDpSendActivity_ViewBinding(GroupDpSendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupDpSendActivity_ViewBinding(final GroupDpSendActivity target, View source) {
    this.target = target;

    View view;
    // These six containers are kept as plain View with no cast, so a view of any type with these
    // ids is accepted.
    target.mBoolView = Utils.findRequiredView(source, R.id.fl_boolean, "field 'mBoolView'");
    target.mRawView = Utils.findRequiredView(source, R.id.fl_raw, "field 'mRawView'");
    target.mStrView = Utils.findRequiredView(source, R.id.fl_string, "field 'mStrView'");
    target.mValueView = Utils.findRequiredView(source, R.id.fl_value, "field 'mValueView'");
    target.mEnumView = Utils.findRequiredView(source, R.id.fl_enum, "field 'mEnumView'");
    target.mBitmapView = Utils.findRequiredView(source, R.id.fl_bitmap, "field 'mBitmapView'");
    target.mBoolSBView = Utils.findRequiredViewAsType(source, R.id.sb_boolean, "field 'mBoolSBView'", SwitchButton.class);
    target.mStrETView = Utils.findRequiredViewAsType(source, R.id.et_str, "field 'mStrETView'", EditText.class);
    target.mValueETView = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'mValueETView'", EditText.class);
    target.mRawETView = Utils.findRequiredViewAsType(source, R.id.et_raw, "field 'mRawETView'", EditText.class);
    target.mBoolTVView = Utils.findRequiredViewAsType(source, R.id.tv_bool_name, "field 'mBoolTVView'", TextView.class);
    target.mRawTVView = Utils.findRequiredViewAsType(source, R.id.tv_raw_name, "field 'mRawTVView'", TextView.class);
    target.mStrTVView = Utils.findRequiredViewAsType(source, R.id.tv_str_name, "field 'mStrTVView'", TextView.class);
    target.mValueTVView = Utils.findRequiredViewAsType(source, R.id.tv_value_name, "field 'mValueTVView'", TextView.class);
    target.mDpDesView = Utils.findRequiredViewAsType(source, R.id.tv_dp_des, "field 'mDpDesView'", TextView.class);
    target.testScroll = Utils.findRequiredViewAsType(source, R.id.test_scroll, "field 'testScroll'", ScrollView.class);
    target.testLog = Utils.findRequiredViewAsType(source, R.id.test_log, "field 'testLog'", TextView.class);
    // The send button is looked up once and serves both as the mSendView field and as the click
    // source; the description names both uses so that a missing id reports each of them.
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'mSendView' and method 'onClickSend'");
    // castView throws if the view under btn_send is not a TextView, and in that case no listener
    // is attached.
    target.mSendView = Utils.castView(view, R.id.btn_send, "field 'mSendView'", TextView.class);
    // Kept separately from target.mSendView because unbind nulls that field before it removes the
    // listener.
    viewSend = view;
    // Butter Knife's debouncing listener ignores rapid repeat clicks, so a quick double tap calls
    // onClickSend once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSend();
      }
    });
    target.mNiceSpinner = Utils.findRequiredViewAsType(source, R.id.sp_enum, "field 'mNiceSpinner'", Spinner.class);
    target.mEnumTVView = Utils.findRequiredViewAsType(source, R.id.tv_enum_name, "field 'mEnumTVView'", TextView.class);
    target.mBitmapTVView = Utils.findRequiredViewAsType(source, R.id.tv_bitmap_name, "field 'mBitmapTVView'", TextView.class);
    target.mBitampETView = Utils.findRequiredViewAsType(source, R.id.et_bitmap_value, "field 'mBitampETView'", EditText.class);
  }

  @Override
  public void unbind() {
    GroupDpSendActivity target = this.target;
    // target is nulled right after this check, so a second unbind is caught and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBoolView = null;
    target.mRawView = null;
    target.mStrView = null;
    target.mValueView = null;
    target.mEnumView = null;
    target.mBitmapView = null;
    target.mBoolSBView = null;
    target.mStrETView = null;
    target.mValueETView = null;
    target.mRawETView = null;
    target.mBoolTVView = null;
    target.mRawTVView = null;
    target.mStrTVView = null;
    target.mValueTVView = null;
    target.mDpDesView = null;
    target.testScroll = null;
    target.testLog = null;
    target.mSendView = null;
    target.mNiceSpinner = null;
    target.mEnumTVView = null;
    target.mBitmapTVView = null;
    target.mBitampETView = null;

    // Removing the listener drops the button's hold on the anonymous class, which references the
    // activity.
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
