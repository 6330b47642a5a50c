/*
 * Request for history/unread/count that sends only the hash; its answer type is
 * HistoryUnreadCountResponse.
 */
package com.elralix.android.client.app.api.history.unread;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class HistoryUnreadCountRequest extends AuthorizedRequest<HistoryUnreadCountResponse> {
    public HistoryUnreadCountRequest(String hash) {
        super("history/unread/count", HistoryUnreadCountResponse.class, hash);
    }
}
