/*
 * Offers the list of existing video doors and removes the chosen one through VideoDoorsManager.
 * The constructor inflates the form, fills the selection spinner with door names and wires the
 * Remove and Cancel buttons; showChild places that single form inside a new ScrollView in the main
 * view, and destroyAllChild empties that view. After a removal request the parent widget is shown
 * again.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus.videodoors;

import java.util.List;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

public class WidgetVideoDoorRemove extends Widget implements View.OnClickListener
{
    private RelativeLayout bigView;

    public WidgetVideoDoorRemove( String addr, String title )
    {
        super( addr, title );
        
        smallView = new RelativeLayout( WidgetManager.getInstance().getMainView().getContext() );
        bigView = createWidgetFullLayout();
        
        // Any failure leaves this form open and shows the generic error message.
        bigView.findViewById( R.id.WidgetConfigRemoveButton ).setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
            	try
            	{
            		
            		Spinner spin = (Spinner) bigView.findViewById(R.id.VideoDoorSelection);
			        // With no doors the position is Spinner.INVALID_POSITION (-1), so getItem
			        // throws and the catch block reports the error.
			        int index = spin.getSelectedItemPosition();
			        ArrayAdapter<String> adap = (ArrayAdapter<String>) spin.getAdapter();
			        String selectedVideoDoor = adap.getItem(index);
			        // The door is identified only by its displayed name; the add form refuses a
			        // name the manager already knows.
			        VideoDoorsManager.getInstance().removeVideoDoorAtServer(selectedVideoDoor);

			        (WidgetManager.getInstance().getCurrentWidget().getParent()).showChild();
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
	public void hideChild() 
	{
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
        RelativeLayout tempLayout = (RelativeLayout) inflater.inflate( R.layout.widget_videodoor_remove, null );
        
        // This spinner is used without a null check, so the layout must contain VideoDoorSelection
        // or construction fails.
        Spinner selectVideoDoor = (Spinner) tempLayout.findViewById(R.id.VideoDoorSelection);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectVideoDoor.setAdapter(adapter);
        
        // Names are read once at construction; this instance's list is not refreshed after a
        // removal.
        List<VideoDoor> videoDoors = VideoDoorsManager.getInstance().getAllVideoDoors();
        
        for(int i=0; i<videoDoors.size(); i++)
        {
        	adapter.add(videoDoors.get(i).getName());
        }	

        return tempLayout;
    }

	@Override
	public void onClick(View v) {
		
		// A click on whatever view this listener is attached to opens the form.
		this.showChild();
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
