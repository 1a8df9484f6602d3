/*
 * Tests BatchLauncher.main, which picks a batch class from custom.properties and runs its main
 * with the launch arguments. With no current step the first class runs, and a saved step picks a
 * later class. A step past the end of the list fails with MSG_1. An exception from the batch fails
 * the launcher, wrapped in a RuntimeException. Each test first rewrites the step in the copy of
 * custom.properties under target/test-classes.
 */
package it.branora.common.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class BatchLauncherTest {

	private static final String CUSTOM_FILE = "target/test-classes/custom.properties";
	private static final String[] ARGS = { "target/launcher.log", "2026-12-12" };
	/**
	 * Static, so the static main methods that BatchLauncher calls can record what ran. It is
	 * cleared before each test.
	 */
	static final List<String> ran = new ArrayList<String>();

	public static class First {
		public static void main(String[] args) {
			ran.add("First " + String.join(" ", args));
			// A third argument makes First throw, which lets a test check how the launcher reports
			// a failing batch.
			if (args.length > 2)
				throw new IllegalStateException(args[2]);
		}
	}

	public static class Second {
		public static void main(String[] args) {
			ran.add("Second");
		}
	}

	/**
	 * No test expects Fourth in ran, even when the step moves past Second.
	 */
	public static class Fourth {
		public static void main(String[] args) {
			ran.add("Fourth");
		}
	}

	@Before
	public void clear() {
		ran.clear();
	}

	/**
	 * The step lives on disk and so carries over between tests. Each test therefore sets or
	 * removes it first, since JUnit does not fix the order of tests.
	 */
	private static void currentStep(String step) throws Exception {
		Properties custom = new Properties();
		try (FileInputStream in = new FileInputStream(CUSTOM_FILE)) {
			custom.load(in);
		}
		if (step == null)
			custom.remove(BatchLauncher.KEY_CURRENT_STEP);
		else
			custom.setProperty(BatchLauncher.KEY_CURRENT_STEP, step);
		try (FileOutputStream out = new FileOutputStream(CUSTOM_FILE)) {
			custom.store(out, null);
		}
	}

	@Test
	public void mainRunsTheConfiguredClassWithTheLaunchArgs() throws Exception {
		currentStep(null);
		BatchLauncher.main(ARGS);
		assertEquals(Arrays.asList("First target/launcher.log 2026-12-12"), ran);
	}

	@Test
	public void aFailingBatchFailsTheLauncher() throws Exception {
		currentStep(null);
		RuntimeException failed = assertThrows(RuntimeException.class,
				() -> BatchLauncher.main(new String[] { "target/launcher.log", "2026-12-12", "no items" }));
		// The RuntimeException's cause is the IllegalStateException that First threw, whose
		// message is the third argument.
		assertEquals("no items", failed.getCause().getMessage());
	}

	@Test
	public void currentStepPicksALaterClass() throws Exception {
		// Step "1" skips First and runs Second: step n runs the class at position n+1, and no step
		// means position 1.
		currentStep("1");
		BatchLauncher.main(ARGS);
		assertEquals(Arrays.asList("Second"), ran);
	}

	@Test
	public void aGapEndsTheList() throws Exception {
		currentStep("2");
		// the list is First, Second: step 2 leaves no class to load
		RuntimeException noClass = assertThrows(RuntimeException.class, () -> BatchLauncher.main(ARGS));
		assertEquals(BatchLauncher.MSG_1, noClass.getMessage());
		assertTrue(ran.isEmpty());
	}
}
