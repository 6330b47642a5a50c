/*
 * Wires a CounterCard to its layout. The constructor looks up each view by id and stores it in the
 * card's matching field. unbind clears those fields and detaches from the card, and it may run
 * only once.
 */
package com.elralix.android.client.app.card;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

public class CounterCard_ViewBinding implements Unbinder {
  private CounterCard target;

  public CounterCard_ViewBinding(CounterCard target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails with an exception if the id is missing or the view is not
    // a TextView, so the layout must contain all ten views.
    target.updatedTimeText = Utils.findRequiredViewAsType(source, R.id.updatedTimeText, "field 'updatedTimeText'", TextView.class);
    target.digit1 = Utils.findRequiredViewAsType(source, R.id.digit1, "field 'digit1'", TextView.class);
    target.digit2 = Utils.findRequiredViewAsType(source, R.id.digit2, "field 'digit2'", TextView.class);
    target.digit3 = Utils.findRequiredViewAsType(source, R.id.digit3, "field 'digit3'", TextView.class);
    target.digit4 = Utils.findRequiredViewAsType(source, R.id.digit4, "field 'digit4'", TextView.class);
    target.digit5 = Utils.findRequiredViewAsType(source, R.id.digit5, "field 'digit5'", TextView.class);
    target.digit6 = Utils.findRequiredViewAsType(source, R.id.digit6, "field 'digit6'", TextView.class);
    target.digit7 = Utils.findRequiredViewAsType(source, R.id.digit7, "field 'digit7'", TextView.class);
    target.measureUnit = Utils.findRequiredViewAsType(source, R.id.measureUnit, "field 'measureUnit'", TextView.class);
    target.hintText = Utils.findRequiredViewAsType(source, R.id.hintText, "field 'hintText'", TextView.class);
  }

  @Override
  public void unbind() {
    CounterCard target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.updatedTimeText = null;
    target.digit1 = null;
    target.digit2 = null;
    target.digit3 = null;
    target.digit4 = null;
    target.digit5 = null;
    target.digit6 = null;
    target.digit7 = null;
    target.measureUnit = null;
    // Nulling the fields lets the views be collected while the card object lives on.
    target.hintText = null;
  }
}
