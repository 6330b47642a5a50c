/*
 * Common base for the output cards. It holds the activity, the shared OutputsState, the API
 * executor, the tracker id, the read-only flag and the label view bound by ButterKnife. Subclasses
 * supply the layout and decide how bind fills it and how syncState and refresh follow changes in
 * state.
 */
package com.elralix.android.client.app.widget.output;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.api.ApiExecutor;
import com.elralix.android.client.app.entity.tracker.OutputsState;

public abstract class OutputControl {

    @BindView(R.id.outputLabel)
    protected TextView label;
    protected final Activity context;
    /**
     * Shared by reference: subclasses read it, and BatchOutputControl replaces its outputs list
     * after a successful request.
     */
    protected final OutputsState state;
    protected final ApiExecutor api;
    protected final int trackerId;
    protected final boolean readOnly;

    public OutputControl(Activity ctx, OutputsState outputsState, boolean readOnly, ApiExecutor api, int trackerId) {
        this.context = ctx;
        this.state = outputsState;
        this.api = api;
        this.trackerId = trackerId;
        this.readOnly = readOnly;
    }

    public abstract void bind(View itemView);

    public abstract void refresh();

    public abstract void syncState();

    public abstract int getLayoutId();

    /**
     * Defaults to 0; StatelessOutputControl returns 1.
     */
    public int getSpan() {
        return 0;
    }

}
