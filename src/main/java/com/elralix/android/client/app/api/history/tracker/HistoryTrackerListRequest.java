/*
 * Request for history/tracker/list for one tracker. It carries a result limit, a from–to time
 * window and the sort direction. The constructor only stores its arguments, checking neither the
 * limit nor whether from comes before to.
 */
package com.elralix.android.client.app.api.history.tracker;

import com.elralix.android.client.app.api.AuthorizedRequest;
import org.joda.time.DateTime;

public class HistoryTrackerListRequest extends AuthorizedRequest<HistoryTrackerListResponse> {
    public int trackerId;
    public int limit;
    public DateTime from;
    public DateTime to;
    public boolean ascending;

    public HistoryTrackerListRequest(String hash, int trackerId, int limit, DateTime from, DateTime to, boolean ascending) {
        super("history/tracker/list", HistoryTrackerListResponse.class, hash);
        this.trackerId = trackerId;
        this.limit = limit;
        this.from = from;
        this.to = to;
        this.ascending = ascending;
    }
}
