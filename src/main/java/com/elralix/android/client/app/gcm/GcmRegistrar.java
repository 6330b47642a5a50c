/*
 * Gets a push token and binds it to the user's session. A token cached in the default
 * SharedPreferences is reused only if it was stored under the current app version code; otherwise
 * a new one is requested in the background through GcmRegisterRequest on the activity's
 * SpiceManager. Either way the token is sent to the backend with a PushTokenBindRequest that
 * carries the activity's auth hash. register must run before registerInBackground, because it is
 * what sets the gcm field the request uses.
 */
package com.elralix.android.client.app.gcm;

import app.map.AppLog;
import app.map.RequestCallback;
import app.map.RequestException;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.elralix.android.client.app.ApiActivity;
import com.elralix.android.client.app.api.ApiRequestListener;
import com.elralix.android.client.app.api.user.session.push_token.PushTokenBindRequest;
import com.elralix.android.client.app.api.user.session.push_token.PushTokenBindResponse;

public class GcmRegistrar {
	private final ApiActivity context;
	private GoogleCloudMessaging gcm;
	private String registrationId;

	public GcmRegistrar(ApiActivity context) {
		this.context = context;
	}

	public void register() {
		gcm = GoogleCloudMessaging.getInstance(context);
		// An empty result means either no token is stored or it was stored by another version, for
		// example stored under 12 while running 13, so registration runs again.
		registrationId = getStoredRegistrationId();
		if (registrationId.isEmpty()) {
			registerInBackground();
		} else {
			// A cached token is sent to the backend on every register call, so the binding is
			// refreshed each time.
			sendRegistrationIdToBackend();
			AppLog.debug("GCM id:" + registrationId);
		}
	}

	private String getStoredRegistrationId() {
		final SharedPreferences prefs = getPreferences();
		String registrationId = prefs.getString("gcmRegistrationId", "");
		if (registrationId.isEmpty()) {
			AppLog.debug("Registration not found.");
			return "";
		}
		// The Integer.MIN_VALUE fallback never equals a real version code, which Android requires
		// to be positive, so a token saved without a version is treated as stale.
		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = getAppVersion();
		if (registeredVersion != currentVersion) {
			AppLog.debug("App version changed.");
			return "";
		}
		return registrationId;
	}

	private void storeRegistrationId(String regId) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int appVersion = getAppVersion();
		AppLog.debug("Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("gcmRegistrationId", regId);
		editor.putInt("appVersion", appVersion);
		// apply writes asynchronously. A getStoredRegistrationId call right after this still sees
		// the new value, because the in-memory preferences are updated at once.
		editor.apply();
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private void sendRegistrationIdToBackend() {
		context.getSpiceManager().execute(new PushTokenBindRequest(context.getAuthHash(), registrationId),
				new ApiRequestListener<PushTokenBindResponse>(context) {
					@Override
					protected void onSuccess(PushTokenBindResponse response) {
						handleResponse(response);
					}

					// The bind response is discarded, so nothing further happens on success.
					protected void handleResponse(PushTokenBindResponse response) {}
				}
		);
	}

	public void registerInBackground() {
		context.getSpiceManager().execute(
				new GcmRegisterRequest(gcm),
				new RequestCallback<GcmRegisterResponse>() {
					@Override
					public void onRequestSuccess(GcmRegisterResponse response) {
						handleRegistration(response);
					}

					@Override
					public void onRequestFailure(RequestException exception) {
						// Nothing is stored on failure, so the next register call tries
						// registration again.
						AppLog.error(exception);
					}

					public void handleRegistration(GcmRegisterResponse response) {
						registrationId = response.registrationId;
						AppLog.debug("Device registered, GCM ID=" + registrationId);
						// The token is stored whether or not the backend bind succeeds. Because
						// register re-sends a cached token each time, a failed bind is retried on
						// the next call.
						sendRegistrationIdToBackend();
						storeRegistrationId(registrationId);
					}
				}
		);
	}

	/**
	 * Reads versionCode of this app's own package. A lookup failure is rethrown unchecked, so the
	 * calling path aborts instead of caching a token under a wrong version.
	 */
	private int getAppVersion() {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
