/*
 * Shows the screen for an alarm that is detecting: buttons to silence warnings and to call the
 * police, plus a live MJPEG camera feed. showChild picks the camera named "Showroom", or else the
 * first one configured, and starts a thread with its own Looper. That thread builds an MjpegView,
 * opens the stream, and posts the view onto the camera layout through the GUI handler.
 * destroyAllChild quits that Looper, stops playback and removes the view. cameraToken,
 * cameraLooper and mjpegView are set under this object's lock by both the UI thread and the camera
 * thread, and the token ties each camera thread to one showing.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.video.MjpegInputStream;
import com.fenvotra.smarthome.android.common.video.MjpegView;
import com.fenvotra.smarthome.android.devices.AlarmDevice;
import com.fenvotra.smarthome.android.gui.actions.alarm.CallPoliceAction;
import com.fenvotra.smarthome.android.gui.actions.warnings.WarningsSoundOffAction;
import com.fenvotra.smarthome.android.gui.menus.AlarmMenu;
import com.fenvotra.smarthome.android.gui.menus.IMenu;
import com.fenvotra.smarthome.android.loader.config.CamerasConfig;
import com.fenvotra.smarthome.android.loader.config.UserConfiguration;

import java.io.IOException;
import java.util.List;

public class WidgetAlarmDetecting extends Widget implements View.OnClickListener
{
	protected RelativeLayout bigView;
	protected IMenu menuDelegate = null;
	
	protected MjpegInputStream inputStream = null;
	protected Looper cameraLooper = null;
	protected MjpegView mjpegView = null;
	/**
	 * Identity of the current showing: showChild stores a new object here and destroyAllChild sets
	 * it to null. A camera thread whose token no longer matches knows that its showing is over.
	 */
	private Object cameraToken = null;
	
	public WidgetAlarmDetecting(String name, String id, AlarmDevice device)
	{
		super(name, id);
		
		RelativeLayout smallView = createWidgetSmallLayout(name, device.getZone().getName());
		smallView.setOnClickListener(this);
		this.smallView = smallView;
		
		RelativeLayout bigView = createWidgetFullLayout(name, device.getZone().getName());
		this.bigView = bigView;
		
		configActions(device);
		
		this.menuDelegate = new AlarmMenu();
	}

	
	private void configActions(AlarmDevice device)
	{
		// Turn off sound button
		View soundOffButton = bigView.findViewById(R.id.WidgetSoundOffButton);
		soundOffButton.setOnClickListener(new WarningsSoundOffAction());
		
		// Turn on call for help button
		View callPoliceButton = bigView.findViewById(R.id.WidgetCallPoliceButton);
		callPoliceButton.setOnClickListener(new CallPoliceAction(device));
	}
	
	@Override
	public void showChild()
	{
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);

		// A camera named "Showroom" is preferred. With none, the first camera in the list is used;
		// with an empty list no thread starts and only the static view is shown.
		CamerasConfig.CameraConfig config = UserConfiguration.getInstance().getCamerasConfig().getCameraConfig("Showroom");
		
		// TODO how to choose the camera that will run?
		if(config == null){
			List<CamerasConfig.CameraConfig> configs =  UserConfiguration.getInstance().getCamerasConfig().getCameraConfigList();
			if(configs.size() > 0){
				config = configs.get(0);
			}
		}
		
		if(config != null){
			final CamerasConfig.CameraConfig cameraToShowFinal = config;
			final Object token = new Object();
			cameraToken = token;
			
			Thread cameraThread = new Thread(){
				public void run() {
					// Gives this thread its own message queue. The view is then built on this
					// thread, and Looper.loop at the end keeps the thread running until its Looper
					// is quit.
					Looper.prepare();
					MjpegView view = new MjpegView(bigView.getContext());
					synchronized (WidgetAlarmDetecting.this) {
						// destroyAllChild may already have run for this showing
						if(cameraToken != token)
							return;
						cameraLooper = Looper.myLooper();
						mjpegView = view;
					}
					// The stream is opened outside the lock because reading from the camera URL
					// can take time. destroyAllChild may run meanwhile, and the next locked block
					// checks for that.
					inputStream = MjpegInputStream.read(cameraToShowFinal.getUrl(), cameraToShowFinal.getUser(), cameraToShowFinal.getPass());
					
					synchronized (WidgetAlarmDetecting.this) {
						// the view may be destroyed meanwhile by destroyAllChild, and the
						// stream opened for it is closed
						if(mjpegView != view) {
							try {
								if(inputStream != null)
									inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							return;
						}
						
						view.setSource(inputStream);
						
						//TODO carregar da config
						view.setDisplayMode(MjpegView.SIZE_BEST_FIT);
						
						view.showFps(true);
					}
					
					// Attaching the view to bigView is a change to the UI hierarchy, so it is
					// posted to the GUI handler and not done from this thread.
					SmartHomeTouchMain app = SmartHomeTouchMain.getInstance();
					app.getGuiHandler().post(new Runnable() {
						@Override
						public void run() {
							
							// Checked again here because destroyAllChild may run between the post
							// and this callback. A screen shown twice in a row has two camera
							// threads that both post the one current view: it is added once.
							if(mjpegView != null && mjpegView.getParent() == null){
								RelativeLayout cameraLayout = (RelativeLayout) bigView.findViewById(R.id.WidgetAlarmCameraRelativeLayout);
								cameraLayout.addView(mjpegView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
							}
						}
					});
					
					// Blocks here running this thread's queue and returns only after
					// destroyAllChild calls quit on cameraLooper, which ends the thread.
					Looper.loop();
				}
			};
			
			SmartHomeTouchMain.getInstance().showMessage("Loading Camera...", 6);
			
			cameraThread.start();
		}
		
		// bigView is added directly, not inside a ScrollView, and it is added whether or not a
		// camera was found.
		WidgetManager.getInstance().getMainView().addView(this.bigView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));	
	}
	
	@Override
	public void hideChild()
	{
		// In this widget there should be no children
	}
	
	/**
	 * Synchronized so that it cannot interleave with the camera thread's locked blocks. Because
	 * the token and mjpegView are cleared here, a thread that is still opening its stream closes
	 * that stream and returns.
	 */
	@Override
	public synchronized void destroyAllChild()
	{
		// Clearing the token first stops a camera thread that has not yet reached its first locked
		// block from installing its Looper and view.
		cameraToken = null;
		if(cameraLooper != null){
			cameraLooper.quit();
			cameraLooper = null;
		}
		
		if(mjpegView != null){
			mjpegView.stopPlayback();
			
			RelativeLayout cameraLayout = (RelativeLayout) bigView.findViewById(R.id.WidgetAlarmCameraRelativeLayout);
			cameraLayout.removeView(mjpegView);			
			
			mjpegView = null;
		}
		
		this.removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}
	
	private RelativeLayout createWidgetSmallLayout(String name, String zonaDivisionName)
	{
		Context ctx = WidgetManager.getInstance().getMainView().getContext();
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout smallView = (RelativeLayout) inflater.inflate(R.layout.widgetnode, null);
		
		TextView widgetName = (TextView) smallView.findViewById(R.id.WidgetNodeName);
		widgetName.setText(name);
		
		ImageView nodeImage = (ImageView) smallView.findViewById(R.id.WidgetNodeImage);
		nodeImage.setImageResource(R.drawable.alarm);
		
		TextView divisionName = (TextView) smallView.findViewById(R.id.WidgetNodeDivisionName);
		divisionName.setText(zonaDivisionName);
		
		return smallView;
	}
	
	private RelativeLayout createWidgetFullLayout(String name, String zonaDivisionName)
	{
		Context ctx = WidgetManager.getInstance().getMainView().getContext();
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout bigView = (RelativeLayout) inflater.inflate(R.layout.widgetalarm_detecting, null);
		
		if (this.getName().length() > 0)
		{
			TextView WidgetName = (TextView) bigView.findViewById(R.id.WidgetNameText);
			WidgetName.setText(this.getName());
		}
		
		return bigView;
	}
	
	
	@Override
	public void onClick(View v)
	{
		this.showChild();
	}
	
	@Override
	public boolean updateMenu(Menu menu, MenuInflater inflater)
	{
		return this.menuDelegate.updateMenu(menu, inflater);
	}
	
	@Override
	public boolean handleMenuSelection(MenuItem item)
	{
		return this.menuDelegate.handleMenuSelection(item);
	}
	
}
