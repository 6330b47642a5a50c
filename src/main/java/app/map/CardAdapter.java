/*
 * Feeds a fixed list of Card objects to a list view; getView hands out each card's own views,
 * built with the pixel spacing set here.
 */
package app.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over the list of cards. Each card keeps its own view, so convertView is not reused;
 * every pass refreshes the card's content.
 */
public class CardAdapter extends BaseAdapter {

    private final Context context;
    private final List<Card> cards;
    private int spacing;

    public CardAdapter(Context context, List<Card> cards) {
        this.context = context;
        this.cards = cards;
    }

    /**
     * Space around each card, in dp.
     */
    public void setSpacing(int spacing) {
        // Converted to pixels and truncated, so 8 dp at density 2.625 gives 21 px. Only cards not
        // yet shown pick it up.
        this.spacing = (int) (spacing * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Card getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Card types double as item ids, so each type should appear at most once for the ids to
        // stay distinct.
        return getItem(position).getTypeId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(spacing);
    }
}
