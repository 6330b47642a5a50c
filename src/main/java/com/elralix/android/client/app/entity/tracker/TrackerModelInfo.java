/*
 * Capability flags of one tracker model. The plain booleans and counts default to false and 0,
 * while autocontrol and battery may be null.
 */
package com.elralix.android.client.app.entity.tracker;

/**
 * What a tracker model can do, keyed by its code.
 */
public class TrackerModelInfo {
	public String code;
	public String name;
	public boolean hasChat;
	public boolean hasOdometer;
	public boolean gsmLevel;
	public boolean gsmNetwork;
	public int digitalInputs;
	public int digitalOutputs;
	/** "single" (default), "batch" (all outputs are set at once) or "stateless" (on/off commands only). */
	public String outputsMode;
	public Boolean autocontrol;
	/** Null when the model reports no battery. */
	public Battery battery;

	/** Autocontrol models have an alarm mode and an engine immobilizer. */
	public boolean isAutocontrol() {
		// A null autocontrol counts as false, so callers need no null check.
		return autocontrol != null && autocontrol;
	}

	public static class Battery {
	}
}
