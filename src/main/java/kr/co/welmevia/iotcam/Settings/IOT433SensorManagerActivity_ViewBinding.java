/*
 * Binds the iotListView ListView into the activity's field, searching the window's decor view
 * unless another root view is given; unbind nulls that field and the stored target, and a second
 * unbind throws IllegalStateException.
 */
package kr.co.welmevia.iotcam.Settings;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.welmevia.iotcam.R;

public class IOT433SensorManagerActivity_ViewBinding implements Unbinder {
  private IOT433SensorManagerActivity target;

  public IOT433SensorManagerActivity_ViewBinding(IOT433SensorManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IOT433SensorManagerActivity_ViewBinding(IOT433SensorManagerActivity target, View source) {
    this.target = target;

    target.iotListView = Utils.findRequiredViewAsType(source, R.id.iotListView, "field 'iotListView'", ListView.class);
  }

  @Override
  public void unbind() {
    IOT433SensorManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iotListView = null;
  }
}
