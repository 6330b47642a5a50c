/*
 * Both fields are boxed, so either may be null when not set.
 */
package com.elralix.android.commons.entity.status;

/**
 * A set of statuses; when supervisorControlled, only a supervisor may change a tracker's status.
 */
public class StatusListing {
	public Integer id;
	public Boolean supervisorControlled;
}
