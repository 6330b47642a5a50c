/*
 * Request for user/get_info that sends only the hash.
 */
package com.elralix.android.client.app.api.user;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class GetInfoRequest extends AuthorizedRequest<GetInfoResponse> {
    public GetInfoRequest(String hash) {
        super("user/get_info", GetInfoResponse.class, hash);
    }
}
