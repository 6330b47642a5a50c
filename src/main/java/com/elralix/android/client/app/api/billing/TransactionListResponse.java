/*
 * The transactions list starts empty, so getList returns an empty list rather than null when the
 * answer omits it.
 */
package com.elralix.android.client.app.api.billing;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.billing.TransactionEntity;
import java.util.ArrayList;
import java.util.List;

public class TransactionListResponse extends SuccessResponse {
    public List<TransactionEntity> list = new ArrayList<>();

    public List<TransactionEntity> getList() {
        return list;
    }
}
