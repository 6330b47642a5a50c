/*
 * Chosen for the JSON type "cluster" in TrackInfo's mapping. points starts as an empty list and
 * precision as 0 until they are read.
 */
package com.elralix.android.client.app.entity.track;

import com.elralix.android.client.app.entity.tracker.TrackerLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports that stayed in one area; precision is the area radius in metres.
 */
public class ClusterTrackInfo extends TrackInfo {
	public List<TrackerLocation> points = new ArrayList<>();
	public int precision;
}
