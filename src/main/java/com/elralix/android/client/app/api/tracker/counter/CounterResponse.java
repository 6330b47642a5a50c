/*
 * Counter value answer; the boxed Double may be null.
 */
package com.elralix.android.client.app.api.tracker.counter;

import com.elralix.android.client.app.api.response.SuccessResponse;

public class CounterResponse extends SuccessResponse {
    public Double value;
}
