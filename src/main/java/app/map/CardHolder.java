/*
 * Assembles a card's view tree in code: a vertical column of header and content inside a CardView,
 * wrapped in a padded FrameLayout that serves as the root.
 */
package app.map;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The views of one card: the root with the spacing around a card frame, which holds the header
 * (if any) above the content inflated from the card's layout.
 */
public class CardHolder {

    final View root;
    final View content;

    CardHolder(Card card, CardHeader header, int layoutId, int spacing) {
        final Context ctx = card.getContext();

        final LinearLayout column = new LinearLayout(ctx);
        column.setOrientation(LinearLayout.VERTICAL);
        if (header != null) {
            // The header receives this holder before content and root are set; its menu listeners
            // use it only later, on click.
            column.addView(header.createView(column, this));
        }
        content = LayoutInflater.from(ctx).inflate(layoutId, column, false);
        column.addView(content);

        final CardView frame = new CardView(ctx);
        frame.addView(column);

        final FrameLayout rootLayout = new FrameLayout(ctx);
        // Half the spacing goes above and below, so two stacked cards end up one full spacing
        // apart: 16 px gives 8 + 8.
        rootLayout.setPadding(spacing, spacing / 2, spacing, spacing / 2);
        rootLayout.addView(frame);
        root = rootLayout;
    }
}
