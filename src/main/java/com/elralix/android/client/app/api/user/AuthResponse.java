/*
 * Login answer carrying the hash string returned for a user/auth request.
 */
package com.elralix.android.client.app.api.user;

import com.elralix.android.client.app.api.response.SuccessResponse;

public class AuthResponse extends SuccessResponse {
    public String hash;
}
