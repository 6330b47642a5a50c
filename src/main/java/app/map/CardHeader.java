/*
 * Builds a card's header view and, when a menu is configured, a popup opened from its button. The
 * title, and whether there is a menu at all, are fixed when createView runs. The menu resource and
 * both listeners are read at each click, and they receive the card's holder.
 */
package app.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cnaitrack.client.app.R;

/**
 * Title row of a card, inflated from a layout with a title (card_header_title) and a hidden menu
 * button (card_header_menu) that is shown when a popup menu is set.
 */
public class CardHeader {

    public interface CardMenuListener {
        void onMenuItemClick(CardHolder holder, MenuItem item);
    }

    /**
     * Returns false to keep the menu closed.
     */
    public interface HeaderPopupListener {
        boolean onPreparePopupMenu(CardHolder holder, PopupMenu menu);
    }

    private final Context context;
    private final int layoutId;
    private String title;
    /**
     * Menu resource inflated on each click; it is used only once a menu listener is set.
     */
    private int menuId;
    private CardMenuListener menuListener;
    private HeaderPopupListener prepareListener;

    public CardHeader(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPopupMenu(int menuId, CardMenuListener listener) {
        this.menuId = menuId;
        this.menuListener = listener;
    }

    public void setPopupMenuPrepareListener(HeaderPopupListener listener) {
        this.prepareListener = listener;
    }

    View createView(ViewGroup parent, final CardHolder holder) {
        final View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ((TextView) view.findViewById(R.id.card_header_title)).setText(title);
        // Without a listener, the button keeps its layout visibility and gets no click handler.
        if (menuListener != null) {
            final View button = view.findViewById(R.id.card_header_menu);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> showPopup(button, holder));
        }
        return view;
    }

    private void showPopup(View anchor, final CardHolder holder) {
        // A fresh popup is built on each click, so changes the prepare listener makes last only
        // for that showing.
        final PopupMenu popup = new PopupMenu(context, anchor);
        popup.inflate(menuId);
        // A false answer drops the popup before any item listener is attached or it is shown.
        if (prepareListener != null && !prepareListener.onPreparePopupMenu(holder, popup)) {
            return;
        }
        popup.setOnMenuItemClickListener(item -> {
            menuListener.onMenuItemClick(holder, item);
            // Returning true marks every item click as handled.
            return true;
        });
        popup.show();
    }
}
