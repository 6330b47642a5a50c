/*
 * Operations used to drive one tracker's live drawing: state updates, track points, visibility,
 * labels and color lookup.
 */
package app.map;

import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.entity.tracker.TrackPoint;

public interface TrackDisplay extends com.elralix.android.commons.map.MapElement {
    void update(SourceState state);

    void addPoint(TrackPoint trackPoint);

    void hide();

    void show();

    void hideLabel();

    int getColor();

    void setLabel(String label, boolean showLabels);
}
