/*
 * Finds the HD priority row and its switch for settingActivity and stores them in its fields,
 * throwing if either is missing or has the wrong type. unbind nulls both fields and throws on a
 * second call.
 */
package kr.co.welmevia.iotcam;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class settingActivity_ViewBinding implements Unbinder {
  private settingActivity target;

  public settingActivity_ViewBinding(settingActivity target) {
    // Searches from the window's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public settingActivity_ViewBinding(settingActivity target, View source) {
    this.target = target;

    target.layoutHDPriority = Utils.findRequiredViewAsType(source, R.id.layoutHDPriority, "field 'layoutHDPriority'", RelativeLayout.class);
    target.switchHDPriority = Utils.findRequiredViewAsType(source, R.id.switchHDPriority, "field 'switchHDPriority'", Switch.class);
  }

  @Override
  public void unbind() {
    settingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutHDPriority = null;
    target.switchHDPriority = null;
  }
}
