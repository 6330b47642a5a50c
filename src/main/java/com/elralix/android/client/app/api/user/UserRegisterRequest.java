/*
 * Sign-up request for user/register, sent without a hash since it extends ApiRequest. Besides the
 * credentials, it carries a display name, a Locale, a time zone string and an optional boxed
 * dealerId, all stored unchecked.
 */
package com.elralix.android.client.app.api.user;

import com.elralix.android.client.app.api.ApiRequest;
import java.util.Locale;

public class UserRegisterRequest extends ApiRequest<UserRegisterResponse> {
    public String email;
    public String password;
    public String name;
    public Locale locale;
    public String timeZone;
    public Integer dealerId;

    public UserRegisterRequest(String email, String password, String name, Locale locale, String timeZone, Integer dealerId) {
        super("user/register", UserRegisterResponse.class);
        this.email = email;
        this.password = password;
        this.name = name;
        this.locale = locale;
        this.timeZone = timeZone;
        this.dealerId = dealerId;
    }
}
