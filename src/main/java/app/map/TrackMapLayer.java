/*
 * Mapbox map layer that creates the drawings for live trackers and for track and history overlays,
 * stores map settings in PreferenceStorage and routes marker taps to the tracker selection
 * handler. Renderers call back into it to add icon and info markers and to remove annotations;
 * registerMarker and removeAnnotation keep trackerIdsByMarker in step, so onMarkerClick can turn a
 * tapped marker id into a tracker id. New renderers get their label visibility from the stored
 * setting. The device location display is switched on only once the location permission request
 * reports a grant.
 */
package app.map;

import common.PreferenceStorage;
import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cnaitrack.client.app.R;
import com.mapbox.mapboxsdk.annotations.Annotation;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.elralix.android.client.app.entity.history.TrackerHistoryEntry;
import com.elralix.android.client.app.entity.track.ClusterTrackInfo;
import com.elralix.android.client.app.entity.track.MergedTrackInfo;
import com.elralix.android.client.app.entity.track.SingleReportTrackInfo;
import com.elralix.android.client.app.entity.track.TrackInfo;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.entity.tracker.TrackPoint;
import com.elralix.android.client.app.entity.tracker.TrackerLocation;
import com.elralix.android.commons.map.MapSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class TrackMapLayer extends MapLayerBase implements com.elralix.android.client.app.map.TrackMapController {
    /**
     * Receives the tracker id when a registered marker is tapped.
     */
    private final com.elralix.android.client.app.TrackerSelectionHandler markerListener;
    private final PreferenceStorage settingsStore;
    /**
     * Pixel size for info, signal tower and satellite icons, converted from 23 dp once in the
     * constructor.
     */
    private final int iconSize;
    /**
     * Pixel size for parking and dot icons, converted from 12 dp.
     */
    private final int dotSize;
    /**
     * Annotation id to the tracker id handed to onTrackerSelected on click; entries are added by
     * registerMarker and dropped in removeAnnotation.
     */
    private final Map<Long, Integer> trackerIdsByMarker = new HashMap<>();

    public TrackMapLayer(Activity context, com.elralix.android.client.app.TrackerSelectionHandler markerListener, TextView statesView) {
        super(context, statesView);
        settingsStore = new PreferenceStorage(context);
        this.markerListener = markerListener;
        iconSize = (int) MapSizes.dpToPx(23f);
        dotSize = (int) MapSizes.dpToPx(12f);
    }

    void registerMarker(Marker marker, int trackerId) {
        // Keyed by the annotation id; registering the same marker again keeps only the last
        // tracker id.
        trackerIdsByMarker.put(marker.getId(), trackerId);
    }

    private void unregisterAnnotation(Annotation annotation) {
        // Annotations that were never registered leave the map unchanged.
        trackerIdsByMarker.remove(annotation.getId());
    }

    @Override
    protected void applySettings(MapSettings newSettings) {
        // Stored so that later getMapSettings calls return the new settings.
        settingsStore.setSettings(newSettings);
    }

    @Override
    public TrackDisplay createRenderer(SourceState state, int trackerId, String label, int color) {
        // The constructor may already draw the tracker, so the stored label preference is applied
        // right after it.
        MapTrackRenderer renderer = new MapTrackRenderer(state, trackerId, label, color, this);
        if (settingsStore.isLabelsShown())
            renderer.showLabel();
        else
            renderer.hideLabel();
        return renderer;
    }

    @Override
    public void focusOnLocation(TrackerLocation l) {
        // Recentres at a fixed zoom of 12, whatever the current zoom.
        moveCamera(toLatLng(l), 12f);
    }

    @Override
    public void focusOnCurrentZoom(TrackerLocation l) {
        // Recentres without changing the current zoom level.
        moveCamera(toLatLng(l), (float) mapboxMap.getCameraPosition().zoom);
    }



    @Override
    protected MapSettings getMapSettings() {
        return settingsStore.getSettings();
    }

    private static String formatLabel(String address, DateTime date) {
        // Date and time in Joda's short style for the default locale on the first line, the
        // address on the second.
        return DateTimeFormat.shortDateTime().print(date) + "\n" + address;
    }

    MarkerView addTrackStartMarker(LatLng pos, int color, String address, DateTime date) {
        // Start, end, cluster and single-report markers differ only in the tinted raw icon and the
        // title string; all use iconSize and the same two-line snippet.
        return addInfoMarker(pos, MapSizes.createRawIcon(R.raw.track_start, color, iconSize), getResources().getString(R.string.track_start), formatLabel(address, date));
    }

    MarkerView addTrackEndMarker(LatLng pos, int color, String address, DateTime date) {
        return addInfoMarker(pos, MapSizes.createRawIcon(R.raw.track_end, color, iconSize), getResources().getString(R.string.track_end), formatLabel(address, date));
    }

    MarkerView addClusterMarker(LatLng latLng, int color, String address, DateTime date) {
        return addInfoMarker(latLng, MapSizes.createRawIcon(R.raw.track_cluster, color, iconSize), getResources().getString(R.string.track_cluster), formatLabel(address, date));
    }

    MarkerView addSingleReportMarker(LatLng position, int color, String address, DateTime date) {
        return addInfoMarker(position, MapSizes.createRawIcon(R.raw.single_report, color, iconSize), getResources().getString(R.string.track_single_report), formatLabel(address, date));
    }

    MarkerView addEventMarker(LatLng position, int color, String address, DateTime timestamp) {
        MarkerView result = addInfoMarker(position, MapSizes.createRawIcon(R.raw.single_report, color, iconSize), getResources().getString(R.string.event_title), formatLabel(address, timestamp));
        // Unlike the other info markers, the event marker is selected at once after it is added.
        mapboxMap.selectMarker(result);
        return result;
    }

    MarkerView addParkingMarker(LatLng position, int color) {
        // Parking uses the small dotSize, unlike the signal tower and satellite symbols that use
        // iconSize.
        return addIconMarker(position, MapSizes.createRawIcon(R.raw.parking_circle, color, dotSize));
    }

    MarkerView addSmallMarker(LatLng position, int color) {
        return addIconMarker(position, MapSizes.createDotIcon(color, dotSize));
    }

    MarkerView addSignalTowerMarker(LatLng position, int color) {
        return addIconMarker(position, MapSizes.createSymbolIcon(color, R.raw.signal_tower, iconSize));
    }

    MarkerView addSatelliteMarker(LatLng position, int color) {
        return addIconMarker(position, MapSizes.createSymbolIcon(color, R.raw.satellite, iconSize));
    }



    @Override
    public void onMapClick(LatLng latLng) {
        // Map taps are only logged; no state changes.
        Log.d("tracker.android.client", "Map click registered at lat=" + latLng.getLatitude() + ", lon=" + latLng.getLongitude());
    }

    public Resources getResources() {
        // Resources come from MapSizes rather than from the activity passed to the constructor.
        return MapSizes.getResources();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null from Mapbox's info window adapter leaves the default info window in use.
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.d("tracker.android.client", "Marker click registered for " + marker);
        // Registered markers (a tracker's main, label and point markers) consume the tap and
        // select the tracker; any other marker, such as an info marker, returns false so Mapbox
        // handles the tap itself.
        Integer trackerId = trackerIdsByMarker.get(marker.getId());
        if (trackerId != null) {
            markerListener.onTrackerSelected(trackerId);
            return true;
        } else
            return false;
    }



    @Override
    public TrackOverlay createTrackOverlay(List<TrackPoint> trackPoints, TrackInfo info, int color) {
        // Dispatch by TrackInfo subtype in this order; an unknown subtype yields null, which
        // callers must handle. The single-report overlay takes the first track point, so an empty
        // list throws there.
        if (info instanceof MergedTrackInfo)
            return new MapboxMergedTrackOverlay(this, trackPoints, (MergedTrackInfo) info, color);
        else if (info instanceof ClusterTrackInfo)
            return new MapboxClusterTrackOverlay(this, (ClusterTrackInfo) info, color);
        else if (info instanceof SingleReportTrackInfo)
            return new MapboxSingleReportOverlay(this, (SingleReportTrackInfo) info, trackPoints.get(0), color);
        else
            return null;
    }

    @Override
    public HistoryOverlay createHistoryOverlay(TrackerHistoryEntry entry) {
        return new MapboxHistoryEntryMarker(this, entry);
    }

    @Override
    protected void startLocationTracking() {
        // Fine and coarse location are requested together; the listener below reacts to the
        // outcome.
        PermissionManager.getInstance().requestPermissions(new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionResult(PermissionManager.PermissionState state) {
                if (state.isGranted()) {
                    // On a grant both the layer's location flag and Mapbox's my-location view are
                    // switched on, with accuracy alpha set to 20; any other result switches the
                    // location flag off.
                    TrackMapLayer.this.setMyLocationEnabled(true);
                    TrackMapLayer.this.mapboxMap.getMyLocationViewSettings().setEnabled(true);
                    TrackMapLayer.this.mapboxMap.getMyLocationViewSettings().setAccuracyAlpha(20);
                } else
                    TrackMapLayer.this.setMyLocationEnabled(false);
            }

            @Override
            public void onPermissionDenied(PermissionManager.PermissionDenied reason, String... permissions) {
                // Shows the explanation dialog after a denial; the result still arrives through
                // onPermissionResult.
                PermissionDialog.DialogConfig config = new PermissionDialog.DialogConfig(R.string.permissions_dialog_title, R.string.permissions_location_dialog_content, android.R.string.ok);
                PermissionManager.getInstance().showDeniedDialog(config, reason);
            }
        }, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }



    public static LatLng toLatLng(TrackerLocation l) {
        // Shared conversion used by the renderers and overlays for every position they draw.
        return new LatLng(l.lat, l.lng);
    }



    @Override
    public void removeAnnotation(Annotation annotation) {
        // Unregistering first keeps the click map free of ids for removed annotations; polygons
        // and polylines were never registered, so for them this step changes nothing.
        unregisterAnnotation(annotation);
        super.removeAnnotation(annotation);
    }
}
