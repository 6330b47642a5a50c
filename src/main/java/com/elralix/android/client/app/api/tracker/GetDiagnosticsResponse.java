/*
 * Sensor readings plus a string-to-string states map that starts empty.
 */
package com.elralix.android.client.app.api.tracker;

import java.util.HashMap;
import java.util.Map;

public class GetDiagnosticsResponse extends SensorValueResponse {
    public Map<String, String> states = new HashMap<>();
}
