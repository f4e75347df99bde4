/*
 * Binds the activity's playerView field to the R.id.player_view view, found either under the
 * window's decor view or under a given root view, and clears that field again in unbind.
 */
package kr.co.welmevia.iotcam.Settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import kr.co.welmevia.iotcam.R;

public class cctvAddWizardStep2_ViewBinding implements Unbinder {
  private cctvAddWizardStep2 target;

  public cctvAddWizardStep2_ViewBinding(cctvAddWizardStep2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public cctvAddWizardStep2_ViewBinding(cctvAddWizardStep2 target, View source) {
    this.target = target;

    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", SimpleExoPlayerView.class);
  }

  @Override
  public void unbind() {
    cctvAddWizardStep2 target = this.target;
    // Calling unbind a second time throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerView = null;
  }
}
