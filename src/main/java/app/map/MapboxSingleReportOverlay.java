/*
 * Shows one reported location as a marker. When the report is cell-based and coarse enough, a
 * precision circle is drawn under it. The circle and the removal and bounds logic come from
 * MapboxTrackOverlayBase.
 */
package app.map;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.elralix.android.client.app.entity.track.SingleReportTrackInfo;
import com.elralix.android.client.app.entity.tracker.TrackerLocation;

class MapboxSingleReportOverlay extends MapboxTrackOverlayBase implements TrackOverlay {
    private final int color;
    protected final LatLng position;

    /**
     * The color tints the marker. The 66 threshold matches the precision cut-off used by TrackRenderer.
     */
    MapboxSingleReportOverlay(TrackMapLayer trackMap, SingleReportTrackInfo info, TrackerLocation location, int color) {
        this.color = color;
        position = TrackMapLayer.toLatLng(location);
        // The precision area is only drawn for cell-based positions with a meaningful precision
        addPrecisionArea(trackMap, position, info.gsmLbs && info.precision >= 66 ? info.precision : null);
        marker = trackMap.addSingleReportMarker(position, color, info.startAddress, info.startDate);
    }

    @Override
    public int getColor() {
        return color;
    }
}
