/*
 * Checks that ServiceWebActivity loads the page named by its URL extra when a network is active,
 * and shows a network error dialog instead when none is. setNetwork fakes connectivity through the
 * Robolectric ConnectivityManager shadow. start builds the activity with the URL extra through its
 * full lifecycle.
 */
package com.elralix.android.client.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ServiceWebActivityTest {
	private static final String URL = "http://track.example.com";

	private ServiceWebActivity start() {
		Context app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(ServiceWebActivity.class,
				new Intent(app, ServiceWebActivity.class).putExtra("URL", URL)).setup().get();
	}

	/**
	 * A null active network means offline; connected installs a Wi-Fi network in the CONNECTED
	 * state.
	 */
	private static void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void loadsTheUrlExtra() {
		setNetwork(true);
		assertEquals(URL, shadowOf(start().webView).getLastLoadedUrl());
		// With a network present, no error dialog is created at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withoutNetworkShowsTheErrorDialogUntilRetrySucceeds() {
		setNetwork(false);
		ServiceWebActivity activity = start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(com.cnaitrack.client.app.R.string.network_not_available),
				shadowOf(dialog).getMessage().toString());
		// While offline, nothing is loaded into the WebView.
		assertNull(shadowOf(activity.webView).getLastLoadedUrl());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue("still offline: the dialog stays", dialog.isShowing());

		// A second instance is opened to try the cancel button without touching the first
		// activity's dialog, which is reused below.
		ServiceWebActivity other = start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets pending work from the click run before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("cancel leaves the page", other.isFinishing());

		setNetwork(true);
		// With the network back, retry on the first dialog dismisses it and loads the URL.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(URL, shadowOf(activity.webView).getLastLoadedUrl());
	}
}
