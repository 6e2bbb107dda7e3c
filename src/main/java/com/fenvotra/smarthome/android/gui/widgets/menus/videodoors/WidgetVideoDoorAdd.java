/*
 * Builds the form for adding a video door and, on save, hands the new door to VideoDoorsManager.
 * The constructor inflates the form once and wires its buttons, showChild mounts it in a fresh
 * ScrollView inside the main view, and destroyAllChild empties that view again. Saving reads the
 * type and text fields, derives a SIP URI and creates the door only when no door already has the
 * entered name.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus.videodoors;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoor;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoorsManager;
import com.fenvotra.smarthome.android.gui.BackButton;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

public class WidgetVideoDoorAdd extends Widget implements View.OnClickListener
{
    /**
     * Inflated once and reused on every showChild, so text typed into its fields stays there
     * between visits.
     */
    private RelativeLayout bigView;

    public WidgetVideoDoorAdd( String addr, String title )
    {
        super( addr, title );
        
        smallView = new RelativeLayout( WidgetManager.getInstance().getMainView().getContext() );
        bigView = createWidgetFullLayout();
        
        bigView.findViewById( R.id.WidgetConfigSaveButton ).setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
            	// Any exception while reading the form or calling the manager becomes one generic
            	// error message, and the form stays open.
            	try
            	{
                    // False means the name is taken and the form stays; on true the current widget
                    // is this one, set in showChild, so its parent is reopened.
                    if( addVideoDoor() )
                    {
                        (WidgetManager.getInstance().getCurrentWidget().getParent()).showChild();
                    }
                }
            	catch( Exception e )
            	{
            		String error = SmartHomeTouchMain.getInstance().getString( R.string.error_saving_user_config );

            		SmartHomeTouchMain.getInstance().showMessage( error );
            	}
            }
            
        });
        bigView.findViewById(R.id.WidgetConfigCancelButton).setOnClickListener(new BackButton());
    }

    /**
     * Returns true once the add request has gone to the manager and false when the name lookup
     * finds a door; empty fields are not rejected.
     */
    public boolean addVideoDoor() 
    {
    	
    	String type;
    	
    	Spinner spin = (Spinner) bigView.findViewById( R.id.VideoDoorTypeSpinner );
    	
    	// The layout may lack the type spinner; the fallback equals the adapter's first entry, so
    	// both paths default to the same type.
    	if(spin != null)
    	{
    		// Position 0 gives HeliosIP and 3 gives FermaxIP, following the add order in
    		// createWidgetFullLayout.
    		int index = spin.getSelectedItemPosition();
    		ArrayAdapter<String> adap = (ArrayAdapter<String>) spin.getAdapter();
            
    		
    		type = adap.getItem(index);
    		
    	}
    	else
    	{
    		type = "HeliosIP";
    	}
    	
    	String name = ((EditText) bigView.findViewById( R.id.VideoDoorName )).getText().toString();
		// Example: ID door1 and IP host give sip:door1@host, while two empty fields give sip:@.
		String deviceId_name = ((EditText) bigView.findViewById( R.id.VideoDoorID )).getText().toString();
		String ip = ((EditText) bigView.findViewById( R.id.VideoDoorIP )).getText().toString();	
		String previewPath = ((EditText) bigView.findViewById( R.id.PreviewPath )).getText().toString();	
		// SIP address of the door station, built from its device id and IP
		String uri = "sip:" + deviceId_name + "@" + ip;
		VideoDoor videoDoor = VideoDoorsManager.getInstance().getVideoDoor(name);
		if(videoDoor == null)
		{
			VideoDoorsManager.getInstance().addVideoDoorAtServer(type, name, deviceId_name, uri, ip, previewPath);
			return true;
		}
		else
		{
			SmartHomeTouchMain.getInstance().showMessage("Erro: Este nome já existe!");
			return false;
		}
		
    }
    
    @Override
    public void showChild()
    {
        // Clear the outgoing widget before making this one current; in the reverse order
        // destroyAllChild would run on this widget instead.
        WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
        WidgetManager.getInstance().setCurrentWidget(this);
        
        // Each call wraps the same bigView in a new ScrollView, and Android throws
        // IllegalStateException when adding a view that still has a parent, so bigView must be out
        // of any earlier ScrollView.
        scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
        scrollView.addView( bigView, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) );
        WidgetManager.getInstance().getMainView().addView( scrollView , new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) );
    }

	@Override
	public void destroyAllChild() 
	{
		removeScrollViewChild();
        WidgetManager.getInstance().getMainView().removeAllViews();
		
	}

	private RelativeLayout createWidgetFullLayout() 
    {
        Context ctx = WidgetManager.getInstance().getMainView().getContext();
        
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // With a null root the layout's own root comes back without parent layout params;
        // showChild supplies FILL_PARENT params when adding it.
        RelativeLayout tempLayout = (RelativeLayout) inflater.inflate( R.layout.widget_videodoor_add, null );
        
        Spinner videoDoorTypeSpinner = (Spinner) tempLayout.findViewById(R.id.VideoDoorTypeSpinner);
		
		if(videoDoorTypeSpinner != null)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        videoDoorTypeSpinner.setAdapter(adapter);
			
	        adapter.add("HeliosIP");
	        adapter.add("VideoDoorUni");
	        adapter.add("VideoDoorMulti");
	        adapter.add("FermaxIP");
		}	

        return tempLayout;
    }

	@Override
	public void onClick(View v) {
		
		this.showChild();
	}

	@Override
	public void hideChild() 
	{
	}
	
	public static class PrefsFragment extends PreferenceFragment
	{
	    @Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate( savedInstanceState );
	    }
	}
}
