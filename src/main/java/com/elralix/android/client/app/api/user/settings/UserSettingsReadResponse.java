/*
 * Answer holding the user's UserSettings, which stays null until set.
 */
package com.elralix.android.client.app.api.user.settings;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.user.UserSettings;

public class UserSettingsReadResponse extends SuccessResponse {
    public UserSettings settings;
}
