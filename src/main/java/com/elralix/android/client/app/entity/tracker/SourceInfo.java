/*
 * Plain data. tariffId and statusListingId are Integer, so unlike the int id they may be null.
 */
package com.elralix.android.client.app.entity.tracker;

/**
 * The device behind a tracker: its model code, tariff, status listing and blocked flag.
 */
public class SourceInfo {
	public int id;
	public String deviceId;
	public String model;
	public boolean blocked;
	public Integer tariffId;
	public Integer statusListingId;
}
