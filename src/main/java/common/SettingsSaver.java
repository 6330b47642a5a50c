/*
 * Copies settings objects or a scanned JSON text into PreferenceStorage. The Dealer variant writes
 * only the fields that are present. The PaaS variant writes every field, so absent ones fall back
 * to the storage defaults. The text variant checks the JSON before writing anything.
 */
package common;

import app.map.JsonMapper;

import com.elralix.android.client.app.entity.dealer.Dealer;
import com.elralix.android.client.app.entity.dealer.PaasSettings;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

/**
 * Stores dealer and PaaS settings (from the server or a scanned settings code) in the preferences.
 */
public final class SettingsSaver {

    public static void save(Dealer dealer, PreferenceStorage storage) {
        if (dealer.getId() != null) storage.setDealerId(dealer.getId());
        if (dealer.getUiDomain() != null) storage.setUiDomain(dealer.getUiDomain());
    }

    public static void save(PaasSettings settings, PreferenceStorage storage) {
        // A null signupEnabled counts as false.
        storage.setSignupEnabled(Boolean.TRUE.equals(settings.signupEnabled));
        storage.setDemoLogin(settings.demoLogin);
        storage.setDemoPass(settings.demoPassword);
        storage.setPaasServiceTitle(settings.serviceTitle);
        storage.setPaasDomain(settings.domain);
    }

    /**
     * A settings code is a JSON object: {"api_url": "...", "dealer_id": 12, "ui_domain": "..."};
     * api_url is required. Returns false, saving nothing, for any other text.
     */
    public static boolean save(String code, PreferenceStorage storage) {
        JsonNode node;
        try {
            // Malformed JSON throws here and is reported as false.
            node = JsonMapper.mapper.readTree(code);
        } catch (IOException e) {
            return false;
        }
        if (node == null || !node.path("api_url").isTextual()) return false;
        storage.setApiUrl(node.get("api_url").asText());
        // Missing optional fields reset the stored values: no dealer_id stores 0, and no ui_domain
        // stores an empty string.
        storage.setDealerId(node.path("dealer_id").asInt(0));
        storage.setUiDomain(node.path("ui_domain").asText(""));
        return true;
    }
}
