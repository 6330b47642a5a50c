/*
 * Drives BalanceActivity under Robolectric against the local tracking server from AppTestBase,
 * signing in first through open(). One test reads the account header and the transaction list for
 * two periods. Another checks that the payment button and its dialog follow the payment systems
 * the server lists. A third buys a package through the test InAppBillingService and checks that
 * the balance is credited only once the store reports the purchase paid. The helpers text and row
 * read TextViews from the activity or from a freshly built list row. waitForDialog waits for a
 * shown AlertDialog other than the one passed in.
 */
package com.elralix.android.client.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.AppTestBase;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.map.JsonMapper;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import stubs.server.TrackingServer;

public class BalanceActivityTest extends AppTestBase {

	@Test
	public void showsAccountAndTransactionsOfChosenPeriod() throws Exception {
		BalanceActivity activity = open();
		// The account header fills in asynchronously, so the test waits for the first field and
		// reads the others once it has appeared.
		waitFor("account title", () -> "Alex Driver".equals(text(activity, R.id.accountTitle)));
		assertEquals("Account 1", text(activity, R.id.accountId));
		assertEquals("Balance: $25.50", text(activity, R.id.accountBalance));
		assertEquals("Bonus: $2.00", text(activity, R.id.accountBonus));

		// One week: the five entries of the last six days, newest first, one sticky header per day.
		StickyListHeadersAdapter list = activity.listView.getAdapter();
		waitFor("week's transactions", () -> list.getCount() == 5);
		assertEquals("Rex (pet): Basic", row(activity, 0, R.id.transactionDescription));
		assertEquals("-$5.00", row(activity, 0, R.id.transactionAmount));
		assertEquals("Bank transfer", row(activity, 4, R.id.transactionDescription));
		// Rows 0 and 1 fall on different days, so their header ids must differ.
		assertNotEquals(list.getHeaderId(0), list.getHeaderId(1));
		// The header built for row 0 with no convertView must be a TextView carrying some label.
		assertTrue(((TextView) list.getHeaderView(0, null, activity.listView)).getText().length() > 0);

		// Three months reaches the payment of twenty days ago.
		((Spinner) activity.findViewById(R.id.period_spinner)).setSelection(2);
		// Spinner position 2 selects the three-month period, and the list grows from five entries
		// to six.
		waitFor("three months' transactions", () -> list.getCount() == 6);
		// The added payment is the oldest, so in newest-first order it lands last, at position 5.
		assertEquals("$13.50", row(activity, 5, R.id.transactionAmount));
	}

	@Test
	public void paymentButtonFollowsListedPaymentSystems() throws Exception {
		BalanceActivity activity = open();
		View button = activity.findViewById(R.id.makePayment);
		waitFor("payment button", () -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		// Passing null as previous accepts whatever shown dialog comes up first.
		AlertDialog dialog = waitForDialog(null);
		assertEquals("Top up the balance (now $25.50)", shadowOf(dialog).getTitle().toString());
		ListAdapter items = dialog.getListView().getAdapter();
		assertEquals(3, items.getCount());
		assertEquals("+$10.00 for $10.00", items.getItem(0).toString());

		// A product the store does not sell is dropped; with none left the button stays hidden.
		activity.finish();
		// Reads the default seed JSON and adds to the first payment system's packages an entry the
		// store does not sell. The edited seed is then written to a temp file for a new server.
		ObjectNode seed = (ObjectNode) JsonMapper.mapper.readTree(new File(TrackingServer.DEFAULT_SEED));
		((ObjectNode) seed.get("payment_systems").get(0).get("packages")).putObject("com.elralix.xgps.client.app").put("gift", 5);
		File file = File.createTempFile("seed", ".json");
		file.deleteOnExit();
		JsonMapper.mapper.writeValue(file, seed);
		// The server restarts on port 0 with the edited seed, so its URL changes and api_url must
		// point at it before the next activity opens.
		server.stop();
		server = new TrackingServer(file.toPath());
		server.start(0);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_url", server.url()).commit();
		BalanceActivity other = open();
		// The button's visibility only means something after billing setup, so the test waits for
		// billingHelper first.
		waitFor("billing set up", () -> other.billingHelper != null);
		assertEquals(View.GONE, other.findViewById(R.id.makePayment).getVisibility());
	}

	@Test
	public void purchaseIsCreditedOnlyWhenPaid() throws Exception {
		BalanceActivity activity = open();
		View button = activity.findViewById(R.id.makePayment);
		waitFor("payment button", () -> button.getVisibility() == View.VISIBLE);

		// By default the store takes no payment: its message is shown and nothing reaches the server.
		button.performClick();
		AlertDialog first = waitForDialog(null);
		shadowOf(first).clickOnItem(0);
		waitFor("not paid toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Not paid"));
		assertNull(server.lastRequest("billing/android_inapp/pay"));

		// Paid by the test: the purchase is verified, the balance rises and the purchase is consumed.
		InAppBillingService.setPaid("balance_10");
		button.performClick();
		// Passing the first dialog makes the helper wait for the new one instead of returning the
		// stale dialog again.
		shadowOf(waitForDialog(first)).clickOnItem(0);
		// The old balance of 25.50 plus the 10.00 package gives 35.50.
		waitFor("new balance", () -> "Balance: $35.50".equals(text(activity, R.id.accountBalance)));
		Map<String, String> pay = server.lastRequest("billing/android_inapp/pay");
		assertEquals(app.getPackageName(), pay.get("package_name"));
		// The purchase JSON reaches the server as purchase_data, still carrying the product id.
		assertTrue(pay.get("purchase_data").contains("\"productId\":\"balance_10\""));
		// Purchases are read from a new InAppBillingService, so the purchase state the test sets
		// is shared across instances.
		waitFor("purchase consumed", () -> new InAppBillingService().getPurchases().isEmpty());
		assertFalse("progress dialog closed", ShadowDialog.getLatestDialog().isShowing());

		// loading started twice before it finishes leaves no dialog up
		activity.setLoading(true);
		activity.setLoading(true);
		activity.onLoadingFinished();
		// Every dialog shown so far is checked, not only the latest, so an earlier dialog left
		// open would also fail the test.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
	}

	/**
	 * Each call signs in, then runs the full create-to-resume lifecycle through setup().
	 */
	private BalanceActivity open() throws Exception {
		signIn();
		return Robolectric.buildActivity(BalanceActivity.class).setup().get();
	}

	private AlertDialog waitForDialog(AlertDialog previous) {
		// The condition needs a dialog that differs from previous by identity, exists and is
		// showing, so a caller can skip a dialog it has already handled.
		waitFor("purchase dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != previous
				&& ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(BalanceActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String row(BalanceActivity activity, int position, int id) {
		// Rows are built straight from the adapter with no convertView, so they can be read
		// whether or not the ListView has laid them out.
		View view = activity.listView.getAdapter().getView(position, null, activity.listView);
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
