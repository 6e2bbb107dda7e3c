/*
 * Opens the music player from Multimedia and checks both directions of its link to the gateway.
 * Members pushed with set and str show up as tags, times, volume and the playlist, and taps and
 * seek-bar changes write members back. gateway and gatewayHas read the gateway's private ints and
 * strings maps by reflection, so a test can wait for the value the app sent. The controls use
 * members 4601–4605, the playlist string 4610 and the multiroom group string 4612. The last test
 * also feeds WidgetMediaPlayerBrowser a directory answer directly to check how it sorts and
 * filters entries.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.devices.DeviceManager;
import com.fenvotra.smarthome.android.devices.MediaPlayerDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import gateway.Gateway;

/** The media player, its browser and multiroom, from the app's start against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WidgetMediaPlayerTest {

	@After
	public void tearDown() {
		AppHarness.stop();
	}

	private static void openPlayer() {
		AppHarness.open();
		AppHarness.tap("Multimedia");
		AppHarness.tap("Music player");
	}

	private static boolean shows(String text) {
		return AppHarness.waitFor(() -> AppHarness.find(text) != null, 5000);
	}

	@SuppressWarnings("unchecked")
	private static Object gateway(String table, Object id) {
		try {
			java.lang.reflect.Field values = Gateway.class.getDeclaredField(table);
			values.setAccessible(true);
			return ((Map<Object, Object>) values.get(null)).get(id);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static boolean gatewayHas(String table, Object id, Object value) {
		// equals is called on the expected value, so a null from the map just keeps the wait going
		// until it times out.
		return AppHarness.waitFor(() -> value.equals(gateway(table, id)), 5000);
	}

	private static GridView grid() {
		return AppHarness.controller.get().findViewById(R.id.PlaylistGridView);
	}

	@Test
	public void playerSendsControlsAndShowsTagsTimeVolumeAndPlaylist() {
		// The five control members start at 0, so a 1 afterwards shows the tap was sent.
		for (long id = 4601; id <= 4605; id++)
			Gateway.line("set " + id + " 0");
		Gateway.line("set 4607 245");
		Gateway.line("set 4611 40");
		Gateway.line("str 4610 /a.mp3,/b.mp3");
		openPlayer();
		// The string splits on :: into title, album, artist and the index of the playlist entry to
		// highlight, counted from 0 (the last test shows this).
		Gateway.line("str 4606 Song A::Album B::Artist C::1");
		Gateway.line("set 4608 65");
		assertTrue(AppHarness.screen(), shows("Song A") && shows("Album B") && shows("Artist C") && shows("1:05"));
		assertTrue(AppHarness.screen(), shows("4:05") && shows("/b.mp3"));
		assertEquals(40, ((SeekBar) AppHarness.controller.get().findViewById(R.id.volumeSeekBar)).getProgress());
		// Track length 245 s shows as 4:05 and position 65 s as 1:05; the track bar reads 65 * 100
		// / 245 = 26 in integer division.
		assertEquals(26, ((SeekBar) AppHarness.controller.get().findViewById(R.id.trackSeekBar)).getProgress());

		// The five taps must set members 4601 to 4605 to 1.
		for (String button : new String[] { "Play", "Pause", "Stop", ">>|", "|<<" })
			AppHarness.tap(button);
		for (long id = 4601; id <= 4605; id++)
			assertTrue("member " + id, gatewayHas("ints", id, 1));
		SeekBar volume = AppHarness.controller.get().findViewById(R.id.volumeSeekBar);
		volume.setProgress(70);
		// setProgress does not call onStopTrackingTouch, which is where the volume is sent, so the
		// listener is called by hand as if a finger had lifted.
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		assertTrue(gatewayHas("ints", 4611L, 70));

		AppHarness.tap("Clear");
		// Clear empties string member 4610, and the playlist entries leave the screen.
		assertTrue(gatewayHas("strings", "4610", ""));
		assertTrue(AppHarness.screen(), AppHarness.waitFor(() -> AppHarness.find("/a.mp3") == null, 5000));
	}

	@Test
	public void browserAddsChosenFilesAndRadiosToThePlaylist() {
		// str with no value empties the playlist before the browser adds to it.
		Gateway.line("str 4610");
		openPlayer();
		AppHarness.tap("Add");
		AppHarness.tap("USB Music");
		assertTrue(AppHarness.screen(), shows("Rock"));
		AppHarness.tap("Rock");
		assertTrue(AppHarness.screen(), shows("Track 2.mp3"));
		// pick only selects the entry; Add to playlist then sends it.
		AppHarness.pick("Track 2.mp3");
		AppHarness.tap("Add to playlist");
		assertTrue(gatewayHas("strings", "4610", "/Rock/Track 2.mp3"));

		AppHarness.tap("Add");
		AppHarness.tap("Internet Radios");
		AppHarness.tap("Jazz");
		assertTrue(AppHarness.screen(), shows("Radio One"));
		AppHarness.pick("Radio One");
		AppHarness.tap("Add to playlist");
		// The radio is appended after a comma as RADIOS::folder::name::id.
		assertTrue(gatewayHas("strings", "4610", "/Rock/Track 2.mp3,RADIOS::Jazz::Radio One::radio1"));
		assertTrue(AppHarness.screen(), shows("/Rock/Track 2.mp3") && shows("Radio One"));
	}

	@Test
	public void multiroomSetsTheChosenPlayers() {
		Gateway.line("str 4612");
		openPlayer();
		AppHarness.tap("Multi-Zona ...");
		assertTrue(AppHarness.screen(), shows("Kitchen/Kitchen player"));
		AppHarness.pick("Kitchen/Kitchen player");
		AppHarness.tap("Add");
		assertTrue(gatewayHas("strings", "4612", "Player2"));
		assertTrue(AppHarness.screen(), shows("Group volume"));

		AppHarness.tap("Multi-Zona ...");
		// Reopening the multiroom list shows the single other player checked, because the group
		// holds it.
		assertTrue(AppHarness.waitFor(() -> grid().getCount() == 1 && grid().isItemChecked(0), 5000));
		AppHarness.tap("Stop multiroom");
		assertTrue(gatewayHas("strings", "4612", ""));

		// Only the players of the group are checked, not one whose id is part of another's
		Gateway.line("str 4612 Player22");
		AppHarness.idle(500);
		AppHarness.tap("Multi-Zona ...");
		assertTrue(AppHarness.waitFor(() -> grid().getCount() == 1, 5000));
		assertFalse(grid().isItemChecked(0));
		// Empties the group again.
		Gateway.line("str 4612");
	}

	@Test
	public void playlistAndDirectoryParsingRules() {
		// Empty items between commas are dropped, which leaves 2 entries: /a.mp3 and the radio,
		// shown by its name.
		Gateway.line("str 4610 ,/a.mp3,,RADIOS::Jazz::Radio One::r1");
		openPlayer();
		assertTrue(AppHarness.screen(), shows("Radio One"));
		GridView playlist = grid();
		assertEquals(2, playlist.getCount());
		Gateway.line("str 4606 S::A::B::1");
		// The highlighted entry is gray. Index 5 is past the end of the list, so no entry is
		// highlighted.
		assertTrue(AppHarness.waitFor(() -> background((View) playlist.getItemAtPosition(1)) == Color.GRAY, 5000));
		assertEquals(Color.TRANSPARENT, background((View) playlist.getItemAtPosition(0)));
		Gateway.line("str 4606 S::A::B::5");
		assertTrue(AppHarness.waitFor(() -> background((View) playlist.getItemAtPosition(1)) == Color.TRANSPARENT, 5000));

		// The browser's answer: the first entry is skipped, folders come first, then .mp3 files and 4-part radios.
		MediaPlayerDevice device = (MediaPlayerDevice) DeviceManager.getInstance().getDevice("Player1");
		// The browser is built by hand, without opening it from the screen, so notifyChange can be
		// fed a listing directly.
		WidgetMediaPlayerBrowser browser = new WidgetMediaPlayerBrowser("USB Music", "", device, "/", null, R.drawable.usbmusic);
		browser.notifyChange(null, "", "/,a.mp3,Rock,cover.jpg,RADIOS::x::Label::y,RADIOS::bad,Jazz");
		AppHarness.idle(200);
		GridView listing = browser.bigView.findViewById(R.id.PlaylistGridView);
		StringBuilder tags = new StringBuilder();
		for (int i = 0; i < listing.getCount(); i++)
			tags.append(((View) listing.getItemAtPosition(i)).getTag()).append(';');
		// cover.jpg is not an .mp3 and RADIOS::bad has only two parts, so both are left out.
		assertEquals("Rock;Jazz;a.mp3;RADIOS::x::Label::y;", tags.toString());
	}

	private static int background(View v) {
		// A view whose background is not a ColorDrawable counts as transparent.
		return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : Color.TRANSPARENT;
	}
}
