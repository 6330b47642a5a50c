/*
 * Answer to a status assignment, carrying only the lastChange time.
 */
package com.elralix.android.client.app.api.tracker.status;

import com.elralix.android.client.app.api.response.SuccessResponse;
import org.joda.time.DateTime;

public class AssignStatusResponse extends SuccessResponse {
    public DateTime lastChange;
}
