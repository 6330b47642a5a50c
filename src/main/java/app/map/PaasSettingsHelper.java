package app.map;

import com.elralix.android.client.app.entity.dealer.PaasSettings;

import common.SettingsSaver;

/**
 * Keeps the PaaS settings of the logged-in account in the preferences.
 */
public class PaasSettingsHelper {

    public static final PaasSettingsHelper instance = new PaasSettingsHelper();

    public void applyPaasSettings(PaasSettings settings, IconFactory storage) {
        SettingsSaver.save(settings, storage);
    }
}
