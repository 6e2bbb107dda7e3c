/*
 * Drives one media player device from a touch screen, as a small tile that opens one of two
 * full-screen panels: a normal panel with transport, seek, volume and playlist controls, or a
 * receiver panel used while the player follows another player in a multiroom group. Button and
 * seek bar handlers send commands straight to the MediaPlayerDevice, and the UI changes only when
 * observers the device notifies post updates to the GUI handler. Those observers share the cached
 * track duration, the highlighted playlist index and the receiver flag. The constructor builds the
 * normal panel, then the receiver panel, and only then registers the two multiroom observers,
 * whose runnables dereference both panels.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable.NotificationType;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.devices.Device;
import com.fenvotra.smarthome.android.devices.DeviceManager;
import com.fenvotra.smarthome.android.devices.MediaPlayerDevice;
import com.fenvotra.smarthome.android.gui.widgets.util.WidgetAdapter;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

/**
 * showChild chooses between the two panels using isMultiroomReceiver, which only the multiroom
 * parent observer changes.
 */
public class WidgetMediaPlayer extends Widget implements OnClickListener {

	/**
	 * Full-screen panel shown when the player is not receiving from a multiroom parent; the
	 * multiroom observers also swap its state icon and toggle its group volume layout.
	 */
	protected View bigViewNormal;
	/**
	 * Full-screen panel shown while the player follows a parent; only its name label, volume bar
	 * and disconnect button are wired here.
	 */
	protected View bigViewReceiver;

	private MediaPlayerDevice playerDevice;

	private GridView mediaGridView;
	private WidgetAdapter widgetMediaAdapter;
	/**
	 * Last duration reported by the device, read as seconds by the min:sec formatting; zero until
	 * the first report, which makes the progress bar stay at 0 and the seek handler send 0.
	 */
	private int currentTrackDuration = 0;
	/**
	 * Playlist row to highlight, taken from the fourth field of the track tags and reused when the
	 * playlist observer rebuilds its rows.
	 */
	private int currentPlaylistPositionIndex = 0;

	private boolean isMultiroomReceiver = false;

	/**
	 * Reacts to the child id: a non-empty child means this player leads a group, so it shows the
	 * group icon and group volume.
	 */
	private Observer multiroomChildObserver;
	/**
	 * Reacts to the parent id: a non-empty parent turns on receiver mode and relabels the receiver
	 * panel with the parent player.
	 */
	private Observer multiroomParentObserver;

	public WidgetMediaPlayer(String name, String zone, MediaPlayerDevice dev) {
		super(name, zone);

		playerDevice = dev;

		// The tile shows the device's zone name, not the zone argument passed to the constructor.
		RelativeLayout layoutLight = createWidgetLightLayout(name, playerDevice
				.getZone().getName(), dev.isGroup());

		// Tapping the tile runs onClick, which opens the full panel through showChild.
		layoutLight.setOnClickListener(this);

		smallView = layoutLight;

		// Both panels must exist before the multiroom observers are registered below, because
		// their runnables look up views inside both.
		initNormal();
		initReceiverMultiroom();
		multiroomChildObserver = new Observer() {
			@Override
			public void notifyChange(NotificationType type, final String path,
					final Object object) {
				// Posting hands the work to the GUI handler, so views change on its thread rather
				// than on the thread that sent the notification.
				SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
					@Override
					public void run() {
						String multiroom_child_id = (String) object;
						RelativeLayout multiroomVolumeGroupLayout = null;
						ImageView smallViewImage = (ImageView) smallView
								.findViewById(R.id.WidgetNodeImage);
						ImageView bigViewNormalImage = (ImageView) bigViewNormal
								.findViewById(R.id.WidgetStateImage);

						System.out.println("#################"
								+ playerDevice.getName()
								+ "  multiroomChild : "
								+ multiroom_child_id);

						// With no child the icon depends on the parent: empty parent means a plain
						// player (music icon, group volume hidden), a set parent means a receiver.
						// Example: child "" and parent "" give IconMusic and an invisible
						// MultiroomVolumeGroupLayout.
						if (multiroom_child_id.isEmpty()) {
							String multiroom_parent_id = playerDevice
									.getMultiroomParent();

							System.out.println("#################"
									+ playerDevice.getName()
									+ " multiroomParent : "
									+ multiroom_parent_id);

							if (multiroom_parent_id.isEmpty()) {
								smallViewImage
										.setImageResource(ApplicationLoader.IconMusic);
								bigViewNormalImage
										.setImageResource(ApplicationLoader.IconMusic);

								multiroomVolumeGroupLayout = (RelativeLayout) bigViewNormal
										.findViewById(R.id.MultiroomVolumeGroupLayout);
								multiroomVolumeGroupLayout
										.setVisibility(View.INVISIBLE);
							} else {
								smallViewImage
										.setImageResource(ApplicationLoader.IconMusicReceiver);
								bigViewNormalImage
										.setImageResource(ApplicationLoader.IconMusicReceiver);
							}
						} else {
							smallViewImage
									.setImageResource(ApplicationLoader.IconMusicGroup);
							bigViewNormalImage
									.setImageResource(ApplicationLoader.IconMusicGroup);

							multiroomVolumeGroupLayout = (RelativeLayout) bigViewNormal
									.findViewById(R.id.MultiroomVolumeGroupLayout);
							multiroomVolumeGroupLayout
									.setVisibility(View.VISIBLE);

						}

					}
				});
			}
		};

		// Captured so the inner runnable can compare against the current widget and call showChild
		// on this instance.
		final WidgetMediaPlayer thisWidget = this;
		multiroomParentObserver = new Observer() {

			@Override
			public void notifyChange(NotificationType type, final String path,
					final Object object) {

				SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
					@Override
					public void run() {
						String multiroomParentId = (String) object;
						String multiroomChildId = playerDevice
								.getMultiroomChild();

						RelativeLayout multiroomVolumeGroupLayout = null;
						ImageView smallViewImage = (ImageView) smallView
								.findViewById(R.id.WidgetNodeImage);
						ImageView bigViewNormalImage = (ImageView) bigViewNormal
								.findViewById(R.id.WidgetStateImage);

						System.out.println("################# "
								+ playerDevice.getName()
								+ " multiroomParentId : "
								+ multiroomParentId);

						// An empty parent id ends receiver mode; the icon and group volume then
						// follow the child id read from the device at the time the runnable runs.
						if (multiroomParentId.isEmpty()) {
							String multiroom_parent_id = playerDevice
									.getMultiroomParent();

							System.out.println("#################"
									+ playerDevice.getName()
									+ " multiroomParent : "
									+ multiroom_parent_id);

							isMultiroomReceiver = false;

							if (multiroomChildId.isEmpty()) {
								smallViewImage
										.setImageResource(ApplicationLoader.IconMusic);
								bigViewNormalImage
										.setImageResource(ApplicationLoader.IconMusic);

								multiroomVolumeGroupLayout = (RelativeLayout) bigViewNormal
										.findViewById(R.id.MultiroomVolumeGroupLayout);
								multiroomVolumeGroupLayout
										.setVisibility(View.INVISIBLE);

							} else {
								smallViewImage
										.setImageResource(ApplicationLoader.IconMusicGroup);
								bigViewNormalImage
										.setImageResource(ApplicationLoader.IconMusicGroup);

								multiroomVolumeGroupLayout = (RelativeLayout) bigViewNormal
										.findViewById(R.id.MultiroomVolumeGroupLayout);
								multiroomVolumeGroupLayout
										.setVisibility(View.VISIBLE);

							}
						} else {
							smallViewImage
									.setImageResource(ApplicationLoader.IconMusicReceiver);
							bigViewNormalImage
									.setImageResource(ApplicationLoader.IconMusicReceiver);

							isMultiroomReceiver = true;

							// The parent is looked up by the id carried in the notification; if
							// DeviceManager returns null the label keeps its previous text and
							// only a log line is printed.
							Device parent = DeviceManager.getInstance()
									.getDevice(multiroomParentId);
							if (parent != null) {
								TextView playerNameText = (TextView) bigViewReceiver
										.findViewById(R.id.PlayerName);
								// Label format is zone then player name, e.g. zone "Kitchen" and
								// name "Radio" give "Kitchen : Radio".
								String parentPlayerName = parent.getZone()
										.getName() + " : " + parent.getName();
								playerNameText.setText(parentPlayerName);
								System.out
										.println("######### The parent player is "
												+ parentPlayerName
												+ " !!! for id: "
												+ multiroomParentId);
							} else {
								System.out
										.println("######### The parent player is NULL !!! for id: "
												+ multiroomParentId);

							}
						}

						// Re-showing the current widget swaps the on-screen panel to match the new
						// isMultiroomReceiver value; a widget not on screen only updates its flag
						// and picks the panel the next time showChild runs.
						if (WidgetManager.getInstance().getCurrentWidget() == thisWidget) {
							thisWidget.showChild();
						}
					}
				});
			}
		};

		playerDevice.addObserver(multiroomChildObserver,
				playerDevice.MULTIROOM_CHILD_MEMBER_FULL_ID);
		playerDevice.addObserver(multiroomParentObserver,
				playerDevice.MULTIROOM_PARENT_MEMBER_FULL_ID);
	}

	/**
	 * Inflates the receiver panel and wires it: disconnect clears the multiroom parent, and the
	 * volume bar sends the player's own volume.
	 */
	private void initReceiverMultiroom() {
		RelativeLayout layoutFull = createWidgetReceiverFullLayout(name,
				playerDevice.getZone().getName(), playerDevice.isGroup());
		bigViewReceiver = layoutFull;

		View disconnect = layoutFull.findViewById(R.id.DisconnectButton);
		disconnect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the parent to "" is what the parent observer later reports as an empty
				// id, which switches the widget back to the normal panel.
				playerDevice.setMultiroomParent("");
			}
		});

		SeekBar volumeSeekBar = (SeekBar) layoutFull
				.findViewById(R.id.volumeSeekBar);
		volumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Volume is sent only when the finger lifts, so dragging produces one command, not
				// one per step.
				int newVolume = seekBar.getProgress();
				playerDevice.setVolume(newVolume);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		disconnect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playerDevice.setMultiroomParent("");
			}
		});
	}

	/**
	 * Inflates the normal panel, wires every control to a device command, registers the observers
	 * that keep the panel in step with the device, and sets up the playlist grid.
	 */
	private void initNormal() {
		RelativeLayout layoutFull = createWidgetNormalFullLayout(name,
				playerDevice.getZone().getName(), playerDevice.isGroup());

		bigViewNormal = layoutFull;

		final View multiroomButton = layoutFull
				.findViewById(R.id.MultiroomButton);
		final WidgetMediaPlayer thisWidget = this;
		multiroomButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's current label picks the action: "Multi-Zona ..." opens a zone
				// picker built on this player, any other label clears the multiroom parent.
				if (((Button) multiroomButton).getText().equals("Multi-Zona ...")) {
					// The picker gets this widget both as its parent for navigation and as a
					// constructor argument, with the group icon.
					Widget multiroomListWidget = new WidgetMediaPlayerMultiroom(
							"Select Player Zones", "", playerDevice,
							thisWidget, ApplicationLoader.IconMusicGroup);
					multiroomListWidget.setParent(thisWidget);
					multiroomListWidget.showChild();
				} else {
					playerDevice.setMultiroomParent("");
				}
			}
		});

		View play = layoutFull.findViewById(R.id.PlayButton);
		play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				playerDevice.setPlay();

			}

		});

		View pause = layoutFull.findViewById(R.id.PauseButton);
		pause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				playerDevice.setPause();
			}
		});

		View stop = layoutFull.findViewById(R.id.StopButton);
		stop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				playerDevice.setStop();
			}
		});

		View next = layoutFull.findViewById(R.id.NextButton);
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				playerDevice.setNext();
			}
		});

		View previous = layoutFull.findViewById(R.id.PreviousButton);
		previous.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				playerDevice.setPrevious();
			}
		});

		View clearPlaylist = layoutFull
				.findViewById(R.id.PlaylistClearButton);
		clearPlaylist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				playerDevice.setPlaylist("");
			}
		});

		// The track bar works as a percentage of the current track.
		SeekBar trackSeekBar = (SeekBar) layoutFull
				.findViewById(R.id.trackSeekBar);
		trackSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Despite the name this holds the bar's progress, not a length.
				int track_length = seekBar.getProgress();
				// Multiplication and division here are int arithmetic before widening to double.
				// Example: progress 50 of a 245 second track gives 12250 / 100 = 122 seconds sent
				// to the device.
				double current_track_position = (track_length * currentTrackDuration)
						/ 100;
				playerDevice
						.setCurrentTrackTime((int) current_track_position);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		SeekBar volumeSeekBar = (SeekBar) layoutFull
				.findViewById(R.id.volumeSeekBar);
		volumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int newVolume = seekBar.getProgress();
				playerDevice.setVolume(newVolume);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		// The multiroom volume bar is wired only if the inflated layout contains it.
		SeekBar volumeMultiroomSeekBar = (SeekBar) layoutFull
				.findViewById(R.id.volumeMultiroomSeekBar);
		if (volumeMultiroomSeekBar != null) {
			volumeMultiroomSeekBar
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							int newVolume = seekBar.getProgress();
							// Group volume goes through setMultiroomVolume, separate from the
							// player's own setVolume.
							playerDevice.setMultiroomVolume(newVolume);
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
						}
					});
		}

		View addPlaylist = layoutFull
				.findViewById(R.id.PlaylistAddButton);
		// Each tap builds a fresh menu tree and shows it: a "Media Add" node holding an Internet
		// Radios node and a USB browser rooted at "/".
		addPlaylist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				WidgetNode mediaItems = new WidgetNode("Media Add",
						"MediaAdd", R.drawable.divisions, null, false);

				// Every node gets both setParent, used to navigate back, and addChild on the node
				// above, used to list it; the top node's parent is this widget.
				mediaItems.setParent(thisWidget);

				WidgetNode radios = new WidgetNode("Internet Radios",
						"InternetRadios", R.drawable.antenna, null, false);
				radios.setParent(mediaItems);
				mediaItems.addChild(radios);

				// For USB Music
				Widget usb = new WidgetMediaPlayerBrowser("USB Music", "",
						playerDevice, "/", thisWidget, R.drawable.usbmusic);
				usb.setParent(mediaItems);
				mediaItems.addChild(usb);

				populateWithRadioGenreWidgets(radios);

				mediaItems.showChild();
			}

			// Adds 16 genre browsers under the radios node, each browsing the path "RADIOS::"
			// followed by its genre and showing its own icon.
			private void populateWithRadioGenreWidgets(WidgetNode radios) {
				Widget widget;

				widget = new WidgetMediaPlayerBrowser("PORTUGAL", "",
						playerDevice, "RADIOS::PORTUGAL", thisWidget,
						R.drawable.portugalradios);
				widget.setParent(radios);
				radios.addChild(widget);
				widget = new WidgetMediaPlayerBrowser("Classical", "",
						playerDevice, "RADIOS::Classical", thisWidget,
						R.drawable.classical);
				widget.setParent(radios);
				radios.addChild(widget);
				widget = new WidgetMediaPlayerBrowser("Ambient", "",
						playerDevice, "RADIOS::Ambient", thisWidget,
						R.drawable.ambient2);
				widget.setParent(radios);
				radios.addChild(widget);
				widget = new WidgetMediaPlayerBrowser("New Age", "",
						playerDevice, "RADIOS::New Age", thisWidget,
						R.drawable.newage);
				widget.setParent(radios);
				radios.addChild(widget);
				widget = new WidgetMediaPlayerBrowser("Pop", "", playerDevice,
						"RADIOS::Pop", thisWidget, R.drawable.pop);
				widget.setParent(radios);
				radios.addChild(widget);
				widget = new WidgetMediaPlayerBrowser("Classic Rock", "",
						playerDevice, "RADIOS::Classic Rock", thisWidget,
						R.drawable.rock);
				widget.setParent(radios);
				radios.addChild(widget);
				widget = new WidgetMediaPlayerBrowser("Hard Rock", "",
						playerDevice, "RADIOS::Hard Rock", thisWidget,
						R.drawable.hardrock);
				widget.setParent(radios);
				radios.addChild(widget);
				widget = new WidgetMediaPlayerBrowser("Hip Hop", "",
						playerDevice, "RADIOS::Hip Hop", thisWidget,
						R.drawable.hiphop);
				widget.setParent(radios);
				radios.addChild(widget);
				widget = new WidgetMediaPlayerBrowser("Jazz", "", playerDevice,
						"RADIOS::Jazz", thisWidget, R.drawable.jazz);
				widget.setParent(radios);
				radios.addChild(widget);
				widget = new WidgetMediaPlayerBrowser("Folk", "", playerDevice,
						"RADIOS::Folk", thisWidget, R.drawable.folk);
				widget.setParent(radios);
				radios.addChild(widget);
				widget = new WidgetMediaPlayerBrowser("Latin Hits", "",
						playerDevice, "RADIOS::Latin Hits", thisWidget,
						R.drawable.latinhits);
				widget.setParent(radios);
				radios.addChild(widget);
				widget = new WidgetMediaPlayerBrowser("Salsa", "", playerDevice,
						"RADIOS::Salsa", thisWidget, R.drawable.salsa);
				widget.setParent(radios);
				radios.addChild(widget);
				widget = new WidgetMediaPlayerBrowser("Kizomba", "",
						playerDevice, "RADIOS::Kizomba", thisWidget,
						R.drawable.kizomba);
				widget.setParent(radios);
				radios.addChild(widget);
				widget = new WidgetMediaPlayerBrowser("Reggae", "",
						playerDevice, "RADIOS::Reggae", thisWidget,
						R.drawable.reggae);
				widget.setParent(radios);
				radios.addChild(widget);
				widget = new WidgetMediaPlayerBrowser("Blues", "", playerDevice,
						"RADIOS::Blues", thisWidget, R.drawable.blues);
				widget.setParent(radios);
				radios.addChild(widget);
				widget = new WidgetMediaPlayerBrowser("Variety", "",
						playerDevice, "RADIOS::Variety", thisWidget,
						R.drawable.variety);
				widget.setParent(radios);
				radios.addChild(widget);
			}
		});

		// Track tags arrive as one "::"-separated string: song, album, artist, then the playlist
		// index of the playing track.
		playerDevice.addObserver(new Observer() {
			@Override
			public void notifyChange(NotificationType type, final String path,
					final Object object) {
				SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
					@Override
					public void run() {
						final Object nObject = object;
						if (nObject instanceof String) {
							String tags = (String) object;
							String[] tagParts = tags.split("::");

							// Strings with fewer than four parts are ignored, leaving the previous
							// song text and highlight in place.
							if (tagParts.length >= 4) {

								TextView songName = (TextView) bigViewNormal
										.findViewById(R.id.SongNameText);
								TextView albumName = (TextView) bigViewNormal
										.findViewById(R.id.AlbumNameText);
								TextView artistName = (TextView) bigViewNormal
										.findViewById(R.id.ArtistNameText);

								songName.setText(tagParts[0]);
								albumName.setText(tagParts[1]);
								artistName.setText(tagParts[2]);

								// Every row is first reset to transparent so at most one row stays
								// highlighted.
								for (int idx = 0; idx < widgetMediaAdapter
										.getCount(); idx++) {
									View v = (View) widgetMediaAdapter
											.getItem(idx);
									v.setBackgroundColor(Color.TRANSPARENT);
								}

								// The index is used only while the device reports a non-empty
								// playlist; a fourth field that is not an integer makes parseInt
								// throw NumberFormatException.
								if (!playerDevice.getPlaylist().isEmpty()) {
									// select the correct track
									int currentTrackIndex = Integer
											.parseInt(tagParts[3]);

									// Out-of-range indexes leave no row highlighted and keep the
									// old currentPlaylistPositionIndex. Example: index 3 with five
									// rows highlights the fourth row; index 7 with five rows
									// highlights nothing.
									if (currentTrackIndex < widgetMediaAdapter
											.getCount()
											&& currentTrackIndex >= 0) {
										currentPlaylistPositionIndex = currentTrackIndex;
										View v = (View) widgetMediaAdapter
												.getItem(currentPlaylistPositionIndex);
										if (v != null)
											v.setBackgroundColor(Color.GRAY);
									}
								}
							}
						}
					}
				});
			}
		}, playerDevice.TRACK_TAGS_MEMBER_FULL_ID);

		// Duration updates refresh the length label and cache the value for the progress and seek
		// math.
		playerDevice.addObserver(new Observer() {
			@Override
			public void notifyChange(NotificationType type, final String path,
					final Object object) {
				SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
					@Override
					public void run() {
						final Object nObject = object;
						if (nObject instanceof Integer) {
							Integer duration = (Integer) nObject;
							// Example: 125 seconds gives 2 and 5, shown as "2:05" because seconds
							// under 10 get a leading zero.
							int durationMin = duration / 60;
							int durationSec = duration % 60;

							TextView trackLenght = (TextView) bigViewNormal
									.findViewById(R.id.TrackLenghTextView);
							trackLenght.setText(durationMin
									+ ":"
									+ ((durationSec < 10) ? "0" : "")
									+ durationSec);

							currentTrackDuration = duration;
						}
					}
				});
			}
		}, playerDevice.CURRENT_TRACK_DURATION_MEMBER_FULL_ID);

		// Time updates refresh the elapsed label and move the track bar to the matching
		// percentage.
		playerDevice.addObserver(new Observer() {
			@Override
			public void notifyChange(NotificationType type, final String path,
					final Object object) {
				SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
					@Override
					public void run() {
						final Object nObject = object;
						if (nObject instanceof Integer) {
							Integer currentTrackProgress = (Integer) nObject;
							int currentTrackProgressMin = currentTrackProgress / 60;
							int currentTrackProgressSec = currentTrackProgress % 60;

							TextView trackLenght = (TextView) bigViewNormal
									.findViewById(R.id.TrackProgressTextView);

							trackLenght.setText(currentTrackProgressMin
									+ ":"
									+ ((currentTrackProgressSec < 10) ? "0"
											: "") + currentTrackProgressSec);

							double dtrackProgress = 0;
							SeekBar trackSeekBar = (SeekBar) bigViewNormal
									.findViewById(R.id.trackSeekBar);

							// The zero check avoids dividing by an unknown duration. Example: 90
							// seconds into a 240 second track gives 90 / 240 * 100 = 37.5, set as
							// 37.
							if (currentTrackDuration > 0) {
								dtrackProgress = currentTrackProgress;
								dtrackProgress /= currentTrackDuration;
								dtrackProgress *= 100;

								trackSeekBar.setProgress((int) dtrackProgress);
							} else {
								trackSeekBar.setProgress(0);
							}

						}
					}
				});
			}
		}, playerDevice.CURRENT_TRACK_TIME_MEMBER_FULL_ID);

		// A volume update sets the bars on both panels, so whichever panel is shown agrees with
		// the device; bigViewReceiver is assigned by initReceiverMultiroom right after this method
		// returns, before any handler-posted runnable can run.
		playerDevice.addObserver(new Observer() {
			@Override
			public void notifyChange(NotificationType type, final String path,
					final Object object) {
				SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
					@Override
					public void run() {
						final Object nObject = object;
						if (nObject instanceof Integer) {
							final Integer value = (Integer) nObject;

							SeekBar volumeSeekBar = (SeekBar) bigViewNormal
									.findViewById(R.id.volumeSeekBar);
							volumeSeekBar.setProgress(value);
							SeekBar volumeReceiverSeekBar = (SeekBar) bigViewReceiver
									.findViewById(R.id.volumeSeekBar);

							volumeReceiverSeekBar.setProgress(value);
						}
					}
				});
			}
		}, playerDevice.VOLUME_MEMBER_FULL_ID);

		// The playlist is a comma-separated string; each update throws away all rows and rebuilds
		// them.
		playerDevice.addObserver(new Observer() {
			@Override
			public void notifyChange(NotificationType type, final String path,
					final Object object) {
				SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
					@Override
					public void run() {
						final Object nObject = object;
						if (nObject instanceof String) {
							String playlist = (String) nObject;

							// Example: "a.mp3,,RADIOS::Jazz::Station One" gives three entries, the
							// empty one is skipped and not counted, so "Station One" becomes row
							// 1.
							String tracks[] = playlist.split(",");

							Context context = WidgetManager.getInstance()
									.getMainView().getContext();

							// The adapter is emptied and the grid's child views dropped before
							// rows are added, so rows never pile up across updates.
							widgetMediaAdapter.clearChild();
							mediaGridView.removeAllViewsInLayout();

							int trackIndex = 0;
							for (String track : tracks) {
								if (!track.isEmpty()) {
									TextView trackView = new TextView(context);
									// Radio entries show their third "::" field as the row text,
									// while the tag keeps the whole entry.
									if (track.startsWith("RADIOS::")) {
										String trackParts[] = track.split("::");
										trackView.setText(trackParts[2]);
									} else {
										trackView.setText(track);
									}
									trackView.setTag(track);
									trackView.setPadding(20, 2, 10, 2);

									// The highlight uses the last index seen in the track tags, so
									// the playing track stays gray after a rebuild; trackIndex
									// counts only non-empty entries.
									if (trackIndex == currentPlaylistPositionIndex) {
										trackView
												.setBackgroundColor(Color.GRAY);
									}

									widgetMediaAdapter.addChild(trackView);

									trackIndex++;
								}
							}

							// Redraws the grid so the rebuilt adapter contents show.
							mediaGridView.invalidateViews();
						}
					}
				});
			}
		}, playerDevice.PLAYLIST_MEMBER_FULL_ID);

		mediaGridView = (GridView) layoutFull
				.findViewById(R.id.PlaylistGridView);
		widgetMediaAdapter = new WidgetAdapter();
		mediaGridView.setAdapter(widgetMediaAdapter);
		// Tapping a row sends only its position; the highlight moves when the device reports new
		// track tags.
		mediaGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int idx,
					long itemId) {
				playerDevice.setCurrentTrackIndex(idx);
			}
		});

		// The normal panel is shown here only if this widget is already the current one.
		if (WidgetManager.getInstance().getCurrentWidget() == this) {
			showChild();
		}
	}

	@Override
	public void showChild() {
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);

		if (isMultiroomReceiver) {
			WidgetManager.getInstance()
					.getMainView()
					.addView(bigViewReceiver,
							new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT));

		} else {
			WidgetManager.getInstance()
					.getMainView()
					.addView(bigViewNormal,
							new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT));
		}
	}

	@Override
	public void hideChild() {
	}

	@Override
	public void destroyAllChild() {
		removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	/**
	 * Builds the small tile: inflated with no root, so it takes its layout parameters from
	 * whatever container adds it, and starts with the plain music icon.
	 */
	private RelativeLayout createWidgetLightLayout(String name,
			String roomName, boolean isGroupDevice) {
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance()
				.getMainView().getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout node = (RelativeLayout) inflater.inflate(
				ApplicationLoader.LayoutWidgetNode, null);

		// Setting node name
		TextView nodeName = (TextView) node.findViewById(R.id.WidgetNodeName);
		nodeName.setText(name);
		ImageView image = (ImageView) node.findViewById(R.id.WidgetNodeImage);
		image.setImageResource(ApplicationLoader.IconMusic);

		TextView nodeDivisionName = (TextView) node
				.findViewById(R.id.WidgetNodeDivisionName);
		nodeDivisionName.setText(roomName);

		return node;
	}

	/**
	 * Inflates the normal panel with its name, zone and default music icon; the multiroom
	 * observers replace the icon later.
	 */
	private RelativeLayout createWidgetNormalFullLayout(String name,
			String roomName, boolean isGroup) {
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance()
				.getMainView().getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.widgetmediaplayer, null);

		// setting device name
		TextView deviceName = (TextView) layout
				.findViewById(R.id.WidgetDeviceNameText);
		deviceName.setText(name);

		// setting device zone
		TextView deviceZone = (TextView) layout
				.findViewById(R.id.WidgetDeviceZone);
		deviceZone.setText(roomName);

		// Setting device State Image
		ImageView stateImage = (ImageView) layout
				.findViewById(R.id.WidgetStateImage);
		stateImage.setImageResource(ApplicationLoader.IconMusic);

		return layout;
	}

	/**
	 * Same setup as the normal panel but from the receiver layout; the parent player's name is
	 * filled in later by the parent observer.
	 */
	private RelativeLayout createWidgetReceiverFullLayout(String name,
			String roomName, boolean isGroup) {
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance()
				.getMainView().getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.widgetmediaplayer_receiver, null);

		// setting device name
		TextView deviceName = (TextView) layout
				.findViewById(R.id.WidgetDeviceNameText);
		deviceName.setText(name);

		// setting device zone
		TextView deviceZone = (TextView) layout
				.findViewById(R.id.WidgetDeviceZone);
		deviceZone.setText(roomName);

		// Setting device State Image
		ImageView stateImage = (ImageView) layout
				.findViewById(R.id.WidgetStateImage);
		stateImage.setImageResource(ApplicationLoader.IconMusic);

		return layout;
	}

	@Override
	public void onClick(View v) {
		showChild();
	}
}
