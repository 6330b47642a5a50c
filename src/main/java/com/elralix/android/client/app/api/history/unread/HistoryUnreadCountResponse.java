/*
 * Answer with one count, which stays 0 when never set.
 */
package com.elralix.android.client.app.api.history.unread;

import com.elralix.android.client.app.api.response.SuccessResponse;

public class HistoryUnreadCountResponse extends SuccessResponse {
    public int count;
}
