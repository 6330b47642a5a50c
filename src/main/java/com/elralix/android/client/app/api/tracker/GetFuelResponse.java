/*
 * Sensor readings answer with no fields beyond those of SensorValueResponse.
 */
package com.elralix.android.client.app.api.tracker;

public class GetFuelResponse extends SensorValueResponse {
}
