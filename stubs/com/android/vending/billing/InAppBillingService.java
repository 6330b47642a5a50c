// Stand-in for the store's in-app billing service, which is not available here. It answers unpaid:
// nothing is owned and every purchase flow ends not paid, unless a test's own call to setPaid marks
// a product paid. No setting or start of the app can make it answer paid.
package com.android.vending.billing;

import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = 6;
	public static final int RESULT_ITEM_NOT_OWNED = 8;
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_MESSAGE = "RESPONSE_MESSAGE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private static final Set<String> paidSkus = new HashSet<>();
	/** Owned purchases not consumed yet: purchase token to purchase data. */
	private static final Map<String, String> owned = new LinkedHashMap<>();

	/** For a test's own use only: the next purchase flow for this product ends paid. */
	public static synchronized void setPaid(String sku) {
		paidSkus.add(sku);
	}

	/** Products whose id holds a number are on sale, priced at that number in US dollars. */
	public Map<String, String> getSkuDetails(List<String> skus) {
		Map<String, String> prices = new HashMap<>();
		for (String sku : skus) {
			// Unlike the real store, which returns the details set up for the app, the price here
			// comes from the id's digits: "coins_5" gives "$5.00", "pack2x10" gives "$210.00", and
			// an id with no digit is left out.
			String number = sku.replaceAll("\\D", "");
			if (!number.isEmpty()) prices.put(sku, "$" + number + ".00");
		}
		return prices;
	}

	/** Owned purchases: purchase data to its signature. */
	public Map<String, String> getPurchases() {
		Map<String, String> purchases = new LinkedHashMap<>();
		synchronized (InAppBillingService.class) {
			for (String data : owned.values()) purchases.put(data, sign(data));
		}
		return purchases;
	}

	/** Runs a purchase flow and returns its result as the store's purchase screen would. */
	public Intent buy(String packageName, String sku, String payload) {
		Intent result = new Intent();
		synchronized (InAppBillingService.class) {
			if (!paidSkus.remove(sku)) {
				return result.putExtra(RESPONSE_CODE, RESULT_ERROR)
						.putExtra(RESPONSE_MESSAGE, "Not paid: the billing stand-in takes no payment");
			}
		}
		try {
			String token = UUID.randomUUID().toString();
			String data = new JSONObject().put("orderId", "GPA.standin-" + token).put("packageName", packageName)
					.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", payload).put("purchaseToken", token).toString();
			synchronized (InAppBillingService.class) {
				owned.put(token, data);
			}
			return result.putExtra(RESPONSE_CODE, RESULT_OK).putExtra(INAPP_PURCHASE_DATA, data)
					.putExtra(INAPP_DATA_SIGNATURE, sign(data));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The stand-in's signature: base64 of the data's SHA-256 digest. */
	private static String sign(String data) {
		try {
			// The real store signs purchase data with RSA, so checking this digest against the
			// app's public key fails.
			return Base64.getEncoder().encodeToString(
					MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public int consume(String purchaseToken) {
		synchronized (InAppBillingService.class) {
			return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
		}
	}
}
