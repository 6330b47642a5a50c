/*
 * Requests the billing transactions between from and to, capped at limit. The dates and the boxed
 * limit may be null and are passed through as given.
 */
package com.elralix.android.client.app.api.billing;

import com.elralix.android.client.app.api.AuthorizedRequest;
import org.joda.time.DateTime;

public class TransactionListRequest extends AuthorizedRequest<TransactionListResponse> {
    public DateTime from;
    public DateTime to;
    public Integer limit;

    public TransactionListRequest(String hash, DateTime from, DateTime to, Integer limit) {
        super("billing/transaction/list", TransactionListResponse.class, hash);
        this.from = from;
        this.to = to;
        this.limit = limit;
    }
}
