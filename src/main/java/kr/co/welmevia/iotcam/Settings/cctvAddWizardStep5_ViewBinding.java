/*
 * Looks up player_view for cctvAddWizardStep5, from the decor view or from a given root view, and
 * stores it in playerView. unbind sets that field back to null. findRequiredViewAsType fails on a
 * missing or wrong-typed view, and calling unbind twice throws IllegalStateException.
 */
package kr.co.welmevia.iotcam.Settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import kr.co.welmevia.iotcam.R;

public class cctvAddWizardStep5_ViewBinding implements Unbinder {
  private cctvAddWizardStep5 target;

  public cctvAddWizardStep5_ViewBinding(cctvAddWizardStep5 target) {
    this(target, target.getWindow().getDecorView());
  }

  public cctvAddWizardStep5_ViewBinding(cctvAddWizardStep5 target, View source) {
    this.target = target;

    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", SimpleExoPlayerView.class);
  }

  @Override
  public void unbind() {
    cctvAddWizardStep5 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerView = null;
  }
}
