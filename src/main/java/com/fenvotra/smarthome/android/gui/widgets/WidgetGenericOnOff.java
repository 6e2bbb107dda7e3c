/*
 * Builds a tile and a detail view for an on/off device, using an icon resource and a member id
 * supplied by the caller. The constructor inflates both layouts and puts the icon on both. It
 * wires the detail view's turn-on button and a long press on the tile to
 * GenericOnOffControlAction, and subscribes a state observer that is given both views, the icon
 * and the member id. A short tap on the tile opens the detail view inside a new scroll view
 * through showChild, and destroyAllChild detaches it and clears the main view.
 */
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
import com.fenvotra.smarthome.android.devices.OnOffGenericDevice;
import com.fenvotra.smarthome.android.gui.actions.generic.GenericOnOffControlAction;
import com.fenvotra.smarthome.android.gui.observers.generic.GenericOnOffControlStateObserver;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

public class WidgetGenericOnOff extends Widget implements View.OnClickListener
{
	
	protected View  bigView;
	
	/**
	 * image is a drawable resource id. memberId is passed only to the observer, and the observer
	 * is always subscribed under CONTROL_MEMBER_FULL_ID.
	 */
	public WidgetGenericOnOff(String widgetText, String widgetDescription, OnOffGenericDevice device, int image, int memberId )
	{
		super(widgetText, widgetDescription);

		RelativeLayout widgetLayout = createWidgetGenericOnOffLayout(widgetText, device.getZone().getName());
		widgetLayout.setOnClickListener(this);
		smallView = widgetLayout;
		
		bigView = createWidgetGenericOnOffFullLayout(widgetText, device.getZone().getName() );
		
		// This must run after both layouts exist, because setImage reads smallView and bigView.
		setImage( image );
		
		// Add listeners to control buttons
		View controlButton = bigView.findViewById(R.id.WidgetGenericTurnOnButton);
		GenericOnOffControlAction action = new GenericOnOffControlAction( device );
		controlButton.setOnClickListener( action );
		// The long press gets its own action instance on the same device, so the device can be
		// controlled from the tile without opening the detail view.
		widgetLayout.setOnLongClickListener( new GenericOnOffControlAction( device ) );
		
		// Add listener to state
		GenericOnOffControlStateObserver deviceObserver = new GenericOnOffControlStateObserver( smallView, bigView, image, memberId );
		device.addObserver(deviceObserver, device.CONTROL_MEMBER_FULL_ID );

	}
	
	/**
	 * The previous widget clears the main view before this one becomes current and adds its scroll
	 * view.
	 */
	@Override
	public void showChild()
	{
		// Destroy current child
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();

		// Set this Widget as current Widget
		WidgetManager.getInstance().setCurrentWidget(this);
		
	    // bigView can be added only once it has been detached, which destroyAllChild does through
	    // removeScrollViewChild. The -1 params are MATCH_PARENT.
	    scrollView = new ScrollView( WidgetManager.getInstance().getMainView().getContext() );
	    
	    // Put the full layout inside the scroll view
	    scrollView.addView(bigView, new ViewGroup.LayoutParams(-1, -1));
	    
		// Add the scroll view to the main view
		WidgetManager.getInstance().getMainView().addView(scrollView, new ViewGroup.LayoutParams(-1, -1));		
	}
	
	@Override
	public void hideChild()
	{
	}
	
	/**
	 * Empties the scroll view before clearing the main view, so bigView has no parent when it is
	 * shown again.
	 */
	@Override
	public void destroyAllChild()
	{
		removeScrollViewChild();
		
		// Remove the above level widgets
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	// Layout for the menu
	private RelativeLayout createWidgetGenericOnOffLayout( String name, String room )
	{
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The layout comes from ApplicationLoader.LayoutWidgetNode and must contain
		// WidgetNodeName, WidgetNodeDivisionName and WidgetNodeImage, or the lookups return null
		// and the calls on them throw.
		RelativeLayout rootNode = (RelativeLayout) inflater.inflate(ApplicationLoader.LayoutWidgetNode, null);
		
        // Set the name
		TextView mText = (TextView) rootNode.findViewById(R.id.WidgetNodeName);
		mText.setText(name);
		
		TextView zone = (TextView) rootNode.findViewById(R.id.WidgetNodeDivisionName);
		zone.setText( room );
		
		return rootNode;	
    }

	/**
	 * The same resource is put on the tile and the detail view. A later call changes only these
	 * two images, not the image id the observer was given.
	 */
	public void setImage( int image )
	{
		ImageView mImage = (ImageView) smallView.findViewById(R.id.WidgetNodeImage);
		mImage.setImageResource(image);
		
		mImage = (ImageView) bigView.findViewById(R.id.WidgetGenericStateImage);
		mImage.setImageResource(image);
		
	}
	
	// Full layout for the menu
	private RelativeLayout createWidgetGenericOnOffFullLayout( String name, String room )
	{
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The detail layout must contain WidgetGenericNameText, WidgetGenericDeviceZone,
		// WidgetGenericStateImage and WidgetGenericTurnOnButton for the constructor and setImage
		// to work.
		RelativeLayout rootNode = (RelativeLayout) inflater.inflate(R.layout.widget_generic_on_off, null);
		
        // Set the name
		TextView mText = (TextView) rootNode.findViewById(R.id.WidgetGenericNameText);
		mText.setText(name);
		
		// Set zone name
		TextView zone = (TextView) rootNode.findViewById(R.id.WidgetGenericDeviceZone);
		zone.setText( room );
		
		return rootNode;	
    }

	/**
	 * A short tap on the tile opens the detail view; control is done through the long press and
	 * the detail view's button.
	 */
	@Override
	public void onClick(View v)
	{
		showChild();
	}
	
}
