/*
 * Runs intercom calls with video doors: commands go out to SmartServer, and server notifications
 * come back through notifyChange, which sets the call flags, rings, switches widgets and starts or
 * stops audio. On a panel that is not the video-door provider, an in-progress call starts two
 * threads: PlayStreamThread drains queued audio packets, Speex-decodes them and writes PCM to an
 * AudioTrack, while CaptureAudioThread reads 20 ms microphone frames, encodes them and sends them
 * via sendAudioMedia. On the provider panel, incoming audio goes to VoipEngine, whose packets
 * return through rawAudioPacketNotify. One lazily created instance also keeps peers by name and
 * the door ringtone.
 */
package com.fenvotra.smarthome.android.intercom;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.devices.phonedevices.SoundPlayer;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoor;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoorsManager;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.gui.widgets.WidgetNodeVideoDoors;
import com.fenvotra.smarthome.android.gui.widgets.WidgetVideoDoor;
import com.fenvotra.smarthome.android.logs.Log;
import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.smartserver.protocol.AudioMediaPdu;
import com.fenvotra.voip.IAudioPacketReader;
import com.fenvotra.voip.VoipEngine;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CallManager implements Observer, IAudioPacketReader {

	private static CallManager instance;

	private HashMap<String, Peer> peerMap = new HashMap<String, Peer>();
	private Call inprogressCall = null;
	private String callerPeerName = null;

	/**
	 * True when Settings.IsSlaveWallpad equals "false" ignoring case; it decides whether audio is
	 * handled by the local play and capture threads or passed to VoipEngine, and whether door
	 * notifications act on a VideoDoor.
	 */
	private boolean isVideoDoorProvider = false;

	private int AUDIO_BUFFER_SIZE = 10000;
	/**
	 * Piped pair with a 10000-byte buffer; the constructor connects audioOutputStream to this
	 * input side.
	 */
	private PipedInputStream audioInputStream = new PipedInputStream(
			AUDIO_BUFFER_SIZE);
	/**
	 * Set by StartCall, CallAccepted and CallInprogress, cleared by hangupCall, termination and
	 * OpenDoor; a non-provider panel queues incoming audio only while it is true.
	 */
	private boolean isUnderCall = false;
	/**
	 * Keeps a repeated CallInprogress from restarting the audio threads; only a CallTerminated or
	 * HangupCall notification resets it.
	 */
	private boolean isCallImprogress = false;
	/**
	 * Door name used by later notifications to look up the VideoDoor; most branches fall back to
	 * the first door when the lookup fails.
	 */
	public String currentVideoDoorCall = "Unknown";
	/**
	 * Armed by openDoor; hangupCall and the call notifications disarm it, otherwise the 8 s timer
	 * posted by openDoor hangs up.
	 */
	private boolean openDoorNeedToTerminateCall = true;

	private int numberOfReceivedAudioBytes = 0;
	private PipedOutputStream audioOutputStream;
	/**
	 * AudioTrack buffer size in bytes and the backlog above which queued packets may be dropped;
	 * 1364 bytes is about 85 ms at 8000 Hz 16-bit mono (1364 / 16000 s).
	 */
	private int mBufferSize = 1364;

	private boolean isPlaying = false;

	// Incoming audio packets waiting to be played
	private ConcurrentLinkedQueue<AudioMediaPdu> audioPduBuffer = new ConcurrentLinkedQueue<AudioMediaPdu>();

	/**
	 * Lets the AudioPacket branch start playback when a packet arrives and no player is running.
	 */
	private boolean isSoundPlayerStarted = false;
	private boolean isCaptureAudioStarted = false;

	private PlayStreamThread playThread = null;
	private CaptureAudioThread captureAudioThread = null;
	private AudioRecord mAudioRecord;
	private AudioTrack mAudioTrack;

	private String videoDoorRingToneName = "DingDong1";

	/**
	 * Raw resource id of the ringtone; it stays -1 until updateRingTone is called.
	 */
	public int videoDoorRingToneID = -1;

	// Sub-class for SoundPlayback
	class PlayStreamThread extends Thread {
		private AudioTrack audioTrack;

		/**
		 * The thread owns this track: run() flushes and plays it and releases it in finally when
		 * the loop ends.
		 */
		public PlayStreamThread(AudioTrack audioTrack) {
			this.audioTrack = audioTrack;
		}

		@Override
		public void run() {
			try {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

				// 320 bytes of 16-bit mono at 8000 Hz is 160 samples, i.e. 20 ms; the same size is
				// used for the decoder buffers.
				int silenceSize = 320;
				// Create Buffer For Silence (20ms)
				byte[] mBufferSilence = new byte[silenceSize];
				// Fill Buffer with Data 0 for 20 ms
				for (int i = 0; i < silenceSize; i++) {
					mBufferSilence[i] = 0;
				}

				// Direct buffers are passed to VoipEngine's decode and echo calls; the 320-byte
				// input capacity also caps the accepted packet size.
				ByteBuffer buffIn = ByteBuffer.allocateDirect(silenceSize);
				ByteBuffer buffOut = ByteBuffer.allocateDirect(silenceSize);

				// Bytes written to the track so far
				long positionSamples = 0;

				audioTrack.flush();
				// Start Track In Buffer Queue Playback!!!
				audioTrack.play();
				// Loop Forever (Pull from Buffer Queue)
				while (true) {

					// The loop ends only when an exception escapes; the interrupt sent by
					// startPlaySound or stopPlaySound surfaces at Thread.sleep in the idle branch.
					if (audioPduBuffer.size() > 0) {
						// Pull from Queue till Empty (means packets in queue)
						while (audioPduBuffer.size() > 0) {

							// Bytes written but not yet played: positionSamples counts bytes, the
							// playback head counts 2-byte frames. E.g. 4000 bytes written with the
							// head at 1200 frames gives 1600 bytes ahead.
							int aheadBytes = (int) (positionSamples - audioTrack
									.getPlaybackHeadPosition() * 2);

							// Do Drop Buffer Check

							if (mBufferSize - aheadBytes < 0) {
								// When more than 1364 bytes are already ahead and over 10 packets
								// wait, the oldest are discarded until 5 remain, trimming latency;
								// with 12 queued, 7 are dropped.
								if (audioPduBuffer.size() > 10) {
									while (audioPduBuffer.size() > 5) {
										AudioMediaPdu pack = audioPduBuffer
												.poll();
										System.out.println("Drop Packet!");
									}
								}
							}

							AudioMediaPdu nextPacket = audioPduBuffer.poll();
							// The queue can be empty here, for example after stopPlaySound clears
							// it between the size check and poll.
							if (nextPacket == null) {
								continue;
							}
							int packetSize = nextPacket.getAudioLenght();
							byte[] packetData = nextPacket.getAudioPacket();

							// Skips packets whose stated length is negative, exceeds the 320-byte
							// input buffer or exceeds the byte array.
							if (packetData == null || packetSize < 0
									|| packetSize > buffIn.capacity()
									|| packetSize > packetData.length) {
								continue;
							}

							buffIn.rewind();
							buffIn.put(packetData, 0,
									packetSize);
							buffIn.rewind();
							// Buffers are rewound before each use since put and get advance their
							// positions; SpeexDecode returns the number of decoded PCM bytes
							// placed in buffOut.
							buffOut.rewind();

							// Decode Packet
							int size = VoipEngine.SpeexDecode(buffIn,
									packetSize, buffOut, buffOut.capacity());

							// Get only decoded bytes from buffOut and copy to
							// bytearray
							byte[] out = new byte[size];

							buffOut.rewind();
							buffOut.get(out, 0, size);

							// Rewound again so the echo suppressor reads the same decoded PCM from
							// the start that is written to the track.
							buffOut.rewind();

							// Call Echo Suppression Playback (Place into
							// Playback Device)
							VoipEngine.EchoSuppPlayback(buffOut, size);

							audioTrack.write(out, 0, out.length);

							// Advanced by decoded bytes so aheadBytes stays in bytes.
							positionSamples += size;
						}
					} else {
						// No Packets in Queue
						// Fill in silence if less than 40ms is queued
						int aheadBytes = (int) (positionSamples - audioTrack
								.getPlaybackHeadPosition() * 2);

						// While no packets arrive, keeps at least 40 ms (640 bytes) queued by
						// writing 20 ms of zeros and checking again after 5 ms; otherwise waits 19
						// ms, just under one packet.
						if (aheadBytes < silenceSize * 2) {
							audioTrack.write(mBufferSilence, 0,
									mBufferSilence.length);
							positionSamples += mBufferSilence.length;
							System.out.println("Played SILENCE 20ms");
							Thread.sleep(5);
						} else {
							Thread.sleep(19);
						}
					}
				}

			} catch (InterruptedException e) {
				// startPlaySound may already have put a newer thread in playThread; only the
				// current thread clears the started flag, so a replaced thread leaves it true.
				if (playThread == this) {
					isSoundPlayerStarted = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				audioTrack.release();
			}

		}

	}

	class CaptureAudioThread extends Thread {
		/**
		 * Set by stopCapture to end the loop; interrupt() is sent as well to cut short a sleep.
		 */
		private boolean isStopped = false;
		private AudioRecord audioRecord;

		public CaptureAudioThread(AudioRecord audioRecord) {
			this.audioRecord = audioRecord;
		}

		public void stopCapture() {
			isStopped = true;
		}

		@Override
		public void run() {
			// Set Max Thread Priority
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

			// Fixed 20ms Packet Size
			int msPacketSize = 20;

			// Half the packet time
			long audioSleepTimeMs = msPacketSize / 2;

			// Create Buffers For Audio Input / Output
			ByteBuffer buffCapture = ByteBuffer.allocateDirect(320);
			ByteBuffer buffStreamCapture = ByteBuffer.allocateDirect(320);

			// Output limit passed to SpeexEncode; both buffers hold 320 bytes.
			long mBufferCaptureSize2 = buffCapture.capacity();
			long sendCap = buffCapture.capacity();
			try {
				// Start Record in Audio Device
				audioRecord.startRecording();

				long currentTime = System.currentTimeMillis();
				long startTime = currentTime;
				// Due time of the next packet, derived from startTime and the packet count so
				// timing errors do not accumulate.
				long nextTime = currentTime;
				long fromBytes = 0;
				long audioReadCounter = 0;
				long elapsed = 0;

				while (isStopped == false) {
					currentTime = System.currentTimeMillis();
					elapsed = currentTime - nextTime;

					// Wait until the time of the next packet
					if (elapsed < 0) {
						// Sleeps until 1 ms before the due time and rechecks; with 7 ms left it
						// sleeps 6 ms.
						int d = (int) (nextTime - currentTime - 1);
						if (d > 0)
							Thread.sleep(d);
						continue;
					}

					// Read the rest of the 320 bytes from the audio device
					int bytesRead = audioRecord.read(buffCapture,
							buffCapture.capacity() - (int) fromBytes);

					// The read asks only for the bytes still missing from the packet: after 200
					// bytes it requests 120; zero or error results add nothing and the loop
					// retries after 1 ms.
					if (bytesRead > 0) {
						fromBytes += bytesRead;
					}

					// A full 320-byte frame goes through echo suppression, is Speex-encoded,
					// copied into an array of the encoded length and sent through SmartServer.
					if (fromBytes == buffCapture.capacity()) {
						// Packet complete - encode and send it
						buffCapture.rewind();

						VoipEngine.EchoSuppRecord(buffCapture,
								buffCapture.capacity());

						buffStreamCapture.rewind();

						int encodedSize = VoipEngine.SpeexEncode(
								buffCapture, fromBytes, buffStreamCapture,
								mBufferCaptureSize2);

						byte[] sBuff = new byte[encodedSize];

						buffStreamCapture.rewind();
						buffStreamCapture.get(sBuff, 0, encodedSize);

						sendAudioMedia(sBuff);

						// Rewind Capture Buffer
						buffCapture.rewind();

						audioReadCounter += 1;
						// Packet n is due at startTime + n * 20 ms; after the 3rd packet nextTime
						// is startTime + 60.
						nextTime = (audioReadCounter * msPacketSize)
								+ startTime;
						// Reset so the next packet fills the rewound buffer from position 0.
						fromBytes = 0;
						continue;
					} else
						buffCapture.position((int) fromBytes);
					// since it was partial input must wait for another audio to
					// come in. Else it will be MAXSPEED!!!

					Thread.sleep(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.info("The Audio sent will stop");
			}

			// Close Audio Device
			try {
				// Runs after the loop ends or fails; it locks the same AudioRecord object as
				// stopCaptureAudio, so their stop and release calls do not overlap, and stops and
				// releases only an initialized record.
				if (audioRecord != null) {
					synchronized (audioRecord) {
						if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
							audioRecord.stop();

							audioRecord.release();
						}
						audioRecord = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An IOException is printed and leaves audioOutputStream null; the provider role is read from
	 * settings only here, once per instance.
	 */
	private CallManager() {
		try {
			audioOutputStream = new PipedOutputStream(audioInputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		isVideoDoorProvider = Settings.getInstance().IsSlaveWallpad
				.compareToIgnoreCase("false") == 0;
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static CallManager getInstance() {
		if (instance == null) {
			instance = new CallManager();
		}
		return instance;
	}

	/**
	 * Until this registers the manager as a SmartServer observer, notifyChange receives nothing.
	 */
	public void start() {

		SmartServer.getInstance().addObserver(this);
	}

	/**
	 * Forgets peers and the in-progress call reference; call flags and audio threads are left as
	 * they are.
	 */
	public void cleanup() {
		peerMap.clear();
		inprogressCall = null;
	}

	/**
	 * Peers are keyed by name, so a peer with an existing name replaces the earlier one.
	 */
	public void addPeer(Peer p) {
		peerMap.put(p.getName(), p);
	}

	/**
	 * Returns the map's live values view, so later addPeer and removePeer calls show through it.
	 */
	public Collection<Peer> getAllPeer() {
		return peerMap.values();
	}

	public void removePeer(Peer p) {
		if (p != null) {
			peerMap.remove(p.getName());
		}
	}

	/**
	 * Returns null for an unknown name.
	 */
	public Peer getPeer(String name) {
		if (peerMap.containsKey(name)) {
			return peerMap.get(name);
		}
		return null;
	}

	/**
	 * Records the door name so later notifications find the VideoDoor, then sends StartCall with
	 * "<door>,all".
	 */
	public void startCall(String videoDoorName) {
		currentVideoDoorCall = videoDoorName;
		SmartServer.getInstance().sendCommandDataString("StartCall",
				videoDoorName + ",all");

	}

	@Deprecated
	public void startCall() {
		SmartServer.getInstance().sendCommandDataString("StartCall",
				"videodoor,all");
	}

	public synchronized void acceptCall(String device) {
		SmartServer.getInstance().sendCommandDataString("AcceptCall", "all");

	}

	/**
	 * A non-provider panel stops local playback and capture first; every panel stops the ringtone,
	 * sends HangupCall to dest and disarms the openDoor timer.
	 */
	public synchronized void hangupCall(String dest) {
		if (!isVideoDoorProvider) {
			isUnderCall = false;
			stopPlaySound();
			stopCaptureAudio();
		}
		SoundPlayer.getInstance().stop();

		SmartServer.getInstance().sendCommandDataString("HangupCall", dest);

		openDoorNeedToTerminateCall = false;
	}

	/**
	 * Arms the flag before sending OpenDoor; the runnable posted for 8000 ms hangs up toward
	 * "Mobile" unless a call notification or hangupCall has cleared it by then.
	 */
	public synchronized void openDoor(String dest) {
		openDoorNeedToTerminateCall = true;
		SoundPlayer.getInstance().stop();

		SmartServer.getInstance().sendCommandDataString("OpenDoor", dest);

		SmartHomeTouchMain.getInstance().getGuiHandler()
				.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Without an confirmation from Video Door, terminate
						// the call if call still in progress
						if (openDoorNeedToTerminateCall) {
							hangupCall("Mobile");
						}

					}
				}, 8000);
	}

	/**
	 * Sends audio bytes as an "AudioVideoDoor.Raw" media packet; called by the capture thread and
	 * by rawAudioPacketNotify.
	 */
	public void sendAudioMedia(byte[] audioByte) {
		SmartServer.getInstance().sendMedia("AudioVideoDoor.Raw", audioByte);
	}

	public final boolean isUnderCall() {
		return isUnderCall;
	}

	/**
	 * Dispatches on notificationName ignoring case; type is not consulted, and unknown names are
	 * only logged.
	 */
	@Override
	public void notifyChange(Observable.NotificationType type, String notificationName,
			Object data) {

		if (notificationName.equalsIgnoreCase("StartCall")) {
			Log.info("\n-----------> START CALL <------------");
			isUnderCall = true;
			openDoorNeedToTerminateCall = false;

			if (!isVideoDoorProvider) {
				// data is a comma list whose second item is the door name, e.g. "x,FrontDoor"
				// gives FrontDoor; with no comma the name is empty and the first door is used when
				// the lookup finds nothing.
				final String[] videoDoorsNamesSplit = ((String) data)
						.split(",");

				// Bringing the panel forward, showing the widget and ringing all run on the GUI
				// handler's thread.
				SmartHomeTouchMain.getInstance().getGuiHandler()
						.post(new Runnable() {

							@Override
							public void run() {
								// Bring Door Panel to Front
								SmartHomeTouchMain.getInstance()
										.bringToFront();

								// Index 1 are door names
								final String videoDoorName = videoDoorsNamesSplit.length > 1 ? videoDoorsNamesSplit[1]
										: "";

								currentVideoDoorCall = videoDoorName;

								VideoDoor videoDoor = VideoDoorsManager
										.getInstance().getVideoDoor(
												currentVideoDoorCall);

								// If not found the name, choose the first door

								if (videoDoor == null
										&& VideoDoorsManager.getInstance()
												.getAllVideoDoors().size() > 0) {
									videoDoor = (VideoDoor) VideoDoorsManager.getInstance()
											.getAllVideoDoors().get(0);
								}

								// Only Ring if no call in progress for this
								// video door
								if (videoDoor != null
										&& videoDoor.hasCallInprogress() == false) {
									// Set device in imcoming call from Videodoors
									WidgetVideoDoor videoDoorWidget = ((WidgetNodeVideoDoors) WidgetManager
											.getInstance().getWidget(
													"video_door"))
											.getChild(videoDoor);

									// Add the Widget If is not already in
									// current widget
									if (WidgetManager.getInstance()
											.getCurrentWidget() != videoDoorWidget) {
										// The door widget is flagged and shown only when it is not
										// already current; the ringtone plays in either case.
										videoDoorWidget.isUnderIncommingCall = true;
										videoDoorWidget.showChild();
									}

									SoundPlayer.getInstance().play(
											getRingtoneID(), true);
								}
							}
						});
			}

		} else if (notificationName.equalsIgnoreCase("CallAccepted")) {
			isUnderCall = true;
			openDoorNeedToTerminateCall = false;

			// The provider picks the door named by currentVideoDoorCall, else the door of the
			// current WidgetVideoDoor, else the first door, then calls acceptRemoteCall on it.
			if (isVideoDoorProvider) {
				VideoDoor device = VideoDoorsManager.getInstance()
						.getVideoDoor(currentVideoDoorCall);

				if (device == null) {
					// Choose the first door
					device = (VideoDoor) VideoDoorsManager.getInstance().getAllVideoDoors()
							.get(0);

					Log.info("\n-----------> CHOOSE FIRST VIDEODOOR <------------");

					// Check if current widget is a Video Door Widget and set
					// the same device is now in connection
					Widget widget = WidgetManager.getInstance()
							.getCurrentWidget();
					if (widget instanceof WidgetVideoDoor) {
						device = ((WidgetVideoDoor) widget).device;
					}
				}

				// Send command for Media
				device.acceptRemoteCall();

				Log.info("\n-----------> CALL ACCEPTED <------------");

			} else {
				SoundPlayer.getInstance().stop();
			}
		} else if (notificationName.equalsIgnoreCase("CallInprogress")) {

			isUnderCall = true;
			openDoorNeedToTerminateCall = false;
			// A repeated CallInprogress returns here after refreshing the flags, so the audio
			// threads start once per call.
			if (isCallImprogress) {
				// Ignore this call since it is already in progress.
				// It is used to receive again the command CallInprogress
				// and do nothing.
				return;
			}

			numberOfReceivedAudioBytes = 0;

			// Speakerphone is switched on for each new in-progress call, whatever the panel's
			// role.
			SmartHomeTouchMain.getInstance().setSpeakerphoneOn(true);

			if (!isVideoDoorProvider) {
				VideoDoor videoDoor = VideoDoorsManager.getInstance()
						.getVideoDoor(currentVideoDoorCall);
				if (videoDoor != null) {
					videoDoor.inprogress();
					Log.info("\n-----------> CALL INPROGRESS <------------ : INFO: videoDoor inprogress sent");
				} else {
					Log.error("\n-----------> CALL INPROGRESS <------------ : ERROR: videoDoor is null with name: "
							+ currentVideoDoorCall);
				}

				// If an earlier AudioPacket already started playback, startPlaySound interrupts
				// that thread and replaces it.
				startPlaySound();
				startCaptureAudio();
			}
			isCallImprogress = true;

			Log.info("\n-----------> CALL INPROGRESS <------------");
		} else if (notificationName.equalsIgnoreCase("CallTerminated")
				|| notificationName.equalsIgnoreCase("HangupCall")) {

			// The provider ignores termination unless VoipEngine reports a remote call; a
			// non-provider panel always tears down.
			if (isVideoDoorProvider && VoipEngine.getInstance().isRemoteCall == false) {
				Log.info("\n-----------> IGNORE CALL TERMINATED from Server <------------");
				return;
			}

			isUnderCall = false;
			isCallImprogress = false;
			openDoorNeedToTerminateCall = false;

			if (!isVideoDoorProvider) {
				stopPlaySound();
				stopCaptureAudio();

				VideoDoor device = VideoDoorsManager.getInstance()
						.getVideoDoor(currentVideoDoorCall);

				// Terminate the call only if it hasn't already started and is
				// still ringing
				if (device != null && device.hasCallInprogress() == false) {
					device.callTerminated();
				}
			}

			// A provider with a remote call ends the door's call, using the first door when the
			// name is unknown.
			if (isVideoDoorProvider && VoipEngine.getInstance().isRemoteCall == true) {

				VideoDoor device = VideoDoorsManager.getInstance()
						.getVideoDoor(currentVideoDoorCall);
				if (device == null) {
					device = (VideoDoor) VideoDoorsManager.getInstance().getAllVideoDoors()
							.get(0);
				}
				device.terminateCall();
			}
			
			// Cleared on every termination that gets past the check above.
			VoipEngine.getInstance().isRemoteCall = false;

			// Stop the sound
			SoundPlayer.getInstance().stop();

			// Back to the main menu if a video door widget are showed
			SmartHomeTouchMain.getInstance().getGuiHandler()
					.post(new Runnable() {

						@Override
						public void run() {
							// Returns to the main menu only when a door widget is showing.
							if (WidgetManager.getInstance().getCurrentWidget() instanceof WidgetVideoDoor) {
								WidgetManager.getInstance().getMainMenu()
										.showChild();
							}
						}
					});

			Log.info("\n-----------> CALL TERMINATED <------------");

		} else if (notificationName.equalsIgnoreCase("OpenDoor")) {
			// The provider opens the door named in data, or the first door, and schedules
			// termination after 8000 ms; every panel then clears isUnderCall.
			if (isVideoDoorProvider) {
				SoundPlayer.getInstance().stop();
				VideoDoor videoDoor = VideoDoorsManager.getInstance()
						.getVideoDoor((String) data);

				if (videoDoor == null) {
					// Choose the first door
					videoDoor = (VideoDoor) VideoDoorsManager.getInstance()
							.getAllVideoDoors().get(0);
				}
				videoDoor.openTheDoor();
				// Terminate the call after open the door
				videoDoor.terminateCall(8000);
				Log.info("\n-----------> OPEN DOOR <------------");

			} else {
				Log.info("\n-----------> OPEN DOOR IGNONED <------------");
			}
			isUnderCall = false;
		} else if (notificationName.equalsIgnoreCase("AudioPacket")) {

			// The provider passes audio straight to VoipEngine; other panels queue it for
			// PlayStreamThread only while isUnderCall, starting the player on the first packet.
			if (isVideoDoorProvider) {
				// Pass the remote audio to the VoIP engine
				AudioMediaPdu audioMediaPdu = (AudioMediaPdu) data;
				VoipEngine.getInstance().addRemoteAudioPacket(
						audioMediaPdu.getAudioPacket());
			} else {
				if (isUnderCall) {
					AudioMediaPdu audioMediaPdu = (AudioMediaPdu) data;
					synchronized (audioPduBuffer) {
						audioPduBuffer.add(audioMediaPdu);
					}
					if (!isSoundPlayerStarted) {
						startPlaySound();
					}
				}
			}
		} else {
			Log.info("\n-------------> UNPARSED PACKET on CallManager: "
					+ notificationName);
		}
	}

	/**
	 * VoipEngine callback; send errors are printed here instead of being thrown back to the
	 * caller.
	 */
	@Override
	public void rawAudioPacketNotify(byte[] rawAudio) {

		try {
			sendAudioMedia(rawAudio);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Start the Play Audio on Incoming Call...
	private void startPlaySound() {
		// Instantiate AudioTrack Object
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, mBufferSize,
				AudioTrack.MODE_STREAM);

		// TOP Volume if Possible for Music Stream on Android Component
		mAudioTrack.setStereoVolume(1, 1);

		// The new track is 8000 Hz mono 16-bit with an mBufferSize-byte buffer. An earlier player
		// is interrupted before the new thread takes over playThread; the old thread releases its
		// own track when it exits.
		if (playThread != null) {
			playThread.interrupt();
		}
		// Instantiate new SoundPlayback Thread
		playThread = new PlayStreamThread(mAudioTrack);
		// Start Thread (Start Audio Playback)
		playThread.start();

		Log.info("START PLAY CALL");

		isSoundPlayerStarted = true;
	}

	// Stop the Play Audio on Terminte Call.
	private void stopPlaySound() {
		// Interrupt the Thread and Drop/Destroy thread
		if (playThread != null) {
			playThread.interrupt();
		}
		playThread = null;

		// Clearing the queue lets the playback loop reach its idle branch, where the interrupt is
		// raised at Thread.sleep.
		isSoundPlayerStarted = false;
		// Clear and Destroy Buffer Data
		audioPduBuffer.clear();
		isPlaying = false;
		// Clean and Close/Destroy Audio
		if (mAudioTrack != null) {
			try {
				// Locked on the track object; pause and flush stop output before release.
				synchronized (mAudioTrack) {
					mAudioTrack.pause();
					mAudioTrack.flush();
					// Destroy Audio object
					mAudioTrack.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// NOTES on audio source
	// 1) MIC (Behind caller)
	// 2) CAMCORDER (Back facing camera)
	// 3) VOICE RECOGNITION (for voice recognition...)
	private void startCaptureAudio() {
		// Twice the minimum buffer size, at least one 320 byte packet
		int minBufferSizeCapture = Math.max((int) (AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT) * 2.0f), 320);

		// Check if has permission
		if (SmartHomeTouchMain.getInstance().checkPermission(
				android.Manifest.permission.RECORD_AUDIO) == false) {
			SmartHomeTouchMain.getInstance().requestRecordAudioPermission();
		}
		// The buffer is twice AudioRecord's minimum for 8000 Hz mono 16-bit but no less than one
		// 320-byte packet; e.g. a 640-byte minimum gives 1280.
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION,
				8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minBufferSizeCapture);

		// A failed initialization is logged and the capture thread is still started.
		if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			Log.info("\n-----------> CALL Audio Record FAILED <------------");
		}
		if (captureAudioThread != null) {
			captureAudioThread.interrupt();
		}

		captureAudioThread = new CaptureAudioThread(mAudioRecord);
		captureAudioThread.start();

		Log.info("START PLAY CALL");

		isCaptureAudioStarted = true;
	}

	private void stopCaptureAudio() {

		// stopCapture ends the loop and interrupt cuts short any sleep; the thread drops its own
		// reference while this method stops and releases mAudioRecord under the same lock.
		if (captureAudioThread != null) {
			captureAudioThread.stopCapture();
			captureAudioThread.interrupt();
		}

		captureAudioThread = null;

		isCaptureAudioStarted = false;

		// Clean and Close/Destroy Audio
		if (mAudioRecord != null) {
			try {
				synchronized (mAudioRecord) {
					mAudioRecord.stop();
					mAudioRecord.release();
					mAudioRecord = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Matches names ignoring case and otherwise keeps the name as given, e.g. "dingdong2"; an
	 * unknown name such as "Chime" falls back to DingDong1 and is stored as "DingDong1".
	 */
	public void updateRingTone(String ringtoneName) {
		if (ringtoneName.equalsIgnoreCase("DingDong1")) {
			videoDoorRingToneID = R.raw.door_bell_ding_dong1;
		} else if (ringtoneName.equalsIgnoreCase("DingDong2")) {
			videoDoorRingToneID = R.raw.door_bell_ding_dong2;
		} else if (ringtoneName.equalsIgnoreCase("DingDong3")) {
			videoDoorRingToneID = R.raw.door_bell_ding_dong3_mp3;
		} else if (ringtoneName.equalsIgnoreCase("Movement in C")) {
			videoDoorRingToneID = R.raw.door_bell_movement_in_c;
		} else if (ringtoneName.equalsIgnoreCase("RingRing")) {
			videoDoorRingToneID = R.raw.door_bell_ring_ring;
		} else if (ringtoneName.equalsIgnoreCase("Timbre")) {
			videoDoorRingToneID = R.raw.door_bell_timbre;
		} else {
			videoDoorRingToneID = R.raw.door_bell_ding_dong1;
			ringtoneName = "DingDong1";
		}

		videoDoorRingToneName = ringtoneName;
	}

	public String getRingtoneName() {
		return videoDoorRingToneName;
	}

	public int getRingtoneID() {
		return videoDoorRingToneID;
	}
}
