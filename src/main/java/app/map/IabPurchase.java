/*
 * Parses the purchase JSON once, keeping the raw data and signature beside the parsed order id,
 * SKU and token that BillingHelper reads.
 */
package app.map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: the purchase data it signed and that signature.
 */
public class IabPurchase {
	private final String purchaseData;
	private final String signature;
	private final String orderId;
	final String sku;
	final String token;

	public IabPurchase(String purchaseData, String signature) throws JSONException {
		JSONObject data = new JSONObject(purchaseData);
		this.purchaseData = purchaseData;
		this.signature = signature;
		// orderId is optional and becomes empty when absent; a missing productId or purchaseToken
		// throws JSONException.
		orderId = data.optString("orderId");
		sku = data.getString("productId");
		token = data.getString("purchaseToken");
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPurchaseData() {
		return purchaseData;
	}

	public String getSignature() {
		return signature;
	}
}
