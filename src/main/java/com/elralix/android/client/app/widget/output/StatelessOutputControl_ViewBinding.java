/*
 * Binds StatelessOutputControl to its view. After the parent fills label, it finds the required on
 * and off buttons, stores them in the control and routes their clicks to outputOnClicked and
 * outputOffClicked through ButterKnife's DebouncingOnClickListener. The button views are kept in
 * their own fields so unbind can detach the listeners before clearing the references and calling
 * super.unbind.
 */
package com.elralix.android.client.app.widget.output;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

public class StatelessOutputControl_ViewBinding extends OutputControl_ViewBinding {
  private StatelessOutputControl target;

  private View outputSwitchOnView;

  private View outputSwitchOffView;

  public StatelessOutputControl_ViewBinding(final StatelessOutputControl target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout has no outputSwitchOn or it is not a Button; the message names the
    // field and its click method.
    target.outputSwitchOn = Utils.castView(view = Utils.findRequiredView(source, R.id.outputSwitchOn, "field 'outputSwitchOn' and method 'outputOnClicked'"), R.id.outputSwitchOn, "field 'outputSwitchOn'", Button.class);
    outputSwitchOnView = view;
    // ButterKnife's debouncing listener filters out near-simultaneous repeat clicks before calling
    // the control.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.outputOnClicked();
      }
    });
    // Same lookup for the off button, which must also be a Button and is routed to
    // outputOffClicked.
    target.outputSwitchOff = Utils.castView(view = Utils.findRequiredView(source, R.id.outputSwitchOff, "field 'outputSwitchOff' and method 'outputOffClicked'"), R.id.outputSwitchOff, "field 'outputSwitchOff'", Button.class);
    outputSwitchOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.outputOffClicked();
      }
    });
  }

  @Override
  public void unbind() {
    StatelessOutputControl target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.outputSwitchOn = null;
    target.outputSwitchOff = null;

    // Listeners are removed through the stored views, because the control's button fields are
    // already null at this point.
    outputSwitchOnView.setOnClickListener(null);
    outputSwitchOnView = null;
    outputSwitchOffView.setOnClickListener(null);
    outputSwitchOffView = null;

    super.unbind();
  }
}
