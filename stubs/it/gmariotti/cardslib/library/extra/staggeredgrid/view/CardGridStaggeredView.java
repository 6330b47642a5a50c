// Stand-in for cardslib's CardGridStaggeredView (not served): a plain vertical list of the card views.
package it.gmariotti.cardslib.library.extra.staggeredgrid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class CardGridStaggeredView extends ListView {

    public CardGridStaggeredView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
    }

    /**
     * Shows the cards through the animation adapter, which wraps the card adapter.
     */
    public void setExternalAdapter(ListAdapter animationAdapter, ListAdapter cardAdapter) {
        // The card adapter argument is ignored in this stub, unlike cardslib's view, which keeps
        // it as its card adapter and links it to itself.
        setAdapter(animationAdapter);
    }
}
