/*
 * Plain data. signupEnabled is a Boolean, so it can be null rather than false when no value is
 * set.
 */
package com.elralix.android.client.app.entity.dealer;

/**
 * The dealer's (PaaS) settings: account currency, whether sign-up is offered, the demo login, and
 * the dealer's service title and domain.
 */
public class PaasSettings {
	public String serviceTitle;
	public String domain;
	public String currency;
	public Boolean signupEnabled;
	public String demoLogin;
	public String demoPassword;
}
