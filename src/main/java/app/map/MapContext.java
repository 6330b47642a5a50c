/*
 * Sets up a map object and registers itself as its info window, map click and marker click
 * handler, leaving settings and location permission to subclasses. Overlays call the package-level
 * helpers to place markers, routes and generated icons. The arrow and label bitmaps are drawn here
 * on a canvas, sized in dp through MapSizes.
 */
package app.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.elralix.android.client.app.ClientApplication;
import com.elralix.android.commons.map.MapSettings;

import java.util.List;

/**
 * Base of the Google map presenter: owns the map object, answers its marker, click and info window
 * callbacks and adds the markers, circles and lines the overlays draw.
 */
public abstract class MapContext implements GoogleMap.InfoWindowAdapter, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {

    /** Zoom used when the map is centred on a tracker's current location. */
    private static final float DEFAULT_ZOOM = 12f;

    protected final Activity activity;
    protected final GoogleMap map = new GoogleMap();
    /**
     * Shared so that every overlay's circles use one z-index.
     */
    final Style style = new Style();
    private final IconFactory iconFactory;

    /** Drawing values shared by the overlays' circles. */
    static class Style {
        final float zIndex = 1f;
    }

    protected MapContext(Activity activity, TextView loadingTextView, ClientApplication app) {
        this.activity = activity;
        iconFactory = new IconFactory();
        // The subclass's implementations of the three callbacks receive the map's events from
        // construction on.
        map.setInfoWindowAdapter(this);
        map.setOnMapClickListener(this);
        map.setOnMarkerClickListener(this);
    }

    protected abstract void applySettings(MapSettings settings);

    protected abstract MapSettings getSettings();

    protected abstract void requestLocationPermission();

    public GoogleMap getMap() {
        return map;
    }

    public MapSettings getMapSettings() {
        return getSettings();
    }

    public void setMapSettings(MapSettings settings) {
        // The settings go to the subclass first; then the map type from the same settings is
        // applied.
        applySettings(settings);
        map.setMapType(settings.mapType);
    }

    public void showMyLocation() {
        // Only asks for permission here; anything after that is up to the subclass.
        requestLocationPermission();
    }

    IconFactory getIconFactory() {
        return iconFactory;
    }

    float getDefaultZoom() {
        return DEFAULT_ZOOM;
    }

    void moveCamera(LatLng target, float zoom) {
        map.moveCamera(target, zoom);
    }

    Marker addMarker(LatLng position, Bitmap icon, String title, String snippet) {
        return map.addMarker(position, icon, title, snippet);
    }

    Marker addMarker(LatLng position, Bitmap icon) {
        return addMarker(position, icon, null, null);
    }

    /** An arrow in the tracker's colour, turned to its heading. */
    Marker addDirectionMarker(LatLng position, int color, int heading) {
        // The arrow is 23 dp square and drawn pointing up, so rotating it by the heading in
        // degrees aims it.
        Marker marker = addMarker(position, arrowIcon(color, (int) MapSizes.dpToPx(23f)));
        marker.setRotation(heading);
        return marker;
    }

    /** The tracker's name as text in its colour, shown under its marker. */
    Marker addLabelMarker(LatLng position, String label, int color) {
        return addMarker(position, labelIcon(label, color));
    }

    Polyline addRoute(List<LatLng> points, int color) {
        return map.addPolyline(points, color);
    }

    static Bitmap arrowIcon(int color, int size) {
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Path arrow = new Path();
        // Tip at top centre, then bottom right, a notch at 70% height on the centre line, then
        // bottom left: for size 60 the points are (30,0), (60,60), (30,42) and (0,60).
        arrow.moveTo(size / 2f, 0);
        arrow.lineTo(size, size);
        arrow.lineTo(size / 2f, size * 0.7f);
        arrow.lineTo(0, size);
        arrow.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(icon).drawPath(arrow, paint);
        return icon;
    }

    static Bitmap labelIcon(String label, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(MapSizes.dpToPx(12f));
        paint.setColor(color);
        String text = label == null ? "" : label;
        // Padding is in pixels, not dp, on every side of the text.
        int pad = 4;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text)) + 2 * pad;
        // Each side is the text size plus 8 px; ascent is negative, so descent minus ascent gives
        // the line height.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * pad;
        // Bitmap.createBitmap rejects zero sizes, so each side is at least 1 px.
        Bitmap icon = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        // Mostly opaque white behind the text keeps it readable over the map.
        canvas.drawColor(Color.argb(200, 255, 255, 255));
        // The baseline sits at pad minus ascent, so the tops of the glyphs start pad pixels down.
        canvas.drawText(text, pad, pad - metrics.ascent, paint);
        return icon;
    }
}
