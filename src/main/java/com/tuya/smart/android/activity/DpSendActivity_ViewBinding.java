/*
 * Binds a data point sending screen: six container views (boolean, raw, string, value, enum,
 * bitmap), their name labels and input controls, a description label, a log area with its scroll
 * view, an enum spinner and the send button. The constructor resolves each view under the given
 * root and casts it to the field's type, so a missing id or wrong view type fails while the screen
 * is being built rather than later. Taps on the send button go to onClickSend through a debouncing
 * listener. unbind nulls every field and detaches that listener, and only one call is allowed.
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

public class DpSendActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it as its already-cleared check.
   */
  private DpSendActivity target;

  /**
   * The send button is held here so unbind can remove its listener even after the activity's
   * fields are nulled.
   */
  private View viewSend;

  public DpSendActivity_ViewBinding(DpSendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The target is final so the anonymous click listener can capture it.
   */
  public DpSendActivity_ViewBinding(final DpSendActivity target, View source) {
    this.target = target;

    View view;
    // These six are bound as plain views, with no cast, since only the container itself is
    // referenced.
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
    // One lookup serves both the mSendView field and the onClickSend listener, so the button is
    // found once.
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'mSendView' and method 'onClickSend'");
    // castView checks that the found send button is a TextView and fails if it is not.
    target.mSendView = Utils.castView(view, R.id.btn_send, "field 'mSendView'", TextView.class);
    viewSend = view;
    // Repeat taps that arrive before the previous tap has been handled are dropped, so one burst
    // of taps calls onClickSend once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSend();
      }
    });
    // The enum choices use a Spinner, while the bitmap and other values use EditText fields.
    target.mNiceSpinner = Utils.findRequiredViewAsType(source, R.id.sp_enum, "field 'mNiceSpinner'", Spinner.class);
    target.mEnumTVView = Utils.findRequiredViewAsType(source, R.id.tv_enum_name, "field 'mEnumTVView'", TextView.class);
    target.mBitmapTVView = Utils.findRequiredViewAsType(source, R.id.tv_bitmap_name, "field 'mBitmapTVView'", TextView.class);
    target.mBitampETView = Utils.findRequiredViewAsType(source, R.id.et_bitmap_value, "field 'mBitampETView'", EditText.class);
  }

  @Override
  public void unbind() {
    DpSendActivity target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is reset, so the activity holds no view references after
    // unbind.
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

    // The listener is removed from the held button, which still references target through its
    // closure, before this reference is dropped.
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
