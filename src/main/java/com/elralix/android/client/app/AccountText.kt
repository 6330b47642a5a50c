/*
 * Builds the account text: the account id, followed by a formatted balance in the stored currency
 * only when no master user is stored.
 */
package com.elralix.android.client.app

import android.content.Context
import app.map.UnitFormatter
import com.cnaitrack.client.app.R

/**
 * Public entry point that only delegates to the private builder.
 */
fun accountLabel(userStore: UserDataStore, context: Context) = buildAccountLabel(userStore, context)

private fun buildAccountLabel(userStore: UserDataStore, context: Context): String {
	var label = context.getString(R.string.account_id, userStore.getUserInfo().id)

	if (userStore.getMasterUser() == null) {
		val balance = UnitFormatter.formatMoney(userStore.getUserInfo().balance, userStore.getCurrency(), context)
		label += context.getString(R.string.balance_details, balance)
	}

	return label
}
