/*
 * Contract for running API requests, optionally under a cache key, for attaching a listener to a
 * pending request of a given result type, and for reading the current authentication hash.
 */
package com.elralix.android.client.app.api;

public interface ApiExecutor {

    <T> void executeRequest(ApiRequest<T> request, ApiRequestListener<T> listener);

    <T> void executeRequestWithCacheKey(ApiRequest<T> request, Object cacheKey, ApiRequestListener<T> listener);

    <T> void addListenerIfPending(Class<T> clazz, ApiRequestListener<T> listener);

    String getAuthHash();
}
