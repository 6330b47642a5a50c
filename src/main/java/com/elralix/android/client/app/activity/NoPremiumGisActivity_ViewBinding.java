/*
 * Binds the message TextView and routes exit-button clicks to onExitClick through ButterKnife's
 * debouncing listener, which drops rapid repeat clicks. unbind nulls the field, removes the click
 * listener and throws IllegalStateException if called a second time.
 */
package com.elralix.android.client.app.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

public class NoPremiumGisActivity_ViewBinding implements Unbinder {
  private NoPremiumGisActivity target;

  /**
   * Kept so that unbind can detach the click listener it set.
   */
  private View exitButton;

  public NoPremiumGisActivity_ViewBinding(NoPremiumGisActivity target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.noPremiumGisText, "field 'textView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.exitButton, "method 'onExitClick'");
    exitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onExitClick();
      }
    });
  }

  @Override
  public void unbind() {
    NoPremiumGisActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    exitButton.setOnClickListener(null);
    exitButton = null;
  }
}
