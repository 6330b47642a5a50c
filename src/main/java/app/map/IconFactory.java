/*
 * Turns a drawable into a marker bitmap at its intrinsic size through MapSizes.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Makes marker icons.
 */
public class IconFactory {

    public Bitmap fromDrawable(Drawable drawable) {
        return MapSizes.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
}
