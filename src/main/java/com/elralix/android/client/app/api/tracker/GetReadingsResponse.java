/*
 * Sensor readings answer adding nothing to SensorValueResponse.
 */
package com.elralix.android.client.app.api.tracker;

public class GetReadingsResponse extends SensorValueResponse {
}
