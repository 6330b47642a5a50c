/*
 * Binds a JustRegisteredCard's message text and attaches a click listener to the settings button
 * that calls the card's settingsClicked. Unbind clears the text, detaches the listener and drops
 * both references.
 */
package com.elralix.android.client.app.card;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

/**
 * Assigns the message view of a JustRegisteredCard and routes the settings button's clicks to it;
 * each lookup throws if an id is missing.
 */
public class JustRegisteredCard_ViewBinding implements Unbinder {
  private JustRegisteredCard target;

  /**
   * Kept so that unbind can remove the listener, because the button is not a field of the card.
   */
  private View settingsButtonView;

  public JustRegisteredCard_ViewBinding(final JustRegisteredCard target, View source) {
    this.target = target;

    target.messageText = Utils.findRequiredViewAsType(source, R.id.messageText, "field 'messageText'", TextView.class);
    settingsButtonView = Utils.findRequiredView(source, R.id.settingsButton, "method 'settingsClicked'");
    // A debouncing listener drops rapid repeat clicks, so one double tap does not open the
    // settings screen twice.
    settingsButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.settingsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    JustRegisteredCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageText = null;

    // Detaching the listener stops a later tap from reaching a card that is no longer bound.
    settingsButtonView.setOnClickListener(null);
    settingsButtonView = null;
  }
}
