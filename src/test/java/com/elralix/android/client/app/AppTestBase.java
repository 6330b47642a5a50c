/*
 * Prepares every app test. Before each test it starts a TrackingServer, resets two static fields,
 * writes the server's URL to api_url and binds ApiSpiceService; after each test it stops the
 * server. waitFor drives the main looper until a condition holds. signIn fetches a session hash
 * over HTTP and stores it under the key PreferenceStorage.getAuthHash reads.
 */
package com.elralix.android.client.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elralix.android.client.app.api.ApiRequestListener;
import com.elralix.android.client.app.api.ApiSpiceService;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.map.JsonMapper;
import butterknife.internal.DebouncingOnClickListener;
import stubs.server.TrackingServer;

/** Starts the stand-in server, points api_url at it and lets the SpiceManager bind ApiSpiceService. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String USER = "user@example.com";
	public static final String PASSWORD = "secret123";

	protected TrackingServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = new TrackingServer();
		server.start(0);
		app = RuntimeEnvironment.getApplication();
		// Statics that outlive the per-test Application: ButterKnife's click debounce, re-enabled by a
		// post a finished test may leave unrun, and ApiRequestListener's 2-second repeat-toast suppression.
		resetStatic(DebouncingOnClickListener.class, "enabled", true);
		resetStatic(ApiRequestListener.class, "lastToastText", "");
		// This is the key PreferenceStorage.getApiUrl reads. commit writes at once, so the value
		// is in place before any screen starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_url", server.url()).commit();
		ApiSpiceService service = Robolectric.setupService(ApiSpiceService.class);
		// Robolectric then hands this binder to any bindService call for that component, so the
		// real service object runs inside the test.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, ApiSpiceService.class), service.onBind(new Intent()));
	}

	private static void resetStatic(Class<?> owner, String field, Object value) throws Exception {
		Field f = owner.getDeclaredField(field);
		// Allows private fields to be written; null as the receiver targets the static field.
		f.setAccessible(true);
		f.set(null, value);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, failing after 20 s. */
	protected void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			// Idles the looper before each check so posted callbacks run; the 20 ms sleep gives
			// background threads time between checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Signs in at the stand-in server, as the login screen would, and stores the session hash. */
	protected String signIn() throws Exception {
		String body = "login=" + URLEncoder.encode(USER, StandardCharsets.UTF_8)
				+ "&password=" + URLEncoder.encode(PASSWORD, StandardCharsets.UTF_8);
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.url() + "/user/auth"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
		String hash = JsonMapper.mapper.readTree(response.body()).get("hash").asText();
		// commit, not apply, so the hash is stored before the caller goes on.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("hash", hash).commit();
		return hash;
	}
}
