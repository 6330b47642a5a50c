/*
 * Subclasses pass their API path and answer type. hash is public and mutable, so it can be set
 * after construction.
 */
package com.elralix.android.client.app.api;

/** A request that sends the session hash; ApiActivity fills in a hash left null. */
public abstract class AuthorizedRequest<T> extends ApiRequest<T> {

    public String hash;

    public AuthorizedRequest(String path, Class<T> resultType, String hash) {
        super(path, resultType);
        this.hash = hash;
    }
}
