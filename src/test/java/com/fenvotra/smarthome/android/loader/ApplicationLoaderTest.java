/*
 * Checks how the app handles the project file the gateway serves. An older copy without a
 * timestamp is replaced by the timestamped one after a reconnect. An empty or cut-off project
 * leaves the app on the connect screen with its message. serve writes the content to a temporary
 * file and points the gateway at it, and the tear-down points it back at the demo project for the
 * next test.
 */
package com.fenvotra.smarthome.android.loader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvotra.smarthome.android.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import gateway.Gateway;

/** The project the gateway sends: the timestamp rule, and the empty and the corrupt project. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationLoaderTest {

	private static final String DEMO = "src/main/assets/demo.xml";

	@After
	public void tearDown() {
		AppHarness.stop();
		Gateway.line("project " + DEMO);
	}

	@Test
	public void projectWithoutTimestampThenOneWithATimestampRebuildsOnReconnect() throws Exception {
		// The served copy lacks the timestamp and renames Ceiling light, so seeing the original
		// name later proves the rebuild.
		serve(Files.readString(Paths.get(DEMO)).replace(" timestamp=\"1\"", "").replace("Ceiling light", "Ceiling lamp"));
		AppHarness.open();
		Gateway.line("project " + DEMO);
		// Dropping the connection makes the app reconnect and receive the timestamped demo
		// project.
		Gateway.drop();
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("Connect (remote)") != null, 5000));
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("Lights") != null, 20000));
		AppHarness.tap("Lights");
		assertNotNull(AppHarness.screen(), AppHarness.find("Ceiling light"));
	}

	@Test
	public void emptyAndCorruptProjectsGiveTheirMessages() throws Exception {
		serve("");
		AppHarness.start();
		assertTrue(AppHarness.waitFor(() -> AppHarness.screen().contains("The FENVOTRA Server was not configured yet."), 10000));
		assertNotNull(AppHarness.find("Connect (remote)"));
		AppHarness.stop();

		// The root and zones tags are never closed, so the file cannot be parsed.
		serve("<fenvotra timestamp=\"2\"><zones>");
		AppHarness.start();
		assertTrue(AppHarness.waitFor(() -> ("The Project File is Empty or Corrupted. Please configure again the FENVOTRA Server.")
				.equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertNotNull(AppHarness.find("Connect (remote)"));
	}

	private static void serve(String project) throws Exception {
		Path file = Files.createTempFile("project", ".xml");
		file.toFile().deleteOnExit();
		Files.writeString(file, project);
		AppHarness.gateway();
		Gateway.line("project " + file);
	}
}
