/*
 * Subclasses add the animation. This base forwards every adapter query to the wrapped CardAdapter
 * and keeps the list given by attachTo, so an AnimationTask can reach the card views shown there.
 */
package app.map;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter that wraps the card adapter, passes its changes on, and animates the card views it
 * hands to the list it is attached to.
 */
public abstract class CardAnimator extends BaseAdapter {

    protected final CardAdapter adapter;
    protected ViewGroup list;

    protected CardAnimator(CardAdapter adapter) {
        this.adapter = adapter;
        // Without this observer, changes in the card adapter would not reach the list, which
        // observes only this wrapper.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void attachTo(ViewGroup list) {
        // Stays null until attachTo is called.
        this.list = list;
    }

    /**
     * Null when there is nothing (left) to animate.
     */
    public abstract AnimationTask getAnimationTask();

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The card's own cached view is returned, so animating it changes that view itself.
        return adapter.getView(position, convertView, parent);
    }
}
