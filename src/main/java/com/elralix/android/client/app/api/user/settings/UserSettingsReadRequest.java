/*
 * Request for user/settings/read that sends only the hash and is answered with a UserSettings
 * object.
 */
package com.elralix.android.client.app.api.user.settings;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class UserSettingsReadRequest extends AuthorizedRequest<UserSettingsReadResponse> {
    public UserSettingsReadRequest(String hash) {
        super("user/settings/read", UserSettingsReadResponse.class, hash);
    }
}
