/*
 * Binds a StatusCard's status text, update-time text and change button. It routes button clicks to
 * changeStatusClicked through a debouncing listener, so rapid repeat taps open only one dialog.
 * Unbind nulls the three fields, detaches the listener and drops the card, so a second unbind
 * throws.
 */
package com.elralix.android.client.app.card;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

/**
 * Assigns the views of a StatusCard and routes the change button's clicks to it; each lookup
 * throws if an id is missing.
 */
public class StatusCard_ViewBinding implements Unbinder {
  private StatusCard target;

  private View changeStatusButtonView;

  public StatusCard_ViewBinding(final StatusCard target, View source) {
    this.target = target;

    View view;
    target.statusText = Utils.findRequiredViewAsType(source, R.id.statusText, "field 'statusText'", TextView.class);
    target.updatedTimeText = Utils.findRequiredViewAsType(source, R.id.updatedTimeText, "field 'updatedTimeText'", TextView.class);
    // The button is looked up once. That same view becomes the card's field, after a cast that
    // fails on a non-Button, and also gets the listener.
    target.changeStatusButton = Utils.castView(view = Utils.findRequiredView(source, R.id.changeStatusButton, "field 'changeStatusButton' and method 'changeStatusClicked'"), R.id.changeStatusButton, "field 'changeStatusButton'", Button.class);
    // Kept here because unbind must still detach the listener after it has nulled the card's
    // field.
    changeStatusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeStatusClicked();
      }
    });
  }

  @Override
  public void unbind() {
    StatusCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusText = null;
    target.updatedTimeText = null;
    target.changeStatusButton = null;

    // Detaching the listener means a tap after unbind no longer reaches the card.
    changeStatusButtonView.setOnClickListener(null);
    changeStatusButtonView = null;
  }
}
