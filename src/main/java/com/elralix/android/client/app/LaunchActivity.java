/*
 * Routes the launch to exactly one screen and finishes itself, so it does not stay in the back
 * stack.
 */
package com.elralix.android.client.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import common.PreferenceStorage;

import com.elralix.android.client.app.activity.NoPremiumGisActivity;
import com.elralix.android.client.app.login.LoginActivity;

/**
 * The launcher: with a stored session hash the map opens, otherwise the login screen; a PaaS
 * account without premium GIS gets the notice screen instead of the map.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceStorage storage = new PreferenceStorage(this);
        Intent intent;
        // An empty auth hash sends the user to login. The SETTINGS_APPLIED flag received here is
        // passed on and defaults to false.
        if (TextUtils.isEmpty(storage.getAuthHash())) {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("SETTINGS_APPLIED", getIntent().getBooleanExtra("SETTINGS_APPLIED", false));
        } else if (storage.getPaasId() != 0 && !storage.isPremiumGis()) {
            intent = new Intent(this, NoPremiumGisActivity.class);
            intent.putExtra("paas_service_title", storage.getPaasServiceTitle());
            if (!TextUtils.isEmpty(storage.getPaasDomain())) {
                intent.putExtra("paas_domain", storage.getPaasDomain());
            }
        } else {
            intent = new Intent(this, MapActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
