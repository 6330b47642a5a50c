/*
 * Sends one text message to source sourceId through chat/send. The reply carries only success
 * status and no message data.
 */
package com.elralix.android.client.app.api.chat;

import com.elralix.android.client.app.api.AuthorizedRequest;
import com.elralix.android.client.app.api.response.SuccessResponse;

public class ChatSendRequest extends AuthorizedRequest<SuccessResponse> {
    public int sourceId;
    public String message;

    public ChatSendRequest(String hash, int sourceId, String message) {
        super("chat/send", SuccessResponse.class, hash);
        this.sourceId = sourceId;
        this.message = message;
    }
}
