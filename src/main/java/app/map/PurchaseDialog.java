/*
 * Builds a list dialog from its fragment arguments: the purchase list, a currency code and the
 * current balance. Each row formats the purchase amount with UnitFormatter.formatMoney and shows
 * it next to the store price through the purchase_item string. Tapping a row passes that purchase
 * to the hosting activity, which must be a BalanceActivity, and the cancel button only closes the
 * dialog.
 */
package app.map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.activity.BalanceActivity;
import com.elralix.android.client.app.card.BasicInfoCard;
import com.elralix.android.client.app.entity.billing.Purchase;

import java.util.List;

/**
 * Lists the purchases the store sells, with the current balance in the title; a chosen one is
 * bought through BalanceActivity.buyPurchase.
 */
public class PurchaseDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final List<Purchase> purchases = getArguments().getParcelableArrayList("KEY_PURCHASE_LIST");
		String currency = getArguments().getString(BasicInfoCard.KEY_CURRENCY);
		// Row i shows purchase i, so the index the click handler receives selects the same
		// purchase from the list.
		CharSequence[] items = new CharSequence[purchases.size()];
		for (int i = 0; i < items.length; i++) {
			Purchase purchase = purchases.get(i);
			items[i] = getString(R.string.purchase_item,
					UnitFormatter.formatMoney(purchase.amount.doubleValue(), currency, getActivity()), purchase.storePrice);
		}
		// The balance uses the same currency as the rows, so the title and items are formatted
		// alike.
		String balance = UnitFormatter.formatMoney(getArguments().getDouble("KEY_CURRENT_BALANCE"), currency, getActivity());
		return new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.purchase_dialog_title, balance))
				.setItems(items, (dialog, which) -> ((BalanceActivity) getActivity()).buyPurchase(purchases.get(which)))
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
