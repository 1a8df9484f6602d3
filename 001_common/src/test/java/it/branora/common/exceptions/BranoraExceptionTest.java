/*
 * Tests that BranoraException keeps error codes and turns them into messages only once a
 * code-to-message map is set. A single code becomes getMessage. A list of codes becomes
 * getMessages, in order, with null for a code the map lacks.
 */
package it.branora.common.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class BranoraExceptionTest {

	@Test
	public void codesAreTurnedIntoMessagesThroughTheMap() {
		HashMap map = new HashMap();
		map.put("E1", "first");
		map.put("E2", "second");

		// Before setMap there is no map to read, so getMessage is null even though the code is
		// known.
		BranoraException one = new BranoraException("E1");
		assertNull(one.getMessage());
		one.setMap(map);
		assertEquals("E1", one.getCodice());
		assertEquals("first", one.getMessage());
		assertEquals(1, one.getNumMessages());

		BranoraException many = new BranoraException();
		many.setMap(new ArrayList(Arrays.asList("E2", "E1", "E9")), map);
		assertEquals(Arrays.asList("second", "first", null), many.getMessages());
		// With a list of codes, getMessage stays null and the texts are found only through
		// getMessages.
		assertNull(many.getMessage());
		assertEquals(3, many.getNumMessages());
	}
}
