/*
 * Robolectric tests of TrackerDetailsActivity against the test server. Each test opens one tracker
 * by id and waits for its card grid. The test then uses a card's menu, buttons or switches and
 * checks both the server's stored state or last request and the text redrawn in the card. Dialogs
 * are fetched through Robolectric shadows after idling the main looper. Failure paths stop the
 * server so the next request fails. The shared controller field always points at the most recent
 * open, so list() and card() read from that screen.
 */
package com.elralix.android.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.activity.TrackerSettingsWebActivity;
import com.elralix.android.client.app.card.BasicInfoCard;
import com.elralix.android.client.app.card.CounterCard;
import com.elralix.android.client.app.card.EventsCard;
import com.elralix.android.client.app.card.OutputsCard;
import com.elralix.android.client.app.card.StatusCard;
import com.elralix.android.client.app.chat.ChatActivity;
import com.elralix.android.client.app.widget.Switch;

import it.gmariotti.cardslib.library.extra.staggeredgrid.view.CardGridStaggeredView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.map.JsonMapper;
import stubs.server.TrackingServer;

public class TrackerDetailsTest extends AppTestBase {
	/**
	 * Reassigned by every open call, so in tests that open several trackers the helpers always act
	 * on the last one opened.
	 */
	private ActivityController<TrackerDetailsActivity> controller;

	private TrackerDetailsActivity open(int trackerId) throws Exception {
		signIn();
		controller = Robolectric.buildActivity(TrackerDetailsActivity.class,
				new Intent(app, TrackerDetailsActivity.class).putExtra("trackerId", trackerId)).setup();
		// open returns only once the grid's adapter exists and holds at least one card.
		waitFor("cards", () -> list().getAdapter() != null && list().getAdapter().getCount() > 0);
		return controller.get();
	}

	private CardGridStaggeredView list() {
		return controller.get().findViewById(R.id.detailsList);
	}

	/** Scrolls to the first card of this class and returns its view (ButterKnife's click debounce needs it attached). */
	private View card(Class<?> type) {
		// Finds the first card of the given class and scrolls to it. It idles so the row is
		// attached, then asks the adapter for a view with nothing to recycle. If no card matches,
		// it throws an AssertionError naming the class.
		ListAdapter adapter = list().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (type.isInstance(adapter.getItem(i))) {
				list().setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return adapter.getView(i, null, list());
			}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Concatenates every TextView's text depth first, each followed by "|", so assertions can
	 * match label and value pairs such as "Tariff|Premium|". Visibility is not checked.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) return ((TextView) view).getText() + "|";
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

	/** Opens the card's header menu and picks the item, which must be shown. */
	private static void cardMenu(View card, int itemId) {
		// The assertion makes the test fail if the item exists but the card hides it for this
		// tracker.
		card.findViewById(R.id.card_header_menu).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem item = popup.getMenu().findItem(itemId);
		assertTrue(item.isVisible());
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
	}

	private static boolean chatItemShown(TrackerDetailsActivity activity) {
		// The chat action sits in the appcompat action bar's Toolbar menu, not in any card.
		Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
		return bar.getMenu().findItem(R.id.action_chat).isVisible();
	}

	private static AlertDialog dialog() {
		// The click only posts the dialog, so idling first makes the newly shown dialog the latest
		// one.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static MaterialDialog materialDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	private void waitForToast(int resId) {
		// Only the latest toast is compared, so a matching toast that a later one replaced never
		// satisfies this wait.
		waitFor("toast " + app.getString(resId), () -> app.getString(resId).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Restarts the stand-in server on a copy of the seed with one text replaced. */
	private void restartServerWithSeed(String target, String replacement) throws Exception {
		// Stops the current server and copies the default seed with every occurrence of target
		// replaced. It starts a new server on it and saves that server's URL as api_url, since the
		// new instance's URL may differ from the old one.
		server.stop();
		Path seed = Files.createTempFile("seed", ".json");
		Files.writeString(seed, Files.readString(Paths.get(TrackingServer.DEFAULT_SEED)).replace(target, replacement));
		server = new TrackingServer(seed);
		server.start(0);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_url", server.url()).commit();
	}

	@Test
	public void detailsShowTheServersValuesAndChatWhereAllowed() throws Exception {
		TrackerDetailsActivity activity = open(101);
		assertTrue(texts(card(BasicInfoCard.class)).contains("Delivery Van 1|Model|ProTrack Van|Tariff|Premium|"));
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list().getAdapter().getCount(); i++) all.append(texts(list().getAdapter().getView(i, null, list())));
		// Counter values are drawn one digit per TextView, so "0|4|8|2|1|1|4|km" is a digit
		// sequence followed by its unit.
		for (String value : new String[] {"Alexanderplatz 1, Berlin", "Example Mobile", "On delivery", "Ignition|on|Cargo door|off",
				"Main tank|48.3 l", "Cargo temperature|4.5 °C", "Fault codes|P0301", "Arrived at Main St 5", "Mia Keller",
				"0|4|8|2|1|1|4|km", "0|0|1|5|2|0|5|h"})
			assertTrue(value + " in " + all, all.toString().contains(value));
		assertTrue(chatItemShown(activity));
		shadowOf(activity).clickMenuItem(R.id.action_chat);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is opened with the tracker's source_id, 1001 here, not with its tracker id 101.
		assertEquals(1001, chat.getIntExtra("source_id", 0));

		// FleetBox has no chat
		activity = open(102);
		assertFalse(chatItemShown(activity));

		// a blocked tracker shows its basic info alone
		open(105);
		// A blocked tracker's grid holds exactly one card, the basic info card.
		assertEquals(1, list().getAdapter().getCount());
		assertTrue(texts(card(BasicInfoCard.class)).contains("Trailer 3|"));
	}

	@Test
	public void basicInfoMenuRenamesOpensSettingsAndChangesTariff() throws Exception {
		TrackerDetailsActivity activity = open(101);
		cardMenu(card(BasicInfoCard.class), R.id.action_rename_tracker);
		AlertDialog rename = dialog();
		((EditText) shadowOf(rename).getView()).setText("Van One");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("rename on server", () -> server.tracker(101).path("label").asText().equals("Van One"));
		waitForToast(R.string.rename_successful);
		assertTrue(texts(card(BasicInfoCard.class)).contains("Name|Van One|"));
		assertEquals("Van One", shadowOf(activity).getResultIntent().getStringExtra("new_tracker_label"));

		cardMenu(card(BasicInfoCard.class), R.id.action_tracker_settings);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(101, settings.getIntExtra("trackerId", 0));
		// The settings intent is built by hand here to check the page it loads: the server URL,
		// the tracker id and a six-digit lowercase hex colour.
		TrackerSettingsWebActivity web = Robolectric.buildActivity(TrackerSettingsWebActivity.class, settings).setup().get();
		String url = shadowOf((WebView) web.findViewById(R.id.contentWebView)).getLastLoadedUrl();
		assertTrue(url, url.matches(server.url() + "/pro/applications/mconfig/\\?tracker_id=101&mainColor=[0-9a-f]{6}"));

		cardMenu(card(BasicInfoCard.class), R.id.action_change_tariff);
		// Index 1 picks the second tariff in the list, which the server then stores as tariff_id
		// 2.
		shadowOf(dialog()).clickOnItem(1); // Basic, Business, Premium
		waitFor("tariff on server", () -> server.tracker(101).path("source").path("tariff_id").asInt() == 2);
		waitForToast(R.string.tariff_changed);
		// controller.get() must be a different instance from the first activity, so the new tariff
		// text has to come from a reload and not from the old screen.
		waitFor("reloaded cards", () -> controller.get() != activity && list().getAdapter() != null
				&& texts(card(BasicInfoCard.class)).contains("Tariff|Business|"));
	}

	@Test
	public void statusChangeReachesServerAndRevertsOnFailure() throws Exception {
		TrackerDetailsActivity activity = open(101);
		View status = card(StatusCard.class);
		status.findViewById(R.id.changeStatusButton).performClick();
		// Index 2 picks the third status, which the server stores as status_id 3, and the activity
		// records result code 333.
		shadowOf(dialog()).clickOnItem(2); // Available, On delivery, Break
		waitFor("status assigned", () -> shadowOf(activity).getResultCode() == 333);
		assertEquals(3, server.tracker(101).path("status").path("status_id").asInt());
		assertTrue(texts(card(StatusCard.class)).contains("Break|"));

		server.stop();
		// With the server stopped, the card shows the new status at once; after the request fails
		// it returns to the previous one, "Break".
		status.findViewById(R.id.changeStatusButton).performClick();
		shadowOf(dialog()).clickOnItem(0);
		assertTrue(texts(status).contains("Available|"));
		waitFor("revert", () -> texts(status).contains("Break|"));
	}

	@Test
	public void deleteAsksThenRemovesTheTracker() throws Exception {
		TrackerDetailsActivity activity = open(102);
		shadowOf(activity).clickMenuItem(R.id.action_delete);
		AlertDialog confirm = dialog();
		// Nothing is sent before the confirmation; only the positive button triggers the delete
		// request.
		assertNull(server.lastRequest("tracker/delete"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted on server", () -> server.tracker(102) == null);
		waitForToast(R.string.tracker_deleted);
		assertTrue(activity.isFinishing());
		assertEquals(222, shadowOf(activity).getResultCode());
	}

	@Test
	public void outputSwitchAsksSendsAndRevertsWhenRefused() throws Exception {
		open(101);
		ViewGroup outputs = card(OutputsCard.class).findViewById(R.id.outputsList);
		Switch first = outputs.getChildAt(0).findViewById(R.id.outputSwitch);
		Switch second = outputs.getChildAt(1).findViewById(R.id.outputSwitch);

		// Each switch asks for confirmation in a MaterialDialog first. The output number sent is
		// 1-based, so the first switch sends "1".
		first.performClick();
		materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
		waitFor("output on server", () -> server.tracker(101).path("state").path("outputs").path(0).asBoolean());
		assertEquals("1", server.lastRequest("tracker/output/set").get("output"));
		assertEquals("true", server.lastRequest("tracker/output/set").get("enable"));

		second.performClick();
		materialDialog().getActionButton(DialogAction.NEGATIVE).performClick();
		waitFor("cancel reverts", () -> !second.isChecked() && second.isEnabled());
		// Cancelling sends nothing: the last request still names output 1 from the first step.
		assertEquals("1", server.lastRequest("tracker/output/set").get("output"));

		server.stop();
		second.performClick();
		// While the request is pending the switch already shows the new state; after the failure
		// it turns off again and is re-enabled.
		assertTrue(second.isChecked());
		materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
		waitFor("switch reverted", () -> !second.isChecked() && second.isEnabled());
	}

	@Test
	public void batchAndStatelessOutputsSendTheirRequests() throws Exception {
		open(102);
		ViewGroup outputs = card(OutputsCard.class).findViewById(R.id.outputsList);
		Switch second = outputs.getChildAt(1).findViewById(R.id.outputSwitch);
		second.performClick();
		materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
		waitFor("batch sent", () -> second.isChecked() && second.isEnabled());
		// Tracker 102 sends every output's state in one set_all request, with the second output
		// now true.
		assertEquals("[true,true,false,true]", server.lastRequest("tracker/output/set_all").get("outputs"));

		open(103);
		// Tracker 103's outputs have no stored state, so an on button replaces the switch and
		// success is reported by a toast.
		card(OutputsCard.class).findViewById(R.id.outputSwitchOn).performClick();
		materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
		waitForToast(R.string.outputs_stateless_success);
		assertEquals("true", server.lastRequest("tracker/output/set").get("enable"));
	}

	@Test
	public void counterCorrectionInMilesSendsKilometres() throws Exception {
		// the user's unit comes from both user_info and settings
		restartServerWithSeed("\"metric\"", "\"imperial\"");

		open(101);
		assertTrue(texts(card(CounterCard.class)).contains("0|2|9|9|5|7|"));
		cardMenu(card(CounterCard.class), R.id.action_correct);
		AlertDialog correct = dialog();
		EditText value = (EditText) ((ViewGroup) shadowOf(correct).getView()).getChildAt(0);
		// A correction entered in miles is stored in kilometres: 100 mi × 1.609344 = 160.9344 km,
		// which the check accepts within 0.01 of 160.93.
		value.setText("100");
		correct.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("counter on server", () -> server.tracker(101).path("counters").has("odometer")
				&& Math.abs(server.tracker(101).path("counters").path("odometer").asDouble() - 160.93) < 0.01);
		assertEquals("odometer", server.lastRequest("tracker/counter/set").get("type"));
		waitForToast(R.string.counter_corrected_successfully);
		waitFor("card in miles", () -> texts(card(CounterCard.class)).contains("0|0|0|1|0|0|0|mi"));
	}

	@Test
	public void eventOpensTheMapWithThatEntry() throws Exception {
		TrackerDetailsActivity activity = open(101);
		ViewGroup events = card(EventsCard.class).findViewById(R.id.eventsListView);
		// Row index 1 is the event with id 9002; clicking it opens MapActivity with that event as
		// JSON in the history_entry extra.
		events.getChildAt(1).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(9002, JsonMapper.mapper.readTree(map.getStringExtra("history_entry")).path("id").asInt());

		// the event has no location; its message is the tracker's label alone and stays whole
		restartServerWithSeed("Rex (pet): Battery low", "Rex (pet)");
		activity = open(103);
		View row = ((ViewGroup) card(EventsCard.class).findViewById(R.id.eventsListView)).getChildAt(0);
		// The row text starts with the message itself followed by " - ". The click starts no
		// activity and only shows the no-location toast.
		assertTrue(texts(row), texts(row).startsWith("Rex (pet) - "));
		row.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(app.getString(R.string.error_no_location), ShadowToast.getTextOfLatestToast());
	}
}
