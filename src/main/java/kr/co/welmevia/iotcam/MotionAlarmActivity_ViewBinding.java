/*
 * Connects MotionAlarmActivity's twelve view fields and its onButtonClicked handler to views under
 * a given root. The constructor looks up each view by id, casts the button views to Button, and
 * sets nine click listeners that all forward to onButtonClicked. It keeps each clicked view so
 * that unbind can detach those listeners later. unbind clears the fields and listeners once, and a
 * second call throws.
 */
package kr.co.welmevia.iotcam;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MotionAlarmActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private MotionAlarmActivity target;

  /**
   * These hold the views that got listeners, including three layouts with no activity field, so
   * unbind can reach them after the target's fields are cleared.
   */
  private View btnAdd1Click;
  private View btnEdit1Click;
  private View btnAdd2Click;
  private View btnEdit2Click;
  private View btnAdd3Click;
  private View btnEdit3Click;
  private View emergencyLayout1Click;
  private View emergencyLayout2Click;
  private View emergencyLayout3Click;

  /**
   * Uses the activity's decor view as the root, so any id anywhere in its window can be found.
   */
  public MotionAlarmActivity_ViewBinding(MotionAlarmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MotionAlarmActivity_ViewBinding(final MotionAlarmActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails with an error naming the field when the id is absent or the view has the
    // wrong type, so layout mismatches show up at bind time.
    target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tvName1, "field 'tvName1'", TextView.class);
    target.tvPhone1 = Utils.findRequiredViewAsType(source, R.id.tvPhone1, "field 'tvPhone1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnAdd1, "field 'btnAdd1' and method 'onButtonClicked'");
    target.btnAdd1 = Utils.castView(view, R.id.btnAdd1, "field 'btnAdd1'", Button.class);
    btnAdd1Click = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click's reset has
    // run, so a quick double tap reaches onButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEdit1, "field 'btnEdit1' and method 'onButtonClicked'");
    target.btnEdit1 = Utils.castView(view, R.id.btnEdit1, "field 'btnEdit1'", Button.class);
    btnEdit1Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tvName2, "field 'tvName2'", TextView.class);
    target.tvPhone2 = Utils.findRequiredViewAsType(source, R.id.tvPhone2, "field 'tvPhone2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnAdd2, "field 'btnAdd2' and method 'onButtonClicked'");
    target.btnAdd2 = Utils.castView(view, R.id.btnAdd2, "field 'btnAdd2'", Button.class);
    btnAdd2Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEdit2, "field 'btnEdit2' and method 'onButtonClicked'");
    target.btnEdit2 = Utils.castView(view, R.id.btnEdit2, "field 'btnEdit2'", Button.class);
    btnEdit2Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    target.tvName3 = Utils.findRequiredViewAsType(source, R.id.tvName3, "field 'tvName3'", TextView.class);
    target.tvPhone3 = Utils.findRequiredViewAsType(source, R.id.tvPhone3, "field 'tvPhone3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnAdd3, "field 'btnAdd3' and method 'onButtonClicked'");
    target.btnAdd3 = Utils.castView(view, R.id.btnAdd3, "field 'btnAdd3'", Button.class);
    btnAdd3Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEdit3, "field 'btnEdit3' and method 'onButtonClicked'");
    target.btnEdit3 = Utils.castView(view, R.id.btnEdit3, "field 'btnEdit3'", Button.class);
    btnEdit3Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    // The emergency layouts only get a click listener and are not assigned to any activity field.
    view = Utils.findRequiredView(source, R.id.emergencyLayout1, "method 'onButtonClicked'");
    emergencyLayout1Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.emergencyLayout2, "method 'onButtonClicked'");
    emergencyLayout2Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.emergencyLayout3, "method 'onButtonClicked'");
    emergencyLayout3Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MotionAlarmActivity target = this.target;
    // target is nulled before the cleanup, so a repeated unbind hits this check instead of
    // touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbinding.
    target.tvName1 = null;
    target.tvPhone1 = null;
    target.btnAdd1 = null;
    target.btnEdit1 = null;
    target.tvName2 = null;
    target.tvPhone2 = null;
    target.btnAdd2 = null;
    target.btnEdit2 = null;
    target.tvName3 = null;
    target.tvPhone3 = null;
    target.btnAdd3 = null;
    target.btnEdit3 = null;

    // Removing each listener drops its reference to the activity, then the saved view reference is
    // cleared too.
    btnAdd1Click.setOnClickListener(null);
    btnAdd1Click = null;
    btnEdit1Click.setOnClickListener(null);
    btnEdit1Click = null;
    btnAdd2Click.setOnClickListener(null);
    btnAdd2Click = null;
    btnEdit2Click.setOnClickListener(null);
    btnEdit2Click = null;
    btnAdd3Click.setOnClickListener(null);
    btnAdd3Click = null;
    btnEdit3Click.setOnClickListener(null);
    btnEdit3Click = null;
    emergencyLayout1Click.setOnClickListener(null);
    emergencyLayout1Click = null;
    emergencyLayout2Click.setOnClickListener(null);
    emergencyLayout2Click = null;
    emergencyLayout3Click.setOnClickListener(null);
    emergencyLayout3Click = null;
  }
}
