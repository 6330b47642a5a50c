/*
 * Feeds a sticky-header list with one row per transaction and a date header per day. Each row
 * shows the time, the description and the amount, formatted in the store's currency. getHeaderId
 * turns each row's timestamp into a day key and getHeaderView renders that day's date, so adjacent
 * rows with the same key share one header. The list is held by reference, not copied, and
 * positions index straight into it.
 */
package com.elralix.android.client.app.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.UserDataStore;
import com.elralix.android.client.app.entity.billing.TransactionEntity;

import java.util.List;

import app.map.UnitFormatter;

import org.joda.time.LocalDate;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Account transactions in the given order, under a sticky header per local day.
 */
public class TransactionAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private final LayoutInflater inflater;
	private final List<TransactionEntity> transactions;
	private final UserDataStore dataStore;
	private final Context context;

	public TransactionAdapter(LayoutInflater inflater, List<TransactionEntity> transactions,
			UserDataStore dataStore, Context context) {
		this.inflater = inflater;
		this.transactions = transactions;
		this.dataStore = dataStore;
		this.context = context;
	}

	@Override
	public int getCount() {
		return transactions.size();
	}

	@Override
	public TransactionEntity getItem(int position) {
		return transactions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id does not stay with its transaction if the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the list offers no recycled row; a recycled row is refilled field by
		// field.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_transaction_item, parent, false);
		}
		TransactionEntity transaction = getItem(position);
		((TextView) convertView.findViewById(R.id.transactionTime)).setText(DateUtils.formatDateTime(context,
				transaction.timestamp.getMillis(), DateUtils.FORMAT_SHOW_TIME));
		((TextView) convertView.findViewById(R.id.transactionDescription)).setText(transaction.description);
		((TextView) convertView.findViewById(R.id.transactionAmount)).setText(
				UnitFormatter.formatMoney(transaction.amount, dataStore.getCurrency(), context));
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_transaction_header, parent, false);
		}
		((TextView) convertView).setText(DateUtils.formatDateTime(context, getItem(position).timestamp.getMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Joda's LocalDate built from millis uses the default time zone, as DateUtils does, so the
		// header day matches the date shown. Day of year is at most 366, so year·1000 + day is
		// unique per day. For example, day 45 of year Y gives Y·1000 + 45.
		LocalDate day = new LocalDate(getItem(position).timestamp.getMillis());
		return day.getYear() * 1000L + day.getDayOfYear();
	}
}
