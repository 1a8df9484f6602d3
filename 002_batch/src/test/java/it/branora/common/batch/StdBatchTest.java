/*
 * Tests StdBatch's settings and logging. refreshXML loads the property files its XML names.
 * getProperty reads the batch's own keys and getGlobalProperty reads the shared ones. setProperty
 * writes a key to the custom file. logInit sends the static log to the file given as the first
 * argument.
 */
package it.branora.common.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class StdBatchTest {

	private final StdBatch batch = new StdBatch() {
	};

	@Test
	public void readsThePropertyFilesThatDefaultXmlNames() {
		assertTrue(batch.refreshXML());
		assertEquals("TEST", batch.getProperty("COD_PROC"));
		assertEquals("sa", batch.getGlobalProperty("MAIN.DB_USER"));
		// MAIN.DB_USER exists only in the global file, so getProperty cannot see it and fails with
		// this message.
		RuntimeException missing = assertThrows(RuntimeException.class, () -> batch.getProperty("MAIN.DB_USER"));
		assertEquals("MAIN.DB_USER: chiave non definita nel file di property", missing.getMessage());
	}

	@Test
	public void setPropertyWritesTheCustomFile() {
		batch.refreshXML();
		batch.getProperty("COD_PROC");
		// A value that differs on every run proves that the read after reloadProperties comes from
		// the rewritten file and not from an earlier run.
		String value = "run-" + System.nanoTime();
		batch.setProperty("LAST_RUN", value);
		batch.reloadProperties();
		assertEquals(value, batch.getProperty("LAST_RUN"));
	}

	@Test
	public void logInitWritesToTheFileOfTheFirstArgument() throws Exception {
		File file = new File("target/stdbatch.log");
		file.delete();
		String[] args = { file.getPath() };
		// Without a level, logInit uses the configured INFO, so debug lines are dropped. The
		// three-argument call switches to ERROR, so info lines are dropped too. Neither line
		// beginning "below the" may appear in the file.
		batch.logInit(batch, args);
		StdBatch.log.debug("below the configured INFO");
		StdBatch.log.info("at the configured INFO");
		batch.logInit(batch, args, "ERROR");
		StdBatch.log.info("below the given ERROR");
		StdBatch.log.error("at the given ERROR");
		String written = new String(Files.readAllBytes(file.toPath()));
		assertTrue(written.contains("at the configured INFO"));
		assertTrue(written.contains("at the given ERROR"));
		assertFalse(written.contains("below the"));
	}
}
