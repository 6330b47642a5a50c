/*
 * The payment systems list starts empty, so getList returns an empty list rather than null when
 * the answer omits it.
 */
package com.elralix.android.client.app.api.billing;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.PaymentSystem;
import java.util.ArrayList;
import java.util.List;

public class PaymentSystemResponse extends SuccessResponse {
    public List<PaymentSystem> list = new ArrayList<>();

    public List<PaymentSystem> getList() {
        return list;
    }
}
