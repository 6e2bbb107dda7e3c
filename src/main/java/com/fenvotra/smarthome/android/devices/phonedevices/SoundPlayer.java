package com.fenvotra.smarthome.android.devices.phonedevices;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.logs.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Sound player class to handle sounds
 * 
 * 
 */
public class SoundPlayer
{

	public static SoundPlayer instance = null;
	private static Context context = null;

	private SoundPool soundPool = null;

	private HashMap<Integer, Integer> soundIDMap = new HashMap<Integer, Integer>();

	private HashMap<Integer, Long> soundIDDurationMap = new HashMap<Integer, Long>();

	private Handler repeatHandler = new Handler();

	private MediaPlayer mediaPlayer = null;

	private int numberOfLoops = 0;
	private int numberOfDesireLoops = 1;

	private ArrayList<Long> playingTransactionIDList = new ArrayList<Long>();
	private long playingTransactionID = 0;
	private int playingSoundID = -1;

	private float leftVolume = 1.0f;
	private float rightVolume = 1.0f;

	/* *************************************************** */
	/* Protected code for loop execution of the sound on the soundpool */
	/* *************************************************** */
	private int soundIdToRepeat = 0;
	private long soudToRepeatDuration = 6000;

	private SoundPlayer()
	{
		// Only one stream can play at a time, on the ring stream.
		soundPool = new SoundPool(1, AudioManager.STREAM_RING, 100);

	}

	public void init(final Context context)
	{
		this.context = context;

		// Keys are the raw IDs callers pass in; values are SoundPool sample IDs of the _mp3 files.
		// The durations, in ms, are the repeat intervals. Door bell 3 is keyed by its _mp3 ID.
		soundIDMap.put(R.raw.beep7,
				soundPool.load(context, R.raw.beep7_mp3, 1));
		this.soundIDDurationMap.put(R.raw.beep7, new Long(1400));

		soundIDMap.put(R.raw.beep8,
				soundPool.load(context, R.raw.beep8_mp3, 1));
		this.soundIDDurationMap.put(R.raw.beep8, new Long(1700));

		soundIDMap.put(R.raw.burglar_alarm,
				soundPool.load(context, R.raw.burglar_alarm_mp3, 1));
		this.soundIDDurationMap.put(R.raw.burglar_alarm, new Long(1000));

		soundIDMap.put(
				R.raw.door_bell_ding_dong1,
				soundPool.load(context, R.raw.door_bell_ding_dong1_mp3, 1));
		this.soundIDDurationMap.put(R.raw.door_bell_ding_dong1, new Long(6000));

		soundIDMap.put(
				R.raw.door_bell_ding_dong2,
				soundPool.load(context, R.raw.door_bell_ding_dong2_mp3, 1));
		this.soundIDDurationMap.put(R.raw.door_bell_ding_dong2, new Long(6000));

		soundIDMap.put(
				R.raw.door_bell_ding_dong3_mp3,
				soundPool.load(context, R.raw.door_bell_ding_dong3_mp3, 1));
		this.soundIDDurationMap.put(R.raw.door_bell_ding_dong3_mp3, new Long(
				6000));

		soundIDMap.put(R.raw.door_bell_movement_in_c, soundPool.load(context,
				R.raw.door_bell_movement_in_c_mp3, 1));
		this.soundIDDurationMap.put(R.raw.door_bell_movement_in_c, new Long(
				6000));

		soundIDMap.put(
				R.raw.door_bell_ring_ring,
				soundPool.load(context, R.raw.door_bell_ring_ring_mp3, 1));
		this.soundIDDurationMap.put(R.raw.door_bell_ring_ring, new Long(6000));

		soundIDMap.put(
				R.raw.door_bell_timbre,
				soundPool.load(context, R.raw.door_bell_timbre_mp3, 1));
		this.soundIDDurationMap.put(R.raw.door_bell_timbre, new Long(6000));

		soundIDMap.put(R.raw.emergencyalarm,
				soundPool.load(context, R.raw.emergencyalarm_mp3, 1));
		this.soundIDDurationMap.put(R.raw.emergencyalarm, new Long(2000));

		updateVolumes();

	}

	public void updateVolumes()
	{
		// MaxAllowedVolume is a percentage, e.g. 70 gives 0.7 on both channels. It takes effect on
		// the next play.
		float maxVolume = ((float) Settings.getInstance().MaxAllowedVolume) / 100;
		leftVolume = maxVolume;
		rightVolume = maxVolume;

	}

	public static synchronized SoundPlayer getInstance()
	{
		if (instance == null)
		{
			instance = new SoundPlayer();
		}
		return instance;
	}

	/**
	 * Each run plays the sound once and reschedules itself after that sound's duration. With -1 it
	 * repeats until stopped; with n it plays n times, e.g. 3 plays at 0, d and 2d ms. Any other
	 * value of 0 or below still plays once.
	 */
	Runnable repeatRunnable = new Runnable()
	{

		@Override
		public void run()
		{

			try
			{
				// A sound with no duration entry unboxes null and throws. The exception is caught
				// and the previous duration is kept.
				soudToRepeatDuration = soundIDDurationMap.get(soundIdToRepeat);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			streamIDPlaying = soundPool.play(soundIDMap.get(soundIdToRepeat), leftVolume, rightVolume, 1, 0, 1.0f);
			numberOfLoops++;

			if (numberOfLoops < numberOfDesireLoops
					|| numberOfDesireLoops == -1)
			{
				repeatHandler.postDelayed(repeatRunnable,
						soudToRepeatDuration);
			}
		}
	};
	private int streamIDPlaying = -1;

	/*
	 * This send to the soundPool the sound id to play, in loop is the sound
	 * file shall play on loop or not
	 */
	public synchronized long play(int soundId, boolean loop)
	{

		// Stop current repeat notification -- in case it was sent a previous
		// call and we are going to play a new sound
		if (repeatHandler != null)
			repeatHandler.removeCallbacks(repeatRunnable);

		if (soundIDMap.containsKey(soundId))
		{
			if (loop)
			{

				numberOfLoops = 0;
				numberOfDesireLoops = -1;
				soundIdToRepeat = soundId;
				repeatHandler.post(repeatRunnable);

				// Clear the list of playing Transactions and generate a new
				// transaction
				if (playingSoundID != soundId)
				{
					// A new transaction starts only when the sound changes. Playing the current
					// sound again returns 0 and adds no ID.
					playingTransactionIDList.clear();
					playingTransactionID++;

					// 0 means no transaction, so skip it
					if (playingTransactionID == 0)
					{
						// 0 is the return value for "no new transaction", so it is never handed
						// out, even after the counter wraps.
						playingTransactionID = 1;
					}

					// add the transaction ID to playing transaction list
					playingTransactionIDList.add(playingTransactionID);
					playingSoundID = soundId;
					return playingTransactionID;
				}

			}
			else
			{

				// A one-shot play creates no transaction, leaves playingSoundID unchanged and
				// returns 0.
				streamIDPlaying = soundPool.play(soundIDMap.get(soundId), leftVolume,
					rightVolume, 1, 0, 1.0f);
			}

			Log.info("FENVOTRA::SoundPlayer:: start playing sound: " + soundId
					+ " at stream: " + streamIDPlaying);

		}
		else
		{
			Log.info("FENVOTRA::SoundPlayer:: The sound id file was not previously load, so it will not play");

		}
		return 0;
	}

	@SuppressWarnings("unused")
	private int getSoundDuration(int soundId)
	{

		MediaPlayer mediaPlayer = MediaPlayer.create(context, soundId);
		return mediaPlayer.getDuration();

	}

	/*
	 * This send to the soundPool the sound id to play, the number of repetitions in the call
	 */
	public synchronized long play(int soundId, int nRepetitions)
	{

		// Stop current repeat notification -- in case it was sent a previous
		// call and we are going to play a new sound
		if (repeatHandler != null)
			repeatHandler.removeCallbacks(repeatRunnable);

		if (soundIDMap.containsKey(soundId))
		{
			numberOfLoops = 0;
			numberOfDesireLoops = nRepetitions;
			soundIdToRepeat = soundId;
			repeatHandler.post(repeatRunnable);

			// The runnable has only been posted, so this logs the previous stream ID.
			Log.info("FENVOTRA::SoundPlayer:: start playing sound: " + soundId
					+ " at stream: " + streamIDPlaying);

			if (playingSoundID != soundId)
			{
				playingTransactionIDList.clear();
				playingTransactionID++;

				// 0 means no transaction, so skip it
				if (playingTransactionID == 0)
				{
					playingTransactionID = 1;
				}

				// add the transaction ID to playing transaction list
				playingTransactionIDList.add(playingTransactionID);
				playingSoundID = soundId;
				return playingTransactionID;
			}
		}
		else
		{
			Log.info("FENVOTRA::SoundPlayer:: The sound id file was not previously load, so it will not play");

		}
		return 0;
	}

	/*
	 * Pause is not implemented
	 */
	public synchronized void pause()
	{

	}

	/*
	 * Stop the music
	 */
	public synchronized void stop()
	{
		// Stop current repeat notification
		if (repeatHandler != null)
			repeatHandler.removeCallbacks(repeatRunnable);

		// Stop the current stream!
		if (streamIDPlaying != -1)
		{
			Log.info("FENVOTRA::SoundPlayer:: stop playing stream: " + streamIDPlaying);
			soundPool.stop(streamIDPlaying);
		}

		playingTransactionIDList.clear();
		playingTransactionID = 0;
		playingSoundID = -1;
	}

	/*
	 * Stop the music based on transaction ID, and clean the stop transaction
	 * from the list, since if no more transactions are in the list for playing,
	 * we can stop this player
	 */
	public synchronized void stop(long transactionID)
	{
		// The long argument is boxed to Long, so remove(Object) is called rather than removal by
		// index. Changing the parameter to int would change which overload runs.
		if (playingTransactionIDList.contains(transactionID))
		{
			playingTransactionIDList.remove(transactionID);
		}

		// When there are no more transactions, then stop everything
		if (playingTransactionIDList.size() == 0)
		{
			// Stop current repeat notification
			if (repeatHandler != null)
				repeatHandler.removeCallbacks(repeatRunnable);

			// Stop the current stream!
			if (streamIDPlaying != -1)
			{
				Log.info("FENVOTRA::SoundPlayer:: stop playing stream: " + streamIDPlaying);
				soundPool.stop(streamIDPlaying);
			}

			playingSoundID = -1;
		}
	}

}
