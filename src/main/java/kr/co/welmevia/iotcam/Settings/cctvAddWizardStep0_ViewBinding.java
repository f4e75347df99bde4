/*
 * Binds the four annotated views of cctvAddWizardStep0 by id and clears them again. Construction
 * assigns each field, failing if a view is missing or has the wrong type; unbind nulls those
 * fields and may be called once.
 */
package kr.co.welmevia.iotcam.Settings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class cctvAddWizardStep0_ViewBinding implements Unbinder {
  private cctvAddWizardStep0 target;

  public cctvAddWizardStep0_ViewBinding(cctvAddWizardStep0 target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public cctvAddWizardStep0_ViewBinding(cctvAddWizardStep0 target, View source) {
    this.target = target;

    target.ivCubeWizard = Utils.findRequiredViewAsType(source, R.id.ivCubeWizard, "field 'ivCubeWizard'", ImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.tvDesc2 = Utils.findRequiredViewAsType(source, R.id.tvDesc2, "field 'tvDesc2'", TextView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
  }

  @Override
  public void unbind() {
    cctvAddWizardStep0 target = this.target;
    // A second unbind throws because the target reference was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCubeWizard = null;
    target.tvDesc = null;
    target.tvDesc2 = null;
    target.btnNext = null;
  }
}
