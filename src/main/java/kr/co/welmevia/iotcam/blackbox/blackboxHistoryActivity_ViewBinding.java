/*
 * Binds the three filter buttons and the segmented group of blackboxHistoryActivity to their views
 * by id. A view that is missing or of the wrong type makes the lookup fail. unbind sets those
 * fields back to null.
 */
package kr.co.welmevia.iotcam.blackbox;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.hoang8f.android.segmented.SegmentedGroup;

import kr.co.welmevia.iotcam.R;

public class blackboxHistoryActivity_ViewBinding implements Unbinder {
  private blackboxHistoryActivity target;

  public blackboxHistoryActivity_ViewBinding(blackboxHistoryActivity target) {
    // Searches from the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public blackboxHistoryActivity_ViewBinding(blackboxHistoryActivity target, View source) {
    this.target = target;

    target.btnAll = Utils.findRequiredViewAsType(source, R.id.btnAll, "field 'btnAll'", Button.class);
    target.btnAlarm = Utils.findRequiredViewAsType(source, R.id.btnAlarm, "field 'btnAlarm'", Button.class);
    target.btnRec = Utils.findRequiredViewAsType(source, R.id.btnRec, "field 'btnRec'", Button.class);
    target.sgwork_btn = Utils.findRequiredViewAsType(source, R.id.sgwork_btn, "field 'sgwork_btn'", SegmentedGroup.class);
  }

  @Override
  public void unbind() {
    blackboxHistoryActivity target = this.target;
    // A second unbind throws, because the first cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAll = null;
    target.btnAlarm = null;
    target.btnRec = null;
    target.sgwork_btn = null;
  }
}
