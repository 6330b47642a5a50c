/*
 * Known input types, by name; ignition is the only constant.
 */
package com.elralix.android.client.app.entity.sensor;

public enum InputType {
	ignition
}
