/*
 * Base of the details cards. A subclass supplies a layout and a type id; getView builds the card's
 * views once through CardHolder, binds the ButterKnife fields and calls bindView, then calls
 * refreshContent on every pass.
 */
package app.map;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

/**
 * One card of the details list: an optional header over content inflated from the card's layout.
 * The view is built and bound once; every adapter pass refreshes its content.
 */
public abstract class Card {

    protected final Context context;
    protected final int trackerId;
    private final int layoutId;
    /**
     * Read only when the views are first built, so a header added later never shows.
     */
    private CardHeader header;
    private CardHolder holder;

    protected Card(Context context, int layoutId, int trackerId) {
        this.context = context;
        this.layoutId = layoutId;
        this.trackerId = trackerId;
    }

    public Context getContext() {
        return context;
    }

    public void addCardHeader(CardHeader header) {
        this.header = header;
    }

    View getView(int spacing) {
        if (holder == null) {
            // spacing is used only here; later calls with another spacing keep the first padding.
            holder = new CardHolder(this, header, layoutId, spacing);
            ButterKnife.bind(this, holder.content);
            bindView(holder.content);
        }
        // Runs on every adapter pass, including the first, after bindView.
        refreshContent();
        return holder.root;
    }

    /**
     * Runs once, after the views are bound.
     */
    protected void bindView(View cardView) {
    }

    protected void refreshContent() {
    }

    /**
     * Distinct per kind of card; the adapter uses it as the item id.
     */
    public abstract int getTypeId();

    protected void showDialog(Activity activity, DialogFragment dialog, String tag) {
        dialog.show(activity.getFragmentManager(), tag);
    }
}
