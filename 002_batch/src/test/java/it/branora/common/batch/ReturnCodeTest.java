/*
 * Tests how StdBatch turns a Throwable into an exit code from its XML configuration. An exception
 * takes the code of the first configured class found going up its hierarchy, and falls back to
 * 200. An error is matched only by its exact class.
 */
package it.branora.common.batch;

import static org.junit.Assert.assertEquals;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.Test;

public class ReturnCodeTest {

	public static class CustomException extends RuntimeException {
	}

	private final StdBatch batch = new StdBatch() {
	};

	@Test
	public void anExceptionTakesTheFirstMatchUpItsHierarchy() {
		assertEquals(41, batch.getNumberException(new IOException()));
		batch.refreshXML();
		assertEquals(72, batch.getNumberException(new FileNotFoundException()));
		// CustomException has no entry of its own, so it takes the code found higher up its
		// hierarchy, which is 201.
		assertEquals(201, batch.getNumberException(new CustomException()));
		assertEquals(200, batch.getNumberException(new Exception()));
		// A plain Exception and a null argument both get the fallback 200.
		assertEquals(200, batch.getNumberException(null));
	}

	@Test
	public void anErrorTakesOnlyItsExactClass() {
		batch.refreshXML();
		assertEquals(51, batch.getNumberError(new OutOfMemoryError()));
		assertEquals(70, batch.getNumberError(new StackOverflowError()));
	}
}
