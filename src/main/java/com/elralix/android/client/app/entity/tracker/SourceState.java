/*
 * Plain data for a source's latest state, split into GPS and GSM parts that each carry their own
 * update time. Wrapper types leave any value that is not set as null.
 */
package com.elralix.android.client.app.entity.tracker;

import java.util.List;

import org.joda.time.DateTime;

/**
 * The live state of one tracker's source as the server reports it.
 */
public class SourceState {
	public Integer sourceId;
	public Gps gps;
	public Gsm gsm;
	public ConnectionStatus connectionStatus;
	public MovementStatus movementStatus;
	public DateTime lastUpdate;
	public Integer batteryLevel;
	public List<Boolean> outputs;

	public static class Gps {
		public DateTime updated;
		public TrackerLocation location;
		public int heading;
		/**
		 * speed can be null, while heading is a plain int and reads 0 when it is not set.
		 */
		public Integer speed;
		/** The position comes from cell towers (GSM LBS), not from satellites. */
		public Boolean gsmLbs;
		public Integer precision;
	}

	public static class Gsm {
		public DateTime updated;
		public Integer signalLevel;
		public String networkName;
		public Boolean roaming;
	}
}
