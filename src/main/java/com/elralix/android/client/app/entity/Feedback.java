/*
 * Bundles the four parts of a support request, which the constructor sets together. The fields
 * stay public and can be changed afterwards.
 */
package com.elralix.android.client.app.entity;

/**
 * A support request: the user's text with app, device and log details.
 */
public class Feedback {
	public String message;
	public String appInfo;
	public String deviceInfo;
	public String log;

	public Feedback(String message, String appInfo, String deviceInfo, String log) {
		this.message = message;
		this.appInfo = appInfo;
		this.deviceInfo = deviceInfo;
		this.log = log;
	}
}
