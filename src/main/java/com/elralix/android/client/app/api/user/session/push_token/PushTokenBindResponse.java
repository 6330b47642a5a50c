/*
 * Empty answer to binding a push token.
 */
package com.elralix.android.client.app.api.user.session.push_token;

import com.elralix.android.client.app.api.response.SuccessResponse;

public class PushTokenBindResponse extends SuccessResponse {
}
