package com.fenvotra.smarthome.android.common.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.ImageView;

import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoor;
import com.fenvotra.smarthome.android.logs.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shows a camera's JPEG snapshot, fetched again and again at a fixed period on a thread of its
 * own.
 */
public class JpegView extends ImageView {

	private static final String TAG = "JpegView";

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	private final Handler guiHandler = new Handler(Looper.getMainLooper());
	/** The thread fetching the pictures; a thread that is no longer this one stops */
	private volatile Thread playbackThread;

	public JpegView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts fetching the picture at url every period milliseconds, with Basic authentication
	 * when a user is given. The first picture also goes to the video door, if one is given, as
	 * the snapshot it reports for its call.
	 *
	 * @throws MalformedURLException when url is not a URL
	 */
	public void startPlayback(String url, String user, String pass, final int period, final VideoDoor device)
			throws MalformedURLException {
		stopPlayback();

		final URL imageUrl = new URL(url);
		String credentials = null;
		if (user != null && user.length() > 0) {
			String userPass = user + ":" + (pass != null ? pass : "");
			credentials = "Basic " + Base64.encodeToString(userPass.getBytes(), Base64.NO_WRAP);
		}
		final String authorization = credentials;

		playbackThread = new Thread(TAG) {
			public void run() {
				final Thread self = this;
				boolean firstFrame = true;
				while (playbackThread == self) {
					final Bitmap bitmap = fetch(imageUrl, authorization);
					if (playbackThread != self)
						break;
					if (bitmap != null) {
						if (firstFrame && device != null)
							device.notifyChange(Observable.NotificationType.NEW, "FirstFrame", bitmap);
						firstFrame = false;
						guiHandler.post(new Runnable() {
							public void run() {
								if (playbackThread == self)
									setImageBitmap(bitmap);
							}
						});
					}
					try {
						Thread.sleep(period);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		};
		playbackThread.start();
	}

	public void stopPlayback() {
		Thread thread = playbackThread;
		playbackThread = null;
		if (thread != null)
			thread.interrupt();
	}

	/**
	 * @return the picture, or null when it could not be fetched or decoded
	 */
	private static Bitmap fetch(URL url, String authorization) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			if (authorization != null)
				connection.setRequestProperty("Authorization", authorization);

			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, url + " answered HTTP " + code);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, url + ": " + e.getMessage());
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

}
