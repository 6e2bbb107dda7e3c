/*
 * Offers a form for adding a camera, with a spinner of camera types. createWidgetFullLayout runs
 * once from the constructor: it inflates the camera-add layout and fills the spinner with three
 * CameraType names. Save is then wired to AddCameraAction and Cancel to BackButton. A click runs
 * showChild, which clears the current widget, registers this one as current and wraps the form in
 * a new full-size ScrollView in the main view. destroyAllChild removes it again when another
 * widget is shown.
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
import com.fenvotra.smarthome.android.devices.cameras.CamerasManager;
import com.fenvotra.smarthome.android.gui.BackButton;
import com.fenvotra.smarthome.android.gui.actions.configuration.cameras.AddCameraAction;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

public class WidgetCameraAdd extends Widget implements OnClickListener{

	private RelativeLayout bigView;
	
	public WidgetCameraAdd(String tag, String name) {
		super(tag, name);
		
		// The inherited small view is an empty RelativeLayout; all controls live in bigView.
		this.smallView 	= new RelativeLayout(WidgetManager.getInstance().getMainView().getContext());
		this.bigView 	= this.createWidgetFullLayout();
		
		this.bigView.findViewById(R.id.WidgetConfigSaveButton).setOnClickListener(new AddCameraAction(this.bigView));
		this.bigView.findViewById(R.id.WidgetConfigCancelButton).setOnClickListener(new BackButton());
	}

	@Override
	public void showChild() {
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		this.scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
		// The layout is inflated with a null root, so its root layout parameters are dropped. That
		// is why MATCH_PARENT is set here explicitly for both the form and the scroll view.
		this.scrollView.addView(this.bigView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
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
		RelativeLayout relativeLayout = (RelativeLayout)layoutInflater.inflate(R.layout.widget_camera_add, null);
				
		Spinner deviceTypeSpinner = (Spinner) relativeLayout.findViewById(R.id.CameraTypeSpinner);
		
		// With this check, a layout that has no type spinner still gets a working form, because
		// Save and Cancel are wired either way.
		if(deviceTypeSpinner!=null)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			deviceTypeSpinner.setAdapter(adapter);
			
			// Entries are the enum constant names as written, in this order. The spinner therefore
			// starts on MJPEG at position 0, and the third choice reads "_3GPP" with its leading
			// underscore. Adding after setAdapter still updates the spinner, because ArrayAdapter
			// notifies on each add by default.
			adapter.add(CamerasManager.CameraType.MJPEG.name());
			adapter.add(CamerasManager.CameraType._3GPP.name());
			adapter.add(CamerasManager.CameraType.JPG.name());
		}
		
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
