package com.elralix.android.client.app.entity.track;

/**
 * A track drawn as a line from its first to its last point.
 */
public class MergedTrackInfo extends TrackInfo {
}
