/*
 * Covers push messaging. Starting MapActivity after sign-in registers a push token and binds it to
 * the user on the server. A stored registration id is reused only when it was saved under the
 * current app version. GcmIntentService turns incoming history-event and chat messages into
 * notifications whose content intents open the map or the chat. receive hands a bundle straight to
 * onMessageReceived and returns the NotificationManager whose shadow holds what was posted.
 */
package com.elralix.android.client.app.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.elralix.android.client.app.AppTestBase;
import com.elralix.android.client.app.MapActivity;
import com.elralix.android.client.app.chat.ChatActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestBase {

	/**
	 * Starting MapActivity triggers the binding, and the server's token map is read once it is no
	 * longer empty.
	 */
	private Map<String, String> tokensAfterMapStart() throws Exception {
		signIn();
		Robolectric.buildActivity(MapActivity.class).setup();
		waitFor("push token bound", () -> !server.pushTokens().isEmpty());
		return server.pushTokens();
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	@Test
	public void loginRegistersAndBindsPushToken() throws Exception {
		Map<String, String> tokens = tokensAfterMapStart();
		// The id the test registration yields is built from "gcm:", the package name and the
		// configured sender id text.
		String token = "gcm:" + app.getPackageName() + ":YOUR_GCM_SENDER_ID";
		assertEquals(USER, tokens.get(token));
		assertEquals(1, tokens.size());
		waitFor("token stored", () -> token.equals(prefs().getString("gcmRegistrationId", "")));
		// The version code saved with the id lets a later start tell whether the id may be reused.
		int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		assertEquals(version, prefs().getInt("appVersion", -1));
	}

	@Test
	public void storedTokenResentOnlyForSameAppVersion() throws Exception {
		int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		// Seeding the id with the current version makes the start send it as-is, with no new
		// registration.
		prefs().edit().putString("gcmRegistrationId", "stored-token").putInt("appVersion", version).commit();
		Map<String, String> tokens = tokensAfterMapStart();
		assertEquals(1, tokens.size());
		assertEquals(USER, tokens.get("stored-token"));

		// An id saved under another version is dropped and a new one registered.
		prefs().edit().putString("gcmRegistrationId", "old-token").putInt("appVersion", version - 1).commit();
		Robolectric.buildActivity(MapActivity.class).setup();
		String fresh = "gcm:" + app.getPackageName() + ":YOUR_GCM_SENDER_ID";
		waitFor("new token bound", () -> server.pushTokens().containsKey(fresh));
		// The id saved under the older version is bound to no user.
		assertNull(server.pushTokens().get("old-token"));
	}

	private NotificationManager receive(String type, String key, String payload) {
		Bundle data = new Bundle();
		data.putString("type", type);
		data.putString(key, payload);
		// setupService creates the service first, then the message is delivered to it directly.
		Robolectric.setupService(GcmIntentService.class).onMessageReceived("sender", data);
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Intent contentIntent(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void historyEventNotifiesAndOpensMapWithEntry() {
		String entry = "{\"id\":7,\"tracker_id\":1,\"event\":\"speedup\",\"message\":\"Car 1 is speeding\",\"time\":\"2024-05-01 10:00:00\"}";
		NotificationManager nm = receive("history_event", "history_entry", entry);
		// History events are posted under notification id 1 and chat messages under id 2.
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("1_EVENTS_CHANNEL", n.getChannelId());
		assertEquals("Car 1 is speeding", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent intent = contentIntent(n);
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		// The raw JSON is passed unchanged as the history_entry extra.
		assertEquals(entry, intent.getStringExtra("history_entry"));

		String task = "{\"id\":8,\"tracker_id\":1,\"event\":\"task_status_change\",\"message\":\"Task done\",\"time\":\"2024-05-01 11:00:00\"}";
		n = shadowOf(receive("history_event", "history_entry", task)).getNotification(1);
		// A task_status_change event goes to the task channel instead of the events channel, still
		// under id 1.
		assertEquals("2_TASK_CHANNEL", n.getChannelId());
		assertEquals(task, contentIntent(n).getStringExtra("history_entry"));
	}

	@Test
	public void chatMessageNotifiesAndOpensChatOfItsSource() {
		String msg = "{\"id\":3,\"source_id\":42,\"text\":\"Hello\",\"type\":\"incoming\",\"submit_time\":\"2024-05-01 10:00:00\"}";
		Notification n = shadowOf(receive("chat_msg_from_device", "chat_message", msg)).getNotification(2);
		assertEquals("3_CHAT_CHANNEL", n.getChannelId());
		assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent intent = contentIntent(n);
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		// The message's source_id becomes an int extra for ChatActivity.
		assertEquals(42, intent.getIntExtra("source_id", -1));
	}

	@Test
	public void unparsablePayloadsPostNothing() {
		// Broken JSON, an entry without an event and a JSON array where an object is expected each
		// post nothing.
		receive("history_event", "history_entry", "{not json");
		receive("history_event", "history_entry", "{\"id\":9,\"message\":\"no event\",\"time\":\"2024-05-01 10:00:00\"}");
		NotificationManager nm = receive("chat_msg_from_device", "chat_message", "[]");
		assertEquals(0, shadowOf(nm).size());
	}
}
