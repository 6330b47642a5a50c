/*
 * Holds the single Application instance for static access. At startup, when a UI domain is stored,
 * it asks for that dealer's UI config. setConfig then parses the answer and writes its dealer and
 * settings parts into preferences through SettingsSaver.
 */
package com.elralix.android.client.app;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import app.map.AppLog;
import common.PreferenceStorage;
import app.map.JsonMapper;

import com.elralix.android.client.app.api.UiConfigTask;
import com.elralix.android.client.app.api.dealer.GetUiConfigResponse;

import common.SettingsSaver;

/**
 * The application object. At start it fetches the UI config of the stored dealer domain
 * (UiConfigTask) and saves what the server sends.
 */
public class ClientApplication extends Application {

    /** Server type of the default API URL. */
    public static final int DEFAULT_SERVER_TYPE = 0;

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static ClientApplication instance;

    public static ClientApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Follows the activities from the start, so permission requests know the current one.
        app.map.PermissionManager.getInstance();
        PreferenceStorage storage = new PreferenceStorage(this);
        if (!TextUtils.isEmpty(storage.getUiDomain())) {
            // The domain is URL-encoded into the query. With no stored UI domain, no request is
            // sent.
            new UiConfigTask(this).execute(storage.getServerUrl() + "/dealer/get_ui_config?domain=" + Uri.encode(storage.getUiDomain()));
        }
    }

    /**
     * Takes the body of a dealer/get_ui_config answer; an empty or unreadable one changes nothing.
     */
    public void setConfig(String config) {
        if (TextUtils.isEmpty(config)) return;
        try {
            GetUiConfigResponse response = JsonMapper.mapper.readValue(config, GetUiConfigResponse.class);
            PreferenceStorage storage = new PreferenceStorage(this);
            // The dealer part is saved first, then the settings part. Each is skipped when it is
            // absent from the answer.
            if (response.getDealer() != null) SettingsSaver.save(response.getDealer(), storage);
            if (response.getSettings() != null) SettingsSaver.save(response.getSettings(), storage);
        } catch (Exception e) {
            // A failure is only logged. A dealer part that was already saved before the failure
            // stays saved.
            AppLog.error(e, "Unreadable UI config");
        }
    }
}
