/*
 * Carries a user's account data: id, title, balance, bonus, locale, demo flag, time zone and unit
 * system. Every field uses a reference type, so each one may be null when absent.
 */
package com.elralix.android.client.app.entity.user;

import app.map.UnitSystem;

import java.util.Locale;

public class UserInfo {
	public Integer id;
	public String title;
	public Double balance;
	public Double bonus;
	public Locale locale;
	public Boolean demo;
	public String timeZone;
	public UnitSystem measurementSystem;

	@Override
	public String toString() {
		// Title and time zone are wrapped in single quotes so that empty or spaced values stay
		// visible in logs.
		return "UserInfo{" +
				"id=" + id +
				", title='" + title + '\'' +
				", balance=" + balance +
				", bonus=" + bonus +
				", locale=" + locale +
				", demo=" + demo +
				", timeZone='" + timeZone + '\'' +
				", measurementSystem=" + measurementSystem +
				'}';
	}
}
