/*
 * Plain data read through getters. packages is null until set, and its values are typed Object, so
 * callers must cast them according to type.
 */
package com.elralix.android.client.app.entity;

import java.util.Map;

/**
 * A way to pay; for "android_inapp", packages maps the app package to {SKU: amount}.
 */
public class PaymentSystem {
	public String type;
	public Map<String, Object> packages;

	public String getType() {
		return type;
	}

	public Map<String, Object> getPackages() {
		return packages;
	}
}
