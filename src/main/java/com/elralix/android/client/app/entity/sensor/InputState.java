/*
 * Plain data for one digital input's setup and reading. status is a Boolean and so may be null.
 */
package com.elralix.android.client.app.entity.sensor;

/**
 * One digital input; inputNumber starts at 1, type names what is wired to it (e.g. "ignition").
 */
public class InputState {
	public int inputNumber;
	public String type;
	public String label;
	public Boolean status;
}
