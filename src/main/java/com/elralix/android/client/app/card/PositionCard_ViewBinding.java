/*
 * Binds a PositionCard's row list and update-time text from its inflated view. Unbind nulls them,
 * and setAddress relies on that to skip refreshing a card that has no views.
 */
package com.elralix.android.client.app.card;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

/**
 * Assigns the bound views of a PositionCard; each lookup throws if an id is missing.
 */
public class PositionCard_ViewBinding implements Unbinder {
  private PositionCard target;

  public PositionCard_ViewBinding(PositionCard target, View source) {
    this.target = target;

    target.fieldList = Utils.findRequiredViewAsType(source, R.id.fieldList, "field 'fieldList'", LinearLayout.class);
    target.updatedTimeText = Utils.findRequiredViewAsType(source, R.id.updatedTimeText, "field 'updatedTimeText'", TextView.class);
  }

  @Override
  public void unbind() {
    PositionCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any repeat unbind stop at the check above.
    this.target = null;

    // Once this is null, setAddress only stores the address until the card is bound again.
    target.fieldList = null;
    target.updatedTimeText = null;
  }
}
