/*
 * Builds the body of a card listing a tracker's tasks. Each refresh empties the row container,
 * then adds an employee row, then one row per task with its status name, or a single placeholder
 * row when there are no tasks, and last the updated time. Rows come from the inherited addRow. The
 * two views are filled in by TaskCard_ViewBinding and must be bound before refreshContent runs.
 * setEmployee and setDate only store their values, which show at the next refresh.
 */
package com.elralix.android.client.app.card;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.UserDataStore;
import com.elralix.android.client.app.entity.Employee;
import com.elralix.android.client.app.entity.task.TaskEntry;
import com.elralix.android.client.app.view.TrackerStatePanelPresenter;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Today's tasks and routes of the tracker with their statuses, and the employee it is assigned to.
 */
public class TaskCard extends TitledCard {

    @BindView(R.id.fieldList)
    protected LinearLayout fieldList;

    @BindView(R.id.updatedTimeText)
    protected TextView updatedTimeText;

    /**
     * Held as passed, not copied, so later changes to the caller's list show at the next refresh;
     * it must not be null, or refreshContent throws.
     */
    private final List<TaskEntry> tasks;
    private Employee employee;
    private DateTime date;

    public TaskCard(Context ctx, int trackerId, Employee employee, List<TaskEntry> tasks, UserDataStore dataStore) {
        super(ctx, R.layout.card_task, trackerId, ctx.getString(R.string.card_tasks_title));
        this.employee = employee;
        this.tasks = tasks;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    /**
     * The time the task list was last loaded.
     */
    public void setDate(DateTime date) {
        this.date = date;
    }

    @Override
    protected void refreshContent() {
        // Cleared first so that repeated refreshes replace the rows rather than adding duplicates.
        fieldList.removeAllViews();
        if (employee != null) {
            // Null name parts become empty, and trim drops the stray space: first "A" with last
            // null gives "A", and both null give an empty value.
            final String first = employee.firstName == null ? "" : employee.firstName;
            final String last = employee.lastName == null ? "" : employee.lastName;
            addRow(fieldList, context.getString(R.string.card_task_employee), (first + " " + last).trim());
        }
        if (tasks.isEmpty()) {
            addRow(fieldList, context.getString(R.string.card_no_tasks), "");
        }
        for (TaskEntry task : tasks) {
            // A task without a status shows the NO_VALUE placeholder instead of an enum name.
            addRow(fieldList, task.label, task.status == null ? NO_VALUE : task.status.name());
        }
        // Without a date the updated-time text is left as it was.
        if (date != null) {
            TrackerStatePanelPresenter.showUpdatedTime(updatedTimeText, date, null);
        }
    }

    @Override
    public int getTypeId() {
        return 11;
    }
}
