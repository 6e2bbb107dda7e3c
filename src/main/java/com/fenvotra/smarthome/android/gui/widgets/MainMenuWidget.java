/*
 * Top-level menu node whose tile is a bare LinearLayout and whose menu handling goes to a MainMenu
 * delegate. The getters fetch the divisions, lights, blinds and watering widgets from the
 * WidgetManager singleton by fixed name. showChild makes this the current widget, fills the shared
 * adapter with the small views of children that have something to show, and then mounts the full
 * layout in the manager's main view.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.widget.LinearLayout;

import com.fenvotra.smarthome.android.gui.menus.MainMenu;

public class MainMenuWidget extends WidgetNode {
	
	public MainMenuWidget(String name, String path, int divisionId){
		super(name, path, divisionId, null, false);
		// The context comes from the manager's main view, so that view must already exist when
		// this widget is built.
		Context context = WidgetManager.getInstance().getMainView().getContext();
	
		menuDelegate = new MainMenu();
		smallView = new LinearLayout(context);
		
	}
	public Widget getDivisions(){
		return WidgetManager.getInstance().getWidget("divisions");
	}
	
	public Widget getLights(){
		return WidgetManager.getInstance().getWidget("lights");
	}
	
	public Widget getBlinds(){
		return WidgetManager.getInstance().getWidget("blinds");
	}
	
    public Widget getWatering(){
    	return WidgetManager.getInstance().getWidget("watering");
    }
    
	@Override
	public void showChild() {
		// This has to run before setCurrentWidget(this), because it tears down the views of
		// whichever widget was current until now.
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		widgetAdapter.clearChild();
		for (Widget child : childList){
		      // Skip empty entries: warnings without warnings, nodes and dashboards without children
		      if 	(child instanceof WidgetWarnings ? !((WidgetWarnings)child).hasWarnings()
		    		: child instanceof WidgetNode ? !((WidgetNode)child).hasChild()
		    		: child instanceof WidgetMeterDashboard && !((WidgetMeterDashboard)child).hasChild())
		    continue;
			configWidget(child);
			widgetAdapter.addChild(child.smallView);
		      
		}
		// This tests the size of childList, not how many children were added, so the full layout
		// is mounted even when every child was skipped above.
		if (childList.size() > 0){
			WidgetManager.getInstance().getMainView().addView(widgetFullLayout);
		}
		
	}

	
	

}
