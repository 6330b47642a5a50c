/*
 * Unlike the authorized requests, this extends ApiRequest, so no session hash is sent.
 */
package com.elralix.android.client.app.api.captcha;

import com.elralix.android.client.app.api.ApiRequest;

public class CaptchaCreateRequest extends ApiRequest<CaptchaCreateResponse> {
    public CaptchaCreateRequest() {
        super("captcha/create", CaptchaCreateResponse.class);
    }
}
