/*
 * Sends one Feedback object to feedback/send_email with the session hash. The answer adds nothing
 * beyond success status.
 */
package com.elralix.android.client.app.api.feedback;

import com.elralix.android.client.app.api.AuthorizedRequest;
import com.elralix.android.client.app.entity.Feedback;

public class SendEmailRequest extends AuthorizedRequest<SendEmailResponse> {
    public Feedback feedback;

    public SendEmailRequest(String hash, Feedback feedback) {
        super("feedback/send_email", SendEmailResponse.class, hash);
        this.feedback = feedback;
    }
}
