package com.elralix.android.client.app.entity.tracker;

import org.joda.time.LocalDate;

/**
 * The device behind a tracker: its model code, tariff, status listing and blocked flag.
 */
public class SourceInfo {
	public int id;
	public String deviceId;
	public String model;
	public boolean blocked;
	public Integer tariffId;
	public LocalDate tariffEndDate;
	public String phone;
	public Integer statusListingId;
}
