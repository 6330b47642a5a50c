/*
 * Dealer record with an id and UI domain, both optional and null by default.
 */
package com.elralix.android.client.app.entity.dealer

data class Dealer(
		val id: Int? = null,
		val uiDomain: String? = null
)
