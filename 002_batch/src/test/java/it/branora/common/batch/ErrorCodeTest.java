/*
 * Tests that ErrorCode refuses a configuration in which an exception's code falls outside the band
 * for exceptions. Here 250 is above the maximum of 199, so the constructor throws.
 */
package it.branora.common.batch;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class ErrorCodeTest {

	@Test
	public void aCodeOutsideItsBandIsRefused() {
		Vector config = new Vector();
		config.add(new XmlObj("error", "java.lang.OutOfMemoryError", 51));
		config.add(new XmlObj("exception", "java.io.IOException", 250));
		RuntimeException refused = assertThrows(RuntimeException.class, () -> new ErrorCode(config));
		assertTrue(refused.getMessage().endsWith("Valore impostato: 250 valore massimo: 199"));
	}
}
