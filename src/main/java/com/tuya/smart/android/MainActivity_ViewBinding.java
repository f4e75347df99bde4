/*
 * Wires six buttons in a MainActivity's view tree to the activity's click handlers and later
 * detaches them. The constructor looks up each button under one source view, keeps it in a field
 * and gives it a debouncing listener that calls one no-argument method on the activity. unbind
 * drops the activity reference and removes every listener. Binding needs all six buttons present
 * in the layout, and unbind may run only once.
 */
package com.tuya.smart.android;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131493006;

  private View view2131492997;

  private View view2131492998;

  private View view2131492999;

  private View view2131493000;

  private View view2131492996;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set, or
   * every required lookup below fails.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source; the description string names the
    // handler in that error.
    view = Utils.findRequiredView(source, R.id.btn_ez_start, "method 'onClickEZStart'");
    view2131493006 = view;
    // The listener captures the final parameter target, not the field, so it would keep calling
    // the activity after unbind nulls the field; removing the listener in unbind is what stops
    // that.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEZStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dev_list, "method 'onClickDevList'");
    view2131492997 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDevList();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rename, "method 'onClickRNName'");
    view2131492998 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRNName();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_list, "method 'onClickShareList'");
    view2131492999 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShareList();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onClickLogout'");
    view2131493000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ap_start, "method 'onClickAPStart'");
    view2131492996 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAPStart();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws here before any view field is touched, so the already-null views below
    // are never dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each button is held in its own field only so its listener can be removed here; nulling the
    // field then releases the view.
    view2131493006.setOnClickListener(null);
    view2131493006 = null;
    view2131492997.setOnClickListener(null);
    view2131492997 = null;
    view2131492998.setOnClickListener(null);
    view2131492998 = null;
    view2131492999.setOnClickListener(null);
    view2131492999 = null;
    view2131493000.setOnClickListener(null);
    view2131493000 = null;
    view2131492996.setOnClickListener(null);
    view2131492996 = null;
  }
}
