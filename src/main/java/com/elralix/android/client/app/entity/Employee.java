/*
 * Plain data. Either name part may be null, which TaskCard shows as empty.
 */
package com.elralix.android.client.app.entity;

/**
 * A driver or worker; trackerId is the tracker assigned to them, if any.
 */
public class Employee {
	public String firstName;
	public String lastName;
	public Integer trackerId;
}
