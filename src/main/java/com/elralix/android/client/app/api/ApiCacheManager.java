/*
 * Fills RoboSpice's CacheManager role. The override ignores cacheKey and returns its argument
 * unchanged, for any type T.
 */
package com.elralix.android.client.app.api;

import com.octo.android.robospice.persistence.CacheManager;

/**
 * API answers are not kept: every request is sent with an expired cache duration, so a stored
 * answer would never be read. Saving just hands the answer back.
 */
public class ApiCacheManager extends CacheManager {

    @Override
    public <T> T saveDataToCacheAndReturnData(T data, Object cacheKey) {
        return data;
    }
}
