/*
 * Shows a blinds device as a small tile and as a full control panel. Clicking the tile opens the
 * panel through showChild. The panel's up, down and stop buttons each get an action bound to the
 * device. Percent-type blinds also get a vertical seek bar and a progress observer, and other
 * types get a control-state observer instead; both observers receive both views. A
 * SmartBlindsDevice uses the smart layout and has extra manual and auto buttons. Icons are chosen
 * from the group flag, the percent type and the brand target.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.BlindsDevice;
import com.fenvotra.smarthome.android.devices.Device;
import com.fenvotra.smarthome.android.devices.SmartBlindsDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.gui.actions.blinds.MoveDownBlindsAction;
import com.fenvotra.smarthome.android.gui.actions.blinds.MovePercentBlindsAction;
import com.fenvotra.smarthome.android.gui.actions.blinds.MoveUpBlindsAction;
import com.fenvotra.smarthome.android.gui.actions.blinds.StopMoveBlindsAction;
import com.fenvotra.smarthome.android.gui.customcomponents.VerticalSeekBar;
import com.fenvotra.smarthome.android.gui.observers.blinds.BlindsControlStateObserver;
import com.fenvotra.smarthome.android.gui.observers.blinds.BlindsVerticalProgressObserver;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

/** 
 * Widget for the blinds device.
 */
public class WidgetBlinds extends Widget implements View.OnClickListener
{
	/**
	 * Set before the layout helpers run, because both helpers read device.getType().
	 */
	protected final BlindsDevice device;
	
	protected View bigView;
	
	/**
	 * True only for a SmartBlindsDevice. It selects the smart full layout and turns on the manual
	 * and auto buttons.
	 */
	private boolean isSmart = false;
	
	public WidgetBlinds(String name, String divisionName, BlindsDevice dev) 
	{
		super(name, divisionName);
		
		this.device = dev;
		
		if( dev instanceof SmartBlindsDevice)
			isSmart = true;
		
		// The zone label comes from the device's zone, not from divisionName.
		RelativeLayout relativeView = createWidgetBlindsLayout(name, dev.getZone().getName(), isSmart, dev.isGroup());
		relativeView.setOnClickListener(this);
		
		//Setting on touch listener and tag
		relativeView.setTag("FREE");
		final RelativeLayout smallViewRelative = relativeView;
		// The tag records whether the tile is being touched. Down, hover enter and move set
		// "UNDER_TOUCH", and up or cancel sets "FREE". Other actions leave the tag as it was.
		relativeView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
						
				if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_MOVE )
				{
					smallViewRelative.setTag("UNDER_TOUCH");
				}
				else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					smallViewRelative.setTag("FREE");
				}
				// Returning false leaves the event unconsumed, so the view's own click handling
				// still runs and reaches onClick.
				return false;
			}
		});

		
		//Activate click
		relativeView.setClickable(true);
		
		// Assigned before the observers are built, because they are given smallView.
		smallView = relativeView;
		
		// Both views exist before any observer is registered, so a first notification can update
		// both.
		bigView = createWidgetBlindsFullLayout(name, device.getZone().getName(), isSmart, dev.isGroup());
		
		// Move Up Action
		UIAction moveUPAction = new MoveUpBlindsAction(device);
		// Each button gets its own action instance bound to the same device.
		bigView.findViewById(R.id.WidgetBlindsMoveUpButton).setOnClickListener( moveUPAction );
		// --------------
		
		// MoveDownAction
		UIAction moveDownAction = new MoveDownBlindsAction(device);
		bigView.findViewById(R.id.WidgetBlindsMoveDownButton).setOnClickListener( moveDownAction );
		// --------------
		
		// Stopp Move
		UIAction stopMove = new StopMoveBlindsAction(device);
		bigView.findViewById(R.id.WidgetBlindsStoppButton).setOnClickListener( stopMove );
		// --------------
		
		
		View vertSeek = bigView.findViewById(R.id.WidgetBlindsVerticalPositionSeek);
		
		// For percent-type blinds, the seek bar drives MovePercentBlindsAction, and the progress
		// member updates both views. For other types, INVISIBLE hides the bar but keeps its space
		// in the layout, and the control member is observed instead.
		if( dev.getType() == Device.DeviceType.BLINDS_PERCENT )
		{
			vertSeek.setVisibility(View.VISIBLE);
			MovePercentBlindsAction percentMoveAction = new MovePercentBlindsAction(device);
			((VerticalSeekBar)vertSeek).setOnSeekBarChangeListener(percentMoveAction);
			
			BlindsVerticalProgressObserver progressObserver = new BlindsVerticalProgressObserver(smallView, bigView);
			dev.addObserver(progressObserver, dev.PROGRESS_MEMBER_FULL_ID);
		}
		else
		{
			vertSeek.setVisibility(View.INVISIBLE);
			BlindsControlStateObserver blindsControlObserver = new BlindsControlStateObserver(smallView, bigView);
			dev.addObserver(blindsControlObserver, device.CONTROL_MEMBER_FULL_ID);
		}
		
		// The manual and auto buttons are looked up only in the smart layout. The casts depend on
		// isSmart being true only for a SmartBlindsDevice.
		if( isSmart )
		{
			View manualBtn = bigView.findViewById(R.id.WidgetBlindsManualControlButton);
			manualBtn.setOnClickListener(new UIAction() {
				
				@Override
				public void onClick(View v) {
					
					((SmartBlindsDevice)device).setManual();
					
				}
			});
			
			View autoBtn = bigView.findViewById(R.id.WidgetBlindsAutoButton);
			autoBtn.setOnClickListener(new UIAction() {
				
				@Override
				public void onClick(View v) {
					
					((SmartBlindsDevice)device).setAuto();
				}
			});
			
		}
	}

	/**
	 * Same sequence as the other widgets: tear down the current widget, make this one current,
	 * then put bigView in a new full-size ScrollView.
	 */
	public void showChild() 
	{
		//----------- Delete Previous Stuff ----------------------------------------------------------------------
			WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
			WidgetManager.getInstance().setCurrentWidget(this);
		// --------------------------------------------------------------------------------------------------------
		
		scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
		scrollView.addView(bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		WidgetManager.getInstance().getMainView().addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void hideChild() 
	{
	}

	public void destroyAllChild() 
	{
		// Clears the base scroll view child first, so bigView can be placed in a new ScrollView on
		// the next showChild.
		removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}
	
	
	/**
	 * Icon choice: a group gets the group icon; a percent-type device gets a brand-dependent
	 * image; any other device gets the plain blinds icon. The back image stays visible only for
	 * percent-type devices outside the two brand targets checked, where blinds_empty is shown in
	 * front and blinds_only on the back view. The isSmart argument is not read here.
	 */
	private RelativeLayout createWidgetBlindsLayout(String widgetName, 
													String DeviceDivisionName, 
													boolean isSmart,
													boolean isGroup)
	{
		LayoutInflater inflater = (LayoutInflater) 
		WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		
		RelativeLayout relativeView = (RelativeLayout) inflater.inflate(ApplicationLoader.LayoutWidgetNode, null);
		
		TextView lblW_Name = (TextView) relativeView.findViewById(R.id.WidgetNodeName);
		lblW_Name.setText(widgetName);
		
		
		ImageView image = (ImageView) relativeView.findViewById(R.id.WidgetNodeImage);
		ImageView imageBack = (ImageView) relativeView.findViewById(R.id.WidgetNodeImageBack);
		
		if( isGroup )
		{
			image.setImageResource(ApplicationLoader.IconBlindsGroup);
			imageBack.setImageResource(R.drawable.blinds_only);
			imageBack.setVisibility(View.INVISIBLE);
		}
		else if( device.getType() == Device.DeviceType.BLINDS_PERCENT )
		{
			if(SmartHomeTouchMain.BRAND_TARGET == SmartHomeTouchMain.BRAND_TELDAK ||
			   SmartHomeTouchMain.BRAND_TARGET == SmartHomeTouchMain.BRAND_RTEK)
			{
				image.setImageResource(ApplicationLoader.IconBlinds);
				
				imageBack.setImageResource(R.drawable.blinds_only);
				
				imageBack.setVisibility(View.INVISIBLE);
			}
			else
			{
				image.setImageResource(R.drawable.blinds_empty);
				
				imageBack.setImageResource(R.drawable.blinds_only);
			}
		}
		else
		{
			image.setImageResource(ApplicationLoader.IconBlinds);
			
			imageBack.setImageResource(R.drawable.blinds_only);
			
			imageBack.setVisibility(View.INVISIBLE);
		}
		
		
		TextView lblW_Division = (TextView) relativeView.findViewById(R.id.WidgetNodeDivisionName);
		lblW_Division.setText(DeviceDivisionName);
		
        return relativeView;
	}
	
	
	/**
	 * Picks the smart or the plain layout from isSmart. Unlike the tile, the group and plain
	 * branches leave the back image as it was inflated; only the percent branch sets it.
	 */
	private RelativeLayout createWidgetBlindsFullLayout(String widgetName, String DeviceDivisionName, boolean isSmart, boolean isGroup)
	{	
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		
		RelativeLayout relativeView = isSmart ? 
				(RelativeLayout) inflater.inflate(R.layout.widgetblinds_smart, null) :
				(RelativeLayout) inflater.inflate(R.layout.widgetblinds, null);
		
		
		ImageView image = (ImageView) relativeView.findViewById(R.id.WidgetBlindsStateImage);
		ImageView imageback = (ImageView) relativeView.findViewById(R.id.WidgetBlindsStateImageBack);
		
		if( isGroup )
		{
			image.setImageResource(ApplicationLoader.IconBlindsGroup);
		}
		else if( device.getType() == Device.DeviceType.BLINDS_PERCENT )
		{
			if(SmartHomeTouchMain.BRAND_TARGET == SmartHomeTouchMain.BRAND_TELDAK ||
			   SmartHomeTouchMain.BRAND_TARGET == SmartHomeTouchMain.BRAND_RTEK)
			{
				image.setImageResource(ApplicationLoader.IconBlinds);
				
				imageback.setImageResource(R.drawable.blinds_only);
				
				imageback.setVisibility(View.INVISIBLE);
			}
			else
			{
				image.setImageResource(R.drawable.blinds_empty);
				
				imageback.setImageResource(R.drawable.blinds_only);
			}
		}
		else
		{
			image.setImageResource(ApplicationLoader.IconBlinds);
		}
		
		
		/* ------------------------ Change Widget Name ----------------------------- */
		TextView lblW_Name = (TextView) relativeView.findViewById(R.id.WidgetBlindsDeviceNameText);
		lblW_Name.setText(widgetName);
		
		/* ------------------------ Change Widget Division ----------------------------- */
		TextView lblW_Division = (TextView) relativeView.findViewById(R.id.WidgetBlindsDeviceZone);
		lblW_Division.setText(DeviceDivisionName);
		
        return relativeView;
	}

	/**
	 * Tapping the tile opens the full panel.
	 */
	public void onClick(View arg0) {
		showChild();
	}
	
}
