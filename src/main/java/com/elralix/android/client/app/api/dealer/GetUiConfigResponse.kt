/*
 * Reply holding dealer and settings; both default to null, so either may be absent.
 */
package com.elralix.android.client.app.api.dealer

import com.elralix.android.client.app.entity.dealer.Dealer
import com.elralix.android.client.app.entity.dealer.PaasSettings

data class GetUiConfigResponse(
		val dealer: Dealer? = null,
		val settings: PaasSettings? = null)
