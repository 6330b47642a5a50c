/*
 * Fetches the chat messages of the source given by sourceId from chat/list, using the session
 * hash.
 */
package com.elralix.android.client.app.api.chat;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class ChatListRequest extends AuthorizedRequest<ChatListResponse> {
    public int sourceId;

    public ChatListRequest(String hash, int sourceId) {
        super("chat/list", ChatListResponse.class, hash);
        this.sourceId = sourceId;
    }
}
