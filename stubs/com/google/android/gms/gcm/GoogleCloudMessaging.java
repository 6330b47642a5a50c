// Stand-in for Google Cloud Messaging (Play services), which is not available here: register
// returns an id made from the sender ids and the app's package.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

public class GoogleCloudMessaging {
	private final String packageName;

	private GoogleCloudMessaging(Context context) {
		packageName = context.getPackageName();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) {
		// The id is built locally, with no network call and no IOException, unlike GCM's register.
		return "gcm:" + packageName + ":" + TextUtils.join(",", senderIds);
	}
}
