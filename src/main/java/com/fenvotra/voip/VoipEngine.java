/*
 * Lazily created singleton for the app's voice path: it fetches a Firebase messaging token in the
 * background, encodes and decodes 8 kHz mono 16-bit audio with Speex, passes audio to the native
 * echo suppressor, and hands SIP and video work to the SipEngine singleton. The static codec and
 * echo methods are synchronized on the class and share one encoder, one decoder and the
 * isWebRTCInit flag. Received audio packets wait in a FIFO queue that has its own lock, and gain
 * settings are kept as strings until read. getInstance must run before the static codec methods,
 * since the constructor creates the encoder and decoder.
 */
package com.fenvotra.voip;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenvotra.smarthome.android.connections.sip.SipEngine;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoor;
import com.fenvotra.videodoor.intercom.WebRtcWrapJNI;
import com.fenvotra.voip.videodoors.IVideoDoor;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

import org.xiph.speex.SpeexDecoder;
import org.xiph.speex.SpeexEncoder;

public class VoipEngine {

	private static final String TAG = VoipEngine.class.getCanonicalName();	

	public static int DEVICE_TARGET;
	/**
	 * Created by the constructor, so both stay null until getInstance has built the instance.
	 */
	private static SpeexDecoder speexDecoder;
	private static SpeexEncoder speexEncoder;
	/**
	 * Set once the native echo suppressor has been started, either by the constructor or lazily by
	 * EchoSuppRecord or EchoSuppPlayback, so the start is not repeated; nothing in this class sets
	 * it back to false.
	 */
	private static boolean isWebRTCInit = false;

	/**
	 * getFirebaseToken returns this placeholder until the asynchronous token request succeeds; if
	 * the request fails, the placeholder stays.
	 */
	private String myToken = "Unsupported";
	
	public String SipPrivateID;
	public String SipPublicID;
	public String SipDisplayName;
	public String SipRealm;
	public String SipPassword;
	public String SipPort;
	public String IPAddress;
	public String PublicIpNATT;
	public String ShouldUseManualNATT;
	public String ShouldUseSipServer;

	public boolean isRemoteCall = false;
	
	public IAudioPacketReader audioPacketReader = null;
	/**
	 * Packets are added at the tail and taken from the head; every accessor below locks on this
	 * queue, not on the engine.
	 */
	private Queue<byte[]> remoteAudioBuffer = new LinkedList<byte[]>();

	/**
	 * new Handler() binds to the looper of the thread that builds the engine, so getInstance must
	 * first be called on a thread that has a Looper, or the constructor throws.
	 */
	private Handler fakeSipHandler = new Handler();
	
	// Volume adjustments for local microphone and speaker
	private String VideoDoorLocalMicGain = "1";
	private String VideoDoorLocalSpeakerGain = "1";
	private String VideoDoorLocalSpeakerVolume = "70";
	private String MaxAllowedVolume = "100";
	
	// Whether this device is a slave wallpad
	public boolean IsSlaveWallpad=false;
	
	/**
	 * Null until setGuiHandler is called; showMessage posts through it.
	 */
	private Handler guiHandler = null;
	
	protected static VoipEngine instance;

	private int sample_rate= 8000;			// sample rate fixed at 8 kHz
	private int sample_size= 16;				// sample size in bits
	private int channels = 1;					// number of channels
   
	@Deprecated
	public static void initialize() {
		
	}

	protected VoipEngine() {
		
		FirebaseMessaging.getInstance().getToken()
			.addOnCompleteListener(new OnCompleteListener<String>() {
				@Override
				public void onComplete(Task<String> task) {
					if (!task.isSuccessful()) {
						Log.w(TAG, "Fetching FCM registration token failed", task.getException());
						return;
					}

					// Get new FCM registration token
					myToken = task.getResult();

					// Log
					Log.d(TAG, "FCM registration token: " + myToken);
				}
		});

        speexEncoder = new SpeexEncoder();
        // Mode 0 is narrowband and 8 is the quality; a narrowband frame is 160 samples, which is
        // 20 ms at 8000 Hz.
        speexEncoder.init(0, 8, sample_rate, channels);
            
        speexDecoder = new SpeexDecoder();
        // false turns off the decoder's perceptual enhancement.
        speexDecoder.init(0, sample_rate, channels, false);
        
        // If the native start throws an exception, isWebRTCInit stays false and the first EchoSupp
        // call retries the start.
        try {
				System.out.println("### Tomas: call WebRtcWrapJNI.EchoSuppStart");
        		WebRtcWrapJNI.EchoSuppStart(0);
				isWebRTCInit = true;
				
				// Flush echo suppression buffer
				for(int i = 0; i < 200; i++)
				{
					ByteBuffer test = ByteBuffer.allocateDirect(160 * 2); 
					EchoSuppRecord(test , test.capacity());
					ByteBuffer test2 = ByteBuffer.allocateDirect(160 * 2); 
					EchoSuppPlayback(test2 , test2.capacity());
				}
             
         }catch(Exception e) {
        	 e.printStackTrace();
        }
	}

	public void registerVideoDoor(String id, IVideoDoor vd) { SipEngine.getInstance().registerVideoDoor(id, (VideoDoor) vd); }
	
	public void changeVideoDoorIp(String newIp) { SipEngine.getInstance().changeVideoDoorIp(newIp); }

	public void startSipEngine() { SipEngine.getInstance().start(); }
	
	public void stopSipEngine() { SipEngine.getInstance().stop(); }
	
	public void forceReaddVideoView(View v) { }

	public String getFirebaseToken()
	{
		return this.myToken;
	}
	
	public synchronized boolean start() 
	{
		// There is nothing to start here; SIP is started through startSipEngine.
		return true;
	}
	
	public synchronized boolean stop() 
	{
		SipEngine.getInstance().stop();
        return true;
	}



   /**
    * Get the instance
    */
    public static VoipEngine getInstance()
	{
		// The first call builds the engine, which also sets up the shared codecs and echo
		// suppression that the static methods use.
		if (instance == null)
		{
			instance = new VoipEngine();
		}
		
		return instance;
    }
	
	public synchronized boolean isStarted() {
		return true;
	}
	
	/**
	 * The raw bytes are read from the start of RecordedAudioRaw. The encoded bytes are put at the
	 * output buffer's position. Returns 0 when the encoder gives no frame.
	 */
	public static final synchronized int SpeexEncode(ByteBuffer RecordedAudioRaw, long RecordedAudioRawSize,
													 ByteBuffer RecordedAudioEncoded, long RecordedAudioEncodedSize) {
		// A duplicate is read so that the caller's position and limit do not move; a size past the
		// buffer's limit throws BufferUnderflowException. RecordedAudioEncodedSize is not
		// consulted, so the output buffer needs enough room or put throws BufferOverflowException.
		int compressedSize = 0;
		// Copied out, since a direct buffer need not have an array() (on a desktop JVM it has none)
		byte[] raw = new byte[(int)RecordedAudioRawSize];
		RecordedAudioRaw.duplicate().rewind().get(raw);
		
        // processData returns false when no frame is produced, which leaves the result at 0 and
        // the output buffer untouched.
        if( speexEncoder.processData(raw, 0, raw.length) ) {
            compressedSize = speexEncoder.getProcessedDataByteSize();
            byte[] rawBuffer = new byte[compressedSize];
            
             speexEncoder.getProcessedData(rawBuffer, 0);
             // put advances the output position by compressedSize, so repeated calls append
             // encoded frames one after another.
             RecordedAudioEncoded.put(rawBuffer);
        }
        else {
        	Log.i("SmartHome Voip", "SpeexEncode Failed..try next package");
        }
        
        return compressedSize;
	}
	
	public static final synchronized int SpeexDecode(ByteBuffer EncodedRecordedAudio, long EncodedRecordedAudioSize,
														 ByteBuffer RecordedAudioDecoded, long RecordedAudioDecodedSize) {
		// Holds the decoded byte count; a packet carrying one narrowband frame decodes to 320
		// bytes, which is 160 16-bit samples.
		int compressedSize = 0;
		byte[] rawBuffer;
		
		// Any failure, such as a size past the input's limit or too little room in the output,
		// prints the trace and returns 0; ByteBuffer.put writes nothing when it would overflow.
		try {
			byte[] encoded = new byte[(int)EncodedRecordedAudioSize];
			EncodedRecordedAudio.duplicate().rewind().get(encoded);
			speexDecoder.processData(encoded, 0, encoded.length);
		
			compressedSize = speexDecoder.getProcessedDataByteSize();
	
			rawBuffer = new byte[compressedSize];
			
			speexDecoder.getProcessedData(rawBuffer, 0);
	     
		     RecordedAudioDecoded.put(rawBuffer);
			
		}
		catch(Exception e) {
			e.printStackTrace();
			return 0;
		}
		
	     return compressedSize;
	}
	
	
	public static final synchronized int EchoSuppRecord(ByteBuffer RecordedAudio,long sizeInBytes)
	{
		// Starts the native suppressor lazily in case the constructor's start threw; engine id 0
		// matches the one used there.
		if (isWebRTCInit == false) {
			WebRtcWrapJNI.EchoSuppStart(0);
			isWebRTCInit = true;
		}
		
		// The native return code is dropped, so callers always get 0.
		WebRtcWrapJNI.EchoSuppRecord(0 , RecordedAudio , sizeInBytes);
		return 0;
	}
	
	
	/**
	 * Synchronized on the class like EchoSuppRecord and the codecs, so record and playback frames
	 * reach the native code one at a time.
	 */
	public static final synchronized int EchoSuppPlayback(ByteBuffer RecordedAudio,long sizeInBytes)
	{
			if (isWebRTCInit == false) {
				WebRtcWrapJNI.EchoSuppStart(0);
				isWebRTCInit = true;
			}

			WebRtcWrapJNI.EchoSuppPlayback(0 , RecordedAudio , sizeInBytes);
		return 0;
	}

	public View getVideoView()
	{
		return SipEngine.getInstance().getVideoView();
	}

	/**
	 * Always returns null; setMainActivity keeps nothing.
	 */
	public Activity getMainActivity() {
		return null;
	}
	
	public void setMainActivity(Activity a) { }
	
	public static String makeValidSipUri(String uri) {
		return uri;
	}

	public void setSpeakerphoneOn(boolean onOff) { }
	
	public boolean hasCallImprogress() {
		return false;
	}

	public void setHasCallImprogress(boolean in) { }
    
	/*
	 * Add audio packet to the remote audio buffer
	 */
	public void addRemoteAudioPacket(byte[] packet)
	{
		synchronized(remoteAudioBuffer)
		{
			remoteAudioBuffer.add(packet);
		}
	}
	
	public byte[] removeRemoteAudioPacket()
	{
		synchronized(remoteAudioBuffer)
		{
			// Queue.remove throws NoSuchElementException when the queue is empty;
			// isRemoteAudioPacketAvailable can be checked first.
			return remoteAudioBuffer.remove();
		}
	}
	
	public boolean isRemoteAudioPacketAvailable()
	{
		synchronized(remoteAudioBuffer)
		{
			return remoteAudioBuffer.size() > 0;
		}
	}
	
	public int getRemoteAudioPacketQueueSize()
	{
		synchronized(remoteAudioBuffer)
		{
			return remoteAudioBuffer.size();
		}
	}
	
	public void clearRemoteAudioPacketQueue()
	{
		synchronized(remoteAudioBuffer)
		{
			remoteAudioBuffer.clear();
		}
	}
	
	public Handler getSipHandler()
	{
		return fakeSipHandler;
	}
	
	public void updateGains(String max, String local_mic, String local_speak, String local_volume)
	{
		// The values are stored as given; only MaxAllowedVolume is parsed here, in
		// getMaxAllowedVolume.
		MaxAllowedVolume = max;
		VideoDoorLocalMicGain = local_mic;
		VideoDoorLocalSpeakerGain = local_speak;
		VideoDoorLocalSpeakerVolume = local_volume;
	}
	
	public String getVideoDoorLocalMicGain()
	{
		return VideoDoorLocalMicGain;
	}
	
	public String getVideoDoorLocalSpeakerGain()
	{
		return VideoDoorLocalSpeakerGain;
	}
	
	public String getVideoDoorLocalSpeakerVolume()
	{
		return VideoDoorLocalSpeakerVolume;
	}
	
	public int getMaxAllowedVolume() {
		try
		{
			// A null or non-numeric value such as "abc" makes parseInt throw, and 100 is returned
			// instead.
			return Integer.parseInt(MaxAllowedVolume);
		}
		catch (Exception e)
		{
			return 100;
		}
	}
	
	public void setGuiHandler(Handler guiHandler)
	{
		this.guiHandler = guiHandler;
	}
	
	public void showMessage(final String msg, final int sec)
	{
		// setGuiHandler must be called first; the toast is built and shown on the handler's
		// thread.
		this.guiHandler.post(
				new Runnable(){
					public void run()
					{
						// Toast takes only two lengths: sec 6 or more gives LENGTH_LONG, while sec
						// 3 gives LENGTH_SHORT.
						int len = (sec > 5) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
				        Toast toast = Toast.makeText(getMainActivity(), msg, len);
				        toast.setDuration(len);
				        // Centres the toast and halves its default offsets.
				        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
				        toast.show();
					}
				}
				);
	}
}
