/*
 * Assigns IoTListActivity's iotListView from the layout, searching the decor view by default, and
 * nulls it on unbind; a second unbind throws IllegalStateException.
 */
package kr.co.welmevia.iotcam;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class IoTListActivity_ViewBinding implements Unbinder {
  private IoTListActivity target;

  public IoTListActivity_ViewBinding(IoTListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IoTListActivity_ViewBinding(IoTListActivity target, View source) {
    this.target = target;

    // Throws if R.id.iotListView is missing or is not a ListView.
    target.iotListView = Utils.findRequiredViewAsType(source, R.id.iotListView, "field 'iotListView'", ListView.class);
  }

  @Override
  public void unbind() {
    IoTListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iotListView = null;
  }
}
