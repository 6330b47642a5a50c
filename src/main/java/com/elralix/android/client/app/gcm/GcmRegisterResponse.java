/*
 * Holds the registration id obtained for push messages; the value is fixed once constructed.
 */
package com.elralix.android.client.app.gcm;

public class GcmRegisterResponse {
	public final String registrationId;

	public GcmRegisterResponse(String registrationId) {
		this.registrationId = registrationId;
	}
}
