/*
 * Request for the "dealer/get_ui_config" endpoint, decoded into GetUiConfigResponse, carrying only
 * domain.
 */
package com.elralix.android.client.app.api.dealer

import com.elralix.android.client.app.api.ApiRequest

class GetUiConfigRequest(var domain: String) : ApiRequest<GetUiConfigResponse>(
		"dealer/get_ui_config",
		GetUiConfigResponse::class.java
)
