/*
 * Per-user preferences. The unit system stays metric until another value is read.
 */
package com.elralix.android.client.app.entity.user;

import app.map.UnitSystem;

public class UserSettings {
	public UnitSystem measurementSystem = UnitSystem.metric;
}
