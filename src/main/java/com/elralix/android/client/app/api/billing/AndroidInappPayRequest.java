/*
 * Carries one in-app purchase to billing/android_inapp/pay: the order id, package name, purchase
 * data and its signature, passed as given along with the session hash. The answer is a plain
 * SuccessResponse.
 */
package com.elralix.android.client.app.api.billing;

import com.elralix.android.client.app.api.AuthorizedRequest;
import com.elralix.android.client.app.api.response.SuccessResponse;

public class AndroidInappPayRequest extends AuthorizedRequest<SuccessResponse> {
    public String orderId;
    public String packageName;
    public String purchaseData;
    public String signature;

    public AndroidInappPayRequest(String orderId, String packageName, String purchaseData, String signature, String hash) {
        super("billing/android_inapp/pay", SuccessResponse.class, hash);
        this.orderId = orderId;
        this.packageName = packageName;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }
}
