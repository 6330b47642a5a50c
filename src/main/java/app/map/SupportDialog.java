/*
 * Shows a support form whose send button starts a worker thread. That thread gathers device
 * details and a logcat dump, packs them with the typed request into a Feedback, and sends it
 * through the host activity's executeRequest with its auth hash. A toast confirms success. The
 * send button is enabled only while the text is non-blank, or when a preset SUPPORT_CONTENT
 * argument fills it in.
 */
package app.map;

import common.PreferenceStorage;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.ApiActivity;
import com.elralix.android.client.app.ClientApplication;
import com.elralix.android.client.app.api.ApiRequestListener;
import com.elralix.android.client.app.api.feedback.SendEmailRequest;
import com.elralix.android.client.app.api.feedback.SendEmailResponse;
import com.elralix.android.client.app.entity.Feedback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;

public class SupportDialog extends DialogFragment {
	
	/**
	 * Set only after the dialog has been shown, so the positive callback checks it for null before
	 * reading it.
	 */
	protected EditText requestText;
	protected ApiActivity activity;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The cast requires the host activity to be an ApiActivity; any other host throws a
		// ClassCastException here.
		activity = (ApiActivity) getActivity();

		MaterialDialog dialog =  new MaterialDialog.Builder(activity)
			.title(R.string.support_button)
			.customView(R.layout.dialog_support, true)
			.positiveText(R.string.support_send_button)
			.negativeText(android.R.string.cancel)
			.backgroundColor(ContextCompat.getColor(activity, R.color.grey_bg))
			.callback(new MaterialDialog.ButtonCallback() {
				@Override
				public void onPositive(MaterialDialog dialog) {

					if (requestText == null){
						return;
					}

					// Read on the UI thread and captured as final, so the worker thread gets a
					// fixed copy of the text.
					final String requestTextString = requestText.getText().toString();

					// Reading logcat waits for the external process to finish, so collection and
					// sending run off the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							String deviceInfo = SupportDialog.buildDeviceInfo(activity);
							String logcat = readLogcat();

							Feedback feedback = new Feedback(requestTextString,
									"app=com.elralix.xgps.client.app; flavor=generic; versionCode=63; version=2.7.1; buildType=release",
									deviceInfo, logcat);
							// The listener is built with the activity as its context, and
							// onSuccess passes the response to onSent, which shows the toast.
							activity.executeRequest(new SendEmailRequest(activity.getAuthHash(), feedback), new ApiRequestListener<SendEmailResponse>(activity) {
								@Override
								protected void onSuccess(SendEmailResponse result) {
									onSent(result);
								}

								protected void onSent(SendEmailResponse response) {
									Toast.makeText(ctx, R.string.support_sent, Toast.LENGTH_LONG).show();
								}
							});
						}
					}).start();
				}
			})
			.show();
			
			
		// The builder already called show(), so the action button and the custom view exist at
		// this point.
		View okButton = dialog.getActionButton(DialogAction.POSITIVE);
		TextView supportDescription = (TextView) dialog.getCustomView().findViewById(R.id.support_request_help);
		
		PreferenceStorage storage = new PreferenceStorage(activity);

		String description;
		// The long description, which includes the phone number, is used only when both the server
		// type and the URL equal their defaults; any other combination gets the short text.
		if (storage.getServerType() == ClientApplication.DEFAULT_SERVER_TYPE && storage.getServerUrl().equals(PreferenceStorage.DEFAULT_API_URL)) {
			description = getString(R.string.support_form_description, getString(R.string.support_phone_number));
		} else {
			description = getString(R.string.support_form_description_short);
		}
		supportDescription.setText(description);

		
		requestText = (EditText) dialog.getCustomView().findViewById(R.id.support_request_text);
		// Starts disabled so an empty request can't be sent.
		okButton.setEnabled(false);
		// The empty-string default makes a missing key and an empty value both skip prefilling.
		if(getArguments() != null && !TextUtils.isEmpty(getArguments().getString("SUPPORT_CONTENT", ""))){
			String content = getArguments().getString("SUPPORT_CONTENT");
			requestText.setText(content);
			okButton.setEnabled(true);
			assert content != null;
			// Puts the cursor after the prefilled text.
			requestText.setSelection(content.length());
		}
		requestText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimming keeps whitespace-only input from enabling sending, so "  " has a length
				// of 0 and the button stays disabled.
				okButton.setEnabled(s.toString().trim().length() > 0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
		return dialog;
	}

	/**
	 * Builds one line per item, each starting with a newline, then adds every system property as
	 * "> key = value" in the enumeration's order.
	 */
	public static String buildDeviceInfo(Activity activity)  {
		String deviceInfo;
		deviceInfo = "\n OS Version: " + System.getProperty("os.version") + " (" + android.os.Build.VERSION.INCREMENTAL + ")";
		deviceInfo += "\n OS API Level: " + android.os.Build.VERSION.SDK_INT;
		deviceInfo += "\n Device: " + android.os.Build.DEVICE;
		deviceInfo += "\n Model (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";
		deviceInfo += "\n Manufacturer: " + android.os.Build.MANUFACTURER;
		deviceInfo += "\n Other TAGS: " + android.os.Build.TAGS;
		deviceInfo += "\n screenWidth: " + activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		deviceInfo += "\n screenHeigth: " + activity.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		deviceInfo += "\n Keyboard available: " + (activity.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS);
		deviceInfo += "\n Trackball available: " + (activity.getResources().getConfiguration().navigation == Configuration.NAVIGATION_TRACKBALL);
		deviceInfo += "\n SD Card state: " + Environment.getExternalStorageState();

		Properties props = System.getProperties();
		Enumeration<?> keys = props.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			Object value = props.get(key);

			deviceInfo += "\n > " + key + " = " + value;
		}
		
		return deviceInfo;
	}

	public String readLogcat() {
		try {
			// The -d flag makes logcat dump the current buffer and exit, so the read loop below
			// ends.
			Process process = Runtime.getRuntime().exec("logcat -d");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			StringBuilder log = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				log.append(line);
				log.append('\n');
			}
			bufferedReader.close();
			process.destroy();

			String logcat = log.toString();

			// Only the newest part is kept: a 300000-character log becomes substring(75000,
			// 300000), which is its last 225000 characters.
			int maxLength = 225000;

			if (logcat.length() > maxLength) {
				logcat = logcat.substring(logcat.length() - maxLength, logcat.length());
			}

			return logcat;
		} catch (Exception e) {
			// Any failure yields an empty log, so the feedback is still sent without it.
			return "";
		}
	}
}
