/*
 * Binds an EventsCard's list and updated-time views by id into the card's fields. unbind nulls
 * them and detaches from the card, and it works only once.
 */
package com.elralix.android.client.app.card;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;
import com.linearlistview.LinearListView;

public class EventsCard_ViewBinding implements Unbinder {
  private EventsCard target;

  public EventsCard_ViewBinding(EventsCard target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.eventsListView, "field 'listView'", LinearListView.class);
    target.updatedTimeText = Utils.findRequiredViewAsType(source, R.id.updatedTimeText, "field 'updatedTimeText'", TextView.class);
  }

  @Override
  public void unbind() {
    EventsCard target = this.target;
    // Calling unbind twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.updatedTimeText = null;
  }
}
