package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.actions.Action;
import com.fenvotra.smarthome.android.gui.observers.generic.GenericOnOffControlStateObserver;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

/**
 * Widget for small actions that are not devices on our system
 * 
 * 
 */
public class WidgetAction extends Widget implements View.OnClickListener{

	private RelativeLayout bigView;
	private final Action action;

	/**
	 * 
	 * @param deviceName name of the device
	 * @param devicePath Complete path for device
	 * @param action Action to control
	 */
	public WidgetAction(final String deviceName, final String devicePath, Action action) {
		super(deviceName, devicePath);
		// Set before the layouts are built, because both creation methods read the action type.
		this.action = action;

		// Config of the smallView
		RelativeLayout smallViewAux = createWidgetSmallLayout(deviceName);
		// A short tap opens the full view. The long press below toggles the action without opening
		// it.
		smallViewAux.setOnClickListener(this);
		smallView = smallViewAux;

		// Config of the bigView
		bigView = createWidgetFullLayout(deviceName);
		View onButton = bigView.findViewById(R.id.WidgetGenericTurnOnButton);

		// The button in the full view toggles the same action as a long press on the small view.
		onButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				action.toggle();
			}
		});
		
		// Config of the longPressListener for the ON/OFF actions
		smallViewAux.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				action.toggle();
				// Consuming the long press keeps the tap listener from also opening the full view.
				return true;
			}
		});

		
		// Group actions get their own icon. The type is matched ignoring case, and every other
		// type uses the plain automation icon.
		int largeIcon = ApplicationLoader.IconAutomation;
		
		//Action type differentiation of the icon
		if(action.getType().equalsIgnoreCase("ActionGroup"))
		   largeIcon = ApplicationLoader.IconAutomation_Group;
		
		GenericOnOffControlStateObserver observer = new GenericOnOffControlStateObserver(smallView,bigView, largeIcon, 0);
		action.addObserver(observer, action.getID());
	}

	@Override
	public void showChild() {
			
		//Clear main layout and add current widget
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		// bigView is built once, in the constructor. It can be added again only because
		// destroyAllChild removed it from the main view; a view cannot have two parents.
		WidgetManager.getInstance().getMainView().addView(bigView);
	}

	@Override
	public void hideChild() {
		//Do nothing
		
	}

	@Override
	public void destroyAllChild() {
		 WidgetManager.getInstance().getMainView().removeAllViews();
	}
	
			
	/**
	 * Inflated with a null root, so layout params from the XML root are not applied until the view
	 * is added to a parent.
	 */
	private RelativeLayout createWidgetSmallLayout(final String deviceName) {

		RelativeLayout widgetGenericSmallView;

		// Get Context
		Context context = WidgetManager.getInstance().getMainView().getContext();

		// Get the XML file object to inflate
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Get the layout
		widgetGenericSmallView = (RelativeLayout) inflater.inflate(
				ApplicationLoader.LayoutWidgetNode, null);

		// Set device name
		TextView textView;
		textView = (TextView) widgetGenericSmallView
				.findViewById(R.id.WidgetNodeName);

		textView.setText(deviceName);

		// Set icon...
		ImageView nodeImage = (ImageView) widgetGenericSmallView
				.findViewById(R.id.WidgetNodeImage);

		//Action type differentiation
		if (action.getType().equalsIgnoreCase("ActionGroup"))
		nodeImage.setImageResource(ApplicationLoader.IconAutomation_Group);
		else
		nodeImage.setImageResource(ApplicationLoader.IconAutomation);

		return widgetGenericSmallView;
	}

	private RelativeLayout createWidgetFullLayout(String deviceName) {

		// Because we are not in an activity, must manually inflate
		RelativeLayout widgetGenericFullView;

		// Get Context
		Context context = WidgetManager.getInstance().getMainView().getContext();

		// Get the XML file object to inflate
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Get the layout
		widgetGenericFullView = (RelativeLayout) inflater.inflate(
				R.layout.widget_generic_on_off, null);

		// Set icon...
		ImageView iconImageView = (ImageView) widgetGenericFullView
				.findViewById(R.id.WidgetGenericStateImage);

		//Action type differentiation
		if (action.getType().equalsIgnoreCase("ActionGroup"))
			iconImageView.setImageResource(ApplicationLoader.IconAutomation_Group);
			else
			iconImageView.setImageResource(ApplicationLoader.IconAutomation);
		
		// Set device name
		TextView textView;
		textView = (TextView) widgetGenericFullView
				.findViewById(R.id.WidgetGenericNameText);
		textView.setText(deviceName);
		
		//Hide the device Zone
		TextView zone = (TextView) widgetGenericFullView.findViewById(R.id.WidgetGenericDeviceZone);
		// INVISIBLE, unlike GONE, keeps the zone's space, so the rest of the layout does not
		// shift.
		zone.setText(SmartHomeTouchMain.getInstance().getString(R.string.static_label_zone_default));
		zone.setVisibility(TextView.INVISIBLE);

	
		
		return widgetGenericFullView;
	}

	//ButtonOnClickListener
	@Override
	public void onClick(View v) {
		this.showChild(); 
		
	}

	

}
