/*
 * Sets up a WebView screen whose address the subclass supplies. onCreate derives baseUrl from the
 * stored server URL, sets the subclass layout, calls setupToolbar and then configures the WebView,
 * and onPostCreate loads getUrl. The subclass layout must contain contentWebView.
 */
package com.elralix.android.client.app;

import common.PreferenceStorage;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cnaitrack.client.app.R;

/**
 * Shows one page of the tracking server's site in a WebView under the subclass's toolbar. The
 * subclass builds the page address from baseUrl.
 */
public abstract class BaseWebActivity extends AppCompatActivity {

	/** Scheme and host of the server, from the api_url preference. */
	protected String baseUrl;

	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri serverUrl = Uri.parse(new PreferenceStorage(this).getServerUrl());
		baseUrl = serverUrl.getScheme() + "://" + serverUrl.getEncodedAuthority();
		setContentView(getLayoutId());
		setupToolbar();
		webView = (WebView) findViewById(R.id.contentWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// A null interface means no JavaScript bridge. Otherwise page scripts reach the object
		// under the name Android.
		Object javascriptInterface = getJavascriptInterface();
		if (javascriptInterface != null) {
			webView.addJavascriptInterface(javascriptInterface, "Android");
		}
	}

	/** The page is loaded here, after the subclass's onCreate has read its extras. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		webView.loadUrl(getUrl());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Here the toolbar home button closes the screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected abstract void setupToolbar();

	protected abstract String getUrl();

	protected abstract Object getJavascriptInterface();

	protected abstract int getLayoutId();
}
