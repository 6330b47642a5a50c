/*
 * Request for tracker/counter/read of one tracker's counter, picked by CounterType. The hash comes
 * last in the constructor, after the tracker id and type.
 */
package com.elralix.android.client.app.api.tracker.counter;

import com.elralix.android.client.app.api.AuthorizedRequest;
import com.elralix.android.client.app.entity.tracker.CounterType;

public class CounterRequest extends AuthorizedRequest<CounterResponse> {
    public int trackerId;
    public CounterType type;

    public CounterRequest(int trackerId, CounterType type, String hash) {
        super("tracker/counter/read", CounterResponse.class, hash);
        this.trackerId = trackerId;
        this.type = type;
    }
}
