/*
 * Connects a TaskCard to its inflated layout. The constructor looks up both required views in
 * source and stores them in the card's fields, and unbind nulls them again; after that the card's
 * refreshContent would fail until it is bound anew.
 */
package com.elralix.android.client.app.card;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

/**
 * Assigns the bound views of a TaskCard; each lookup throws if an id is missing.
 */
public class TaskCard_ViewBinding implements Unbinder {
  private TaskCard target;

  public TaskCard_ViewBinding(TaskCard target, View source) {
    this.target = target;

    target.fieldList = Utils.findRequiredViewAsType(source, R.id.fieldList, "field 'fieldList'", LinearLayout.class);
    target.updatedTimeText = Utils.findRequiredViewAsType(source, R.id.updatedTimeText, "field 'updatedTimeText'", TextView.class);
  }

  @Override
  public void unbind() {
    TaskCard target = this.target;
    // The first unbind cleared target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fieldList = null;
    target.updatedTimeText = null;
  }
}
