/*
 * Right checks for a sub-user. Each check is true only when rights holds that exact name, and a
 * null rights list denies everything.
 */
package com.elralix.android.client.app.entity.user;

import java.util.List;

/**
 * The rights a sub-user holds, as right names (e.g. "tracker_update", "payment_create").
 */
public class UserPrivileges {
	public List<String> rights;

	public boolean isAllowTrackerUpdate() {
		return has("tracker_update");
	}

	public boolean isAllowPaymentCreate() {
		return has("payment_create");
	}

	private boolean has(String right) {
		return rights != null && rights.contains(right);
	}
}
