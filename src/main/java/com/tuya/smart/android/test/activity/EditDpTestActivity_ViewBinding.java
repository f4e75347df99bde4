/*
 * Attaches a log text view, its scroll view and add, clear and save buttons from an
 * EditDpTestActivity layout to that activity. Each button's debounced click calls the matching
 * activity method; the button views are kept here only so unbind can remove those listeners.
 * unbind works once and throws on a second call.
 */
package com.tuya.smart.android.test.activity;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class EditDpTestActivity_ViewBinding implements Unbinder {
  private EditDpTestActivity target;

  private View btnAdd;
  private View btnClear;
  private View btnSave;

  public EditDpTestActivity_ViewBinding(EditDpTestActivity target) {
    // The decor view is the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public EditDpTestActivity_ViewBinding(final EditDpTestActivity target, View source) {
    this.target = target;

    View view;
    target.testLog = Utils.findRequiredViewAsType(source, R.id.test_log, "field 'testLog'", TextView.class);
    target.testScroll = Utils.findRequiredViewAsType(source, R.id.test_scroll, "field 'testScroll'", ScrollView.class);
    // findRequiredView throws if btn_add is absent, so the layout needs all three buttons.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'btnAdd'");
    btnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear, "method 'clear'");
    btnClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clear();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'save'");
    btnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    EditDpTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated call fail the check above.
    this.target = null;

    target.testLog = null;
    target.testScroll = null;

    // Removing listeners drops each button's reference back to the activity.
    btnAdd.setOnClickListener(null);
    btnAdd = null;
    btnClear.setOnClickListener(null);
    btnClear = null;
    btnSave.setOnClickListener(null);
    btnSave = null;
  }
}
