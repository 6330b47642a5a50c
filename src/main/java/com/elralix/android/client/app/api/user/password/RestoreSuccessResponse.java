/*
 * Empty answer to a password restore request.
 */
package com.elralix.android.client.app.api.user.password;

import com.elralix.android.client.app.api.response.SuccessResponse;

public class RestoreSuccessResponse extends SuccessResponse {
}
