/*
 * Shows a form for editing the stored police number inside the main view that WidgetManager holds.
 * The constructor builds the form once, fills its text field from the user's alarm configuration,
 * and wires Save to SavePoliceNumberAction and Cancel to BackButton. A click on the widget calls
 * showChild. That method clears the current widget's views, makes this the current widget and puts
 * the form in a new ScrollView that fills the main view. destroyAllChild undoes this when another
 * widget takes over.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.gui.BackButton;
import com.fenvotra.smarthome.android.gui.actions.configuration.alarm.SavePoliceNumberAction;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.loader.config.UserConfiguration;

public class WidgetChangePoliceNumber extends Widget implements OnClickListener{

	private RelativeLayout bigView;
	
	public WidgetChangePoliceNumber(String tag, String name) {
		super(tag, name);
				
		this.smallView 	= new RelativeLayout(WidgetManager.getInstance().getMainView().getContext());
		this.bigView 	= this.createWidgetFullLayout();
		
		// The save action is given the whole form, not just the text field.
		this.bigView.findViewById(R.id.WidgetConfigSaveButton).setOnClickListener(new SavePoliceNumberAction(this.bigView));
		this.bigView.findViewById(R.id.WidgetConfigCancelButton).setOnClickListener(new BackButton());
	}

	@Override
	public void showChild() {
		
		// Order matters here: the old widget is cleared while it is still the current one, and
		// only then does this widget replace it.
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
		this.removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}
	
	private RelativeLayout createWidgetFullLayout() {
		LayoutInflater layoutInflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout relativeLayout = (RelativeLayout)layoutInflater.inflate(R.layout.widget_config_field, null);
		
		EditText policeNumber = (EditText)relativeLayout.findViewById(R.id.WidgetConfigFieldEditText);
		// The field is filled only here, and this runs once from the constructor. Reopening the
		// form does not read the configuration again.
		policeNumber.setText(UserConfiguration.getInstance().getAlarmConfig().getPoliceNumber());
		
		return relativeLayout;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is ignored, so any click opens the form.
		this.showChild();	
	}

}
