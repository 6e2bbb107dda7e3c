/*
 * Offers a form for removing a camera, which the user picks by name from a spinner. The
 * constructor inflates the remove layout once and lists the name of each camera that
 * CamerasManager returns. It wires Remove to RemoveCameraAction, given the whole form, and Cancel
 * to BackButton. showChild runs on a click: it clears the current widget's views, makes this the
 * current widget and puts the form in a new ScrollView filling the main view. destroyAllChild
 * clears it again.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus.cameras;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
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
import com.fenvotra.smarthome.android.devices.cameras.Camera;
import com.fenvotra.smarthome.android.devices.cameras.CamerasManager;
import com.fenvotra.smarthome.android.gui.BackButton;
import com.fenvotra.smarthome.android.gui.actions.configuration.cameras.RemoveCameraAction;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

public class WidgetCameraRemove extends Widget implements OnClickListener {

	private RelativeLayout	bigView;
	
	public WidgetCameraRemove(String tag, String name) {
		super(tag, name);
		
		// The small view is an empty RelativeLayout; everything shown is in bigView.
		this.smallView 	= new RelativeLayout(WidgetManager.getInstance().getMainView().getContext());
		this.bigView 	= this.createWidgetFullLayout();
		
		this.bigView.findViewById(R.id.WidgetConfigRemoveButton).setOnClickListener(new RemoveCameraAction(this.bigView));
		this.bigView.findViewById(R.id.WidgetConfigCancelButton).setOnClickListener(new BackButton());

	}

	@Override
	public void showChild() {
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		this.scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
		
		// bigView is built once and reused. Android refuses to add a view that already has a
		// parent, so this line works only after the previous ScrollView has released it.
		this.scrollView.addView(bigView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		WidgetManager.getInstance().getMainView().addView(this.scrollView,new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}

	@Override
	public void hideChild() {
	}

	@Override
	public void destroyAllChild() {
		this.removeScrollViewChild();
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
		
		// The spinner is filled only here, once at construction. With no cameras it has no
		// entries, and nothing is selected.
		for(Camera camera : CamerasManager.getInstance().getAllCameras())
			adapter.add(camera.getName());
		
		return relativeLayout;
	}

	@Override
	public void onClick(View v) {
		this.showChild();	
	}
	
	/**
	 * Only forwards onCreate to PreferenceFragment; it adds no preferences of its own.
	 */
	public static class PrefsFragment extends PreferenceFragment{
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
	}

}
