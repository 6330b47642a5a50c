/*
 * Assigns BalanceActivity's list, empty and loading views from the given root and nulls them in
 * unbind. ButterKnife's findRequired calls throw if a view is missing or has the wrong type.
 * unbind works once; a second call throws IllegalStateException.
 */
package com.elralix.android.client.app.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BalanceActivity_ViewBinding implements Unbinder {
  private BalanceActivity target;

  public BalanceActivity_ViewBinding(BalanceActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.transactionListView, "field 'listView'", StickyListHeadersListView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyListView, "field 'emptyView'");
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BalanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.emptyView = null;
    target.loadingView = null;
  }
}
