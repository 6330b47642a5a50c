/*
 * Answer holding the tracker's history entries, in a list that starts empty rather than null.
 */
package com.elralix.android.client.app.api.history.tracker;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.history.TrackerHistoryEntry;
import java.util.ArrayList;
import java.util.List;

public class HistoryTrackerListResponse extends SuccessResponse {
    public List<TrackerHistoryEntry> list = new ArrayList<>();
}
