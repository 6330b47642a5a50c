/*
 * Chosen for the JSON type "single_report". precision is 0 and gsmLbs false until they are read.
 */
package com.elralix.android.client.app.entity.track;

/**
 * A track of one report; gsmLbs marks a cell-tower position whose precision is in metres.
 */
public class SingleReportTrackInfo extends TrackInfo {
	public boolean gsmLbs;
	public int precision;
}
