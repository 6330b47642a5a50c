/*
 * Answer holding the groups, in a list that starts empty rather than null.
 */
package com.elralix.android.client.app.api.group;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.tracker.Group;
import java.util.ArrayList;
import java.util.List;

public class GroupListResponse extends SuccessResponse {
    public List<Group> list = new ArrayList<>();
}
