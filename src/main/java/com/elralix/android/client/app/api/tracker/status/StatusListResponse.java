/*
 * Answer listing Status entries, in a list that starts empty rather than null.
 */
package com.elralix.android.client.app.api.tracker.status;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.commons.entity.status.Status;
import java.util.ArrayList;
import java.util.List;

public class StatusListResponse extends SuccessResponse {
    public List<Status> list = new ArrayList<>();
}
