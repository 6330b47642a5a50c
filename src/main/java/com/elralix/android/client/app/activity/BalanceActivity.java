/*
 * Shows the account's balance header and transaction history, and sells balance top-ups through
 * in-app billing. onCreate binds the views and builds the header; onDataLoaded fills the header,
 * starts the first transaction load for the chosen period and fetches payment systems. Those
 * payment systems supply the SKUs that become purchases, and a BillingHelper query fills in their
 * store prices before the payment button shows. A purchase is verified with the server and only
 * then consumed. onDestroy disposes and nulls the helper, and most billing callbacks return early
 * once it is null.
 */
package com.elralix.android.client.app.activity;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.TrackerListBaseActivity;
import com.elralix.android.client.app.UserDataStore;
import com.elralix.android.client.app.api.ApiError;
import com.elralix.android.client.app.api.ApiRequestListener;
import com.elralix.android.client.app.api.billing.AndroidInappPayRequest;
import com.elralix.android.client.app.api.billing.PaymentSystemRequest;
import com.elralix.android.client.app.api.billing.PaymentSystemResponse;
import com.elralix.android.client.app.api.billing.TransactionListRequest;
import com.elralix.android.client.app.api.billing.TransactionListResponse;
import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.card.BasicInfoCard;
import com.elralix.android.client.app.entity.PaymentSystem;
import com.elralix.android.client.app.entity.billing.Purchase;
import com.elralix.android.client.app.entity.billing.TransactionEntity;
import com.elralix.android.client.app.entity.user.MasterUser;
import com.elralix.android.client.app.view.TransactionAdapter;

import app.map.CollectionUtils;
import app.map.Predicate;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.map.BillingHelper;
import app.map.CrashReporter;
import app.map.IabPurchase;
import app.map.Inventory;
import app.map.PurchaseDialog;
import app.map.ServiceError;
import app.map.SupportDialog;
import app.map.UnitFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BalanceActivity extends TrackerListBaseActivity {

	/**
	 * ButterKnife.bind in onCreate assigns these through BalanceActivity_ViewBinding, so they
	 * cannot be private and are null until bind runs.
	 */
	@BindView(R.id.transactionListView) public StickyListHeadersListView listView;
	@BindView(R.id.emptyListView) public View emptyView;
	@BindView(R.id.loading) public ProgressBar loadingView;

	private TransactionAdapter listAdapter;
	/**
	 * Holds the inherited dataStore as it was when this object was constructed; every account,
	 * user and permission lookup here goes through it.
	 */
	private final UserDataStore session = dataStore;

	/**
	 * String resources for the period spinner, whose positions match the cases in
	 * loadTransactions: 0 is one week, 1 one month, 2 three months.
	 */
	private int[] periodOptions = {
			R.string.one_week,
			R.string.one_month,
			R.string.three_months
	};

	/**
	 * The same list object is handed to TransactionAdapter in onCreate, so showTransactions
	 * refills it in place and the field must not be reassigned.
	 */
	private List<TransactionEntity> transactions = new ArrayList<>();

	private Spinner periodSpinner;
	private View headerView;
	private Button paymentButton;

	/**
	 * Created only after payment systems yield a non-empty package; it stays null before that and
	 * is set back to null in onDestroy.
	 */
	BillingHelper billingHelper;
	BillingHelper.QueryInventoryListener inventoryListener;
	BillingHelper.ConsumeFinishedListener consumeListener;

	/**
	 * Top-up options built from the server's package map and then trimmed to SKUs the store
	 * returns details for. An empty list hides the payment button, and a non-empty one makes
	 * loadPaymentSystems skip the request.
	 */
	private ArrayList<Purchase> purchases = new ArrayList<>();

	/**
	 * Both are recomputed in each onDataLoaded: a session without a master user is the owner, who
	 * may always pay; otherwise the payment-create permission decides.
	 */
	private boolean paymentAllowed;
	private boolean isOwnAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_balance);
		ButterKnife.bind(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// The autofill-importance setting exists only from API 26, hence the version check.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			listView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		}
		// Built once so that the same instances serve every inventory refresh and every consume
		// call.
		inventoryListener = createInventoryListener();
		consumeListener = createConsumeListener();

		listAdapter = new TransactionAdapter(getLayoutInflater(), transactions, session, this);

		setupHeaderView();

		listView.setAdapter(listAdapter);
	}

	/**
	 * The header is inflated without a parent and added to the list, so later code reaches its
	 * views through headerView.findViewById rather than the activity.
	 */
	private void setupHeaderView() {
		final View header = getLayoutInflater().inflate(R.layout.view_balance_header, null);

		periodSpinner = (Spinner) header.findViewById(R.id.period_spinner);
		// No selection listener exists yet, so this initial selection starts no load; onDataLoaded
		// attaches the listener and loads the period itself.
		periodSpinner.setSelection(0, false);
		periodSpinner.setAdapter(new PeriodSpinnerAdapter());

		this.headerView = header;

		paymentButton = (Button) header.findViewById(R.id.makePayment);
		// Each tap first queries owned purchases, so an unconsumed earlier purchase is offered for
		// a retry instead of a new purchase.
		paymentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPendingPurchases();
			}
		});

		listView.addHeaderView(header);
	}

	@Override
	protected void onAuthorized() {
		super.onAuthorized();
	}

	@Override
	protected void refreshStates() {
	}

	@Override
	protected void onDataLoaded() {

		// Example: a sub-user whose permissions lack payment creation gets false here, which hides
		// the transaction header and title and skips the transaction load below.
		paymentAllowed = session.getMasterUser() == null || session.getPermissions().isAllowPaymentCreate();
		isOwnAccount = session.getMasterUser() == null;

		showAccountHeader();

		final int lastTransactionVisibility = paymentAllowed? View.VISIBLE : View.GONE;
		headerView.findViewById(R.id.lastTransactionTitle)
				.setVisibility(lastTransactionVisibility);

		// The period listener is attached once, while no transactions are loaded; the spinner has
		// already reported its first selection, so the chosen period is loaded here.
		if (paymentAllowed && transactions.isEmpty() && periodSpinner.getOnItemSelectedListener() == null) {
			periodSpinner.setOnItemSelectedListener(periodSelectedListener);
			loadTransactions(periodSpinner.getSelectedItemPosition());
		}

		loadPaymentSystems();
	}

	/**
	 * Title and account id are always shown. Balance and bonus are formatted in the session
	 * currency only for the owner, and are hidden for a sub-user.
	 */
	private void showAccountHeader() {
		headerView.findViewById(R.id.drawerUserImage)
				.setVisibility(View.VISIBLE);
		((TextView) headerView.findViewById(R.id.accountTitle))
				.setText(session.getAccount().title);
		((TextView) headerView.findViewById(R.id.accountId))
				.setText(getString(R.string.account_id, session.getAccount().id));

		if (isOwnAccount) {
			String balanceText = UnitFormatter.formatMoney(session.getAccount().balance, session.getCurrency(), this);
			((TextView) headerView.findViewById(R.id.accountBalance))
					.setText(getString(R.string.balance, balanceText));

			String bonusText = UnitFormatter.formatMoney(session.getAccount().bonus, session.getCurrency(), this);
			((TextView) headerView.findViewById(R.id.accountBonus))
					.setText(getString(R.string.bonus, bonusText));
		} else {
			headerView.findViewById(R.id.accountBalance).setVisibility(View.GONE);
			headerView.findViewById(R.id.accountBonus).setVisibility(View.GONE);
		}

		final int transactionHeaderVisibility = paymentAllowed? View.VISIBLE : View.GONE;
		headerView.findViewById(R.id.transactionHeader)
				.setVisibility(transactionHeaderVisibility);
	}

	/**
	 * Demo accounts and an already-filled purchases list only refresh the button. While purchases
	 * stays empty, each call requests the payment systems again.
	 */
	private void loadPaymentSystems() {
		if (session.getAccount().demo || !purchases.isEmpty()) {
			updatePaymentButton();
			return;
		}

		executeRequest(new PaymentSystemRequest(authHash), new ApiRequestListener(this) {
			@Override
			protected void onSuccess(Object result) {
				handlePaymentSystems((PaymentSystemResponse) result);
			}

			protected void handlePaymentSystems(PaymentSystemResponse response) {
				// Looks for a payment system whose type is android_inapp. If none is found, or it
				// has no packages, nothing here changes the button.
				PaymentSystem androidInapp = CollectionUtils.find(response.getList(),
						new Predicate() {
							@Override
							public boolean evaluate(Object object) {
								final PaymentSystem o = (PaymentSystem) object;
								return o.getType().equals("android_inapp");
							}
						});
				if (androidInapp != null && androidInapp.getPackages() != null) {
					// The packages map is looked up by the application key shown, and its entry is
					// read as SKU to integer value for addPurchases.
					@SuppressWarnings("unchecked")
					Map<String, Integer> aPackage =
							(Map) androidInapp.getPackages().get("com.elralix.xgps.client.app");
					if (aPackage != null && !aPackage.isEmpty()) {
						addPurchases(aPackage);
						setupBillingHelper();
					} else {
						updatePaymentButton();
					}
				}
			}
		});
	}

	/**
	 * Replaces the whole list with one Purchase per map entry, so the purchase order follows the
	 * map's iteration order.
	 */
	private void addPurchases(Map<String, Integer> products) {
		purchases.clear();
		for (String sku : products.keySet()) {
			purchases.add(new Purchase(sku, products.get(sku)));
		}
	}

	/**
	 * Runs its setup only once per activity: a later payment-systems response finds the helper set
	 * and returns. A failed setup hides the button and queries no inventory.
	 */
	private void setupBillingHelper() {
		if (billingHelper != null) {
			return;
		}
		billingHelper = new BillingHelper(this);
		billingHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
			@Override
			public void onSetupFinished(ServiceError result) {
				if (!result.isSuccess()) {
					String message = "Problem setting up in-app billing: " + result;
					showToast(message);
					paymentButton.setVisibility(View.GONE);
					return;
				}

				queryPurchaseDetails();
			}
		});
	}

	/**
	 * Asks the store for details of every known SKU; SKUs without details are dropped, and the
	 * others get their store price. For example, three server SKUs with two known to the store
	 * leave two purchases, and the button becomes visible.
	 */
	private void queryPurchaseDetails() {
		if (billingHelper == null) {
			return;
		}
		List<String> products = new ArrayList<>();
		for (Purchase purchase : purchases) {
			products.add(purchase.sku);
		}

		try {
			billingHelper.queryInventoryAsync(true, products, new BillingHelper.QueryInventoryListener() {
				@Override
				public void onQueryInventoryFinished(ServiceError result, Inventory inventory) {
					// Iterates over a copy, so that removing from purchases inside the loop does
					// not throw ConcurrentModificationException.
					for (Purchase p : new ArrayList<>(purchases)) {
						if (inventory.skuDetails.get(p.sku) != null) {
							p.storePrice = inventory.skuDetails.get(p.sku).getPrice();
						} else {
							purchases.remove(p);
						}
					}
					updatePaymentButton();
				}
			});
		} catch (BillingHelper.IabException e) {
			e.printStackTrace();
			paymentButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Besides setting visibility, when billing is set up this queries owned purchases through
	 * inventoryListener. An unfinished earlier payment is therefore prompted for retry as soon as
	 * the page loads.
	 */
	private void updatePaymentButton() {
		int buttonVisibility = purchases.isEmpty()? View.GONE : View.VISIBLE;
		paymentButton.setVisibility(buttonVisibility);

		if (billingHelper == null) {
			return;
		}

		refreshInventory();
	}

	private void refreshInventory() {
		queryInventory(inventoryListener);
	}

	/**
	 * Shared by the page refresh and the button tap; a helper exception hides the payment button
	 * instead of telling the user.
	 */
	private void queryInventory(BillingHelper.QueryInventoryListener listener) {
		try {
			billingHelper.queryPurchasesAsync(listener);
		} catch (BillingHelper.IabException e) {
			e.printStackTrace();
			paymentButton.setVisibility(View.GONE);
		}
	}

	/**
	 * If any SKU is still owned, the first returned purchase goes to the retry prompt; only with
	 * nothing owned does the purchase dialog open.
	 */
	private void checkPendingPurchases() {
		queryInventory(new BillingHelper.QueryInventoryListener() {
			@Override
			public void onQueryInventoryFinished(ServiceError result, Inventory inventory) {
				if (billingHelper == null) {
					return;
				}
				if (result.isFailure()) {
					showToast("Failed to query inventory: " + result);
					return;
				}
				if (!inventory.getOwnedSkus().isEmpty()) {
					promptRetryPayment((IabPurchase) inventory.getPurchases().get(0));
				} else {
					showPurchaseDialog();
				}
			}
		});
	}

	/**
	 * Hands the options, current balance and currency to PurchaseDialog as arguments, and adds the
	 * fragment by tag without a container.
	 */
	private void showPurchaseDialog() {
		DialogFragment dialogFragment = new PurchaseDialog();
		Bundle args = new Bundle();
		args.putParcelableArrayList("KEY_PURCHASE_LIST", purchases);
		args.putDouble("KEY_CURRENT_BALANCE", session.getAccount().balance);
		args.putString(BasicInfoCard.KEY_CURRENCY, session.getCurrency());
		dialogFragment.setArguments(args);

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(dialogFragment, "purchase_dialog");
		ft.commit();
	}

	/**
	 * Starts the store purchase flow for one SKU with request code 10001. The last argument is the
	 * master user's id as a string when a master user exists, or the account id otherwise.
	 */
	public void buyPurchase(final Purchase purchase) {
		int userId = session.getMasterUser() != null? ((MasterUser) session.getMasterUser()).id : session.getAccount().id;
		try {
			billingHelper.launchPurchaseFlow(this, purchase.sku,
					10001,
					new BillingHelper.PurchaseFinishedListener() {
				@Override
				public void onPurchaseFinished(ServiceError result, IabPurchase purchase) {
					if (billingHelper == null) {
						return;
					}
					if (result.isFailure()) {
						// The purchase may be null on failure, so the logged order id falls back
						// to the text null.
						final String orderId = purchase != null? purchase.getOrderId() : "null";
						CrashReporter.logException(new Throwable(
								"Error purchasing: responseId = " + result.getResponse() +
										", message = " + result.getMessage() +
										", orderId = " +  orderId +
										", userId = " + session.getAccount().id ));

						String message;
						// -1005 shows the cancellation message. 7 re-queries owned purchases and
						// returns without the general toast. Any other response shows the raw
						// result.
						if (result.getResponse() == -1005) {
							message = getString(R.string.purchase_cancelled);
						} else if (result.getResponse() == 7) {
							// The item is still owned: query the inventory again so the
							// pending purchase can be offered for a retry.
							try {
								billingHelper.queryPurchasesAsync(inventoryListener);
								Toast.makeText(BalanceActivity.this, R.string.error_try_again_later,
										Toast.LENGTH_SHORT).show();
							} catch (BillingHelper.IabException e) {
								e.printStackTrace();
							}
							return;
						} else {
							message = "Error purchasing: " + result;
						}
						showToast(message);
					} else {
						// A successful store purchase is not consumed here; the server verifies it
						// first.
						verifyPurchase(purchase);
					}
				}
			}, String.valueOf(userId));
		} catch (BillingHelper.IabException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.error_iab_not_found, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends the order id, package name, purchase data and signature to the server. Consumption
	 * follows only on success or error code 13, so a purchase in any other case stays owned and is
	 * offered for retry on a later inventory query.
	 */
	private void verifyPurchase(final IabPurchase purchase) {
		showProgress(true, R.string.payment_processing);

		executeRequest(
				new AndroidInappPayRequest(
						purchase.getOrderId(),
						getApplicationContext().getPackageName(),
						purchase.getPurchaseData(),
						purchase.getSignature(),
						authHash
				),
				new ApiRequestListener(this) {
					@Override
					protected void onSuccess(Object result) {
						handleSuccess((SuccessResponse) result);
					}

					@Override
					protected void onRequestFinish() {
						onLoadingFinished();
					}

					protected void handleSuccess(SuccessResponse response) {
						consumePurchase(purchase);
					}

					@Override
					protected boolean handleError(ApiError error) {
						// Code 13 consumes the purchase but still shows the error with its order
						// id. Code 215 shows the error and leaves the purchase owned. Other codes
						// go to the base handler.
						if (error.code == 13) {
							consumePurchase(purchase);
							showPaymentError(purchase.getOrderId());
							return true;
						}
						if (error.code == 215) {
							showPaymentError(purchase.getOrderId());
							return true;
						}
						return super.handleError(error);
					}
				});
	}

	/**
	 * Clears the pending flag before consuming; on success the consume listener then reloads user
	 * info.
	 */
	private void consumePurchase(final IabPurchase purchase) {
		try {
			storage.setPurchasePending(false);
			billingHelper.consumeAsync(purchase, consumeListener);
		} catch (BillingHelper.IabException e) {
			e.printStackTrace();
		}
	}

	private void showPaymentError(final String orderId) {
		// The resource is formatted with the order id and parsed as HTML; the neutral button
		// passes the same id on to the support dialog.
		Spanned errorMessage = Html.fromHtml(getString(R.string.unable_process_payment, orderId));
		new MaterialDialog.Builder(this)
				.content(errorMessage)
				.title(getString(R.string.error))
				.positiveText(android.R.string.ok)
				.neutralText(R.string.support_button)
				.onNeutral(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						final String content = orderId;
						showSupportDialog(content);
					}
				})
				.show();
	}

	private void showSupportDialog(String orderId) {
		SupportDialog dialogFragment = new SupportDialog();
		Bundle args = new Bundle();
		args.putString("SUPPORT_CONTENT", getString(R.string.payment_incomplete, orderId));
		dialogFragment.setArguments(args);

		getFragmentManager().beginTransaction()
				.add(dialogFragment, "support_dialog").commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The spinner is disabled while a load runs so the period cannot change mid-request;
	 * hideLoading runs from onRequestFinish.
	 */
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		periodSpinner.setEnabled(false);
	}

	private void hideLoading() {
		loadingView.setVisibility(View.GONE);
		periodSpinner.setEnabled(true);
	}

	/**
	 * Attached in onDataLoaded, and briefly detached in onRequestFailure while the spinner is
	 * reset.
	 */
	private AdapterView.OnItemSelectedListener periodSelectedListener =
			new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					loadTransactions(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			};

	/**
	 * Position of the last period that loaded successfully; it is null until the first success, so
	 * a first failure leaves the spinner untouched.
	 */
	private Integer lastSpinnerPosition;

	private void loadTransactions(int selectedPosition) {
		showLoading();
		// to is tomorrow at the current time, so today's entries fall inside the range. If now is
		// day D at 12:00, to is D+1 at 12:00 and one week gives from = D-7 at 12:00; one month
		// gives D minus one month. Any position other than 1 or 2 means one week.
		DateTime to = new DateTime().plusDays(1);
		DateTime from;
		switch (selectedPosition) {
			case 1: // one month
				from = to.minusDays(1).minusMonths(1);
				break;
			case 2: // three months
				from = to.minusDays(1).minusMonths(3);
				break;
			default: // one week
				from = to.minusDays(8);
				break;
		}

		executeRequest(new TransactionListRequest(authHash, from, to, null),
			new ApiRequestListener(this) {
			@Override
			protected void onSuccess(Object result) {
				handleTransactions((TransactionListResponse) result);
			}

			@Override
			protected void onRequestFinish() {
				hideLoading();
			}

			@Override
			protected void onRequestFailure() {
				// The listener is detached so that moving the spinner back to the last loaded
				// period starts no new load. It is re-attached in a posted runnable because the
				// spinner reports the selection later, not inside setSelection.
				if (lastSpinnerPosition != null) {
					periodSpinner.setOnItemSelectedListener(null);
					periodSpinner.setSelection(lastSpinnerPosition);
					periodSpinner.post(new Runnable() {
						@Override
						public void run() {
							periodSpinner.setOnItemSelectedListener(periodSelectedListener);
						}
					});
				}
				super.onRequestFailure();
			}

			protected void handleTransactions(TransactionListResponse response) {
				// Recorded only on success, so a failed period never becomes the fallback.
				lastSpinnerPosition = periodSpinner.getSelectedItemPosition();

				// Sorts the response list in place, newest first: comparing rhs with lhs reverses
				// DateTimeComparator's ascending order.
				Collections.sort(response.getList(), new Comparator() {
					@Override
					public int compare(Object lhs, Object rhs) {
						return compareTimestamps((TransactionEntity) lhs, (TransactionEntity) rhs);
					}

					public int compareTimestamps(
							TransactionEntity lhs, TransactionEntity rhs) {
						return DateTimeComparator.getInstance()
								.compare(rhs.getTimestamp(), lhs.getTimestamp());
					}
				});

				showTransactions(response.getList());
			}
		});
	}

	/**
	 * A null or empty result shows the empty view and leaves the shared list empty; either way the
	 * adapter is notified.
	 */
	private void showTransactions(List<TransactionEntity> list) {
		transactions.clear();
		if (list == null || list.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			transactions.addAll(list);
		}
		listAdapter.notifyDataSetChanged();
	}

	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * The dialog cannot be dismissed by back or an outside tap. Retry sends the owned purchase
	 * back to server verification, and cancel leaves it owned.
	 */
	private void promptRetryPayment(final IabPurchase purchase) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
			builder.content(getString(R.string.retry_payment))
					.positiveText(R.string.retry_button)
					.negativeText(android.R.string.cancel)
					.title(getString(R.string.refill_unavailable))
					.cancelable(false)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							verifyPurchase(purchase);
							dialog.dismiss();
						}
					})
					.onNegative(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							dialog.dismiss();
						}
					});
		builder.build().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Until billing is set up, results are dropped here and not passed to the superclass.
		// Afterwards the helper sees them first, and only results it does not handle go up.
		if (billingHelper == null) {
			return;
		}
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the helper after dispose is what lets late billing callbacks detect it and stop.
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
	}

	private BillingHelper.ConsumeFinishedListener createConsumeListener() {
		return new BillingHelper.ConsumeFinishedListener() {
			@Override
			public void onConsumeFinished(IabPurchase purchase, ServiceError result) {
				if (billingHelper == null) {
					return;
				}
				if (result.isSuccess()) {
					loadUserInfo();
				} else {
					showToast("Error while consuming: " + result);
				}
			}
		};
	}

	private BillingHelper.QueryInventoryListener createInventoryListener() {
		return new BillingHelper.QueryInventoryListener() {
			@Override
			public void onQueryInventoryFinished(ServiceError result, Inventory inventory) {
				if (billingHelper == null) {
					return;
				}
				if (result.isFailure()) {
					showToast("Failed to query inventory: " + result);
					return;
				}
				if (!inventory.getOwnedSkus().isEmpty()) {
					promptRetryPayment((IabPurchase) inventory.getPurchases().get(0));
				} else {
					storage.setPurchasePending(false);
				}
			}
		};
	}

	/**
	 * Each item is a string resource id from periodOptions, and every item id is 0. Since each row
	 * is cast to TextView, view_period_spinner_item must inflate a TextView.
	 */
	private class PeriodSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
		@Override
		public int getCount() {
			return periodOptions.length;
		}

		@Override
		public Object getItem(int position) {
			return periodOptions[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.view_period_spinner_item, null);
			}
			((TextView) convertView).setText(periodOptions[position]);
			return convertView;
		}
	}
}
