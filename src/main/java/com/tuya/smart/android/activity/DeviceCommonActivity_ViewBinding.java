/*
 * Fills the activity's single list field from the layout and clears it again in unbind. The
 * one-argument constructor searches the window's decor view, so the content view must be set
 * first.
 */
package com.tuya.smart.android.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class DeviceCommonActivity_ViewBinding implements Unbinder {
  private DeviceCommonActivity target;

  public DeviceCommonActivity_ViewBinding(DeviceCommonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceCommonActivity_ViewBinding(DeviceCommonActivity target, View source) {
    this.target = target;

    // A required lookup fails fast if the id is missing or is not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_dp_list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    DeviceCommonActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
