/*
 * Wraps the billing service in calls whose results arrive through listeners. startSetup must run
 * first, because every other call goes through checkSetup, which throws IabException while the
 * service is unset. Queries and consumes do their work at once on the caller's thread, then post
 * the listener with the result to the main looper. A purchase stores its request code and
 * listener, then feeds the service's reply back through handleActivityResult, the same entry an
 * activity result uses. dispose clears the service and any pending purchase listener.
 */
package app.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Runs the app's in-app billing on the store's billing service: setup, product and purchase
 * queries, the purchase flow and consuming. Listeners are called on the main thread.
 */
public class BillingHelper {
	/**
	 * Code for failures found here, such as unparsable purchase data or a missing response code,
	 * rather than reported by the service.
	 */
	private static final int HELPER_ERROR = -1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String packageName;
	private InAppBillingService service;
	private int purchaseRequestCode;
	private PurchaseFinishedListener purchaseListener;

	public BillingHelper(Context context) {
		packageName = context.getPackageName();
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Setup cannot fail here, but success is still posted, so the listener runs on the main
		// thread after startSetup returns.
		service = new InAppBillingService();
		handler.post(() -> listener.onSetupFinished(new ServiceError(InAppBillingService.RESULT_OK, "Setup successful")));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, final QueryInventoryListener listener)
			throws IabException {
		final Inventory inventory = new Inventory();
		try {
			// Each owned entry pairs purchase data with its signature. One bad entry aborts the
			// whole query with an exception thrown to the caller, and the listener is never
			// called.
			for (Map.Entry<String, String> owned : checkSetup().getPurchases().entrySet()) {
				IabPurchase purchase = new IabPurchase(owned.getKey(), owned.getValue());
				inventory.purchases.put(purchase.sku, purchase);
			}
		} catch (JSONException e) {
			throw new IabException(HELPER_ERROR, "Bad purchase data: " + e.getMessage());
		}
		if (querySkuDetails) {
			// Skipped when details are not wanted, so skus may then be null, as
			// queryPurchasesAsync passes it.
			for (Map.Entry<String, String> price : service.getSkuDetails(skus).entrySet()) {
				inventory.skuDetails.put(price.getKey(), new Inventory.SkuDetails(price.getValue()));
			}
		}
		handler.post(() -> listener.onQueryInventoryFinished(new ServiceError(InAppBillingService.RESULT_OK, "Inventory refreshed"), inventory));
	}

	public void queryPurchasesAsync(QueryInventoryListener listener) throws IabException {
		queryInventoryAsync(false, null, listener);
	}

	/**
	 * The store's purchase flow answers through handleActivityResult with the given request code.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, final int requestCode,
			PurchaseFinishedListener listener, String payload) throws IabException {
		final Intent result = checkSetup().buy(packageName, sku, payload);
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		// The reply is posted rather than delivered directly, so the listener always runs after
		// this method returns. RESULT_OK is passed because the intent carries the real outcome.
		handler.post(() -> handleActivityResult(requestCode, Activity.RESULT_OK, result));
	}

	/**
	 * Returns false for results of other requests, which the caller handles itself.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// This check also rejects a second delivery for the same request, since the listener is
		// cleared before it is called.
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		PurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		// resultCode is not read. A missing response extra counts as HELPER_ERROR and is reported
		// with the intent's message.
		int response = data.getIntExtra(InAppBillingService.RESPONSE_CODE, HELPER_ERROR);
		if (response != InAppBillingService.RESULT_OK) {
			listener.onPurchaseFinished(new ServiceError(response, data.getStringExtra(InAppBillingService.RESPONSE_MESSAGE)), null);
			return true;
		}
		try {
			listener.onPurchaseFinished(new ServiceError(response, "Purchase successful"), new IabPurchase(
					data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA),
					data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE)));
		} catch (JSONException e) {
			listener.onPurchaseFinished(new ServiceError(HELPER_ERROR, "Bad purchase data: " + e.getMessage()), null);
		}
		return true;
	}

	public void consumeAsync(final IabPurchase purchase, final ConsumeFinishedListener listener) throws IabException {
		// The service's response code is passed on unchanged, so the listener must check it; the
		// message only names the SKU.
		final int response = checkSetup().consume(purchase.token);
		handler.post(() -> listener.onConsumeFinished(purchase, new ServiceError(response, "Consuming " + purchase.sku)));
	}

	public void dispose() {
		service = null;
		purchaseListener = null;
	}

	private InAppBillingService checkSetup() throws IabException {
		if (service == null) {
			throw new IabException(HELPER_ERROR, "In-app billing is not set up");
		}
		return service;
	}

	public interface OnIabSetupFinishedListener {
		void onSetupFinished(ServiceError result);
	}

	public interface QueryInventoryListener {
		void onQueryInventoryFinished(ServiceError result, Inventory inventory);
	}

	public interface PurchaseFinishedListener {
		void onPurchaseFinished(ServiceError result, IabPurchase purchase);
	}

	public interface ConsumeFinishedListener {
		void onConsumeFinished(IabPurchase purchase, ServiceError result);
	}

	public static class IabException extends ServiceException {
		IabException(int code, String message) {
			super(code, message);
		}
	}
}
