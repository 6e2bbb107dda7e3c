/*
 * Presents a form for changing an existing video door's device ID, IP and preview path, then
 * passes the change through VideoDoorsManager. The name spinner is filled once, in the
 * constructor, from the manager's door list; picking a name copies that door's values into the
 * form, and saving writes the edited values onto the door found by that name before asking the
 * manager to update the server. showChild and destroyAllChild mount and unmount the single
 * inflated form in the main view.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus.videodoors;

import java.util.List;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoor;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoorsManager;
import com.fenvotra.smarthome.android.gui.BackButton;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

public class WidgetVideoDoorEdit extends Widget implements View.OnClickListener
{
    private RelativeLayout bigView;

    public WidgetVideoDoorEdit( String addr, String title )
    {
        super( addr, title );
        
        smallView = new RelativeLayout( WidgetManager.getInstance().getMainView().getContext() );
        bigView = createWidgetFullLayout();
        
        bigView.findViewById( R.id.WidgetConfigSaveButton ).setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
            	try
            	{
                    // saveChangesVideoDoor returns true on every path that does not throw, so a
                    // completed save always reopens the parent widget.
                    if(saveChangesVideoDoor())
                    {
                        (WidgetManager.getInstance().getCurrentWidget().getParent()).showChild();
                    }
                }
            	catch( Exception e )
            	{
            		String error = SmartHomeTouchMain.getInstance( ).getString( R.string.error_saving_user_config );

            		SmartHomeTouchMain.getInstance( ).showMessage( error );
            	}
            }
            
        });
        bigView.findViewById(R.id.WidgetConfigCancelButton).setOnClickListener(new BackButton());
    }

    
    /**
     * The selected spinner entry names the door to change; when no door has that name nothing is
     * written, yet true is still returned. The URI is rebuilt from the new values, e.g. ID door1
     * and IP host give sip:door1@host.
     */
    public boolean saveChangesVideoDoor() {
    	
    	Spinner spin = (Spinner) bigView.findViewById( R.id.VideoDoorNameSpinner );
		// Spinner.getSelectedItem returns null when the spinner holds no entries.
		String name = (String) spin.getSelectedItem();	
		
		String deviceId_name = ((EditText) bigView.findViewById( R.id.VideoDoorID )).getText().toString();
		String ip = ((EditText) bigView.findViewById( R.id.VideoDoorIP )).getText().toString();
		String previewPath = ((EditText) bigView.findViewById( R.id.PreviewPath)).getText().toString();
		// SIP address of the door station, built from its device id and IP
		String uri = "sip:" + deviceId_name + "@" + ip;

		VideoDoor videoDoor = VideoDoorsManager.getInstance().getVideoDoor(name);
		if(videoDoor != null)
		{
			// The setters run before updateVideoDoorsAtServer, which takes no arguments and so can
			// only carry edits already applied to the door.
			videoDoor.setDeviceIdName(deviceId_name);
			videoDoor.setIp(ip);
			videoDoor.setUri(uri);
			videoDoor.setPreviewPath(previewPath);
			VideoDoorsManager.getInstance().updateVideoDoorsAtServer();
		}

		return true;
	}


	@Override
    public void showChild()
    {
        // Clear the outgoing widget before making this one current, or destroyAllChild would run
        // on this widget.
        WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
        WidgetManager.getInstance().setCurrentWidget(this);
        
        scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
        // bigView is reused across calls and Android refuses to add a view that still has a
        // parent, so it must have left the previous ScrollView.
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
        RelativeLayout tempLayout = (RelativeLayout) inflater.inflate( R.layout.widget_videodoor_edit, null );
        
        Spinner videoDoorNameSpinner = (Spinner) tempLayout.findViewById(R.id.VideoDoorNameSpinner);
		
		if(videoDoorNameSpinner != null)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        videoDoorNameSpinner.setAdapter(adapter);
			
			// Read once at construction, so doors added or removed later do not appear until a new
			// instance of this widget is built.
			List<VideoDoor> videoDoors = VideoDoorsManager.getInstance().getAllVideoDoors();
	        
	        for(int i=0; i<videoDoors.size(); i++)
	        {
	        	adapter.add(videoDoors.get(i).getName());
	        }

			// Fill the form with the data of the selected video door
			videoDoorNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
	        {
	        	
				// Android also fires this when the spinner is first laid out with items, so the
				// form opens filled with the first door. The listener reads bigView, which is
				// assigned only after createWidgetFullLayout returns, but selection events arrive
				// later on the UI thread.
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
				{
			        String selectedVideoDoor = (String) parent.getSelectedItem();
			        VideoDoor videoDoor = VideoDoorsManager.getInstance().getVideoDoor(selectedVideoDoor);
			        
			        ((EditText) bigView.findViewById( R.id.VideoDoorID)).setText( videoDoor.getDeviceIdName() );    
			        ((EditText) bigView.findViewById( R.id.VideoDoorIP )).setText( videoDoor.getIp() );    
			        ((TextView) bigView.findViewById( R.id.videoDoorTypeLabel )).setText( videoDoor.getVideoDoorType() );
			        ((EditText) bigView.findViewById( R.id.PreviewPath )).setText( videoDoor.getPreviewPath() );    
					
				}

				// Nothing is cleared here, so the fields keep the last door's values.
				@Override
				public void onNothingSelected(AdapterView<?> arg0) 
				{
				}
	        	
	        	
	        });
	        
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
