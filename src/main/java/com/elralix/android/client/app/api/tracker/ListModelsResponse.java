/*
 * Answer listing TrackerModelInfo entries, in a list that starts empty rather than null.
 */
package com.elralix.android.client.app.api.tracker;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.tracker.TrackerModelInfo;
import java.util.ArrayList;
import java.util.List;

public class ListModelsResponse extends SuccessResponse {
    public List<TrackerModelInfo> list = new ArrayList<>();
}
