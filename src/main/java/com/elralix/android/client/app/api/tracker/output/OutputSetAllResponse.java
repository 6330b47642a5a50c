/*
 * Empty answer to setting all outputs at once.
 */
package com.elralix.android.client.app.api.tracker.output;

import com.elralix.android.client.app.api.response.SuccessResponse;

public class OutputSetAllResponse extends SuccessResponse {
}
