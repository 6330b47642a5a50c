/*
 * Answer listing PluginData items, in a list that starts empty rather than null.
 */
package com.elralix.android.client.app.api.plugin;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.PluginData;
import java.util.ArrayList;
import java.util.List;

public class PluginListResponse extends SuccessResponse {
    public List<PluginData> list = new ArrayList<>();
}
