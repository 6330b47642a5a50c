/*
 * Mutable holder of output states and the two autocontrol flags. outputs starts as an empty list,
 * and toString prints all three fields.
 */
package com.elralix.android.client.app.entity.tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Output states, in output order (element 0 is output 1); alarmMode and immobilizer stay null
 * until read.
 */
public class OutputsState {
	public List<Boolean> outputs = new ArrayList<>();
	public Boolean alarmMode;
	public Boolean immobilizer;

	@Override
	public String toString() {
		return "OutputsState{outputs=" + outputs + ", alarmMode=" + alarmMode + ", immobilizer=" + immobilizer + '}';
	}
}
