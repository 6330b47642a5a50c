/*
 * Plain data. TaskCard shows the label, and a placeholder when status is null.
 */
package com.elralix.android.client.app.entity.task;

/**
 * A task or a route assigned to a tracker.
 */
public class TaskEntry {
	public String label;
	public TaskStatus status;
}
