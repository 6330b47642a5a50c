/*
 * Input answer with a Boolean per input and a list of InputState, both starting empty. Its update
 * and user times stay null until set.
 */
package com.elralix.android.client.app.api.tracker;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.sensor.InputState;
import java.util.ArrayList;
import java.util.List;
import org.joda.time.DateTime;

public class GetInputsResponse extends SuccessResponse {
    public List<Boolean> inputs = new ArrayList<>();
    public List<InputState> states = new ArrayList<>();
    public DateTime updateTime;
    public DateTime userTime;
}
