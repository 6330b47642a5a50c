/*
 * Plain tariff data whose feature checks all go through has. Each check is true only when features
 * contains that exact name, and a null features list turns every feature off.
 */
package com.elralix.android.client.app.entity.billing;

import java.util.List;

/**
 * A tariff plan; features names what it includes ("chat", "statuses", "tasks").
 */
public class TariffEntity {
	public int id;
	public String name;
	public Double price;
	public List<String> features;

	public boolean isChatEnabled() {
		return has("chat");
	}

	public boolean isStatusesEnabled() {
		return has("statuses");
	}

	public boolean isTasksEnabled() {
		return has("tasks");
	}

	private boolean has(String feature) {
		return features != null && features.contains(feature);
	}
}
