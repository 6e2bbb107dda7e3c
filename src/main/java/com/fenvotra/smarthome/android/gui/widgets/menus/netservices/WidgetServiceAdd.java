/*
 * Shows a form for adding a network service, reusing the camera-add layout and its spinner id. The
 * constructor inflates the layout once and attaches an adapter to the spinner if the layout has
 * one. It wires Save to AddCameraAction, given the whole form, and Cancel to BackButton. showChild
 * runs on a click: it clears the current widget, makes this one current and shows the form in a
 * new full-size ScrollView. destroyAllChild clears it.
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
import com.fenvotra.smarthome.android.gui.actions.configuration.cameras.AddCameraAction;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

public class WidgetServiceAdd extends Widget implements OnClickListener{

	private RelativeLayout bigView;
	
	public WidgetServiceAdd(String tag, String name) {
		super(tag, name);
		
		this.smallView 	= new RelativeLayout(WidgetManager.getInstance().getMainView().getContext());
		this.bigView 	= this.createWidgetFullLayout();
		
		this.bigView.findViewById(R.id.WidgetConfigSaveButton).setOnClickListener(new AddCameraAction(this.bigView));
		this.bigView.findViewById(R.id.WidgetConfigCancelButton).setOnClickListener(new BackButton());
	}

	@Override
	public void showChild() {
		// The old widget must be cleared before setCurrentWidget, or its views would be left in
		// the main view.
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		this.scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
		this.scrollView.addView(this.bigView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		WidgetManager.getInstance().getMainView().addView(this.scrollView,new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}

	@Override
	public void hideChild() {
	}

	@Override
	public void destroyAllChild() {
		// Empties the whole main view, not just this widget's scroll view, so anything else placed
		// there is dropped as well.
		this.removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}
	
	private RelativeLayout createWidgetFullLayout() {
		Context context = WidgetManager.getInstance().getMainView().getContext();
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout relativeLayout = (RelativeLayout)layoutInflater.inflate(R.layout.widget_camera_add, null);
				
		Spinner deviceTypeSpinner = (Spinner) relativeLayout.findViewById(R.id.CameraTypeSpinner);
		
		if(deviceTypeSpinner!=null)
		{
			// The adapter is attached with no entries added in this class, so the spinner starts
			// empty.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			deviceTypeSpinner.setAdapter(adapter);
		}
		
		return relativeLayout;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is ignored; any click opens the form.
		this.showChild();	
	}

}
