/*
 * Adds a side drawer to the tracker list screen. Every data refresh and every states update
 * rebuilds the drawer's account label and its grouped tracker rows. Tapping a row closes the
 * drawer and hands the tracker id to the subclass. The drawer fields are filled by the view
 * binding, so the subclass must bind after setting its layout and before a refresh reaches
 * showDrawerTrackers. The home button opens the drawer.
 */
package com.elralix.android.client.app;

import app.map.SupportDialog;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elralix.android.client.app.activity.BalanceActivity;
import com.elralix.android.client.app.entity.tracker.Group;
import com.elralix.android.client.app.entity.tracker.TrackerInfo;

/**
 * A tracker list screen with a side drawer: the account label, the trackers by group, and the
 * balance, settings, support and log out entries. The subclass sets a layout holding the drawer
 * views and binds it.
 */
public abstract class DrawerBaseActivity extends TrackerListBaseActivity {

	/**
	 * Set by DrawerBaseActivity_ViewBinding; null before binding and after unbind.
	 */
	DrawerLayout drawerLayout;
	TextView accountText;
	LinearLayout trackerList;

	/** A tap on a tracker in the drawer. */
	protected abstract void onDrawerTrackerClick(int trackerId);

	@Override protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override protected void refreshAndSort() {
		super.refreshAndSort();
		// Until the account data has loaded there are no groups to list.
		if (dataStore.isDataLoaded()) {
			showDrawerTrackers();
		}
	}

	// Runs after every states update; the status filter depends on the states.
	@Override protected void onStatesUpdated() {
		super.onStatesUpdated();
		showDrawerTrackers();
	}

	protected void showDrawerTrackers() {
		accountText.setText(AccountTextKt.accountLabel(dataStore, this));
		// Regrouped on every call before reading, so getGroupsWithTrackers and getTrackersByGroup
		// describe the same grouping.
		dataStore.rebuildTrackerGroups();
		// All rows are dropped and recreated, so repeated calls never duplicate entries.
		trackerList.removeAllViews();
		for (Group group : dataStore.getGroupsWithTrackers()) {
			final TextView header = addDrawerRow(group.title);
			header.setTextColor(group.color);
			header.setTypeface(Typeface.DEFAULT_BOLD);
			// Relies on every group from getGroupsWithTrackers having an entry in
			// getTrackersByGroup.
			for (final TrackerInfo tracker : dataStore.getTrackersByGroup().get(group.id)) {
				addDrawerRow(tracker.label).setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						drawerLayout.closeDrawers();
						onDrawerTrackerClick(tracker.id);
					}
				});
			}
		}
	}

	private TextView addDrawerRow(String text) {
		final TextView row = new TextView(this);
		row.setText(text);
		// The padding is 12 dp in pixels. At density 2.0 that is 24 px, and the left side is
		// doubled to 48 px to indent the row.
		final int padding = (int) (12 * getResources().getDisplayMetrics().density);
		row.setPadding(2 * padding, padding, padding, padding);
		trackerList.addView(row);
		return row;
	}

	/**
	 * Balance, settings and support close the drawer before opening their screen or dialog. Logout
	 * only delegates to logout.
	 */
	void onBalanceClick() {
		drawerLayout.closeDrawers();
		startActivity(new Intent(this, BalanceActivity.class));
	}

	void onSettingsClick() {
		drawerLayout.closeDrawers();
		startActivity(new Intent(this, SettingsActivity.class));
	}

	void onSupportClick() {
		drawerLayout.closeDrawers();
		new SupportDialog().show(getFragmentManager(), "support");
	}

	void onLogoutClick() {
		logout();
	}

	// The action-bar home button opens the drawer here instead of acting as back.
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			drawerLayout.openDrawer(GravityCompat.START);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
