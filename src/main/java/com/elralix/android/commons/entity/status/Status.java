/*
 * A plain id and label pair, Serializable so it can go into Intent or Bundle extras.
 */
package com.elralix.android.commons.entity.status;

import java.io.Serializable;

/**
 * A work status that can be assigned to a tracker (e.g. "On duty").
 */
public class Status implements Serializable {
	public int id;
	public String label;
}
