/*
 * Connects the activity's annotated view fields to the views of its layout, and clears them again.
 * ButterKnife.bind(activity) reaches the one-argument constructor, which uses the window's decor
 * view as the root, so it must run after setContentView. The two-argument constructor finds each
 * view by id under that root and casts it to the field's type.
 */
package kr.co.welmevia.iotcam.Settings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import kr.co.welmevia.iotcam.R;

public class cctvAddWizardStep0_new_ViewBinding implements Unbinder {
  private cctvAddWizardStep0_new target;

  public cctvAddWizardStep0_new_ViewBinding(cctvAddWizardStep0_new target) {
    this(target, target.getWindow().getDecorView());
  }

  public cctvAddWizardStep0_new_ViewBinding(cctvAddWizardStep0_new target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in its message, when the id is absent under the root or
    // the view has another type.
    target.img_intro_cube_001 = Utils.findRequiredViewAsType(source, R.id.img_intro_cube_001, "field 'img_intro_cube_001'", ImageView.class);
    target.img_intro_cube_002 = Utils.findRequiredViewAsType(source, R.id.img_intro_cube_002, "field 'img_intro_cube_002'", ImageView.class);
    target.img_intro_cube_003 = Utils.findRequiredViewAsType(source, R.id.img_intro_cube_003, "field 'img_intro_cube_003'", ImageView.class);
    target.tv_intro_cube_001 = Utils.findRequiredViewAsType(source, R.id.tv_intro_cube_001, "field 'tv_intro_cube_001'", TextView.class);
    target.tv_intro_cube_002 = Utils.findRequiredViewAsType(source, R.id.tv_intro_cube_002, "field 'tv_intro_cube_002'", TextView.class);
    target.tv_intro_cube_003 = Utils.findRequiredViewAsType(source, R.id.tv_intro_cube_003, "field 'tv_intro_cube_003'", TextView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", SimpleExoPlayerView.class);
  }

  @Override
  public void unbind() {
    cctvAddWizardStep0_new target = this.target;
    // Because target is nulled first, a second unbind call fails this check instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views.
    target.img_intro_cube_001 = null;
    target.img_intro_cube_002 = null;
    target.img_intro_cube_003 = null;
    target.tv_intro_cube_001 = null;
    target.tv_intro_cube_002 = null;
    target.tv_intro_cube_003 = null;
    target.btnNext = null;
    target.playerView = null;
  }
}
