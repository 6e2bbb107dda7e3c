/*
 * Shows a camera as a tile; clicking the tile opens a full view that plays the camera's feed.
 * showChild tears down the current widget and inflates a fresh full layout. It then starts a
 * worker thread with its own Looper. By camera type, the worker adds an MJPEG view fed from a
 * stream, a VideoView with a MediaController, a zoomable JPEG view, or a WebView that is reloaded
 * every second. Views are always attached through the GUI handler or runOnUiThread.
 * destroyAllChild, synchronized on the widget, increments cameraGeneration, stops and removes the
 * views and quits the worker's Looper. A worker compares the generation it captured with the
 * current one, and exits when they differ.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.video.MjpegInputStream;
import com.fenvotra.smarthome.android.common.video.MjpegView;
import com.fenvotra.smarthome.android.devices.cameras.Camera;
import com.fenvotra.smarthome.android.devices.cameras.CamerasManager;
import com.fenvotra.smarthome.android.gui.customcomponents.ZoomableImageView;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

import java.net.MalformedURLException;
import java.util.concurrent.CountDownLatch;

/**
 * The big widget representing an camera device.
 */
public class WidgetCamera extends Widget implements View.OnClickListener
{
	protected String url;
	protected String user = "";
	protected String pass = "";
	/**
	 * Opened by the MJPEG worker. If the view was replaced while the stream was opening, the
	 * worker closes it itself.
	 */
	protected MjpegInputStream inputStream = null;
	protected MjpegView mjpegView = null;
	protected ZoomableImageView jpegView = null;
	protected WebView webView = null;
	/**
	 * The Looper of the latest worker thread. Quitting it in destroyAllChild ends that thread's
	 * Looper.loop().
	 */
	protected Looper cameraLooper = null;
	protected Camera cameraConfig;
	protected RelativeLayout bigView;
	/**
	 * Incremented by each destroyAllChild. A worker that sees a value different from the one
	 * captured at its start knows its showing was torn down.
	 */
	private int cameraGeneration = 0;
		
	@SuppressWarnings("deprecation")
	public WidgetCamera(String name, String division, Camera camera) {
		super(name, division);

		cameraConfig = camera;
		
		/* Small view */
		RelativeLayout relativeView = createWidgetLightLayout(name);
		relativeView.setOnClickListener(this);
		smallView = relativeView;
		
		/* Big View */
		bigView = createWidgetFullLayout();
		
		View.OnClickListener rotatePlaybackListener = new View.OnClickListener() 
		{
        	public void onClick(View v) 
        	{
                // Does nothing unless a JPEG camera view is currently live.
                if ( jpegView != null )
                    jpegView.shouldRotate = !jpegView.shouldRotate;
            }
        };
        
        View rotateButton = bigView.findViewById(R.id.WidgetCameraRotateButton);
        rotateButton.setOnClickListener(rotatePlaybackListener);
	}

	@SuppressWarnings("deprecation")
	public void showChild() 
	{
		//----------- Delete Previous Stuff ----------------------------------------------------------------------
			WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
			WidgetManager.getInstance().setCurrentWidget(this);
		// --------------------------------------------------------------------------------------------------------
		
		/* ------------------- Apply Changes in Show Child Routine -------------------------------*/	
		
		bigView = createWidgetFullLayout();
		
		// The layout is inflated fresh for each showing, so no camera view from an earlier showing
		// stays in it.
		WidgetManager.getInstance().getMainView().addView(bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		SmartHomeTouchMain.getInstance().showMessage("Please Wait!", 6);
		
		System.out.println("WidgetCamera::Step 1");
		
		final RelativeLayout bigViewFinal = bigView;
		
		bigViewFinal.setClickable(true);
		// Captured on the calling thread before the worker starts, so a teardown that happens in
		// between is detected.
		final int generation = cameraGeneration;
		
		/* --- Spawn new working thread */
		Thread cameraManager = new Thread() 
		{
			public void run()
			{
				// Gives this thread a message queue, which the final Looper.loop() needs.
				Looper.prepare();
				
				// Synchronized with destroyAllChild, so the check and the publication of the
				// looper cannot interleave with a teardown.
				synchronized (WidgetCamera.this) {
					// destroyAllChild may already have run for this showing
					if( generation != cameraGeneration )
						return;
					cameraLooper = Looper.myLooper();
				}
				
				if( cameraConfig.getCameraType().equals(CamerasManager.CameraType.MJPEG) )
				{
					// Any exception here is only printed. The thread then reaches the end, where
					// webView is null, and enters Looper.loop().
					try {
						
						/* --- Creating view if mjpeg type */
						MjpegView newMjpegView = new MjpegView(bigViewFinal.getContext());
						// The new view is published only if no teardown happened while it was
						// being created.
						synchronized (WidgetCamera.this) {
							if( generation != cameraGeneration )
								return;
							mjpegView = newMjpegView;
						}
						
						final ViewGroup.LayoutParams newLayoutParamsFinal = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						
						((RelativeLayout.LayoutParams) newLayoutParamsFinal).addRule(RelativeLayout.CENTER_IN_PARENT);
						
						final View newViewFinal = mjpegView;
						
						// The view is attached on the GUI thread, since views may only be added to
						// the on-screen layout there.
						SmartHomeTouchMain.getInstance().getGuiHandler().post( new Runnable() 
						{
							public void run() 
							{
								if( newViewFinal != null )
									bigViewFinal.addView(newViewFinal, newLayoutParamsFinal);
							}
						});

						
						Thread.sleep(200);
						
						inputStream = MjpegInputStream.read(cameraConfig.getUrl(), cameraConfig.getUser(), cameraConfig.getPass());
						
						// The view may have been removed meanwhile, and the stream opened for it is closed
						synchronized (WidgetCamera.this) {
							if( mjpegView != newMjpegView ) {
								if( inputStream != null )
									inputStream.close();
								return;
							}
							// The source is attached while the lock is held, so destroyAllChild
							// cannot clear mjpegView between the check and this call.
							mjpegView.setSource(inputStream);
						}
			    	    
						mjpegView.setDisplayMode(MjpegView.SIZE_BEST_FIT);
			    	    
						mjpegView.showFps(true);
			            
					} catch(Exception ex) { ex.printStackTrace(); }
					
				}
				else if( cameraConfig.getCameraType().equals(CamerasManager.CameraType._3GPP) )
				{
					//-------------- VIDEO ---------------
					final VideoView videoView = new VideoView(bigViewFinal.getContext());
					final String videopath;
					final MediaController mc;
					
					try 
					{	
						/* --- Creating view if Video type */
						videopath = cameraConfig.getUrl();
					    
						mc = new MediaController(bigViewFinal.getContext());
						mc.setAnchorView(videoView);
						mc.setMediaPlayer(videoView);
					
					    // With a user set, the credentials go into the authority. For example,
					    // user "a b", pass "x" and port 8080 give "a%20b:x@host:8080", and without
					    // a port the ":8080" part is dropped.
					    if( cameraConfig.getUser().length() > 0 )
					    {
					    	Uri uri = Uri.parse(videopath);
					    	
					    	String user = cameraConfig.getUser();
					    	String pass = cameraConfig.getPass();
						
					    	String host = uri.getHost();
					    	int port = uri.getPort();
					    	
					    	// Uri.getPort() gives -1 when the url has no explicit port
					    	String portPart = port != -1 ? ":" + port : "";
					    	
					    	Uri path = uri.buildUpon().encodedAuthority(Uri.encode(user) + ":" + Uri.encode(pass) + "@" + host + portPart).build(); 
							
					    	videoView.setVideoURI(path);
					    }
					    else
					    	videoView.setVideoURI(Uri.parse(videopath));
					   	
					    SmartHomeTouchMain.getInstance().getGuiHandler().post( new Runnable() 
						{
							public void run() 
							{
								//adding to the topmost layout, so it will be seen as full screen
								ViewGroup.LayoutParams videoLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
								((RelativeLayout.LayoutParams) videoLP).addRule(RelativeLayout.CENTER_IN_PARENT);
								// Uses the bigView field as it is when the runnable runs, not the
								// captured bigViewFinal.
								bigView.addView(videoView, videoLP);
								videoView.start();
								mc.show();
							}
						});
					    
					    // The video plays from the GUI side, so the worker returns without
					    // entering Looper.loop(). On an exception it shows an error and falls
					    // through to the end instead.
					    return;
					} catch(Exception ex) {
						SmartHomeTouchMain.getInstance().showMessage("Config Error", 7);
					}
				}
				else if( cameraConfig.getCameraType().equals(CamerasManager.CameraType.JPG) )
				{
					// Created on the worker thread, then attached through the GUI handler.
					jpegView = new ZoomableImageView(bigViewFinal.getContext(), null);
					
					final View newViewFinal = jpegView;
					
					final ViewGroup.LayoutParams newLayoutParamsFinal = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					
					((RelativeLayout.LayoutParams) newLayoutParamsFinal).addRule(RelativeLayout.CENTER_IN_PARENT);
					
					SmartHomeTouchMain.getInstance().getGuiHandler().post( new Runnable() 
					{
						public void run() 
						{
							if( newViewFinal != null )
							{
								bigViewFinal.addView(newViewFinal, newLayoutParamsFinal);
								
								// Add the rotate button for Small Tablets
								if( SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE )
								{
									final View rBtn = bigViewFinal.findViewById(R.id.WidgetCameraRotateButton);
									rBtn.setVisibility(View.VISIBLE);
									rBtn.bringToFront();
									View.OnClickListener rotSmallTablet = new View.OnClickListener() { 
								            public void onClick(View v) 
								            {
								                if ( jpegView != null )
								                    jpegView.shouldRotate = !jpegView.shouldRotate;
								            }
								        };
									rBtn.setOnClickListener(rotSmallTablet);
								}
							}
						}
					});
					
					
					try {
						jpegView.startPlayback( cameraConfig.getUrl(), cameraConfig.getUser(), cameraConfig.getPass(), 200, null );
					} catch (MalformedURLException e) {
						e.printStackTrace();
						SmartHomeTouchMain.getInstance().showMessage("Malformed URL Problem!", 7);
					}
				}
				else if( cameraConfig.getCameraType().equals(CamerasManager.CameraType.WEB) )
				{
					final CountDownLatch webViewReady = new CountDownLatch(1);
					// The WebView is created, loaded and attached on the UI thread, where Android
					// requires WebView calls to be made.
					SmartHomeTouchMain.getInstance().runOnUiThread(new Runnable() 
					{
						public void run() 
						{
							webView = new WebView(bigViewFinal.getContext());
							webView.loadUrl( cameraConfig.getUrl() );
							webView.getSettings().setUseWideViewPort(true);
							webView.getSettings().setLoadWithOverviewMode(true);
							RelativeLayout.LayoutParams newLayoutParamsFinal = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
							newLayoutParamsFinal.addRule(RelativeLayout.CENTER_IN_PARENT);
							final WebView newViewFinal = webView;
							if( newViewFinal != null )
								bigViewFinal.addView(newViewFinal, newLayoutParamsFinal);
							webViewReady.countDown();
						}
					});
					
					// Without this wait, webView can still be null at the check below, and the
					// thread would enter Looper.loop() instead of the reload loop.
					try{ 
						webViewReady.await();
					} catch(InterruptedException e) { 
						e.printStackTrace();
					}
				}
				else
				{
					SmartHomeTouchMain.getInstance().showMessage("Unsupported Camera Type!", 7);
				}
				
				// The web camera keeps this thread in a reload loop, once per second, until
				// destroyAllChild nulls webView or the sleep is interrupted. The other types park
				// in Looper.loop() until their looper is quit.
				if( webView != null )
				{
					while( webView != null )
					{
						 SmartHomeTouchMain.getInstance().runOnUiThread(new Runnable() 
						 {
						 	public void run() 
						 	{
						 		// Checked again because destroyAllChild may have cleared webView
						 		// after the runnable was queued.
						 		if( webView != null )
						 			webView.reload();
						 	}
						 });
						 
						 try{ 
							Thread.sleep(1000);
						 } catch( InterruptedException e) { 
							e.printStackTrace();
							break;
						 }
					}
				}
				else
					Looper.loop();
				
			}
		};
		
		cameraManager.start();
		
	}

	public void hideChild() 
	{
		
	}

	/**
	 * Holds the same lock as the worker's generation checks. The increment comes first, so a
	 * worker still starting sees the mismatch. Playback is stopped before each view is removed,
	 * and the WebView is removed before it is destroyed.
	 */
	public synchronized void destroyAllChild() 
	{
		cameraGeneration++;
		if( mjpegView != null )
		{
			mjpegView.stopPlayback();
			bigView.removeView(mjpegView);
			mjpegView = null;
		}
		
		if( jpegView != null )
		{
			jpegView.stopPlayback();
			bigView.removeView(jpegView);
			jpegView = null;
		}
		
		if( webView != null )
		{
			bigView.removeView(webView);
			webView.destroy();
			webView = null;
		}
		
		if( cameraLooper != null )
		{
			cameraLooper.quit();
			cameraLooper = null;
		}
		
		// Clears the shared main view, including the full layout added by showChild.
		WidgetManager.getInstance().getMainView().removeAllViews();
	}
	
	
	/**
	 * Inflates the shared node layout, sets the name and the camera icon, and returns the tile.
	 */
	private RelativeLayout createWidgetLightLayout(String widgetName)
	{	
		
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		RelativeLayout relativeView = (RelativeLayout) inflater.inflate(ApplicationLoader.LayoutWidgetNode, null);
		
		/* ------------------------ Change Widget Name ----------------------------- */
		TextView lblW_Name = (TextView) relativeView.findViewById(R.id.WidgetNodeName);
		lblW_Name.setText(widgetName);
		
		/* ---------- Image Stuff --------------------*/
		ImageView imgView = (ImageView) relativeView.findViewById(R.id.WidgetNodeImage);
		imgView.setImageResource(ApplicationLoader.IconCameras);
		
		/* -------------------------------------- */
		
        return relativeView;
	}
	
	/**
	 * Inflates a new camera layout with no parent on each call.
	 */
	private RelativeLayout createWidgetFullLayout()
	{	
		RelativeLayout relativeView = null;
		
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		relativeView = (RelativeLayout) inflater.inflate(R.layout.widgetcamera, null);
		
        return relativeView;
	}

	public void onClick(View arg0) {
		showChild();
	}
	
	/**
	 * Flag to set if normal menu items should be shown or not
	 */
	public boolean updateMenu(Menu menu, MenuInflater inflater) {
		// Returns true whatever the arguments, and leaves the menu and inflater untouched.
		return true;
	}
}
