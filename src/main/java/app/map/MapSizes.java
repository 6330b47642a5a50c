/*
 * Makes square ARGB_8888 marker bitmaps from raw image resources and simple shapes, and converts
 * dp to pixels using the application instance. createRawIcon and createSymbolIcon both draw
 * through drawRaw, which decodes the resource and repaints it in one colour. createSymbolIcon
 * first draws a dot with createDotIcon and then puts the white glyph on top. toBitmap renders any
 * drawable at a given size.
 */
package app.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.elralix.android.client.app.ClientApplication;

/**
 * Sizes and marker icons for the maps, drawn from the raw PNG icons in the given colour.
 */
public class MapSizes {

    public static float dpToPx(float dp) {
        return ViewUtils.dpToPx(dp, ClientApplication.getInstance());
    }

    public static Resources getResources() {
        return ClientApplication.getInstance().getResources();
    }

    /** The raw icon scaled to size and filled with color. */
    public static Bitmap createRawIcon(int rawRes, int color, int size) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawRaw(new Canvas(result), rawRes, color, new Rect(0, 0, size, size));
        return result;
    }

    /** A filled circle of the given colour. */
    public static Bitmap createDotIcon(int color, int size) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // A centre and radius of size / 2 make the circle touch all four edges; e.g. size 40 draws
        // radius 20 at (20, 20).
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }

    /** A filled circle of the given colour with the raw icon in white inside it. */
    public static Bitmap createSymbolIcon(int color, int rawRes, int size) {
        Bitmap result = createDotIcon(color, size);
        // E.g. size 40 gives an inset of 8, so the glyph fills the middle 24 by 24 box and leaves
        // a ring of the dot's colour around it.
        int inset = size / 5;
        drawRaw(new Canvas(result), rawRes, Color.WHITE, new Rect(inset, inset, size - inset, size - inset));
        return result;
    }

    static Bitmap toBitmap(Drawable drawable, int width, int height) {
        // A width or height of zero or less would make createBitmap throw, so each is raised to at
        // least 1 pixel.
        Bitmap result = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The drawable is stretched over the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return result;
    }

    private static void drawRaw(Canvas canvas, int rawRes, int color, Rect bounds) {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), rawRes);
        // When the resource does not decode, the canvas is left unchanged, so the caller still
        // gets its bitmap: blank, or just the dot.
        if (icon == null) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps the icon's alpha and replaces its colours with color, so the PNG's shape is
        // painted in one flat colour.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        // A null source rect scales the whole icon into bounds.
        canvas.drawBitmap(icon, null, bounds, paint);
    }
}
