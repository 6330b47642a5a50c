package com.elralix.android.client.app.entity.task;

import org.joda.time.DateTime;

/**
 * A task or a route assigned to a tracker, due between from and to.
 */
public class TaskEntry {
	public Integer id;
	public String label;
	public TaskStatus status;
	public DateTime from;
	public DateTime to;
}
