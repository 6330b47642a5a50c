/*
 * Answer listing TaskEntry items; getList hands back the field's own list, which starts empty
 * rather than null.
 */
package com.elralix.android.client.app.api.task;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.task.TaskEntry;

import java.util.ArrayList;
import java.util.List;

public class TaskListResponse extends SuccessResponse {
    public List<TaskEntry> list = new ArrayList<>();

    public List<TaskEntry> getList() {
        return list;
    }
}
