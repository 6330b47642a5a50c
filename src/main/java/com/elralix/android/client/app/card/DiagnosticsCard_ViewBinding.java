/*
 * Connects a DiagnosticsCard to its layout by finding the list and the updated-time view by id and
 * storing them in the card. unbind clears both fields, and it may run only once.
 */
package com.elralix.android.client.app.card;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;
import com.linearlistview.LinearListView;

public class DiagnosticsCard_ViewBinding implements Unbinder {
  private DiagnosticsCard target;

  public DiagnosticsCard_ViewBinding(DiagnosticsCard target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.fieldList, "field 'list'", LinearListView.class);
    target.updatedTimeText = Utils.findRequiredViewAsType(source, R.id.updatedTimeText, "field 'updatedTimeText'", TextView.class);
  }

  @Override
  public void unbind() {
    DiagnosticsCard target = this.target;
    // Throws if unbind is called again after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.updatedTimeText = null;
  }
}
