/*
 * Walks through the login screen's jobs against the test server. These are: choosing the first
 * screen from LaunchActivity, logging in with a password or a typed hash, the demo account,
 * QR-code settings, the dealer UI config that shows or hides sign-up, sign-up, password recovery
 * with a captcha, and the settings screen. State is seeded and read through PreferenceStorage,
 * built fresh over the same preferences on every call. click follows each tap with a waitFor whose
 * condition is always true. launched builds a LaunchActivity only to read which activity it starts
 * next.
 */
package com.elralix.android.client.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.EditTextPreference;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import common.PreferenceStorage;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.AppTestBase;
import com.elralix.android.client.app.LaunchActivity;
import com.elralix.android.client.app.MapActivity;
import com.elralix.android.client.app.SettingsActivity;
import com.elralix.android.client.app.activity.NoPremiumGisActivity;
import com.elralix.android.client.app.activity.QRcodeScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginJobsTest extends AppTestBase {

	private PreferenceStorage storage() {
		return new PreferenceStorage(app);
	}

	private LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		waitFor("click", () -> true);
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** The screen added over the login fragment hides it and keeps taps from reaching it. */
	private static void coversLoginScreen(Activity a, int id) {
		View root = a.findViewById(id);
		// Climbs parents until the next one is the content frame, ending at the top-level view
		// that holds the id.
		while (((View) root.getParent()).getId() != android.R.id.content) {
			root = (View) root.getParent();
		}
		assertTrue(root.getBackground() != null && root.isClickable());
	}

	private Intent launched() {
		// Each call builds a new LaunchActivity, so routing follows the storage state at that
		// moment.
		return shadowOf(Robolectric.buildActivity(LaunchActivity.class).setup().get()).getNextStartedActivity();
	}

	private static Class<?> classOf(Intent intent) {
		try {
			// Resolving the component name to a Class lets tests compare with class literals; an
			// unknown name fails the test.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private void toastIs(int id) {
		assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void launchOpensLoginMapOrNoPremiumGisNotice() throws Exception {
		// Without sign-in, launch routes to LoginActivity; after signIn it routes to MapActivity.
		assertEquals(LoginActivity.class, classOf(launched()));
		signIn();
		assertEquals(MapActivity.class, classOf(launched()));
		storage().setPaasId(7);
		storage().setPaasServiceTitle("Example Track");
		// A paas id without premium GIS routes to NoPremiumGisActivity, carrying the service
		// title; turning premium GIS on restores the map.
		Intent notice = launched();
		assertEquals(NoPremiumGisActivity.class, classOf(notice));
		assertEquals("Example Track", notice.getStringExtra("paas_service_title"));
		storage().setPremiumGis(true);
		assertEquals(MapActivity.class, classOf(launched()));
	}

	@Test
	public void seedUserLogsInAndReturnsToLaunch() {
		LoginActivity activity = login();
		type(activity, R.id.login_username_input, USER);
		type(activity, R.id.login_password_input, PASSWORD);
		click(activity, R.id.login_button);
		waitFor("hash", () -> storage().getAuthHash() != null);
		assertEquals(USER, server.lastRequest("user/auth").get("login"));
		// After storing the hash, the login screen hands control back to LaunchActivity and
		// finishes.
		assertEquals(LaunchActivity.class, classOf(shadowOf(activity).getNextStartedActivity()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loginChecksFieldsWrongPasswordAndTypedHash() {
		LoginActivity activity = login();
		// Fields are checked in order: empty username, then empty password, then the server's
		// answer.
		click(activity, R.id.login_button);
		toastIs(R.string.no_username_toast);
		type(activity, R.id.login_username_input, USER);
		click(activity, R.id.login_button);
		toastIs(R.string.no_password_toast);
		type(activity, R.id.login_password_input, "wrong");
		click(activity, R.id.login_button);
		// The wrong password's code 102 shows the invalid-credentials toast, and no hash is
		// stored.
		waitFor("code 102", () -> app.getString(R.string.login_invalid_credentials_toast).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(storage().getAuthHash());

		// A 32-character hex string typed as the username with an empty password is stored
		// directly as the hash.
		String hash = "0123456789abcdef0123456789ABCDEF";
		type(activity, R.id.login_username_input, hash);
		type(activity, R.id.login_password_input, "");
		click(activity, R.id.login_button);
		assertEquals(hash, storage().getAuthHash());
		// The last auth request still holds the earlier wrong password, so no new request went out
		// for the typed hash.
		assertEquals("no auth request for a typed hash", "wrong", server.lastRequest("user/auth").get("password"));
		assertEquals(LaunchActivity.class, classOf(shadowOf(activity).getNextStartedActivity()));
	}

	@Test
	public void demoButtonLogsInWithLocaleOrDealerDemoAccount() {
		LoginActivity activity = login();
		assertEquals(View.VISIBLE, visibility(activity, R.id.demo_button));
		click(activity, R.id.demo_button);
		waitFor("demo hash", () -> storage().getAuthHash() != null);
		assertEquals("demo", server.lastRequest("user/auth").get("login"));
		// Without a dealer, the demo login is sent with no dealer_id.
		assertNull(server.lastRequest("user/auth").get("dealer_id"));

		// With a dealer whose demo login is empty, a new login screen hides the demo button.
		storage().setDealerId(7);
		storage().setDemoLogin("");
		assertEquals(View.GONE, visibility(login(), R.id.demo_button));
	}

	@Test
	public void qrCodeSavesSettingsAndShowsNotice() {
		LoginActivity activity = login();
		click(activity, R.id.qrScanButton);
		// The QR button starts QRcodeScanActivity for a result.
		Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(QRcodeScanActivity.class, classOf(scan));
		QRcodeScanActivity scanner = Robolectric.buildActivity(QRcodeScanActivity.class, scan).setup().get();
		assertEquals(View.INVISIBLE, scanner.findViewById(R.id.zxing_viewfinder_view).getVisibility());
		// The scanned JSON carries api_url, dealer_id and ui_domain. As a scan result it saves the
		// dealer id, shows the applied-settings notice and fetches the dealer UI config for that
		// domain.
		String code = "{\"api_url\":\"" + server.url() + "\",\"dealer_id\":7,\"ui_domain\":\"track.example.com\"}";
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		assertEquals(7, storage().getDealerId());
		assertEquals(View.VISIBLE, visibility(activity, R.id.applyingSettingsDone));
		waitFor("signup from dealer config", () -> visibility(activity, R.id.signup_button) == View.VISIBLE);
		assertEquals("track.example.com", server.lastRequest("dealer/get_ui_config").get("domain"));

		// Text that is not the expected JSON gives the qr_settings_invalid toast.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello"));
		toastIs(R.string.qr_settings_invalid);
	}

	@Test
	public void dealerUiConfigShowsSignupAndErrorTwelveResets() {
		// Without a UI domain, the registration info is shown and sign-up is hidden.
		assertEquals(View.VISIBLE, visibility(login(), R.id.registrationInfo));
		assertEquals(View.GONE, visibility(login(), R.id.signup_button));

		// A known UI domain makes the login screen load the dealer config, which stores dealer 7
		// and the demo login and shows sign-up in place of the registration info.
		storage().setUiDomain("track.example.com");
		LoginActivity dealer = login();
		waitFor("dealer", () -> storage().getDealerId() == 7);
		assertEquals(View.VISIBLE, visibility(dealer, R.id.signup_button));
		assertEquals(View.GONE, visibility(dealer, R.id.registrationInfo));
		assertEquals("demo", storage().getDemoLogin());

		// An unknown domain draws error twelve, which resets the dealer id to 0 and the domain to
		// empty and restores the default layout.
		storage().setUiDomain("gone.example.com");
		LoginActivity unknown = login();
		waitFor("reset", () -> storage().getDealerId() == 0);
		assertEquals("", storage().getUiDomain());
		assertEquals(View.GONE, visibility(unknown, R.id.signup_button));
		assertEquals(View.VISIBLE, visibility(unknown, R.id.registrationInfo));
	}

	@Test
	public void signupChecksInOrderThenRegistersAndGoesBack() {
		LoginActivity activity = login();
		type(activity, R.id.login_username_input, "new@example.com");
		click(activity, R.id.signup_button);
		// Sign-up opens as a screen covering the login fragment.
		coversLoginScreen(activity, R.id.create_account);
		click(activity, R.id.create_account);
		// Checks run in order: missing password, then too short, then a confirmation mismatch.
		toastIs(R.string.no_password_toast);
		type(activity, R.id.signup_password_input, "abc");
		click(activity, R.id.create_account);
		// The too-short message is the plural text for a minimum of six characters, with 6 as both
		// quantity and format argument.
		assertEquals(app.getResources().getQuantityString(R.plurals.password_too_short_toast, 6, 6), ShadowToast.getTextOfLatestToast());
		type(activity, R.id.signup_password_input, "newpass1");
		type(activity, R.id.signup_confirm_password_input, "newpass2");
		click(activity, R.id.create_account);
		toastIs(R.string.mismatch_confirm_password_toast);

		type(activity, R.id.signup_confirm_password_input, "newpass1");
		type(activity, R.id.signup_name_input, "New User");
		// the keyboard's action key starts no registration (no loading dialog) before the policy is accepted
		((TextView) activity.findViewById(R.id.signup_name_input)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((CheckBox) activity.findViewById(R.id.checkBoxPolicy)).setChecked(true);
		click(activity, R.id.create_account);
		waitFor("signup toast", () -> app.getString(R.string.signup_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("New User", server.lastRequest("user/register").get("name"));
		// After success the sign-up screen is gone, so create_account no longer resolves.
		assertNull(activity.findViewById(R.id.create_account));
	}

	@Test
	public void restoreLoadsCaptchaAndSendsEmailAfterCodes207And201() {
		LoginActivity activity = login();
		click(activity, R.id.login_help);
		coversLoginScreen(activity, R.id.login_help_submit);
		ImageView captcha = activity.findViewById(R.id.captcha_image_view);
		// A bitmap 126 pixels wide shows the captcha image from the server has loaded.
		waitFor("captcha image", () -> captcha.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) captcha.getDrawable()).getBitmap().getWidth() == 126);
		type(activity, R.id.login_help_email_input, USER);
		type(activity, R.id.login_help_captcha_input, "wrong");
		// The current captcha id is kept so that a reload can be seen as a new id.
		String first = server.lastRequest("captcha/read").get("id");
		click(activity, R.id.login_help_submit);
		// A wrong captcha answer (code 207) loads a new captcha, shows the invalid-captcha toast
		// and clears the captcha field.
		waitFor("code 207 reload", () -> !first.equals(server.lastRequest("captcha/read").get("id")));
		toastIs(R.string.error_invalid_captcha);
		assertEquals("", ((TextView) activity.findViewById(R.id.login_help_captcha_input)).getText().toString());

		type(activity, R.id.login_help_email_input, "nobody@example.com");
		// captchaAnswer gives the right answer for the current id, so the next error comes from
		// the email alone: code 201 for an unknown address.
		type(activity, R.id.login_help_captcha_input, server.captchaAnswer(server.lastRequest("captcha/read").get("id")));
		click(activity, R.id.login_help_submit);
		waitFor("code 201", () -> app.getString(R.string.no_email_found_toast).equals(ShadowToast.getTextOfLatestToast()));

		// Tapping the image requests a fresh captcha before the final attempt.
		click(activity, R.id.captcha_image_view);
		waitFor("new captcha", () -> server.captchaAnswer(server.lastRequest("captcha/read").get("id")) != null);
		type(activity, R.id.login_help_email_input, USER);
		type(activity, R.id.login_help_captcha_input, server.captchaAnswer(server.lastRequest("captcha/read").get("id")));
		click(activity, R.id.login_help_submit);
		TextView instructions = activity.findViewById(R.id.login_help_instructions);
		// On success the instructions switch to the email-sent text, and the submit button's label
		// becomes the log-in-again text.
		waitFor("email sent", () -> app.getString(R.string.login_help_email_sent).equals(instructions.getText().toString()));
		assertEquals(app.getString(R.string.help_login_again_button_label), ((TextView) activity.findViewById(R.id.login_help_submit)).getText().toString());
	}

	@Test
	public void settingsShowApiUrlAndResultHundredReloadsUiConfig() {
		LoginActivity activity = login();
		click(activity, R.id.settingsButton);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		EditTextPreference apiUrl = (EditTextPreference) settings.findPreference("api_url");
		// The api_url summary shows the current server URL after a "Server: " prefix.
		assertEquals("Server: " + server.url(), apiUrl.getSummary());
		// Blank text falls back to the default summary and sets result code 100 for the caller.
		apiUrl.setText(" ");
		assertEquals(app.getString(R.string.settings_api_url_default), apiUrl.getSummary());
		assertEquals(100, shadowOf(settings).getResultCode());

		apiUrl.setText(server.url());
		storage().setUiDomain("track.example.com");
		// Result code 100 arriving at the login screen reloads the UI config, which shows sign-up
		// for a known domain.
		shadowOf(activity).receiveResult(intent, 100, null);
		waitFor("ui config reloaded", () -> visibility(activity, R.id.signup_button) == View.VISIBLE);
	}
}
