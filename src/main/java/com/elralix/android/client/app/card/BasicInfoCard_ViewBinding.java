/*
 * Wires a BasicInfoCard's field list to its view when constructed, and releases it again on
 * unbind.
 */
package com.elralix.android.client.app.card;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

/**
 * Assigns the bound views of a BasicInfoCard; each lookup throws if an id is missing.
 */
public class BasicInfoCard_ViewBinding implements Unbinder {
  private BasicInfoCard target;

  public BasicInfoCard_ViewBinding(BasicInfoCard target, View source) {
    this.target = target;

    target.fieldList = Utils.findRequiredViewAsType(source, R.id.fieldList, "field 'fieldList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BasicInfoCard target = this.target;
    // A null target means unbind has already run, so a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the card holds no list, so it must not rebuild its rows until it is bound again.
    target.fieldList = null;
  }
}
