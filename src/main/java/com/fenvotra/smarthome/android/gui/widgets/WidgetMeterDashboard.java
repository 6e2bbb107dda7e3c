/*
 * Dashboard widget that lists its child widgets in a grid under three tabs. init builds the small
 * tile and the full layout, connects the adapter and the grid, and gives each tab label a handler.
 * That handler records the tab, makes its underline 8 high and the others 2, shows the meter type
 * spinner only for Measures, and calls showChild. showChild clears the previous widget, becomes
 * current, and fills the adapter for the selected tab: small views for tab 0, goals views of
 * WidgetMeter children for tab 1, and nothing for tab 2. Menu calls go to menuDelegate, and the
 * most recently built instance can be reached statically.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.gui.menus.EmptyMenu;
import com.fenvotra.smarthome.android.gui.menus.IMenu;
import com.fenvotra.smarthome.android.gui.widgets.util.WidgetAdapter;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

/**
 * Widget representing the Meter Dashboard
 */
public class WidgetMeterDashboard extends Widget implements OnClickListener {

	/** Full Layout */
	protected RelativeLayout widgetFullLayout;

	protected GridView gridView;
	/**
	 * Holds the views shown in the grid. It is refilled by showChild and emptied by
	 * destroyAllChild.
	 */
	protected WidgetAdapter widgetAdapter;
	/**
	 * Receives the menu calls. The first constructor sets it to an EmptyMenu.
	 */
	protected IMenu menuDelegate = null;
	
	/**
	 * Both constructors overwrite this, so it refers to the most recently constructed dashboard,
	 * or null before any is built.
	 */
	private static WidgetMeterDashboard instance;
	
	/**
	 * Visible only on the Measures tab. The other two tabs hide it and set its height to 0 so it
	 * takes no space.
	 */
	public Spinner MeterTypeSpinner = null;
	private View MeasureTabBottomView = null;
	private View GoalsTabBottomView = null;
	private View ReportsTabBottomView = null;
	
	private TextView MeasureTabTextView = null;
	private TextView GoalsTabTextView = null;
	private TextView ReportsTabTextView = null;
	
	// 0 - Measures
	// 1 - Goals
	// 2 - Reports
	private int selectedTab = 0;
	
	//
	// Constructor
	//
	public WidgetMeterDashboard(String newName, String newId, int iconResource, Bitmap bitmap, boolean isDimmable) {

		super(newName, newId);
		menuDelegate = new EmptyMenu();
		instance = this;
		
		init(newName, newId, iconResource, bitmap);
	}

	//
	// Constructor
	//
	public WidgetMeterDashboard(String newName, String newId, int iconResource, Bitmap bitmap, boolean isDimmable, IMenu menuDelegate) {

		super(newName, newId);
		instance = this;
		this.menuDelegate = menuDelegate;
		init(newName, newId, iconResource, bitmap);
	}

	public static WidgetMeterDashboard getInstance(){
		return instance;
	}
	private void init(String newName, String newId, int iconResource, Bitmap bitmap) {

		// Create the layout
		RelativeLayout smallLayout = createWidgetNodeLayout(newName, iconResource, bitmap);
		smallLayout.setOnClickListener(this);
		smallView = smallLayout;

		// Create the full layout
		widgetFullLayout = createWidgetNodeFullLayout();
		gridView = (GridView)widgetFullLayout.findViewById(R.id.WidgetNodeGridView);

		widgetAdapter = new WidgetAdapter();
		gridView.setAdapter(widgetAdapter);
		// The adapter keeps a reference to its grid as well as being set on it.
		widgetAdapter.gridView = gridView;
		
		MeterTypeSpinner = (Spinner)widgetFullLayout.findViewById(R.id.MeterTypeSpinner);
		
		MeasureTabBottomView = widgetFullLayout.findViewById(R.id.MeasuresTabBottomView);
		GoalsTabBottomView = widgetFullLayout.findViewById(R.id.GoalsTabBottomView);
		ReportsTabBottomView = widgetFullLayout.findViewById(R.id.ReportsTabBottomView);
		
		MeasureTabTextView = (TextView)widgetFullLayout.findViewById(R.id.MeasuresTabTextView);
		GoalsTabTextView= (TextView)widgetFullLayout.findViewById(R.id.GoalsTabTextView);
		ReportsTabTextView= (TextView)widgetFullLayout.findViewById(R.id.ReportsTabTextView);
		
		MeasureTabTextView.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// The guard means clicking the tab that is already active neither changes the
				// layout nor rebuilds the grid.
				if(selectedTab != 0){
					selectedTab=0;
					
					MeasureTabBottomView.getLayoutParams().height = 8;
					GoalsTabBottomView.getLayoutParams().height= 2;
					ReportsTabBottomView.getLayoutParams().height = 2;
					
					MeterTypeSpinner.setVisibility(Spinner.VISIBLE);
					
					// Restores the height that the Goals and Reports handlers set to 0.
					MeterTypeSpinner.getLayoutParams().height = 40;
					
					showChild();
				}
			}});
		
		GoalsTabTextView.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
																	
				if(selectedTab != 1){
					selectedTab=1;
					
					MeasureTabBottomView.getLayoutParams().height = 2;
					GoalsTabBottomView.getLayoutParams().height= 8;
					ReportsTabBottomView.getLayoutParams().height = 2;
					
					// The spinner is hidden and its height set to 0, so the space it used is
					// removed as well.
					MeterTypeSpinner.setVisibility(Spinner.INVISIBLE);
					MeterTypeSpinner.getLayoutParams().height = 0;
					showChild();
				}
			}});
		
		ReportsTabTextView.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if(selectedTab != 2){
					selectedTab=2;
					
					MeasureTabBottomView.getLayoutParams().height = 2;
					GoalsTabBottomView.getLayoutParams().height= 2;
					ReportsTabBottomView.getLayoutParams().height = 8;
					
					MeterTypeSpinner.setVisibility(Spinner.INVISIBLE);
					MeterTypeSpinner.getLayoutParams().height = 0;
					showChild();
				}
			}});
	}

	/**
	 * See if the menu has child
	 */
	public boolean hasChild() {
		return (childList.size() > 0);
	}

	/**
	 * Show the child of the menu
	 */
	 
	public void showChild() {
		
		Widget oldWidget = WidgetManager.getInstance().getCurrentWidget();
		oldWidget.destroyAllChild();

		WidgetManager.getInstance().setCurrentWidget(this);

		// Each child has its parent set before its view is added, whichever tab is selected.
		for (Widget widget : childList) {
			configWidget(widget);
			
			// Tab 2 has no case, so the Reports tab leaves the adapter empty.
			switch(selectedTab){
				
			case 0:
			    widgetAdapter.addChild(widget.smallView);
			    break;
			case 1:
				// Energy meters have no goals view, so only WidgetMeter children are listed.
				if (widget instanceof WidgetMeter)
					widgetAdapter.addChild(((WidgetMeter) widget).goalsView);
				break;
			
			}
						
		}

		// Add full layout
		if (childList.size() > 0)
			WidgetManager.getInstance().getMainView().addView(widgetFullLayout);

	}

	/**
	 * Makes this dashboard the parent of the given child.
	 */
	protected void configWidget(Widget widget) {

		widget.setParent(this);
		View tempView = widget.smallView;

	}

	/**
	 * Hide child
	 */
	public void hideChild() {
	}

	/**
	 * Destroy all childs of the widget
	 */
	public void destroyAllChild() {

		// Detach each child view from its grid
		for (Widget widget : childList) {
			// Assumes a small view's parent, if it has one, is a GridView. The view is detached so
			// it can be added to an adapter again on the next showChild.
			GridView tempParent = (GridView)widget.smallView.getParent();
			if (tempParent != null)
				tempParent.removeViewInLayout(widget.smallView);
		}

		// Clearing the adapter stops the next showChild from adding the same children twice.
		widgetAdapter.clearChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	/**
	 * Create the default layout for the widget
	 */
	private RelativeLayout createWidgetNodeLayout(String name, int iconResource, Bitmap bitmap) {

		RelativeLayout layout = null;

		LayoutInflater inflater = (LayoutInflater) (WidgetManager.getInstance().getMainView()).getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		layout = (RelativeLayout) inflater.inflate(ApplicationLoader.LayoutWidgetNode, null);

		// Name
		TextView text = (TextView) layout.findViewById(R.id.WidgetNodeName);
		text.setText(name);


		// Image
		ImageView image = (ImageView) layout.findViewById(R.id.WidgetNodeImage);
		// A supplied bitmap takes precedence; the icon resource is used only when the bitmap is
		// null.
		if (bitmap == null) {
			image.setImageResource(iconResource);
		} else {
			image.setImageBitmap(bitmap);
		}

		return layout;
	}

	/**
	 * Create the full layout for the widget
	 */
	private RelativeLayout createWidgetNodeFullLayout() {

		RelativeLayout layout = null;

		LayoutInflater inflater = (LayoutInflater) (WidgetManager.getInstance().getMainView()).getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		layout = (RelativeLayout) inflater.inflate(R.layout.widgetmeterdashboard, null);


		return layout;
	}

	/**
	 * When clicked show the child screen
	 */
	public void onClick(View v) {
		showChild();

	}

	/**
	 * Update the menu item to add it
	 */
	public boolean updateMenu(Menu menu, MenuInflater menuInflater) {

		// Menu handling is passed to the delegate unchanged, so the result depends on which IMenu
		// was given.
		return menuDelegate.updateMenu(menu, menuInflater);
	}

	/**
	 * Check is your menu item was selected
	 */
	public boolean handleMenuSelection(MenuItem item) {

		return menuDelegate.handleMenuSelection(item);
	}

	/**
	 * Change the image icon.
	 */
	public void changeIcon(int iconResource) {
		// Only the small tile's icon changes; the full layout is not affected.
		ImageView image = (ImageView) smallView.findViewById(R.id.WidgetNodeImage);
		image.setImageResource(iconResource);
	}

}
