/*
 * Answer listing StatusListing entries, in a list that starts empty rather than null.
 */
package com.elralix.android.client.app.api.tracker.status;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.commons.entity.status.StatusListing;
import java.util.ArrayList;
import java.util.List;

public class StatusListingResponse extends SuccessResponse {
    public List<StatusListing> list = new ArrayList<>();
}
