/*
 * Base of the track kinds. Jackson reads the type property to pick the subclass, then fills in the
 * shared start and end fields.
 */
package com.elralix.android.client.app.entity.track;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import org.joda.time.DateTime;

/**
 * One track of a tracker; the JSON "type" field picks the kind.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
		// Names must match the server's type values exactly; a value not listed here makes Jackson
		// fail to read the track.
		@JsonSubTypes.Type(value = MergedTrackInfo.class, name = "merged"),
		@JsonSubTypes.Type(value = ClusterTrackInfo.class, name = "cluster"),
		@JsonSubTypes.Type(value = SingleReportTrackInfo.class, name = "single_report")})
public abstract class TrackInfo {
	public DateTime startDate;
	public String startAddress;
	public DateTime endDate;
	public String endAddress;
}
