/*
 * Checks how VideoDoorsManager turns a type name into a door class. It also checks that doors sent
 * to the gateway come back with every field, including quotes, ampersands and angle brackets.
 */
package com.fenvotra.smarthome.android.devices.videodoors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvotra.smarthome.android.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoDoorsManagerTest {

	private final VideoDoorsManager manager = VideoDoorsManager.getInstance();

	@After
	public void tearDown() {
		AppHarness.stop();
		// The doors stay in the singleton after the app stops, so they are cleared here for the
		// next test.
		manager.clearVideoDoors();
	}

	@Test
	public void eachDoorTypeNameMakesItsKindOfDoor() {
		// the app running, as when doors load: each registers with SipEngine, which reads the app's preferences
		AppHarness.start();
		// Two of the names share a class with another name: FENVOTRAVideoDoor makes a
		// VideoDoorUni, and Other makes a FermaxIpVideoDoor. getVideoDoorType still returns the
		// name each door was given.
		String[] types = { "HeliosIP", "VideoDoorUni", "FENVOTRAVideoDoor", "VideoDoorMulti", "FermaxIP", "Other" };
		Class<?>[] kinds = { HeliosIpVideoDoor.class, VideoDoorUni.class, VideoDoorUni.class, VideoDoorMulti.class,
				FermaxIpVideoDoor.class, FermaxIpVideoDoor.class };
		for (int i = 0; i < types.length; i++) {
			VideoDoor door = manager.loadVideoDoor(types[i], "d" + i, "id", "sip:id@127.0.0.1", "127.0.0.1", "/p");
			assertEquals(types[i], kinds[i], door.getClass());
			assertEquals(types[i], door.getVideoDoorType());
		}
	}

	@Test
	public void doorsSentToTheGatewayComeBackWithEveryField() {
		AppHarness.open();
		manager.clearVideoDoors();
		VideoDoor first = manager.loadVideoDoor("HeliosIP", "Front \"A\" & <B>", "f&1", "sip:f@127.0.0.1", "127.0.0.1:81",
				"/cam.jpg?w=352&h=288");
		// The first door is only loaded locally, yet it must come back in the gateway's file too,
		// so this send carries it along with the second.
		VideoDoor second = manager.addVideoDoorAtServer("FENVOTRAVideoDoor", "Back", "b", "sip:b@127.0.0.1", "127.0.0.1", "");

		// The gateway sends the file back, which loads new doors in place of these
		assertTrue(AppHarness.waitFor(() -> manager.getAllVideoDoors().size() == 2
				&& manager.getAllVideoDoors().get(0) != first, 5000));
		// The wait above checks for a new first object as well as the count, because a count of 2
		// holds before the file returns.
		List<VideoDoor> doors = manager.getAllVideoDoors();
		for (int i = 0; i < 2; i++) {
			VideoDoor sent = i == 0 ? first : second, back = doors.get(i);
			assertArrayEquals(new Object[] { sent.getClass(), sent.getVideoDoorType(), sent.getName(), sent.getDeviceIdName(),
					sent.getUri(), sent.getIp(), sent.getPreviewPath() },
					new Object[] { back.getClass(), back.getVideoDoorType(), back.getName(), back.getDeviceIdName(),
							back.getUri(), back.getIp(), back.getPreviewPath() });
		}
		// Both doors are removed at the gateway by name as the test ends.
		manager.removeVideoDoorAtServer(first.getName());
		manager.removeVideoDoorAtServer("Back");
	}
}
