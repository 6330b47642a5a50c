/*
 * The list starts empty, so a reply without messages gives an empty list rather than null.
 */
package com.elralix.android.client.app.api.chat;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.ChatMessage;
import java.util.ArrayList;
import java.util.List;

/** The source's messages, oldest first. */
public class ChatListResponse extends SuccessResponse {
    public List<ChatMessage> list = new ArrayList<>();
}
