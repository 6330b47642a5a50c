/*
 * Shows a preference screen inside a PreferenceActivity and gets an AppCompat toolbar through a
 * lazily created AppCompatDelegate. The lifecycle calls it overrides are forwarded to the
 * delegate, and setContentView is routed through it so the layout gets AppCompat styling. While
 * started, it listens for preference changes. It uses them to refresh the API URL and sorting
 * summaries and to report a URL change to the caller through the result code.
 */
package com.elralix.android.client.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.cnaitrack.client.app.R;

import java.text.MessageFormat;

/**
 * Notification, API URL and sorting preferences, shown with an AppCompat toolbar.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private AppCompatDelegate delegate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory has to be installed before super.onCreate, so AppCompat can supply its
        // own widgets for anything inflated afterwards.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // If the layout has no toolbar, no support action bar is set and the up button is not
        // enabled.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        addPreferencesFromResource(R.xml.preferences_notification);
        updateApiUrlSummary();
        updateSortingSummary();

        // From Android O this preference gets an intent that opens the system notification
        // settings for this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Preference prefsForOreo = findPreference("notification_screen");
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            prefsForOreo.setIntent(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button just closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    /**
     * Created on first use because onCreate needs it before anything else; null is passed as the
     * AppCompat callback.
     */
    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    private void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }


    protected void updateApiUrlSummary() {
        Preference apiUrlPref = findPreference("api_url");
        if (apiUrlPref == null) return;
        if (apiUrlPref instanceof EditTextPreference) {
            EditTextPreference editTextPreference = (EditTextPreference) apiUrlPref;
            String value = editTextPreference.getText();
            // Blank or whitespace-only text picks the default summary string, otherwise the custom
            // one, and the raw value is passed to MessageFormat as argument 0; for example, "  "
            // selects the default string.
            int summaryResId = value.trim().isEmpty() ? R.string.settings_api_url_default : R.string.settings_api_url_custom;
            String summary = MessageFormat.format(getResources().getString(summaryResId), value);
            apiUrlPref.setSummary(summary);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the screen is started and unregistered in onStop, so summaries are
        // not updated while it is hidden.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().onStop();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("api_url".equals(key)) {
            updateApiUrlSummary();
            // result code telling the caller that the API URL was changed
            setResult(100);
        } else if ("sorting_pref".equals(key)) {
            updateSortingSummary();
        }
    }

    protected void updateSortingSummary() {
        Preference sortingPref = findPreference("sorting_pref");
        if (sortingPref == null) return;
        if (sortingPref instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) sortingPref;
            // getEntry shows the label of the selected list item rather than the stored value.
            sortingPref.setSummary(listPreference.getEntry());
        }
    }
}
