/*
 * Android view helpers for screen size checks, dp-to-pixel conversion, HTML text with clickable
 * links, and building a small read-only map.
 */
package app.map;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ViewUtils {

    public static boolean isLargeScreen(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Compares the masked size class with at-least, so xlarge screens also count as large.
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isXLargeScreen(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static float dpToPx(float dp, Context c) {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        // densityDpi over 160 is the scale factor, e.g. 16 dp at 480 dpi gives 48 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static void setHtmlText(TextView tv, String text, boolean isWeak) {
        tv.setText(Html.fromHtml(text));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Weak links take the default link color; otherwise they take the text's own color list so
        // they blend with the body text.
        if (isWeak) {
            tv.setLinkTextColor(tv.getLinkTextColors().getDefaultColor());
        } else {
            tv.setLinkTextColor(tv.getTextColors());
        }
    }

    /**
     * Arguments alternate key and value. A trailing unpaired item is ignored and a repeated key
     * keeps its last value, e.g. mapOf("a", 1, "b") gives {a=1}. Casts are unchecked, so wrong
     * types fail only where entries are used.
     */
    public static <K, V> Map<K, V> mapOf(Object... pairs) {
        Map<K, V> result = new HashMap<K, V>();
        for (int i = 0; i < pairs.length - 1; i += 2) {
            result.put((K) pairs[i], (V) pairs[i + 1]);
        }
        return Collections.unmodifiableMap(result);
    }

}
