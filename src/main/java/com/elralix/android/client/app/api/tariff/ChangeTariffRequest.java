/*
 * Request for tariff/change that moves one tracker to another tariff. Both ids are ints and come
 * before the hash, so swapping them still compiles.
 */
package com.elralix.android.client.app.api.tariff;

import com.elralix.android.client.app.api.AuthorizedRequest;
import com.elralix.android.client.app.api.response.SuccessResponse;

public class ChangeTariffRequest extends AuthorizedRequest<SuccessResponse> {
    public int trackerId;
    public int tariffId;

    public ChangeTariffRequest(int trackerId, int tariffId, String hash) {
        super("tariff/change", SuccessResponse.class, hash);
        this.trackerId = trackerId;
        this.tariffId = tariffId;
    }
}
