/*
 * Holds the latest input readings of a tracker, rebuilt from a GetInputsResponse, and answers
 * whether any input is an ignition sensor.
 */
package com.elralix.android.client.app.entity.tracker;

import app.map.CollectionUtils;
import app.map.Predicate;

import com.elralix.android.client.app.api.tracker.GetInputsResponse;
import com.elralix.android.client.app.entity.sensor.InputState;
import com.elralix.android.client.app.entity.sensor.InputType;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class InputsState {
	public List<InputState> inputStates = null;
	public DateTime updated;
	public DateTime userTime;

	/**
	 * Reuses the same list instance by clearing it, so anyone holding inputStates sees the new
	 * contents. It is not given a new list.
	 */
	public void update(final GetInputsResponse response) {
		if (inputStates == null) inputStates = new ArrayList<>();
		else inputStates.clear();
		// Walks input numbers 1 to inputs.size() and keeps that order. With three inputs and
		// states holding only input 2, the result is [new 1, state 2, new 3]. A state whose number
		// is beyond that range is dropped.
		for (int i = 1; i <= response.inputs.size(); i++) {
			final int inputNumber = i;
			InputState inputState = CollectionUtils.find(response.states, new Predicate<InputState>() {
				@Override
				public boolean evaluate(InputState item) {
					return item.inputNumber == inputNumber;
				}
			});
			if (inputState != null) inputStates.add(inputState);
			else {
				// No detailed state exists for this input, so a bare entry is built from its
				// number and the raw status at index i - 1.
				inputState = new InputState();
				inputState.inputNumber = i;
				inputState.status = response.inputs.get(i - 1);
				inputStates.add(inputState);
			}
		}
		updated = response.updateTime;
		userTime = response.userTime;
	}

	/**
	 * Returns false before the first update, while inputStates is still null. The type match
	 * ignores case.
	 */
	public boolean hasIgnition() {
		return inputStates != null && CollectionUtils.any(inputStates, new Predicate<InputState>() {
			@Override
			public boolean evaluate(InputState item) {
				return InputType.ignition.name().equalsIgnoreCase(item.type);
			}
		});
	}
}
