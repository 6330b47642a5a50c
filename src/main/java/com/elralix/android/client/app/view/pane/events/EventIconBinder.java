/*
 * Draws a coloured oval into an event row's icon. bindIcon builds a new GradientDrawable on each
 * call and takes its colour from colorFor, which matches the event name against the KINDS table.
 */
package com.elralix.android.client.app.view.pane.events;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.elralix.android.client.app.entity.history.TrackerHistoryEntry;

/**
 * Marks an event with a dot whose colour tells its kind by the event name: alarms red, zones
 * green, speed orange, inputs and outputs blue, tasks purple, anything else grey.
 */
public class EventIconBinder {

    /**
     * Each row is a colour followed by substrings to look for. Rows are tried top to bottom and
     * the first hit wins, so order matters: an event containing both "zone" and "speed" gets the
     * zone row's colour.
     */
    private static final String[][] KINDS = {
            {"#E53935", "alarm", "sos", "crash", "tamper", "gps_lost", "poweroff", "lowpower"},
            {"#43A047", "zone"},
            {"#FB8C00", "speed", "idle", "parking"},
            {"#1E88E5", "input", "output", "ignition"},
            {"#8E24AA", "task_", "checkpoint_", "route_"},
    };

    public static void bindIcon(TrackerHistoryEntry entry, ImageView view) {
        final GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setSize(24, 24);
        dot.setColor(colorFor(entry.event));
        view.setImageDrawable(dot);
    }

    private static int colorFor(String event) {
        if (event != null) {
            for (String[] kind : KINDS) {
                for (int i = 1; i < kind.length; i++) {
                    // The substring test is case-sensitive, so "SOS" would not match "sos".
                    if (event.contains(kind[i])) {
                        return Color.parseColor(kind[0]);
                    }
                }
            }
        }
        return Color.GRAY;
    }
}
