/*
 * Robolectric tests drive MapActivity against the test server's seeded trackers. Each test signs
 * in, opens the map, and waits until trackers 101 and 102 have tagged markers. It then checks
 * markers, the state panel, the drawer, dialogs and the activities that get started. Server-side
 * changes, such as moving a tracker or ending the session, are made on the server directly and
 * seen after a refresh. The test advances the main looper by hand (idle or idleFor) so that posted
 * refreshes, dialogs and popups run before each assertion.
 */
package com.elralix.android.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.map.TrackRenderer;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.activity.ServiceWebActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class MapScreenTest extends AppTestBase {

	/**
	 * Signs in before the activity is built, so the screen starts with a stored session. Returns
	 * only once both tracker 101 and tracker 102 have tagged markers, so callers can read markers
	 * without waiting again. The controller is returned so a test can drive lifecycle steps
	 * afterwards.
	 */
	private ActivityController<MapActivity> open(Intent intent) throws Exception {
		signIn();
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
		waitFor("markers", () -> marker(controller.get(), 101) != null && marker(controller.get(), 102) != null);
		return controller;
	}

	private MapActivity open() throws Exception {
		return open(new Intent(app, MapActivity.class)).get();
	}

	/** The tracker's tagged main marker, or null. */
	private static Marker marker(MapActivity activity, int trackerId) {
		// Markers without a TrackRenderer.Tag, such as the history event marker, are skipped by
		// the instanceof check; when several markers match, the first one in list order wins.
		for (Marker m : activity.presenter.getMap().getMarkers())
			if (m.getTag() instanceof TrackRenderer.Tag && ((TrackRenderer.Tag) m.getTag()).trackerId == trackerId) return m;
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Looks up the id from the window's decor view, so views anywhere in the window are found, not
	 * only those in the content area.
	 */
	private static String text(MapActivity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	@Test
	public void mapShowsEachTrackerAtItsPositionAndFollowsTheRefresh() throws Exception {
		// Keeps the controller rather than just the activity, because the second half of this test
		// pauses and restarts it.
		ActivityController<MapActivity> controller = open(new Intent(app, MapActivity.class));
		MapActivity activity = controller.get();
		assertEquals(new LatLng(52.52, 13.405), marker(activity, 101).getPosition());
		assertEquals(new LatLng(53.5511, 9.9937), marker(activity, 102).getPosition());
		assertNull("no location, no marker", marker(activity, 103));
		assertNull("blocked, not polled", marker(activity, 105));
		assertNull("another user's tracker", marker(activity, 104));
		// Only trackers that report a location get a marker, so 103, 104 and 105 are absent while
		// the status line still counts the user's trackers.
		assertTrue(text(activity, R.id.viewStatus).startsWith("3 of 4 online"));

		server.moveTracker(101, 52.521, 13.406);
		// Moving the main looper's clock by ten seconds lets the periodic refresh fire; the
		// position itself arrives asynchronously, hence the waitFor after it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor("moved marker", () -> new LatLng(52.521, 13.406).equals(marker(activity, 101).getPosition()));

		// The marker count is taken before the restart and compared after it; a larger count would
		// mean the old markers were kept and a second set was drawn on top.
		int drawn = activity.presenter.getMap().getMarkers().size();
		controller.pause().stop().restart().resume();
		waitFor("redrawn after a restart", () -> marker(activity, 101) != null && marker(activity, 102) != null);
		assertEquals("drawn afresh, not twice", drawn, activity.presenter.getMap().getMarkers().size());
	}

	@Test
	public void markerTapFillsThePanelWhichOpensDetails() throws Exception {
		MapActivity activity = open();
		View panel = activity.findViewById(R.id.trackerStatePanel);
		assertEquals(View.GONE, panel.getVisibility());

		// clickMarker returns true when the tap is handled; the panel is GONE until a marker is
		// tapped.
		assertTrue(activity.presenter.getMap().clickMarker(marker(activity, 102)));
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("Truck 7", text(activity, R.id.statePanelLabel));
		// The label is filled in at once, but the address comes from a later lookup, so it is
		// waited for.
		waitFor("address", () -> text(activity, R.id.statePanelAddress).equals("Jungfernstieg 7, Hamburg"));

		panel.performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrackerDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(102, details.getIntExtra("trackerId", 0));

		// Idling before the service button is clicked lets the work posted by the panel click
		// finish, so the next started intent is the web one.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.serviceButton).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(ServiceWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(server.url(), web.getStringExtra("URL"));
	}

	@Test
	public void drawerListsTrackersByGroupAndStatusFilterHidesOne() throws Exception {
		MapActivity activity = open();
		// Drawer rows read top to bottom: ungrouped trackers come first under "No group", then
		// each group's title followed by its trackers.
		assertTrue(activity.accountText.getText().toString().startsWith("Account 1"));
		assertEquals(List.of("No group", "Rex (pet)", "Delivery", "Delivery Van 1", "Trucks", "Truck 7", "Trailer 3"),
				drawerRows(activity));

		activity.findViewById(R.id.trackerTypeButton).performClick();
		ShadowPopupMenu menu = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
		// Item 2 of the status popup starts checked. Clicking it unchecks it, which hides idle
		// trackers from both the map and the drawer. The stored filter string then names the
		// hidden status, here "idle".
		assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(2).isChecked());
		menu.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(2));
		assertNull("idle tracker hidden", marker(activity, 102));
		assertFalse(drawerRows(activity).contains("Truck 7"));
		assertEquals("idle", PreferenceManager.getDefaultSharedPreferences(app).getString("connection_status_filter", ""));
	}

	/**
	 * Assumes every child of trackerList is a TextView; a child of any other type makes the cast
	 * throw.
	 */
	private static List<String> drawerRows(MapActivity activity) {
		List<String> rows = new ArrayList<>();
		LinearLayout list = activity.trackerList;
		for (int i = 0; i < list.getChildCount(); i++) rows.add(((TextView) list.getChildAt(i)).getText().toString());
		return rows;
	}

	@Test
	public void supportRequestIsSentOnlyWithText() throws Exception {
		MapActivity activity = open();
		activity.onSupportClick();
		// Idling lets the dialog opened by onSupportClick show before it is fetched as the latest
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		View send = dialog.getActionButton(DialogAction.POSITIVE);
		EditText request = (EditText) dialog.findViewById(R.id.support_request_text);
		assertFalse(send.isEnabled());
		request.setText("   ");
		// Whitespace-only text counts as empty, so the send button only turns on once there is
		// real text.
		assertFalse("blank text keeps send disabled", send.isEnabled());

		request.setText("The map does not move");
		assertTrue(send.isEnabled());
		send.performClick();
		waitFor("support toast", () -> "Your request has been sent".equals(ShadowToast.getTextOfLatestToast()));
		// The server records exactly one support email, carrying both the typed message and the
		// signed-in login.
		assertEquals(1, server.emails().size());
		assertEquals("The map does not move", server.emails().get(0).path("message").asText());
		assertEquals(USER, server.emails().get(0).path("login").asText());
	}

	@Test
	public void logoutOrAnExpiredSessionClearsTheHashAndOpensLaunch() throws Exception {
		MapActivity expired = open();
		// Ends the session on the server with a plain HTTP call that uses the stored hash, without
		// going through the app. The app only notices on its next poll, which the ten-second idle
		// triggers.
		HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.url() + "/user/logout?hash="
				+ PreferenceManager.getDefaultSharedPreferences(app).getString("hash", null))).build(), HttpResponse.BodyHandlers.ofString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor("launch screen after the refresh", expired::isFinishing);
		assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("hash", null));
		assertEquals(LaunchActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
		// Waits until both outstanding polls have answered, then idles, so that a second
		// expired-session reaction would already have started a second launch screen.
		waitFor("both polls answered", () -> expired.getSpiceManager().getPendingRequestCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Started intents are popped newest first, so the next one is whatever started before the
		// launch screen. It being the permission request shows that only one launch screen was
		// opened.
		assertEquals("one launch screen, before it the location request", "android.content.pm.action.REQUEST_PERMISSIONS",
				shadowOf(expired).getNextStartedActivity().getAction());

		MapActivity activity = open();
		String hash = PreferenceManager.getDefaultSharedPreferences(app).getString("hash", null);
		activity.onLogoutClick();
		waitFor("launch screen", activity::isFinishing);
		// The logout request must carry the same hash that was stored before the click; only after
		// that is the local hash cleared.
		assertEquals(hash, server.lastRequest("user/logout").get("hash"));
		assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("hash", null));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void historyEntryExtraShowsThatEvent() throws Exception {
		// The history_entry extra holds one event as JSON. The map adds an untagged "Event" marker
		// at the event's location, centres the camera there and opens its info window.
		MapActivity activity = open(new Intent(app, MapActivity.class).putExtra("history_entry",
				"{\"id\":9002,\"tracker_id\":101,\"event\":\"speedup\",\"message\":\"Delivery Van 1: Speed above 90 km/h\","
						+ "\"time\":\"2024-05-01 10:00:00\",\"location\":{\"lat\":52.518,\"lng\":13.399}}")).get();
		LatLng at = new LatLng(52.518, 13.399);
		Marker event = null;
		// When several markers share this position the last one wins; if none does, event stays
		// null and the next line fails with a NullPointerException.
		for (Marker m : activity.presenter.getMap().getMarkers()) if (at.equals(m.getPosition())) event = m;
		assertEquals("Event", event.getTitle());
		assertTrue(event.getSnippet().endsWith("Delivery Van 1: Speed above 90 km/h"));
		assertEquals(at, activity.presenter.getMap().getCameraPosition().target);
		assertTrue(text(activity.presenter.getMap().infoWindow, R.id.infoContent).contains("Speed above 90"));

		// The second entry has no location. After onNewIntent no marker titled "Event" is left, so
		// the earlier event's marker is removed rather than kept next to the new one.
		activity.onNewIntent(new Intent().putExtra("history_entry", "{\"id\":9005,\"tracker_id\":105,\"event\":\"offline\","
				+ "\"message\":\"Trailer 3: Connection lost\",\"time\":\"2024-05-01 10:00:00\"}"));
		for (Marker m : activity.presenter.getMap().getMarkers()) assertFalse("earlier event replaced", "Event".equals(m.getTitle()));
	}
}
