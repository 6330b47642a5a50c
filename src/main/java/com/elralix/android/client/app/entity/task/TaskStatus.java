/*
 * Task statuses as the server names them. The helper builds a fresh list of five statuses on each
 * call, and callers may change it freely.
 */
package com.elralix.android.client.app.entity.task;

import java.util.ArrayList;
import java.util.List;

public enum TaskStatus {
	unassigned, assigned, arrived, done, failed, delayed;

	/** Every status but unassigned, in declaration order. */
	public static List<TaskStatus> allExceptUnassigned() {
		List<TaskStatus> result = new ArrayList<>();
		for (TaskStatus status : values()) {
			if (status != unassigned) result.add(status);
		}
		return result;
	}
}
