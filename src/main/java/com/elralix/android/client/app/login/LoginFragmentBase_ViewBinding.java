/*
 * Binding shared by the login screens. The subclass bindings call this constructor first and this
 * unbind last. It keeps its own target and button references, so calling unbind twice throws.
 */
package com.elralix.android.client.app.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.cnaitrack.client.app.R;

/**
 * Routes clicks of the optional tutorial button to tutorialButtonClick; layouts without the button
 * bind nothing.
 */
public class LoginFragmentBase_ViewBinding implements Unbinder {
  private LoginFragmentBase target;

  private View tutorialButton;

  public LoginFragmentBase_ViewBinding(final LoginFragmentBase target, View source) {
    this.target = target;

    // A plain findViewById rather than a required lookup, so a layout without the button is
    // accepted.
    View view = source.findViewById(R.id.tutorialButton);
    if (view != null) {
      tutorialButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.tutorialButtonClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Only a button that was found has a listener to remove.
    if (tutorialButton != null) {
      tutorialButton.setOnClickListener(null);
      tutorialButton = null;
    }
  }
}
