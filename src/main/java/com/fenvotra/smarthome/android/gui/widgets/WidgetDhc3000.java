package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.devices.Dhc3000Device;
import com.fenvotra.smarthome.android.gui.actions.heatingdevices.ControlDhc3000Action;
import com.fenvotra.smarthome.android.gui.observers.heatingdevices.Dhc3000StateObserver;

/**
 * Widget for a DHC3000 device: a small node view that opens a scrollable full view with three
 * control buttons and live state.
 */
public class WidgetDhc3000 extends Widget implements View.OnClickListener
{
	
	protected View  bigView;
	
	public WidgetDhc3000(String widgetText, String widgetDescription, Dhc3000Device device)
	{
		super(widgetText, widgetDescription);
		
		// Both layouts are inflated once here and reused on every showChild, so the observer
		// registered below keeps updating the same views.
		RelativeLayout widgetLayout = createWidgetBlindsLayout(widgetText, device.getZone().getName());
		widgetLayout.setOnClickListener(this);
		smallView = widgetLayout;
		
		bigView = createWidgetBlindsFullLayout(widgetText, device.getZone().getName());
		
		// Add listeners to control buttons
		View controlButton = bigView.findViewById(R.id.WidgetManualButton);
		// Each button gets its own command index (0, 1, 2); the action decides what each index
		// sends.
		ControlDhc3000Action action = new ControlDhc3000Action( device, 0 );
		controlButton.setOnClickListener( action );

		controlButton = bigView.findViewById(R.id.WidgetHiLowButton);
		action = new ControlDhc3000Action( device, 1 );
		controlButton.setOnClickListener( action );
		
		controlButton = bigView.findViewById(R.id.WidgetOnOffButton);
		action = new ControlDhc3000Action( device, 2 );
		controlButton.setOnClickListener( action );
		
		// Add listener to device state
		Dhc3000StateObserver deviceObserver = new Dhc3000StateObserver( smallView, bigView );
		// One observer drives both views, so state shows correctly whether or not the full view is
		// on screen.
		device.addObserver(deviceObserver, device.CONTROL_MEMBER_FULL_ID );

	}

	/**
	 * Derived from Widget
	 */
	@Override
	public void showChild()
	{
		// Destroy current child
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();

		// Set this Widget as current Widget
		WidgetManager.getInstance().setCurrentWidget(this);
		
	    // A new ScrollView is built per call but bigView is reused; addView rejects a view that
	    // still has a parent, so bigView must be detached from the previous scroll view before
	    // this runs.
	    scrollView = new ScrollView( WidgetManager.getInstance().getMainView().getContext() );
	    
	    // Put the full layout inside the scroll view
	    scrollView.addView(bigView, new ViewGroup.LayoutParams(-1, -1));
	    
		// Add the scroll view to the main view
		WidgetManager.getInstance().getMainView().addView(scrollView, new ViewGroup.LayoutParams(-1, -1));		
	}

	/**
	 * Nothing to hide; the full view leaves the screen through destroyAllChild.
	 */
	@Override
	public void hideChild() {}
	
	/**
	 * Derived from Widget
	 */
	@Override
	public void destroyAllChild()
	{
		// Release the scroll view content first, then empty the main view of every view, not just
		// this widget's.
		removeScrollViewChild();

		// Remove the above level widgets
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	/**
	 * Creates the small node layout
	 * @param name The device name
	 * @param room The zone name
	 * @return RelativeLayout with the node layout
	 */
    private RelativeLayout createWidgetBlindsLayout( String name, String room )
	{
		// Inflation uses the main view's context, so WidgetManager must already hold a main view
		// when this widget is constructed.
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// With a null parent the root's layout attributes are dropped; the caller that adds the
		// view sets its params.
		RelativeLayout rootNode = (RelativeLayout) inflater.inflate(R.layout.widgetnode, null);
		
        // Set the device name
		TextView mText = (TextView) rootNode.findViewById(R.id.WidgetNodeName);
		mText.setText(name);
		
		ImageView mImage = (ImageView) rootNode.findViewById(R.id.WidgetNodeImage);
		mImage.setImageResource(R.drawable.pellet_stove);
		
		TextView mRoomText = (TextView) rootNode.findViewById(R.id.WidgetNodeDivisionName);
		mRoomText.setText(room);
		
		return rootNode;	
    }

    /**
	 * Creates the full DHC3000 layout
	 * @param name The device name
	 * @param room The zone name
	 * @return RelativeLayout with the full layout
	 */
    private RelativeLayout createWidgetBlindsFullLayout( String name, String room )
	{
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		RelativeLayout rootNode = (RelativeLayout) inflater.inflate(R.layout.widget_dhc3000, null);
		
        // Set the name
		TextView mText = (TextView) rootNode.findViewById(R.id.WidgetDeviceNameText);
		mText.setText(name);
		
		// Set zone name
		TextView zone = (TextView) rootNode.findViewById(R.id.WidgetDeviceZone);
		zone.setText( room );
		
		return rootNode;	
    }

	/**
	 * Tapping the small node opens the full view.
	 */
	@Override
	public void onClick(View v)
	{
		showChild();
	}
	
}
