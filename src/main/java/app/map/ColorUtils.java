/*
 * Replaces the alpha channel of packed ARGB colours.
 */
package app.map;

import android.graphics.Color;

public class ColorUtils {

    /** The colour with its alpha replaced; alpha runs from 0 to 1. */
    public static int withAlpha(int color, float alpha) {
        // Clamped, then rounded: 0.5 gives 128, and 1.5 gives 255.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }
}
