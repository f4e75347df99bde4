/*
 * Binds GroupActivity's list view into its mListView field on construction and clears that field
 * on unbind; there are no click handlers, so the field is all unbind releases.
 */
package com.tuya.smart.android.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class GroupActivity_ViewBinding implements Unbinder {
  private GroupActivity target;

  public GroupActivity_ViewBinding(GroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupActivity_ViewBinding(GroupActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_dp_list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    GroupActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
