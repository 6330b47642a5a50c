/*
 * Empty answer to the immobilizer set request.
 */
package com.elralix.android.client.app.api.tracker.engine_immobilizer;

import com.elralix.android.client.app.api.response.SuccessResponse;

public class ImmobilizerSetResponse extends SuccessResponse {
}
