package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.devices.Device;
import com.fenvotra.smarthome.android.devices.InfraRedDevice;
import com.fenvotra.smarthome.android.gui.actions.generic.SendIRCommandAction;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

/**
 * Widget for an infrared device. Every button in the full view sends through one shared
 * SendIRCommandAction and gets the touch highlight.
 */
public class WidgetStatelessInfraRed extends Widget implements View.OnClickListener {
	protected InfraRedDevice device;
	protected View bigView;

	public WidgetStatelessInfraRed(String name, String fullPath, InfraRedDevice device, int iconID){
		super(name, fullPath);
		// Set device
		this.device= device;

		// Set the small view to be displayed
		// Set small view to have the same functionality as the main view
		RelativeLayout smallView= createWidgetLayout(name, device.getZone().getName());
		smallView.setOnClickListener(this);
		this.smallView= smallView;

		// Create the big view
		RelativeLayout bigView= createWidgetFullLayout(name, device.getZone().getName());
		this.bigView= bigView;

		// Set the image icon
		setImage(iconID);

		// Set the action to be performed on each button
		SendIRCommandAction action= new SendIRCommandAction(device);
		// Only direct children, and children one level inside an AbsoluteLayout, are wired.
		// Buttons nested deeper or in other container types get no action and no highlight.
		for(int a= 0; a < bigView.getChildCount(); a++){
			View v= bigView.getChildAt(a);
			// Check if its a button or image button
			if(v instanceof Button || v instanceof ImageButton){
				v.setOnClickListener(action);
				buttonEffect(v);
			}
			else if(v instanceof AbsoluteLayout){
				for(int b= 0; b < ((AbsoluteLayout)v).getChildCount(); b++){
					View bv= ((AbsoluteLayout)v).getChildAt(b);
					if(bv instanceof Button || bv instanceof ImageButton){
						bv.setOnClickListener(action);
						buttonEffect(bv);
					}
				}
			}
		}
	}


	@Override
	public void showChild() {
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		
		scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
		
		scrollView.addView(this.bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		WidgetManager.getInstance().getMainView().addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
	}

	@Override
	public void hideChild() {
	}

	@Override
	public void destroyAllChild() {
		super.removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	/**
	 * Method for giving a button a visual feedback whenever is touched.
	 * 
	 * @param v the button to decorate
	 */
	public static void buttonEffect(View v){
		v.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only DOWN, UP and CANCEL change the tint. The view must have a non-null background.
				// Returning false lets the click listener still fire.
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN: {
					// ARGB color with alpha 0xE0 (224 of 255), light grey. SRC_ATOP tints only the
					// pixels the background already draws.
					v.getBackground().setColorFilter(0xE0F4F4F4, PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				}
				return false;
			}
		});
	}

	private RelativeLayout createWidgetLayout(String name, String zoneName){
		LayoutInflater vi = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout smallView = (RelativeLayout) vi.inflate(ApplicationLoader.LayoutWidgetNode, null);
		TextView next = (TextView) smallView.findViewById(R.id.WidgetNodeName);

		next.setText(name);

		next = (TextView) smallView.findViewById(R.id.WidgetNodeDivisionName);
		next.setText(zoneName);

		return smallView;
	}


	/**
	 * Set the image on the widget
	 * @param imageID 
	 */
	public void setImage(int imageID){
		ImageView img= (ImageView)smallView.findViewById(R.id.WidgetNodeImage);
		img.setImageResource(imageID);
	}


	private RelativeLayout createWidgetFullLayout(String name, String zoneName){
		LayoutInflater vi = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout bigView;
		
		// Depending on the device, we should load different layouts
		if(device.getType().equals(Device.DeviceType.TV)){
			bigView= (RelativeLayout) vi.inflate(R.layout.widget_tv, null);
		}
		else if(device.getType().equals(Device.DeviceType.HiFi)){
			bigView= (RelativeLayout) vi.inflate(R.layout.widget_hifi, null);
		}
		else if(device.getType().equals(Device.DeviceType.AirConditioner)){
			bigView= (RelativeLayout) vi.inflate(R.layout.widget_tv, null);
		}
		else{
			bigView= (RelativeLayout) vi.inflate(R.layout.widget_tv, null);
		}
		
		TextView next = (TextView) bigView.findViewById(R.id.WidgetGenericNameText);
		next.setText(name);

		next = (TextView) bigView.findViewById(R.id.WidgetGenericDeviceZone);
		next.setText(zoneName);
		
		return bigView;
	}

	@Override
	public void onClick(View v) {
		showChild();
	}
}
