package app.map;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.elralix.android.client.app.entity.track.SingleReportTrackInfo;
import com.elralix.android.client.app.entity.tracker.TrackerLocation;

class MapboxSingleReportOverlay extends MapboxTrackOverlayBase implements ZOrderedOverlay {
    private final int zoomLevel;
    protected final LatLng position;

    /**
     * The value passed as color is both the marker tint and the reported zoom level. The 66
     * threshold matches the precision cut-off used by TrackRenderer.
     */
    MapboxSingleReportOverlay(TrackMapLayer trackMap, SingleReportTrackInfo info, TrackerLocation location, int color) {
        zoomLevel = color;
        position = TrackMapLayer.toLatLng(location);
        // The precision area is only drawn for cell-based positions with a meaningful precision
        addPrecisionArea(trackMap, position, info.gsmLbs && info.precision >= 66 ? info.precision : null);
        marker = trackMap.addSingleReportMarker(position, color, info.startAddress, info.startDate);
    }

    @Override
    public int getZoomLevel() {
        return zoomLevel;
    }
}
