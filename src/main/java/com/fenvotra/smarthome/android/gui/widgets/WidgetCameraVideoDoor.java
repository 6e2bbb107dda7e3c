/*
 * Presents a video door entry panel as a small tile that opens a full-screen view with a door-open
 * button, an event history button, a live MJPEG stream and a SIP status line. It observes a
 * call-button device and the event log manager. notifyChange sorts each notification by object
 * name into one of three outcomes: a status text update, a scaled still image, or a ring that
 * brings the app forward and shows this widget. The MJPEG stream is built on a worker thread with
 * its own Looper. removeMjpegView, called from destroyAllChild and restoreView, cancels that
 * stream through a generation counter and by quitting that Looper.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.common.video.JpegView;
import com.fenvotra.smarthome.android.common.video.MjpegInputStream;
import com.fenvotra.smarthome.android.common.video.MjpegView;
import com.fenvotra.smarthome.android.devices.Device;
import com.fenvotra.smarthome.android.devices.DeviceManager;
import com.fenvotra.smarthome.android.devices.OnOffGenericDevice;
import com.fenvotra.smarthome.android.devices.phonedevices.SoundPlayer;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoor;
import com.fenvotra.smarthome.android.eventlog.EventLogManager;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;
import com.fenvotra.smarthome.android.logs.Log;
import com.fenvotra.smarthome.android.smartserver.SmartServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WidgetCameraVideoDoor extends Widget implements View.OnClickListener, Observer {

	protected RelativeLayout bigView = null;

	protected RelativeLayout videoBorder = null;
	protected MjpegView mjpegView = null;
	protected JpegView jpegView = null;
	protected ImageView imageView = null;
	/**
	 * When true and no call is in progress, a tap on the tile shows the event history instead of
	 * the video view, and showChild clears the flag afterwards.
	 */
	private boolean hasNewNotAcceptedCalls = false;

	/**
	 * Read by showChild, which resets it to false once the full view has been displayed.
	 */
	public boolean isUnderIncommingCall = false;
	private Device callButtonDevice = null;
	/**
	 * Epoch milliseconds of the last ringtone played; starting at zero lets the first ring always
	 * sound.
	 */
	private long lastRingTimestamp = 0;

	protected MjpegInputStream inputStream = null;
	
	/**
	 * Looper of the current stream worker thread, kept so removeMjpegView can quit its loop and
	 * let that thread finish.
	 */
	protected Looper cameraLooper = null;
	
	/**
	 * Incremented by each removeMjpegView under the instance lock; a stream thread whose captured
	 * value no longer matches gives up before publishing its view.
	 */
	private int mjpegGeneration = 0;
	
	private String VideoDoorName = "";
	
	public WidgetCameraVideoDoor(String name, String divisionName, VideoDoor videoDoor) {
		super(name, divisionName);

		VideoDoorName = name; 
		
		smallView = createWidgetLayout(name, "");
		smallView.setOnClickListener(this);

		bigView = createWidgetFullLayout(name, "");
		videoBorder = (RelativeLayout) bigView.findViewById(R.id.videoBorder);

		// Switches on the named door device only when it exists and is an OnOffGenericDevice;
		// otherwise the tap does nothing.
		bigView.findViewById(R.id.WidgetOpenDoorButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Abrir porta vidro
						Device doorDevice = DeviceManager.getInstance().getDeviceByName("Porta Vidro");
						if (doorDevice != null) {
							if (doorDevice instanceof OnOffGenericDevice) {
								OnOffGenericDevice onOffDevice = (OnOffGenericDevice)doorDevice;
								onOffDevice.turnOn();
							}
						}
					}
				});
		
		bigView.findViewById(R.id.EventListButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {	
						showEventLogList();
					}
		});		
		
		// Observing the call-button device and the event log routes their changes to notifyChange;
		// if the button device is absent, only the event log is observed.
		callButtonDevice = DeviceManager.getInstance().getDeviceByName("Botao Porta Vidro");
		if (callButtonDevice != null) {
			callButtonDevice.addObserver(this);
		}
		EventLogManager.getInstance().addObserver(this);
	}

	/**
	 * Opens a child event list limited to the three video door event types and parented to this
	 * widget.
	 */
	private void showEventLogList() {
		List<String> allowedEvents = new ArrayList<String>();
		allowedEvents.add("VideoDoorAccepted");
		allowedEvents.add("VideoDoorNotAccepted");
		allowedEvents.add("DoorBellAlert");
		
		WidgetEventList widgetEventLog = new WidgetEventList("Hist\u00f3rio de Eventos de Video Porteiro", "", allowedEvents);
		widgetEventLog.setParent(this);
		widgetEventLog.showChild();
	}

	public RelativeLayout getBigView() {
		return bigView;
	}

	@Override
	public void showChild() {
		// A tap outside a call with unseen missed calls resets the tile icon and shows the history
		// once, instead of the video. Any other tap clears the current widget's views, makes this
		// widget current and fills the main view with the full layout.
		if (!isUnderIncommingCall && hasNewNotAcceptedCalls) {					
			changeToRegularIcon();
			showEventLogList();
			hasNewNotAcceptedCalls = false;
		} else {
			WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
			WidgetManager.getInstance().setCurrentWidget(this);
				
			WidgetManager.getInstance().getMainView().addView(bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			isUnderIncommingCall = false;
	
			// The live stream is started only when this static flag on the main activity is set.
			if (SmartHomeTouchMain.isRuiCarvalho) {
				showMjpegVideo();
			}
		}
	}
	
	/**
	 * Synchronized with the worker's publish step, so a stream thread either sees the new
	 * generation and quits, or has already stored its view and looper for this method to tear
	 * down. Example: showMjpegVideo runs at generation 3, then a removal happens before the thread
	 * takes the lock; the counter becomes 4 and the thread returns without attaching anything.
	 */
	public synchronized void removeMjpegView() {
		mjpegGeneration++;
		if (mjpegView != null) {
    		mjpegView.stopPlayback();
    		videoBorder.removeView(mjpegView);
    		mjpegView = null;   		 
    	}
		if (cameraLooper != null) {
			cameraLooper.quit();
			cameraLooper = null;
		}
	}
	
	/**
	 * Captures the current generation, then builds the stream on a new thread. That thread
	 * prepares its own Looper, publishes the view under the lock, asks the GUI thread to attach
	 * it, waits 200 ms, opens the stream and runs Looper.loop() until removeMjpegView quits it.
	 */
	public void showMjpegVideo() {
    final RelativeLayout videoBorderFinal = videoBorder;
    final int generation = mjpegGeneration;


    Thread t = new Thread() {

    @Override
	public void run() {

		Looper.prepare();
			
		try {
		MjpegView newMjpegView = new MjpegView(bigView.getContext());
		synchronized (WidgetCameraVideoDoor.this) {
			// A removal since this call started makes this stream stale; returning inside the try
			// also skips Looper.loop(), so the thread ends.
			if (generation != mjpegGeneration) {
				return;
			}
			cameraLooper = Looper.myLooper();
			mjpegView = newMjpegView;
		}
		RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		newLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		final ViewGroup.LayoutParams newLayoutParamsFinal = newLayoutParams;

		final MjpegView newViewFinal = newMjpegView;

		// The view must be attached on the GUI thread
		SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
			@Override
			public void run() {
				// Attaches only if the view is still the current one, because a removal may have
				// run before this posted task.
				if (newViewFinal != null && mjpegView == newViewFinal) {
					videoBorderFinal.addView(newViewFinal, newLayoutParamsFinal);
				}
			}
		});
		
		
		Thread.sleep(200);

		if (SmartHomeTouchMain.getInstance().isRuiCarvalho) {
			inputStream = MjpegInputStream.read("http://192.168.100.2/video2.mjpg", 
			"", 
			"");
		}
		
		// The view may have been removed meanwhile
		if (mjpegView != newMjpegView) {
			// The stream is closed here because no view will take it over.
			if (inputStream != null) {
				inputStream.close();
			}
			return;
		}
		
		mjpegView.setSource(inputStream);

		// The field is re-read after each step because removeMjpegView can clear it from another
		// thread at any point.
		if (mjpegView == null) {
			return;
		}
		
		mjpegView.setDisplayMode(MjpegView.SIZE_BEST_FIT);
		if (mjpegView == null) {
			return;
		}
		
		mjpegView.showFps(true);
		
		} catch (Exception e) {
				// A failure while building the stream is only printed; the thread still enters its
				// loop and waits to be quit.
				e.printStackTrace();
		}
		
		Looper.loop();
    	}
	};	
	
    t.start();
	}
  
	/**
	 * Tears down still-image display. For the image view it also drops the server service and
	 * observer registered under VideoDoorUndecodedImage#<widget name>, the key that notifyChange
	 * matches by prefix.
	 */
	public void removeJpegView() {
		if (jpegView != null) {
    		jpegView.stopPlayback();
    		videoBorder.removeView(jpegView);
   			jpegView = null;   		 
    	}
		if (imageView != null) {
			String VideoDoorUndecodedImageIdName = "VideoDoorUndecodedImage" + "#" + getName();
			SmartServer.getInstance().unrequestService(VideoDoorUndecodedImageIdName);
			SmartServer.getInstance().removeObserver(this, VideoDoorUndecodedImageIdName);
    		videoBorder.removeView(imageView);
    		imageView = null;
    	}    	
	}

	@Override
	public void hideChild() {
	}

	@Override
	public void destroyAllChild() {
		// Called by the next widget's showChild; the stream is stopped first so its thread and
		// looper end before the main view is cleared.
		removeMjpegView();
		
		removeJpegView();
		
		removeScrollViewChild();
		
		WidgetManager.getInstance().getMainView().removeAllViews();		
	}
	
	/**
	 * Performs the same teardown as destroyAllChild.
	 */
	public void restoreView() {
		removeMjpegView();
		
		removeJpegView();
		
		removeScrollViewChild();
		
		WidgetManager.getInstance().getMainView().removeAllViews();		
	}
	
	/**
	 * Inflates the shared tile layout and sets the name, the video door icon and the division
	 * text; the constructor passes an empty division.
	 */
	private RelativeLayout createWidgetLayout(String name, String division) {
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Layout do widget típico
		RelativeLayout widgetLayout = (RelativeLayout) inflater.inflate(
				ApplicationLoader.LayoutWidgetNode, null);

		TextView nameTextView = (TextView) widgetLayout
				.findViewById(R.id.WidgetNodeName);
		nameTextView.setText(name);

		ImageView stateImageView = (ImageView) widgetLayout
				.findViewById(R.id.WidgetNodeImage);

		stateImageView.setImageResource(ApplicationLoader.IconVideodoor);

		TextView divisionTextView = (TextView) widgetLayout
				.findViewById(R.id.WidgetNodeDivisionName);
		divisionTextView.setText(division);

		return widgetLayout;
	}
	
	/**
	 * Changes the image in smallView, so it works only after the constructor has built the tile.
	 */
	private void setIcon(int icon) {
		ImageView stateImageView = (ImageView) smallView.findViewById(R.id.WidgetNodeImage);

		stateImageView.setImageResource(icon);
	}
	
	/**
	 * Inflates the full layout and hides the pick-up and hang-up controls; the two optional images
	 * are hidden only when the layout contains them.
	 */
	private RelativeLayout createWidgetFullLayout(String name, String division) {
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Layout do widget típico
		RelativeLayout widgetLayout = (RelativeLayout) inflater.inflate(
				R.layout.widget_videodoor, null);

		TextView nameTextView = (TextView) widgetLayout
				.findViewById(R.id.WidgetDeviceNameText);
		nameTextView.setText(name);

		ImageView stateImageView = (ImageView) widgetLayout
				.findViewById(R.id.WidgetStateImage);
		stateImageView.setImageResource(ApplicationLoader.IconVideodoor);

		TextView pickUpButton = (TextView) widgetLayout
				.findViewById(R.id.WidgetPickUpButton);

		TextView hangUpButton = (TextView) widgetLayout
				.findViewById(R.id.WidgetHangUpButton);

		ImageView pickUpButtonImage = (ImageView) widgetLayout.findViewById(R.id.WidgetPickUpButtonImage);

		ImageView imageView01 = (ImageView) widgetLayout.findViewById(R.id.ImageView01);
		
		pickUpButton.setVisibility(View.INVISIBLE);
		hangUpButton.setVisibility(View.INVISIBLE);
		if (pickUpButtonImage != null)
			pickUpButtonImage.setVisibility(View.INVISIBLE);
		if (imageView01 != null)
			imageView01.setVisibility(View.INVISIBLE);
		
		return widgetLayout;
	}

	@Override
	public void onClick(View arg0) {
		showChild();
	}

	@Override
	public void notifyChange(final Observable.NotificationType notificationType, 
		 					 final String fullObjectName,
		 					 final Object newValue) {

		// Object names beginning with sipstate map to a status label, and any unlisted sipstate
		// name shows Unknown; the label is posted to the GUI thread like the other view changes
		// here.
		if (fullObjectName.startsWith("sipstate")) {
			String sipRegEvent = null;
			if (fullObjectName.equals("sipstate_registration_ok")) {
				sipRegEvent = "SIP Registered";
			} else if (fullObjectName.equals("sipstate_registration_inprogress")) {
				sipRegEvent = "SIP Registering...";
			} else if (fullObjectName.equals("sipstate_registration_nok") || fullObjectName.equals("sipstate_unregistration_ok")) {
				
				sipRegEvent = "SIP NOT Registered";
			} else if (fullObjectName.equals("sipstate_start_stack_direct_ok")) {
				sipRegEvent = "SIP Direct OK";
			} else if (fullObjectName.equals("sipstate_start_stack_direct_nok")) {
				sipRegEvent = "SIP Direct NOT OK";
			} else {
				sipRegEvent = "Unknown";
			}
			
			final String newState = sipRegEvent;
			SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
				@Override
				public void run() {
					TextView statusTextView = (TextView) bigView.findViewById(R.id.WidgetStateText);
					statusTextView.setText(newState);
				}
		     });
			
			return;		
		} else if (fullObjectName.startsWith("VideoDoorUndecodedImage")) {
			// VideoDoorUndecodedImage#NomePorta
    	
    	try {
         // newValue must be a byte array of encoded image data; the first decode, with
         // inJustDecodeBounds, reads only its dimensions.
         ByteArrayInputStream is = new ByteArrayInputStream((byte[])newValue);
         // Marks the start so reset() can rewind for the second decode; a ByteArrayInputStream
         // ignores the read limit.
         is.mark(FRAME_MAX_LENGTH);
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inJustDecodeBounds = true;
         BitmapFactory.decodeStream(is, null, options);
         // Double the sample size while the image stays at least 320px on both sides
         int maxDimension = 320;
         int scale = 1;
         // Example: a 1280x960 frame doubles scale to 2 because 640 and 480 are both at least 320,
         // then stops because 960/2/2 is 240; a 600x400 frame keeps scale 1.
         while (true) {
             if ((options.outWidth / scale / 2 >= maxDimension) &&
                 (options.outHeight / scale / 2 >= maxDimension)) {
                 scale *= 2;
             } else {
                 break;
             }
         }	    	 

         Log.i("VideoDoorUndecodedImage WidgetVideoDoor",
                "Scale = " + scale);

         is.reset();

         BitmapFactory.Options options2 = new BitmapFactory.Options();
         // inSampleSize makes the decoder shrink each side by that factor, so the 1280x960 example
         // decodes to 640x480.
         options2.inSampleSize = scale;

         final Bitmap image = BitmapFactory.decodeStream(is, null, options2);

         if (image != null) {
             // A decoded image is dropped unless an image view exists; the bitmap is set on the
             // GUI thread.
             if (imageView != null) {
		    	 SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
					@Override
					public void run() {
			             try{
			            	imageView.setImageBitmap(image);
			             } catch (Exception e) {
			             	SmartHomeTouchMain.getInstance().showMessage("Camera Image Post Problem!", 7);
			             }
					}
		         });
             }
         }

         try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
         
	    } catch (Exception e){
    	   
             	// A decode or cast failure is only logged, so a bad frame changes nothing on
             	// screen.
             	Log.e("JpegView", e.getMessage()); 
       	}
    	return;
		} else {
			// Remaining names are treated as call state, except that the inprogress name is
			// ignored.
			if (fullObjectName.equalsIgnoreCase("inprogress")) {
				return;
			}
			
			if (newValue instanceof Integer) {
				int callState = ((Integer)newValue).intValue();
				// A positive integer counts as a ring: the GUI thread brings the app to the front
				// and shows this widget, and the ringtone plays only if more than 1000 ms have
				// passed since the last one. Example: rings at 0 ms and 600 ms play once, and a
				// ring at 1200 ms plays again.
				if (callState > 0) {
					 (SmartHomeTouchMain.getInstance().getGuiHandler()).post(new Runnable() {
						 @Override
						 public void run() {
							 SmartHomeTouchMain.getInstance().bringToFront();
							 showChild();
						 }
					 });
					 
				     long currentTimestamp = Calendar.getInstance().getTimeInMillis();
					 if ( (currentTimestamp - lastRingTimestamp) > 1000) {
						 SoundPlayer.getInstance().play(getRingtone(), false);
						 lastRingTimestamp = currentTimestamp;
					 }					 
				}
			}
		}
	}
	
	/**
	 * Restores the standard video door icon on the node registered as video_door, if that node
	 * exists.
	 */
	private void changeToRegularIcon() {
		WidgetNode widgetNode = (WidgetNode) WidgetManager.getInstance().getWidget("video_door");
		if (widgetNode != null) {
			widgetNode.changeIcon(ApplicationLoader.IconVideodoor);
		}
	}	

	/**
	 * Maps the configured name to a raw sound resource, ignoring case; an unrecognised name falls
	 * back to the first ding dong sound.
	 */
	private int getRingtone() {
		
		String DoorBellRingTone = Settings.getInstance().DoorBellRingTone;
		
		if (DoorBellRingTone.equalsIgnoreCase("DingDong1"))
			return R.raw.door_bell_ding_dong1;
		if (DoorBellRingTone.equalsIgnoreCase("DingDong2"))
			return R.raw.door_bell_ding_dong2;
		if (DoorBellRingTone.equalsIgnoreCase("DingDong3"))
			return R.raw.door_bell_ding_dong3_mp3;
		if (DoorBellRingTone.equalsIgnoreCase("Movement in C"))
			return R.raw.door_bell_movement_in_c;
		if (DoorBellRingTone.equalsIgnoreCase("RingRing"))
			return R.raw.door_bell_ring_ring;
		if (DoorBellRingTone.equalsIgnoreCase("Timbre"))
			return R.raw.door_bell_timbre;
			
		return R.raw.door_bell_ding_dong1;
	}

	public void showJpegVideo(boolean startVideo) {
	}
	
    /**
     * Used only as the mark() read limit in notifyChange.
     */
    private static final int FRAME_MAX_LENGTH = 100000;
	
}
