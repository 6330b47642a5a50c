/*
 * Checks that InputsState.update builds one InputState for each value in the response's inputs
 * list and uses each value as that entry's status. A state object whose input number matches its
 * 1-based slot is reused as-is. Later updates refill the same list object.
 */
package com.elralix.android.client.app.entity.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elralix.android.client.app.api.tracker.GetInputsResponse;
import com.elralix.android.client.app.entity.sensor.InputState;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputsStateTest {
	private static InputState input(int number, String type) {
		InputState s = new InputState();
		s.inputNumber = number;
		s.type = type;
		return s;
	}

	@Test
	public void updateBuildsOneEntryPerInputAndKeepsTheList() {
		InputsState inputs = new InputsState();
		assertFalse(inputs.hasIgnition());
		GetInputsResponse response = new GetInputsResponse();
		// Three inputs give slots 1 to 3, and the state numbered 2 fills the second slot, index 1.
		response.inputs = Arrays.asList(true, true, false);
		InputState ignition = input(2, "IGNITION");
		response.states = Arrays.asList(input(7, "door"), ignition);
		response.updateTime = new DateTime(2024, 5, 1, 10, 0);
		inputs.update(response);

		List<InputState> list = inputs.inputStates;
		assertEquals(3, list.size());
		assertSame(ignition, list.get(1));
		assertEquals(true, list.get(0).status);
		assertEquals(false, list.get(2).status);
		assertEquals(response.updateTime, inputs.updated);
		// hasIgnition is true while the IGNITION-typed state is in the list.
		assertTrue(inputs.hasIgnition());

		// A single input shrinks the list to one entry, which leaves out the ignition state in
		// slot 2.
		response.inputs = Arrays.asList(true);
		inputs.update(response);
		assertSame(list, inputs.inputStates);
		assertEquals(1, list.size());
		assertFalse(inputs.hasIgnition());
	}
}
