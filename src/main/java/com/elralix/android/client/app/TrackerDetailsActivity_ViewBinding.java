/*
 * Binds TrackerDetailsActivity's staggered card grid from the layout, throwing at bind time if the
 * view is missing, and clears the field on unbind.
 */
package com.elralix.android.client.app;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

import it.gmariotti.cardslib.library.extra.staggeredgrid.view.CardGridStaggeredView;

public class TrackerDetailsActivity_ViewBinding implements Unbinder {
  private TrackerDetailsActivity target;

  public TrackerDetailsActivity_ViewBinding(TrackerDetailsActivity target, View source) {
    this.target = target;

    target.detailsList = Utils.findRequiredViewAsType(source, R.id.detailsList, "field 'detailsList'", CardGridStaggeredView.class);
  }

  @Override
  public void unbind() {
    TrackerDetailsActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailsList = null;
  }
}
