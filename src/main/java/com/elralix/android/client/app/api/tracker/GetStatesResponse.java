/*
 * Answer mapping each tracker id to its SourceState, in a map that starts empty, plus a userTime
 * timestamp.
 */
package com.elralix.android.client.app.api.tracker;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.tracker.SourceState;
import java.util.HashMap;
import java.util.Map;
import org.joda.time.DateTime;

public class GetStatesResponse extends SuccessResponse {
    public Map<Integer, SourceState> states = new HashMap<>();
    public DateTime userTime;
}
