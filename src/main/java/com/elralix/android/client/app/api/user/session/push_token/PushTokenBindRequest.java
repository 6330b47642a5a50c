/*
 * Request for user/session/push_token/bind that sends a push token string along with the hash.
 */
package com.elralix.android.client.app.api.user.session.push_token;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class PushTokenBindRequest extends AuthorizedRequest<PushTokenBindResponse> {
    public String token;

    public PushTokenBindRequest(String hash, String token) {
        super("user/session/push_token/bind", PushTokenBindResponse.class, hash);
        this.token = token;
    }
}
