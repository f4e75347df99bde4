/*
 * Looks up the two grid views of newCubeInstallationActivity and assigns them to its fields. It
 * fails with a descriptive exception if either view is missing or has another type. unbind clears
 * both fields and may run only once.
 */
package kr.co.welmevia.iotcam;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class newCubeInstallationActivity_ViewBinding implements Unbinder {
  private newCubeInstallationActivity target;

  public newCubeInstallationActivity_ViewBinding(newCubeInstallationActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public newCubeInstallationActivity_ViewBinding(newCubeInstallationActivity target, View source) {
    this.target = target;

    target.cameraGridView = Utils.findRequiredViewAsType(source, R.id.cameraGridView, "field 'cameraGridView'", GridView.class);
    target.iotGridView = Utils.findRequiredViewAsType(source, R.id.iotGridView, "field 'iotGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    newCubeInstallationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraGridView = null;
    target.iotGridView = null;
  }
}
