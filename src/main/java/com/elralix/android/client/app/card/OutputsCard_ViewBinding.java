/*
 * Binds an OutputsCard's outputs container from its inflated view and clears it on unbind, after
 * which a second unbind throws.
 */
package com.elralix.android.client.app.card;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

/**
 * Assigns the bound views of a OutputsCard; each lookup throws if an id is missing.
 */
public class OutputsCard_ViewBinding implements Unbinder {
  private OutputsCard target;

  public OutputsCard_ViewBinding(OutputsCard target, View source) {
    this.target = target;

    target.outputsList = Utils.findRequiredViewAsType(source, R.id.outputsList, "field 'outputsList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OutputsCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The inflated control items stay inside the released container; the controls themselves are
    // not unbound here.
    target.outputsList = null;
  }
}
