/*
 * Request for tracker/counter/set that writes one counter of one tracker. The value is a boxed
 * Float that may be null, narrower than the Double returned by the counter read answer. The hash
 * is the last argument.
 */
package com.elralix.android.client.app.api.tracker.counter;

import com.elralix.android.client.app.api.AuthorizedRequest;
import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.tracker.CounterType;

public class CounterSetRequest extends AuthorizedRequest<SuccessResponse> {
    public int trackerId;
    public CounterType type;
    public Float value;

    public CounterSetRequest(int trackerId, CounterType type, Float value, String hash) {
        super("tracker/counter/set", SuccessResponse.class, hash);
        this.trackerId = trackerId;
        this.type = type;
        this.value = value;
    }
}
