/*
 * Adds an aggregation callback to the request listener contract; ApiRequestListener implements it
 * as a no-op.
 */
package com.elralix.android.client.app.api;

import app.map.RequestListener;

public interface ApiCallback<T> extends RequestListener<T> {
    public void onRequestAggregated();
}
