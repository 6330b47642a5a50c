/*
 * Wires MapActivity's views and click handlers from an inflated layout and later tears them down.
 * The constructor first lets the parent binding handle its views. It then looks up two fields and
 * four clickable views, keeping the clickable ones so unbind can detach their listeners before
 * clearing the parent's bindings.
 */
package com.elralix.android.client.app;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

public class MapActivity_ViewBinding extends DrawerBaseActivity_ViewBinding {
  /**
   * Reset on unbind; its null state is what makes a second unbind throw.
   */
  private MapActivity target;

  private View trackerStatePanel;

  private View mapTypeButton;

  private View trackerTypeButton;

  private View statusView;

  public MapActivity_ViewBinding(final MapActivity target, View source) {
    super(target, source);

    this.target = target;

    // Required lookups throw if the id is absent from the layout, naming the field or method in
    // the message, so a layout mismatch shows up at bind time.
    target.legalNotice = Utils.findRequiredViewAsType(source, R.id.mapLegalNotice, "field 'legalNotice'", TextView.class);
    target.serviceView = Utils.findRequiredView(source, R.id.serviceButton, "field 'serviceView'");
    View view;
    view = Utils.findRequiredView(source, R.id.trackerStatePanel, "method 'onStatePanelClick'");
    trackerStatePanel = view;
    // The debouncing listener ignores further clicks until the first has been handled, so a quick
    // double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStatePanelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mapTypeButton, "method 'showMapTypeMenu'");
    mapTypeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showMapTypeMenu(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.trackerTypeButton, "method 'showTrackerTypeMenu'");
    trackerTypeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showTrackerTypeMenu(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewStatus, "method 'onStatusClick'");
    statusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStatusClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.legalNotice = null;
    target.serviceView = null;

    // Listeners are removed before the references are dropped, so these views no longer call back
    // into the unbound activity.
    trackerStatePanel.setOnClickListener(null);
    trackerStatePanel = null;
    mapTypeButton.setOnClickListener(null);
    mapTypeButton = null;
    trackerTypeButton.setOnClickListener(null);
    trackerTypeButton = null;
    statusView.setOnClickListener(null);
    statusView = null;

    // The parent's bindings are cleared last, mirroring the constructor, where super ran first.
    super.unbind();
  }
}
