package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;

/**
 * Widget that allows to display a WebPage
 */
public class WidgetNetService extends Widget implements OnClickListener {

	/** Big Layout */
	private RelativeLayout bigView;
	/**
	 * Loaded into the WebView every time the widget is opened.
	 */
	private String serviceUrl;

	/**
	 * Instantiates a new net service widget.
	 *
	 * @param newName the new name
	 * @param newId the new id
	 * @param serviceUrl the service url
	 * @param iconResource the icon resource
	 */
	public WidgetNetService(String newName, String newId, String serviceUrl, int iconResource) {
		super(newName, newId);

		this.serviceUrl = serviceUrl;

		// Create the short view
		RelativeLayout smallLayout = createWidgetSmallLayout(newName, iconResource);
		smallLayout.setOnClickListener(this);
		smallView = smallLayout;

		// Create a bigger layout to fill the whole screen
		RelativeLayout bigLayout = createWidgetFullLayout(newName);
		bigView = bigLayout;
	}

	@Override
	public void showChild() {
		// Remove the last widget from the screen
		Widget oldWidget = WidgetManager.getInstance().getCurrentWidget();
		// The previous widget's views must be cleared from the shared main view first.
		oldWidget.destroyAllChild();

		// Set this as the currently selected widget
		WidgetManager.getInstance().setCurrentWidget(this);
		
		WebView webView = (WebView)bigView.findViewById(R.id.webView);
		// The page is reloaded each time the screen is shown, not only the first time.
		webView.loadUrl(serviceUrl);
				
		// Add this widget to the screen
		WidgetManager.getInstance().getMainView().addView(bigView);
	}

	@Override
	public void hideChild() {
	}

	@Override
	public void destroyAllChild() {
		// Only detaches the views; bigView and its WebView are kept and added again on the next
		// showChild.
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	/**
	 * Create the default layout for the widget
	 */
	private RelativeLayout createWidgetSmallLayout(String name, int iconResource) {

		RelativeLayout layout = null;

		Context context = WidgetManager.getInstance().getMainView().getContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		layout = (RelativeLayout) inflater.inflate(R.layout.widgetnode, null);

		// Name
		TextView text = (TextView) layout.findViewById(R.id.WidgetNodeName);
		text.setText(name);

		// Icon
		ImageView image = (ImageView) layout.findViewById(R.id.WidgetNodeImage);
		image.setImageResource(iconResource);

		return layout;
	}

	/**
	 * Create the default layout for the widget
	 */
	private RelativeLayout createWidgetFullLayout(String name) {

		RelativeLayout layout = null;

		Context context = WidgetManager.getInstance().getMainView().getContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		layout = (RelativeLayout) inflater.inflate(R.layout.widget_net_services, null);

		//  Text
		TextView text = (TextView) layout.findViewById(R.id.WidgetDeviceNameText);
		text.setText(name);


		text = (TextView) layout.findViewById(R.id.WidgetDeviceZone);
		// A net service has no zone of its own, so the zone label always shows the default zone
		// text.
		Context uiContext = SmartHomeTouchMain.getInstance();
		String zoneName = uiContext.getString(R.string.static_label_zone_default);
		text.setText(zoneName);

		return layout;
	}

	/**
	 * When clicked show the child screen
	 */
	public void onClick(View v) {
		showChild();
	}
}
