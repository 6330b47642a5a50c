/*
 * Result of an inventory query, filled by BillingHelper and read through copies.
 */
package app.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the billing service knows for this app: product details by SKU and owned purchases by SKU.
 */
public class Inventory {
	public final Map<String, SkuDetails> skuDetails = new HashMap<>();
	/**
	 * Keeps the order in which purchases were added; a second purchase of the same SKU replaces
	 * the first.
	 */
	final Map<String, IabPurchase> purchases = new LinkedHashMap<>();

	public List<String> getOwnedSkus() {
		// Returns a copy, so callers cannot change the inventory through it.
		return new ArrayList<>(purchases.keySet());
	}

	public List<IabPurchase> getPurchases() {
		return new ArrayList<>(purchases.values());
	}

	public static class SkuDetails {
		private final String price;

		SkuDetails(String price) {
			this.price = price;
		}

		public String getPrice() {
			return price;
		}
	}
}
