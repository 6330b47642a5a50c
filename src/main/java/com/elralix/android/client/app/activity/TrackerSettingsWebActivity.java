/*
 * Supplies the base web activity with the settings layout, a toolbar with up navigation, no
 * JavaScript interface, and a URL built from the tracker id read in onCreate.
 */
package com.elralix.android.client.app.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.BaseWebActivity;

public class TrackerSettingsWebActivity extends BaseWebActivity {

	protected Integer trackerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getInt returns 0 when the trackerId key is absent.
		trackerId = getIntent().getExtras().getInt("trackerId");
	}

	@Override
	protected void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Toolbar setup is skipped when the layout has no toolbar.
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected String getUrl() {
		// substring(3) drops the # and alpha pair of an #AARRGGBB colour string. For example,
		// tracker 42 with #FF2196F3 ends in tracker_id=42&mainColor=2196F3.
		return baseUrl + "/pro/applications/mconfig/?tracker_id=" +
				trackerId + "&mainColor=" + getString(R.color.accent_color).substring(3);
	}

	@Override
	protected Object getJavascriptInterface() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_web_settings;
	}
}
