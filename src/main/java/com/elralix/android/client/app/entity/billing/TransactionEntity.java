/*
 * Plain data for one entry in the account history. Only timestamp has a getter, and amount may be
 * null.
 */
package com.elralix.android.client.app.entity.billing;

import org.joda.time.DateTime;

/**
 * One account transaction; amount is negative for a charge.
 */
public class TransactionEntity {
	public DateTime timestamp;
	public String description;
	public Double amount;

	public DateTime getTimestamp() {
		return timestamp;
	}
}
