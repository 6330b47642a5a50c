/*
 * Maps state keys from the server to display texts. Lookups go through fromString, so an unlisted
 * key falls back to unknown, whose ids are all 0.
 */
package com.elralix.android.client.app.entity.sensor;

import com.cnaitrack.client.app.R;

/**
 * Named diagnostic states with their title and, for yes/no states, the texts for true and false
 * (0 when the raw value is shown).
 */
public enum StateType {
	obd_vin(R.string.state_obd_vin, 0, 0),
	obd_mil_status(R.string.state_obd_mil_status, 0, 0),
	obd_dtc_codes(R.string.state_obd_dtc_codes, 0, 0),
	unknown(0, 0, 0);

	public final int titleId;
	public final int activeStringId;
	public final int inactiveStringId;

	StateType(int titleId, int activeStringId, int inactiveStringId) {
		this.titleId = titleId;
		this.activeStringId = activeStringId;
		this.inactiveStringId = inactiveStringId;
	}

	/** The type named key, or unknown. */
	public static StateType fromString(String key) {
		// A linear scan with case-sensitive name matching: "obd_vin" gives obd_vin, while
		// "OBD_VIN" or null gives unknown.
		for (StateType type : values()) {
			if (type.name().equals(key)) return type;
		}
		return unknown;
	}
}
