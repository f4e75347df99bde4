/*
 * Binds the intro screen's menu layouts, status text views and image buttons onto
 * IntroMainActivity's fields, and clears them again on unbind. Construction looks up every view
 * once from a root view and writes it straight into the activity, so those fields must be
 * non-private and the layout must contain every id used here. After unbind the instance is spent:
 * the fields are null and a second unbind throws.
 */
package kr.co.welmevia.iotcam;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class IntroMainActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the activity; the first unbind sets it to null, which is how a
   * repeated call is detected.
   */
  private IntroMainActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs, or the lookups below fail.
   */
  public IntroMainActivity_ViewBinding(IntroMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is absent under source or the view is of another class; the
   * quoted field name only labels that error. Lookups run in order, so the first failure leaves
   * all later fields unassigned.
   */
  public IntroMainActivity_ViewBinding(IntroMainActivity target, View source) {
    this.target = target;

    target.layoutMenu0 = Utils.findRequiredViewAsType(source, R.id.layoutMenu0, "field 'layoutMenu0'", LinearLayout.class);
    target.layoutMenu1 = Utils.findRequiredViewAsType(source, R.id.layoutMenu1, "field 'layoutMenu1'", LinearLayout.class);
    target.layoutMenu2 = Utils.findRequiredViewAsType(source, R.id.layoutMenu2, "field 'layoutMenu2'", LinearLayout.class);
    target.layoutCamera = Utils.findRequiredViewAsType(source, R.id.layoutCamera, "field 'layoutCamera'", LinearLayout.class);
    target.layoutMotion = Utils.findRequiredViewAsType(source, R.id.layoutMotion, "field 'layoutMotion'", LinearLayout.class);
    target.layoutIoT = Utils.findRequiredViewAsType(source, R.id.layoutIoT, "field 'layoutIoT'", LinearLayout.class);
    target.layoutLive = Utils.findRequiredViewAsType(source, R.id.layoutLive, "field 'layoutLive'", LinearLayout.class);
    target.layoutCamera2 = Utils.findRequiredViewAsType(source, R.id.layoutCamera2, "field 'layoutCamera2'", LinearLayout.class);
    target.layoutMotion2 = Utils.findRequiredViewAsType(source, R.id.layoutMotion2, "field 'layoutMotion2'", LinearLayout.class);
    target.layoutIoT2 = Utils.findRequiredViewAsType(source, R.id.layoutIoT2, "field 'layoutIoT2'", LinearLayout.class);
    target.layoutLive2 = Utils.findRequiredViewAsType(source, R.id.layoutLive2, "field 'layoutLive2'", LinearLayout.class);
    target.layoutWizard2 = Utils.findRequiredViewAsType(source, R.id.layoutWizard2, "field 'layoutWizard2'", LinearLayout.class);
    target.layoutWelmevia = Utils.findRequiredViewAsType(source, R.id.layoutWelmevia, "field 'layoutWelmevia'", LinearLayout.class);
    // The status text fields bind to ids with a Status suffix, so here a field name differs from
    // its layout id; renaming either side needs this mapping kept.
    target.tvCamera = Utils.findRequiredViewAsType(source, R.id.tvCameraStatus, "field 'tvCamera'", TextView.class);
    target.tvMotion = Utils.findRequiredViewAsType(source, R.id.tvMotionStatus, "field 'tvMotion'", TextView.class);
    target.tvLive = Utils.findRequiredViewAsType(source, R.id.tvLiveStatus, "field 'tvLive'", TextView.class);
    target.tvIoT = Utils.findRequiredViewAsType(source, R.id.tvIoTStatus, "field 'tvIoT'", TextView.class);
    target.tvCamera2 = Utils.findRequiredViewAsType(source, R.id.tvCameraStatus2, "field 'tvCamera2'", TextView.class);
    target.tvMotion2 = Utils.findRequiredViewAsType(source, R.id.tvMotionStatus2, "field 'tvMotion2'", TextView.class);
    target.tvLive2 = Utils.findRequiredViewAsType(source, R.id.tvLiveStatus2, "field 'tvLive2'", TextView.class);
    target.tvIoT2 = Utils.findRequiredViewAsType(source, R.id.tvIoTStatus2, "field 'tvIoT2'", TextView.class);
    // The fields ending in 2 are bound to their own ids, separate from the unsuffixed ones, so
    // both sets must exist in the layout at the same time.
    target.imgBtnWelmevia = Utils.findRequiredViewAsType(source, R.id.imgBtnWelmevia, "field 'imgBtnWelmevia'", ImageButton.class);
    target.imgBtnFlower = Utils.findRequiredViewAsType(source, R.id.imgBtnFlower, "field 'imgBtnFlower'", ImageButton.class);
    target.btnCubeHelp = Utils.findRequiredViewAsType(source, R.id.btnCubeHelp, "field 'btnCubeHelp'", ImageButton.class);
    target.btnHome = Utils.findRequiredViewAsType(source, R.id.btnHome, "field 'btnHome'", ImageButton.class);
    target.btnWizard = Utils.findRequiredViewAsType(source, R.id.btnWizard, "field 'btnWizard'", ImageButton.class);
    target.btnSetting = Utils.findRequiredViewAsType(source, R.id.btnSetting, "field 'btnSetting'", ImageButton.class);
    target.btnCubeHelp2 = Utils.findRequiredViewAsType(source, R.id.btnCubeHelp2, "field 'btnCubeHelp2'", ImageButton.class);
    target.btnHome2 = Utils.findRequiredViewAsType(source, R.id.btnHome2, "field 'btnHome2'", ImageButton.class);
    target.btnWizard2 = Utils.findRequiredViewAsType(source, R.id.btnWizard2, "field 'btnWizard2'", ImageButton.class);
    target.btnSetting2 = Utils.findRequiredViewAsType(source, R.id.btnSetting2, "field 'btnSetting2'", ImageButton.class);
    target.btnWelmevia = Utils.findRequiredViewAsType(source, R.id.btnWelmevia, "field 'btnWelmevia'", ImageButton.class);
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling the field before clearing makes the instance refuse any later
    // unbind with IllegalStateException.
    IntroMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views; activity code
    // touching these fields after unbind sees null.
    target.layoutMenu0 = null;
    target.layoutMenu1 = null;
    target.layoutMenu2 = null;
    target.layoutCamera = null;
    target.layoutMotion = null;
    target.layoutIoT = null;
    target.layoutLive = null;
    target.layoutCamera2 = null;
    target.layoutMotion2 = null;
    target.layoutIoT2 = null;
    target.layoutLive2 = null;
    target.layoutWizard2 = null;
    target.layoutWelmevia = null;
    target.tvCamera = null;
    target.tvMotion = null;
    target.tvLive = null;
    target.tvIoT = null;
    target.tvCamera2 = null;
    target.tvMotion2 = null;
    target.tvLive2 = null;
    target.tvIoT2 = null;
    target.imgBtnWelmevia = null;
    target.imgBtnFlower = null;
    target.btnCubeHelp = null;
    target.btnHome = null;
    target.btnWizard = null;
    target.btnSetting = null;
    target.btnCubeHelp2 = null;
    target.btnHome2 = null;
    target.btnWizard2 = null;
    target.btnSetting2 = null;
    target.btnWelmevia = null;
  }
}
