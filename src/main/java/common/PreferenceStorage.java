/*
 * Reads and writes the app's settings as keys in the default SharedPreferences of the given
 * context. Getters supply a default when a key is absent. Setters go through put, which removes
 * the key for null and applies the edit in the background; a getter called right after still sees
 * the new value in memory. Map settings are kept as three separate keys and rebuilt into a
 * MapSettings on each read.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.elralix.android.client.app.ClientApplication;
import com.elralix.android.client.app.entity.tracker.ConnectionStatus;
import com.elralix.android.commons.map.MapSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The app's preference store on the default SharedPreferences; also keeps the map settings.
 * Preferences are looked up on each call, so it may be built before its context is attached.
 */
public class PreferenceStorage {

    /** The API URL of the default server type, used while api_url is blank. */
    public static final String DEFAULT_API_URL = "http://saas.tracker.example/api-v2";

    private final Context context;

    public PreferenceStorage(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Chooses the typed putter by runtime type: Boolean and Integer keep their types, null removes
     * the key, and anything else is stored as its toString text. Removing on null means the next
     * read returns the getter's default rather than null.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) editor.remove(key);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else editor.putString(key, value.toString());
        editor.apply();
    }

    public String getAuthHash() {
        return prefs().getString("hash", null);
    }

    public void setAuthHash(String hash) {
        // An empty hash counts as none: the key is removed, so getAuthHash returns null, not an
        // empty string.
        put("hash", TextUtils.isEmpty(hash) ? null : hash);
    }

    public String getApiUrl() {
        // Trims spaces and strips every trailing slash, so a value ending in "///" loses all three
        // slashes. A value that is blank after trimming yields DEFAULT_API_URL.
        String url = prefs().getString("api_url", "").trim().replaceAll("/+$", "");
        return url.isEmpty() ? DEFAULT_API_URL : url;
    }

    public void setApiUrl(String url) {
        put("api_url", url);
    }

    public String getServerUrl() {
        return getApiUrl();
    }

    public int getServerType() {
        // This class has no setter for it; an absent key yields
        // ClientApplication.DEFAULT_SERVER_TYPE.
        return prefs().getInt("server_type", ClientApplication.DEFAULT_SERVER_TYPE);
    }

    public String getUiDomain() {
        return prefs().getString("ui_domain", "");
    }

    public void setUiDomain(String domain) {
        put("ui_domain", domain);
    }

    public int getDealerId() {
        // Returns 0 both when nothing was saved and when a settings code had no dealer_id.
        return prefs().getInt("dealer_id", 0);
    }

    public void setDealerId(int dealerId) {
        put("dealer_id", dealerId);
    }

    public boolean isSignupEnabled() {
        return prefs().getBoolean("signup_enabled", false);
    }

    public void setSignupEnabled(boolean enabled) {
        put("signup_enabled", enabled);
    }

    public String getDemoLogin() {
        // Returns an empty string, not null, when unset; SettingsSaver removes the key when the
        // PaaS settings carry a null demo login.
        return prefs().getString("demo_login", "");
    }

    public void setDemoLogin(String login) {
        put("demo_login", login);
    }

    public String getDemoPass() {
        return prefs().getString("demo_pass", "");
    }

    public void setDemoPass(String password) {
        put("demo_pass", password);
    }

    public String getTimeZone() {
        return prefs().getString("time_zone", "");
    }

    public void setTimeZone(String timeZone) {
        put("time_zone", timeZone);
    }

    public boolean isPremiumGis() {
        return prefs().getBoolean("premium_gis", false);
    }

    public void setPremiumGis(boolean premiumGis) {
        put("premium_gis", premiumGis);
    }

    public int getPaasId() {
        return prefs().getInt("paas_id", 0);
    }

    public void setPaasId(int paasId) {
        put("paas_id", paasId);
    }

    public String getPaasServiceTitle() {
        return prefs().getString("paas_service_title", "");
    }

    public void setPaasServiceTitle(String title) {
        put("paas_service_title", title);
    }

    public String getPaasDomain() {
        return prefs().getString("paas_domain", "");
    }

    public void setPaasDomain(String domain) {
        put("paas_domain", domain);
    }

    public void setPurchasePending(boolean pending) {
        put("purchase_pending", pending);
    }

    /** "by_status" or "by_alphabet", as the sorting list of the settings screen stores it. */
    public String getTrackerSortMode() {
        return prefs().getString("sorting_pref", "by_status");
    }

    /** Status names stored comma-separated; unknown names are skipped. */
    public List<ConnectionStatus> getConnectionStatusFilter() {
        List<ConnectionStatus> result = new ArrayList<>();
        // An empty stored value splits into one empty name that matches no status, giving an empty
        // list. "A,B" yields the statuses named A and B, in stored order.
        for (String name : prefs().getString("connection_status_filter", "").split(",")) {
            for (ConnectionStatus status : ConnectionStatus.values()) {
                if (status.name().equals(name)) result.add(status);
            }
        }
        return result;
    }

    public void setConnectionStatusFilter(Collection<ConnectionStatus> filter) {
        // Each element is joined by its string form; the getter matches the pieces against name().
        put("connection_status_filter", TextUtils.join(",", filter));
    }

    public boolean isEventNotificationEnabled() {
        // The notification switches default to on until the user turns them off.
        return prefs().getBoolean("notification_events", true);
    }

    public boolean isTaskNotificationEnabled() {
        return prefs().getBoolean("notification_tasks", true);
    }

    public boolean isChatNotificationEnabled() {
        return prefs().getBoolean("notification_chat", true);
    }

    public boolean isVibrationEnabled() {
        return prefs().getBoolean("notification_vibrate", true);
    }

    public String getNotificationSound() {
        // The default is the system default notification sound, as a URI string.
        return prefs().getString("notification_sound", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
    }

    /**
     * Builds a new object on each call, starting from MapSettings' initial values, so missing keys
     * keep those defaults. Changes to the returned object are not saved until setSettings is
     * called.
     */
    public MapSettings getSettings() {
        MapSettings settings = new MapSettings();
        SharedPreferences p = prefs();
        settings.mapType = p.getString("map_type", settings.mapType);
        settings.showLabels = p.getBoolean("map_show_labels", settings.showLabels);
        settings.accuracyColor = p.getInt("map_accuracy_color", settings.accuracyColor);
        return settings;
    }

    public void setSettings(MapSettings settings) {
        // All three keys go into one edit, so they are applied together.
        prefs().edit()
                .putString("map_type", settings.mapType)
                .putBoolean("map_show_labels", settings.showLabels)
                .putInt("map_accuracy_color", settings.accuracyColor)
                .apply();
    }

    public boolean isLabelsShown() {
        // Reads all the map keys just to return this one field.
        return getSettings().showLabels;
    }
}
