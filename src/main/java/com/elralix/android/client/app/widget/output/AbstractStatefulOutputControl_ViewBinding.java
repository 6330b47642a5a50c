/*
 * Connects an AbstractStatefulOutputControl to its item view through ButterKnife. The parent
 * binding fills label; this one finds the required switch view, stores it in the control and
 * forwards its checked-change events to onCheckedChanged. unbind undoes this in reverse order and
 * may run only once.
 */
package com.elralix.android.client.app.widget.output;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.widget.Switch;

public class AbstractStatefulOutputControl_ViewBinding extends OutputControl_ViewBinding {
  private AbstractStatefulOutputControl target;

  private View outputSwitchView;

  public AbstractStatefulOutputControl_ViewBinding(final AbstractStatefulOutputControl target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout has no outputSwitch or it is not a Switch; the message names the field
    // and the listener method.
    target.outputSwitch = Utils.castView(view = Utils.findRequiredView(source, R.id.outputSwitch, "field 'outputSwitch' and method 'onCheckedChanged'"), R.id.outputSwitch, "field 'outputSwitch'", Switch.class);
    outputSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChanged(button, isChecked);
      }
    });
  }

  @Override
  public void unbind() {
    AbstractStatefulOutputControl target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Own fields and the listener are cleared before super.unbind clears label.
    target.outputSwitch = null;

    ((CompoundButton) outputSwitchView).setOnCheckedChangeListener(null);
    outputSwitchView = null;

    super.unbind();
  }
}
