/*
 * Builds the connection progress screen. Its constructor inflates the full layout, prepares user
 * image parameters through ImageUtils and hands the layout's two progress bars to the application
 * loader. Showing it clears the current widget, makes this one current and puts the layout inside
 * a new scroll view. Menu creation and selection are delegated to a MainMenu instance.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.ImageUtils;
import com.fenvotra.smarthome.android.gui.menus.IMenu;
import com.fenvotra.smarthome.android.gui.menus.MainMenu;

public class WidgetConnecting extends Widget implements View.OnClickListener {
	
	private RelativeLayout bigView;
	
	protected IMenu menuDelegate = null;

	
	public WidgetConnecting(String name, String divisionName) {
		
		super(name, divisionName);
		
		smallView = createWidgetSmallLayout(name);
		smallView.setOnClickListener(this);
		
		bigView = createWidgetFullLayout();
		
		// Runs once per construction, before the menu delegate and progress bars are set up.
		ImageUtils.getInstance().fillUserCustomImageParams();
		
		this.menuDelegate = new MainMenu();
		
		// Set the progress bars in the Application Loader for this screen, so it can be updated
		ProgressBar progressBarConnection = (ProgressBar) bigView.findViewById(R.id.progressBarConnection);
		SmartHomeTouchMain.getInstance().getApplicationLoader().setProgressBarConnection(progressBarConnection);
		
		ProgressBar progressBarInterface = (ProgressBar) bigView.findViewById(R.id.progressBarBuildInterface);
		// The interface bar gets a 0 to 100 range here; the connection bar's maximum is not set in
		// this class.
		progressBarInterface.setMax(100);
		SmartHomeTouchMain.getInstance().getApplicationLoader().setProgressBarInterface(progressBarInterface);
		
	}
	
	@Override
	public void showChild() {
		// The current widget tears down its views first, so bigView is no longer inside an earlier
		// scroll view when it is added to the new one; Android rejects a view that already has a
		// parent.
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		
		scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
        scrollView.addView(bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		WidgetManager.getInstance().getMainView().addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public void hideChild() {
		
	}
	
	@Override
	public void destroyAllChild() {
		// Detaches the scroll content and empties the main view; nothing here unregisters the
		// progress bars from the application loader.
		removeScrollViewChild();
		
		WidgetManager.getInstance().getMainView().removeAllViews();
	}
	
	/**
	 * Builds the tile from the node layout with the name and the settings icon.
	 */
	private RelativeLayout createWidgetSmallLayout(String name) {
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Layout do widget small
		RelativeLayout widgetSmallLayout = (RelativeLayout) inflater.inflate(R.layout.widgetnode, null);

		TextView nameTextView = (TextView) widgetSmallLayout.findViewById(R.id.WidgetNodeName);
		nameTextView.setText(name);

		ImageView stateImageView = (ImageView) widgetSmallLayout.findViewById(R.id.WidgetNodeImage);
		stateImageView.setImageResource(R.drawable.settings);

		return widgetSmallLayout;
	}

	private RelativeLayout createWidgetFullLayout()
    {
        LayoutInflater inflater = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        RelativeLayout widgetLayout = (RelativeLayout)inflater.inflate(R.layout.widget_connecting, null);
        return widgetLayout;
    }
	
	/**
	 * Forwards to the MainMenu delegate and returns its result.
	 */
	@Override
	public boolean updateMenu(Menu p_menu, MenuInflater p_inflater)
	{
	    return menuDelegate.updateMenu(p_menu, p_inflater);
	}
	
	/**
	 * Forwards the selected item to the MainMenu delegate and returns whether it handled it.
	 */
	@Override
	public boolean handleMenuSelection(MenuItem p_item)
	{
	    return menuDelegate.handleMenuSelection(p_item);
	}
    
	@Override
	public void onClick(View arg0) {
		showChild();
	}		
}
