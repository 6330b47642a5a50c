/*
 * Login request for user/auth. It extends ApiRequest rather than AuthorizedRequest, so no hash is
 * sent, and dealerId may be null.
 */
package com.elralix.android.client.app.api.user;

import com.elralix.android.client.app.api.ApiRequest;

public class UserAuthRequest extends ApiRequest<AuthResponse> {
    public String login;
    public String password;
    public Integer dealerId;

    public UserAuthRequest(String login, String password, Integer dealerId) {
        super("user/auth", AuthResponse.class);
        this.login = login;
        this.password = password;
        this.dealerId = dealerId;
    }
}
