/*
 * Registers the device for push messages as a RoboSpice request. The blocking gcm.register call
 * runs in loadDataFromNetwork, and the returned token is wrapped in a GcmRegisterResponse; any
 * exception thrown there goes to the request listener as a failure.
 */
package com.elralix.android.client.app.gcm;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.octo.android.robospice.request.SpiceRequest;

public class GcmRegisterRequest extends SpiceRequest<GcmRegisterResponse> {
	private final GoogleCloudMessaging gcm;

	public GcmRegisterRequest(GoogleCloudMessaging gcm) {
		super(GcmRegisterResponse.class);
		this.gcm = gcm;
	}

	@Override
	public GcmRegisterResponse loadDataFromNetwork() throws Exception {
		return new GcmRegisterResponse(gcm.register(new String[]{"YOUR_GCM_SENDER_ID"}));
	}
}
