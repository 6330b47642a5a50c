/*
 * Request for the group/list action, typed to return a GroupListResponse, sending only the given
 * hash.
 */
package com.elralix.android.client.app.api.group;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class GroupListRequest extends AuthorizedRequest<GroupListResponse> {
    public GroupListRequest(String hash) {
        super("group/list", GroupListResponse.class, hash);
    }
}
