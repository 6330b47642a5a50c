/*
 * Holds a tracker's latest sensor inputs with two timestamps, so a long-lived holder can take over
 * later answers in place.
 */
package com.elralix.android.client.app.api.tracker;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.sensor.LastInputValue;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Sensor readings of a tracker. A holder made with new stays empty (inputs null) until the first
 * answer is passed to update.
 */
public class SensorValueResponse extends SuccessResponse {
    public List<LastInputValue> inputs;
    public DateTime updateTime;
    public DateTime userTime;

    public boolean isEmpty() {
        return inputs == null;
    }

    public void update(SensorValueResponse response) {
        // A null list in the answer becomes an empty one, so isEmpty is false after any update. A
        // non-null list is shared with the answer, not copied.
        inputs = response.inputs == null ? new ArrayList<LastInputValue>() : response.inputs;
        updateTime = response.updateTime;
        userTime = response.userTime;
    }

    public LastInputValue findBoardVoltage() {
        // inputs must not be null here, so call this only once isEmpty is false. The first input
        // typed board_voltage is returned, and inputs with a null type never match.
        for (LastInputValue input : inputs) {
            if ("board_voltage".equals(input.type)) return input;
        }
        return null;
    }
}
