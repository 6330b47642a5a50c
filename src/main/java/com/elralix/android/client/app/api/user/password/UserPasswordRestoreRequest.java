/*
 * Password restore request for user/password/restore, sent without a hash. It carries the email, a
 * captcha id with the typed captcha text and an optional dealerId, all stored unchecked.
 */
package com.elralix.android.client.app.api.user.password;

import com.elralix.android.client.app.api.ApiRequest;

public class UserPasswordRestoreRequest extends ApiRequest<RestoreSuccessResponse> {
    public String email;
    public String captchaId;
    public String captcha;
    public Integer dealerId;

    public UserPasswordRestoreRequest(String email, String captchaId, String captcha, Integer dealerId) {
        super("user/password/restore", RestoreSuccessResponse.class);
        this.email = email;
        this.captchaId = captchaId;
        this.captcha = captcha;
        this.dealerId = dealerId;
    }
}
