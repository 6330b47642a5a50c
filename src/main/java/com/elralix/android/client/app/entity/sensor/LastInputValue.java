/*
 * Plain data for one sensor reading, plus two helpers. One picks the unit the value is stored in;
 * the other finds an icon resource from type by a naming convention.
 */
package com.elralix.android.client.app.entity.sensor;

import app.map.Unit;

import android.content.Context;

/**
 * The last value of one sensor input. unitsType is the unit the value is in; units is the label
 * the user gave for custom units.
 */
public class LastInputValue {
	public String name;
	public String label;
	public String type;
	public Double value;
	public String units = "";
	public Unit unitsType;

	/**
	 * Values arrive in unitsType; without one they are taken as custom and never converted.
	 */
	public Unit getUnitsOnServer() {
		return unitsType == null ? Unit.custom : unitsType;
	}

	/**
	 * The drawable "ic_sensor_<type>" when the app has one, otherwise null.
	 */
	public Integer getIconId(Context context) {
		if (type == null) return null;
		// Looks the resource up by name: type "Fuel" searches for drawable ic_sensor_fuel in this
		// app's package, and getIdentifier returns 0 when there is none.
		int id = context.getResources().getIdentifier("ic_sensor_" + type.toLowerCase(), "drawable", context.getPackageName());
		return id == 0 ? null : id;
	}
}
