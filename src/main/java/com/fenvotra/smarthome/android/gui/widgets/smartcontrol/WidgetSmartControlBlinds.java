/*
 * Shows a blinds settings widget: a small tile that, when tapped, replaces the main view with a
 * full page whose two text boxes edit the angL and distX values held by the SmartBlindsManager
 * singleton. The constructor inflates both layouts from the context of WidgetManager's main view,
 * so that view must already exist. showChild clears the screen, loads the manager's values into
 * the boxes and adds the page. The save handler writes the values back only when both boxes parse
 * as integers.
 */
package com.fenvotra.smarthome.android.gui.widgets.smartcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.automation.SmartBlindsManager;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.logs.Log;

public class WidgetSmartControlBlinds extends Widget implements View.OnClickListener
{
	/**
	 * Full settings page, inflated once in the constructor and added back to the main view on each
	 * showChild call.
	 */
	private RelativeLayout bigView;
	
	public WidgetSmartControlBlinds(final String name, final String topic)
	{
		super(name, topic);
		
		//Init SmartControl's small view.
		RelativeLayout tmp = createWidgetSmallLayout(name);
		tmp.setOnClickListener(this);
		this.smallView = tmp;
		
		//Init SmartControl page.
		this.bigView = createWidgetFullLayout(name);
		
		
		//Make save button listen for clicks.
		View saveBtn = bigView.findViewById(R.id.WidgetGenericSaveButton);
		// Both fields are parsed before either is stored, so input such as "30" and "abc" fails on
		// the second parse and leaves both manager values unchanged.
		saveBtn.setOnClickListener(new UIAction() {
			
			@Override
			public void onClick(View listener)
			{				
				EditText angLTxt = (EditText)bigView.findViewById(R.id.SmartControlBlindsAngLTextBox);
				EditText distXTxt = (EditText)bigView.findViewById(R.id.SmartControlBlindsDistXTextBox);
				
				String strAngL = angLTxt.getText().toString();
				String strDistX = distXTxt.getText().toString();
				
				int angL = 0, distX = 0;
				
				try {
				//Convert the text to integers
					angL = Integer.parseInt(strAngL);
					distX = Integer.parseInt(strDistX);
				} catch(NumberFormatException e) {
					Log.info("Could not parse " + e);
					SmartHomeTouchMain.getInstance().showMessage("Error: Invalid Number");
					return;
				} 
				
				SmartBlindsManager.getInstance().angL = angL;
				SmartBlindsManager.getInstance().distX = distX;
				
				SmartHomeTouchMain.getInstance().showMessage("Saved!");
			}
		});
	}
	
	@Override
	public void showChild()
	{
		// The previous widget clears the main view before this page is added. For this class that
		// removes every view, which also detaches bigView if it is still shown, because a view
		// cannot be added while it has a parent.
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		
		EditText angLTextBox = (EditText) bigView.findViewById(R.id.SmartControlBlindsAngLTextBox);
		EditText distXTextBox = (EditText) bigView.findViewById(R.id.SmartControlBlindsDistXTextBox);
		
		// The boxes are refilled from the manager so the page shows the saved values and drops any
		// unsaved text from an earlier visit.
		angLTextBox.setText(""+SmartBlindsManager.getInstance().angL);
		distXTextBox.setText(""+SmartBlindsManager.getInstance().distX);
		
		//Add the full view to the screen.
		WidgetManager.getInstance().getMainView().addView(bigView);
	}
	
	@Override
	public void hideChild()
	{
	}
	
	@Override
	public void destroyAllChild() {
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	//SMALL SMARTCONTROL WIDGET
	
	private RelativeLayout createWidgetSmallLayout (String widgetName)
	{	
		LayoutInflater li = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent gives a detached layout that the caller attaches later.
		RelativeLayout rl = (RelativeLayout) li.inflate(R.layout.widgetnode, null);

		//Set Widget name
		TextView widgetText = (TextView) rl.findViewById(R.id.WidgetNodeName);
		widgetText.setText(widgetName);
		
		//Set Widget image
		ImageView widgetImage = (ImageView) rl.findViewById(R.id.WidgetNodeImage);
		widgetImage.setImageResource(R.drawable.neuron_3d_small);
		
		
		return rl;
	}

	@Override
	public void onClick(View view) 
	{
		// A tap on the small tile opens the full page.
		showChild();
	}
	
	private RelativeLayout createWidgetFullLayout(final String widgetName)
	{
		LayoutInflater li = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout rl = (RelativeLayout) li.inflate(R.layout.widget_smart_control_blinds, null);
		
		//Set Widget image
		ImageView widgetImage = (ImageView) rl.findViewById(R.id.WidgetGenericStateImage);
		widgetImage.setImageResource(R.drawable.neuron_3d_small);
		
		TextView widgetName1 = (TextView) rl.findViewById(R.id.WidgetGenericNameText);
		widgetName1.setText(widgetName);
		
		return rl;
	}
	
}
