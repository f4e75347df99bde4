/*
 * Binds ShareActivity's two share labels, its uid-share label and its share ListView into the
 * activity. Only the uid-share label becomes clickable, so a debounced click calls addUidMember;
 * the other views are just assigned. unbind clears the four fields and that one listener, and
 * throws on a repeat call.
 */
package com.tuya.smart.android;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  private View view2131493097;

  public ShareActivity_ViewBinding(ShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    View view;
    target.mTvAddShare = Utils.findRequiredViewAsType(source, R.id.tv_add_share, "field 'mTvAddShare'", TextView.class);
    target.mTvGetShare = Utils.findRequiredViewAsType(source, R.id.tv_get_share, "field 'mTvGetShare'", TextView.class);
    // A TextView is the click target here: setOnClickListener works on any View, and casting to
    // TextView gives the field its declared type.
    view = Utils.findRequiredView(source, R.id.tv_add_uid_share, "field 'mTvAddUidShare' and method 'addUidMember'");
    target.mTvAddUidShare = Utils.castView(view, R.id.tv_add_uid_share, "field 'mTvAddUidShare'", TextView.class);
    view2131493097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addUidMember();
      }
    });
    // Required like the others, so a layout lacking this ListView fails binding with an exception
    // that names mLvShareList.
    target.mLvShareList = Utils.findRequiredViewAsType(source, R.id.lv_share_list, "field 'mLvShareList'", ListView.class);
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAddShare = null;
    target.mTvGetShare = null;
    target.mTvAddUidShare = null;
    target.mLvShareList = null;

    view2131493097.setOnClickListener(null);
    view2131493097 = null;
  }
}
