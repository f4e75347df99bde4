/*
 * Binds NVRSetting_Step_2's btnNext and btnShowManual to the views of the same ids under the given
 * root, which defaults to the window's decor view. unbind clears both fields and throws if it is
 * called again.
 */
package kr.co.welmevia.iotcam.Settings.NVR;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class NVRSetting_Step_2_ViewBinding implements Unbinder {
  private NVRSetting_Step_2 target;

  public NVRSetting_Step_2_ViewBinding(NVRSetting_Step_2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public NVRSetting_Step_2_ViewBinding(NVRSetting_Step_2 target, View source) {
    this.target = target;

    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.btnShowManual = Utils.findRequiredViewAsType(source, R.id.btnShowManual, "field 'btnShowManual'", Button.class);
  }

  @Override
  public void unbind() {
    NVRSetting_Step_2 target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.btnShowManual = null;
  }
}
