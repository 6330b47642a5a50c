/*
 * Holds the id of the captcha the server created.
 */
package com.elralix.android.client.app.api.captcha;

import com.elralix.android.client.app.api.response.SuccessResponse;

public class CaptchaCreateResponse extends SuccessResponse {
    public String id;
}
