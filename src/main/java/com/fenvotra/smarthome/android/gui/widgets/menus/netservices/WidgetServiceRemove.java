/*
 * Shows a form for removing a network service, built on the camera-remove layout. The constructor
 * inflates the layout once and fills its spinner with the name of each camera entry in the user
 * configuration. It wires Remove to RemoveCameraAction and Cancel to BackButton, and both receive
 * or act beside the same form. A click runs showChild, which clears the current widget's views,
 * makes this one current and adds the form to the main view inside a new ScrollView.
 * destroyAllChild takes it down again.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus.netservices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.gui.BackButton;
import com.fenvotra.smarthome.android.gui.actions.configuration.cameras.RemoveCameraAction;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.loader.config.CamerasConfig;
import com.fenvotra.smarthome.android.loader.config.UserConfiguration;

public class WidgetServiceRemove extends Widget implements OnClickListener {

	private RelativeLayout	bigView;
	
	public WidgetServiceRemove(String tag, String name) {
		super(tag, name);
		
		this.smallView 	= new RelativeLayout(WidgetManager.getInstance().getMainView().getContext());
		this.bigView 	= this.createWidgetFullLayout();
		
		this.bigView.findViewById(R.id.WidgetConfigRemoveButton).setOnClickListener(new RemoveCameraAction(this.bigView));
		this.bigView.findViewById(R.id.WidgetConfigCancelButton).setOnClickListener(new BackButton());

	}

	@Override
	public void showChild() {
		// The widget being left is cleared first, while it is still registered as current.
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		this.scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
		
		// bigView is reused on every show. Android allows a view only one parent, so the previous
		// ScrollView must have let go of it before this runs.
		this.scrollView.addView(bigView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		WidgetManager.getInstance().getMainView().addView(this.scrollView,new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}

	@Override
	public void hideChild() {
	}

	@Override
	public void destroyAllChild() {
		this.removeScrollViewChild();
		// Clears every view in the main view, leaving it empty for the next widget's showChild to
		// fill.
		WidgetManager.getInstance().getMainView().removeAllViews();
	}
	
	private RelativeLayout createWidgetFullLayout() {
		Context context = WidgetManager.getInstance().getMainView().getContext();
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout relativeLayout = (RelativeLayout)layoutInflater.inflate(R.layout.widget_camera_remove, null);
				
		Spinner spinner = (Spinner) relativeLayout.findViewById(R.id.WidgetConfigCameraSelection);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		// Names come from the configuration's camera entries, not from CamerasManager's camera
		// list as in the camera remove form. The list is filled once at construction, and an empty
		// configuration leaves the spinner with no entries.
		for(CamerasConfig.CameraConfig camera : UserConfiguration.getInstance().getCamerasConfig().getCameraConfigList())
			adapter.add(camera.getName());
		
		return relativeLayout;
	}

	@Override
	public void onClick(View v) {
		// Any click, whatever view it comes from, opens the form.
		this.showChild();	
	}

}
