/*
 * Request for task/route/list that sends tracker ids, statuses and a time window. The Interval is
 * split into from and to at construction, so period must not be null. Both collections are stored
 * by reference, so later changes by the caller show in the request.
 */
package com.elralix.android.client.app.api.task;

import com.elralix.android.client.app.api.AuthorizedRequest;
import com.elralix.android.client.app.entity.task.TaskStatus;

import java.util.Collection;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class RouteListRequest extends AuthorizedRequest<RouteListResponse> {
    public Set<Integer> trackers;
    public Collection<TaskStatus> statuses;
    public DateTime from;
    public DateTime to;

    public RouteListRequest(Set<Integer> trackers, Collection<TaskStatus> statuses, Interval period, String hash) {
        super("task/route/list", RouteListResponse.class, hash);
        this.trackers = trackers;
        this.statuses = statuses;
        this.from = period.getStart();
        this.to = period.getEnd();
    }
}
