/*
 * Displays a message formatted from an optional service title and domain passed as intent extras.
 * An exit button opens the login activity and finishes this one.
 */
package com.elralix.android.client.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.login.LoginActivity;

public class NoPremiumGisActivity extends AppCompatActivity {

	@BindView(R.id.noPremiumGisText) protected TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_premium_gis);
		ButterKnife.bind(this);

		String serviceTitle = "";

		if (getIntent().hasExtra("paas_service_title")) {
			serviceTitle = getIntent().getStringExtra("paas_service_title");
		}
		String domain = getIntent().hasExtra("paas_domain")? "http://" +
				getIntent().getStringExtra("paas_domain") : "";
		textView.setText(getString(R.string.activity_no_premium_gis_text, serviceTitle, domain));
	}

	@OnClick(R.id.exitButton)
	public void onExitClick() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
