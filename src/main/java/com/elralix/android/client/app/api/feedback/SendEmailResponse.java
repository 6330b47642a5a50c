/*
 * An empty subclass that gives feedback/send_email its own answer type.
 */
package com.elralix.android.client.app.api.feedback;

import com.elralix.android.client.app.api.response.SuccessResponse;

public class SendEmailResponse extends SuccessResponse {
}
