/*
 * Fills OutputControl.label from the required outputLabel TextView and clears it on unbind. The
 * subclass bindings call this constructor first and this unbind last. A second unbind throws
 * IllegalStateException.
 */
package com.elralix.android.client.app.widget.output;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

public class OutputControl_ViewBinding implements Unbinder {
  private OutputControl target;

  public OutputControl_ViewBinding(OutputControl target, View source) {
    this.target = target;

    // Throws if the layout has no outputLabel or it is not a TextView.
    target.label = Utils.findRequiredViewAsType(source, R.id.outputLabel, "field 'label'", TextView.class);
  }

  @Override
  public void unbind() {
    OutputControl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
  }
}
