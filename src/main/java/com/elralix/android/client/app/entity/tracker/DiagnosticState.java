/*
 * Keeps one mutable snapshot of diagnostics, which update overwrites in place from each server
 * response. The input list and the state map are emptied and refilled, and both times are copied
 * over.
 */
package com.elralix.android.client.app.entity.tracker;

import com.elralix.android.client.app.api.tracker.GetDiagnosticsResponse;
import com.elralix.android.client.app.entity.sensor.LastInputValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * The last diagnostics answer: diagnostic inputs (with their times) and named states. The
 * collections are kept and refilled, so holders of them see new contents.
 */
public class DiagnosticState {
	public final Inputs diagnosticInputs = new Inputs();
	public final Map<String, String> states = new HashMap<>();

	public void update(GetDiagnosticsResponse response) {
		diagnosticInputs.inputs.clear();
		// A null list or map in the response leaves the collection empty instead of keeping the
		// old values.
		if (response.inputs != null) diagnosticInputs.inputs.addAll(response.inputs);
		// Copied even when null, so a response without times clears the previous ones.
		diagnosticInputs.updateTime = response.updateTime;
		diagnosticInputs.userTime = response.userTime;
		states.clear();
		if (response.states != null) states.putAll(response.states);
	}

	public boolean isEmpty() {
		// Times are not counted: a snapshot that has times but no inputs and no states is still
		// empty.
		return diagnosticInputs.inputs.isEmpty() && states.isEmpty();
	}

	public static class Inputs {
		public final List<LastInputValue> inputs = new ArrayList<>();
		public DateTime updateTime;
		public DateTime userTime;
	}
}
