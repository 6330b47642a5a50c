/*
 * Exercises the request paths of executeRequest. A success is delivered to onSuccess with the
 * stored auth hash added. A server error code goes to handleError and then a toast. Session codes
 * clear the hash and send the user to LaunchActivity. Network failures end in a toast or a dialog.
 * Most cases use the signed-in test server. The session-expiry and refused-connection cases
 * instead point api_url at a throwaway JDK HttpServer or at a closed port. openLoadedChat first
 * waits for the screen's own load.
 */
package com.elralix.android.client.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.AppTestBase;
import com.elralix.android.client.app.LaunchActivity;
import com.elralix.android.client.app.api.chat.ChatListRequest;
import com.elralix.android.client.app.api.chat.ChatListResponse;
import com.elralix.android.client.app.api.user.AuthResponse;
import com.elralix.android.client.app.api.user.UserAuthRequest;
import com.elralix.android.client.app.chat.ChatActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import common.PreferenceStorage;

/** Requests sent through ApiActivity.executeRequest, on the chat screen, against the stand-in server. */
public class ApiRequestTest extends AppTestBase {

	/**
	 * source_id picks the tracker whose chat is loaded: 1001 has a chat on the test server and
	 * 1002 is refused.
	 */
	private ChatActivity openChat(int sourceId) {
		return Robolectric.buildActivity(ChatActivity.class,
				new Intent(app, ChatActivity.class).putExtra("source_id", sourceId)).setup().get();
	}

	/**
	 * Waiting for the initial three messages keeps the screen's own load from overlapping the
	 * request a test sends next.
	 */
	private ChatActivity openLoadedChat() {
		ChatActivity chat = openChat(1001);
		ListView list = chat.findViewById(R.id.chatList);
		waitFor("chat messages", () -> list.getAdapter().getCount() == 3);
		return chat;
	}

	private void setApiUrl(String url) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_url", url).commit();
	}

	/**
	 * Compares against the latest toast; String.equals returns false when no toast was shown.
	 */
	private boolean toastIs(int resId) {
		return app.getString(resId).equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void successReachesOnSuccessWithServerDataAndFillsNullHash() throws Exception {
		String hash = signIn();
		ChatActivity chat = openLoadedChat();
		AtomicReference<ChatListResponse> got = new AtomicReference<>();
		// The request is built with a null hash, and the chat/list call the server records carries
		// the signed-in hash, so executeRequest fills it in.
		chat.executeRequest(new ChatListRequest(null, 1001), new ApiRequestListener<ChatListResponse>(chat) {
			@Override
			protected void onSuccess(ChatListResponse response) {
				got.set(response);
			}
		});
		waitFor("onSuccess", () -> got.get() != null);
		assertEquals("Arrived at the depot", got.get().list.get(0).text);
		assertEquals(3, got.get().list.size());
		assertEquals(hash, server.lastRequest("chat/list").get("hash"));
	}

	@Test
	public void serverErrorCodeReachesHandleErrorAndItsToast() throws Exception {
		signIn();
		ChatActivity chat = openLoadedChat();
		AtomicReference<ApiError> seen = new AtomicReference<>();
		chat.executeRequest(new ChatListRequest(null, 1002), new ApiRequestListener<ChatListResponse>(chat) {
			@Override
			protected boolean handleError(ApiError error) {
				seen.set(error);
				// Returning false leaves the default handling in place, and that handling shows
				// the toast the test waits for.
				return false;
			}

			@Override
			protected void onSuccess(ChatListResponse response) {
				fail("no chat on this tracker");
			}
		});
		// Code 13 maps to the error_not_permitted text.
		waitFor("toast for code 13", () -> toastIs(R.string.error_not_permitted));
		assertEquals(Integer.valueOf(13), seen.get().code);

		// a code with no message of its own: the generic text with code and server description
		chat.executeRequest(new UserAuthRequest(USER, "wrong-password", null), new ApiRequestListener<AuthResponse>(chat) {
			@Override
			protected void onSuccess(AuthResponse response) {
				fail("wrong password accepted");
			}
		});
		// The expected text is the generic message, a space, the code, a colon, then the server's
		// description.
		String expected = app.getString(R.string.error_unidentified) + " 102: Wrong login or password";
		waitFor("toast for code 102", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sessionCodes3And4ClearHashAndOpenLaunchScreen() throws Exception {
		PreferenceStorage storage = new PreferenceStorage(app);
		// With a stale hash and no sign-in, the first request is answered with code 4.
		storage.setAuthHash("stale-hash");
		ChatActivity chat = openChat(1001);
		waitFor("code 4 handled", () -> chat.isFinishing());
		assertTrue(toastIs(R.string.error_session_invalid_or_expired));
		assertNull(storage.getAuthHash());
		assertEquals(LaunchActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

		// code 3 comes from a server that answers only that; a server error is not retried
		AtomicInteger hits = new AtomicInteger();
		// Port 0 lets the OS pick a free loopback port, and a backlog of 0 takes the system
		// default.
		HttpServer expired = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		expired.createContext("/", exchange -> {
			hits.incrementAndGet();
			// Every request is counted and answered with HTTP 403 and a JSON status whose code is
			// 3.
			byte[] body = "{\"success\":false,\"status\":{\"code\":3,\"description\":\"Session expired\"}}"
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(403, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		expired.start();
		try {
			setApiUrl("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + expired.getAddress().getPort());
			storage.setAuthHash("expired-hash");
			ChatActivity second = openChat(1001);
			waitFor("code 3 handled", () -> second.isFinishing());
			assertNull(storage.getAuthHash());
			assertEquals(LaunchActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
			// Exactly one hit shows that the 403 answer was not retried.
			assertEquals(1, hits.get());
		} finally {
			expired.stop(0);
		}
	}

	@Test
	public void noNetworkAndRefusedConnection() throws Exception {
		signIn();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved so it can be restored after the offline case.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ChatActivity chat = openChat(1001);
		waitFor("no network toast", () -> toastIs(R.string.request_failed_network_not_available));
		shadowOf(connectivity).setActiveNetworkInfo(network);

		// A port is reserved and released at once, so the URL points at a local port with nothing
		// listening and connections are refused.
		ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		setApiUrl("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + socket.getLocalPort());
		socket.close();
		long start = System.currentTimeMillis();
		// With ActivityApiRequestListener, the failure ends in the server_not_available dialog
		// rather than a toast.
		chat.executeRequest(new ChatListRequest(null, 1001), new ActivityApiRequestListener<ChatListResponse>(chat) {
			@Override
			protected void onSuccess(ChatListResponse response) {
				fail("nothing listens there");
			}
		});
		waitFor("server not available dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.server_not_available), shadowOf(dialog).getMessage().toString());
		// DefaultRetryPolicy: 4 attempts, waiting 1200 + 1440 + 1728 ms between them
		assertTrue(System.currentTimeMillis() - start >= 4368);
	}
}
