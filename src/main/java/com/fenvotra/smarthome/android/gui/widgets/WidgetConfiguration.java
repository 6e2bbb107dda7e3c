/*
 * Provides a settings screen reached from a tile. Opening it makes this widget current and fills
 * the IP address and password fields from the user configuration's gateway settings. It then shows
 * the form inside a fresh scroll view. The save button runs SaveUserConfigAction on the form view,
 * and the cancel button uses BackButton.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.gui.BackButton;
import com.fenvotra.smarthome.android.gui.actions.configuration.SaveUserConfigAction;
import com.fenvotra.smarthome.android.loader.config.GatewayConfig;
import com.fenvotra.smarthome.android.loader.config.UserConfiguration;

public class WidgetConfiguration extends Widget implements View.OnClickListener { 

	private RelativeLayout bigView;

	public WidgetConfiguration(String name, String division) {

		super(name, division);

		smallView = createWidgetSmallLayout(name);
		smallView.setOnClickListener(this);

		bigView = createWidgetFullLayout();
		// The save action is given the whole form view rather than single fields.
		bigView.findViewById(R.id.WidgetConfigSaveButton)
				.setOnClickListener(new SaveUserConfigAction(bigView));
		
		bigView.findViewById(R.id.WidgetConfigCancelButton)
			   .setOnClickListener(new BackButton());
	}
	
	@Override
	public void showChild() {
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		
		// The fields are refilled from the stored configuration on every opening, so unsaved edits
		// from an earlier visit are discarded.
		updateSettingsWithUserConfiguration();

        // A new ScrollView is created on each opening and kept in the inherited scrollView field.
        // bigView must already be detached from any earlier scroll view, because an Android view
        // that has a parent cannot be added to another; the destroyAllChild call above runs
        // removeScrollViewChild first.
        scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
        scrollView.addView(bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		WidgetManager.getInstance().getMainView().addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void hideChild() {
	}

	@Override
	public void destroyAllChild() {
		removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();		
	}

	/**
	 * Reads the gateway config from the UserConfiguration singleton and writes its address and
	 * password into the two EditTexts.
	 */
	private void updateSettingsWithUserConfiguration() {
		GatewayConfig gatewayConfig = UserConfiguration.getInstance().getGatewayConfig();
		
		EditText ipAddressEt = (EditText) bigView.findViewById(R.id.WidgetConfigIpAddress);
		ipAddressEt.setText(gatewayConfig.getIpAddress());
		
		EditText passwordEt = (EditText) bigView.findViewById(R.id.WidgetConfigPassword);
		passwordEt.setText(gatewayConfig.getPass());
	}

	/**
	 * Builds the tile from the node layout with the settings icon, leaving the division text as
	 * inflated.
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

	private RelativeLayout createWidgetFullLayout() {
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		// Layout do widget
		RelativeLayout widgetLayout = (RelativeLayout) inflater.inflate(R.layout.widgetconfiguration, null);

		return widgetLayout;
	}

	@Override
	public void onClick(View arg0) {
		showChild();
	}
}
