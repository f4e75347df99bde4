/*
 * Binds NVRSetting_Step_1's btnNext and btnBack to views with ids btnNext and btnBack in the given
 * root, which is the window's decor view when none is passed. unbind nulls both fields and may run
 * only once per binding.
 */
package kr.co.welmevia.iotcam.Settings.NVR;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class NVRSetting_Step_1_ViewBinding implements Unbinder {
  private NVRSetting_Step_1 target;

  public NVRSetting_Step_1_ViewBinding(NVRSetting_Step_1 target) {
    this(target, target.getWindow().getDecorView());
  }

  public NVRSetting_Step_1_ViewBinding(NVRSetting_Step_1 target, View source) {
    this.target = target;

    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
  }

  @Override
  public void unbind() {
    NVRSetting_Step_1 target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.btnBack = null;
  }
}
