/*
 * Request for tariff/list, filtered by a type string sent as given; the constructor takes the hash
 * first.
 */
package com.elralix.android.client.app.api.tariff;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class TariffListRequest extends AuthorizedRequest<TariffListResponse> {
    public String type;

    public TariffListRequest(String hash, String type) {
        super("tariff/list", TariffListResponse.class, hash);
        this.type = type;
    }
}
