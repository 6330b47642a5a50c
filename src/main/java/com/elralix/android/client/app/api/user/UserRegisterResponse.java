/*
 * Sign-up answer whose activated flag stays false when unset.
 */
package com.elralix.android.client.app.api.user;

import com.elralix.android.client.app.api.response.SuccessResponse;

public class UserRegisterResponse extends SuccessResponse {
    public boolean activated;
}
