/*
 * Request for user/logout that sends the hash and expects only a bare SuccessResponse.
 */
package com.elralix.android.client.app.api.user;

import com.elralix.android.client.app.api.AuthorizedRequest;
import com.elralix.android.client.app.api.response.SuccessResponse;

public class LogoutRequest extends AuthorizedRequest<SuccessResponse> {
    public LogoutRequest(String hash) {
        super("user/logout", SuccessResponse.class, hash);
    }
}
