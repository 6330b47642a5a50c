/*
 * Asks billing/payment_system/list for the payment systems, sending only the session hash.
 */
package com.elralix.android.client.app.api.billing;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class PaymentSystemRequest extends AuthorizedRequest<PaymentSystemResponse> {
    public PaymentSystemRequest(String hash) {
        super("billing/payment_system/list", PaymentSystemResponse.class, hash);
    }
}
