/*
 * Request for plugin/list; unlike most requests here, it passes null instead of a hash.
 */
package com.elralix.android.client.app.api.plugin;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class PluginListRequest extends AuthorizedRequest<PluginListResponse> {
    public PluginListRequest() {
        super("plugin/list", PluginListResponse.class, null);
    }
}
