/*
 * Base for cards that start with an optional title header and build their body from name/value
 * rows through addRow. Subclasses pass their own layout id and tracker id straight through to
 * Card.
 */
package com.elralix.android.client.app.card;

import app.map.Card;
import app.map.CardHeader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cnaitrack.client.app.R;

/**
 * Card with a plain title header; a null title gives no header.
 */
public abstract class TitledCard extends Card {

    /**
     * Shown for a value that is not known.
     */
    protected static final String NO_VALUE = "—";

    public TitledCard(Context ctx, int layoutId, int trackerId, String title) {
        super(ctx, layoutId, trackerId);
        if (title != null) {
            final CardHeader header = new CardHeader(ctx, R.layout.card_header_override);
            header.setTitle(title);
            addCardHeader(header);
        }
    }

    /**
     * Adds a name/value row (the diagnostics row layout, icon hidden) to list and returns it.
     */
    protected View addRow(ViewGroup list, CharSequence name, CharSequence value) {
        // Inflated against list without attaching it, so the row gets list's layout params; it is
        // attached once, by the addView below.
        final View row = LayoutInflater.from(context).inflate(R.layout.card_diagnostics_input_item, list, false);
        ((TextView) row.findViewById(R.id.itemName)).setText(name);
        ((TextView) row.findViewById(R.id.itemValue)).setText(value);
        // The shared row layout has an icon, which name/value rows never use.
        row.findViewById(R.id.itemIcon).setVisibility(View.GONE);
        // Rows are appended, so they appear in the order addRow is called.
        list.addView(row);
        return row;
    }
}
