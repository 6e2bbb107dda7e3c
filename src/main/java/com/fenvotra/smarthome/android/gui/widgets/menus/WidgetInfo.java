/*
 * Builds the info screen. The constructor inflates one layout, fills in the device id, the app
 * version and, for two brand values, a website line, and wires the OK button to go back. Each
 * showChild wraps that layout in a new ScrollView and rewrites the server version and the slave
 * label, so those two fields are refreshed on every visit.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.gui.BackButton;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

public class WidgetInfo
extends Widget
{
	private RelativeLayout bigView;

	public WidgetInfo ()
	{
		super ("Info", "Info");
		smallView = new RelativeLayout (WidgetManager.getInstance().getMainView().getContext());

		bigView = createWidgetFullLayout();

		bigView.findViewById(R.id.WidgetInfoOkButton).setOnClickListener(new BackButton());
		TextView vname = ((TextView)bigView.findViewById(R.id.VersionNameTextView));
		vname.setText(SmartHomeTouchMain.VERSION);
	}

	public void hideChild()
	{
	}

	public void showChild()
	{
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		// Only bigView is reused. Android's addView throws if bigView still has a parent, so it
		// must already be detached from the previous ScrollView when this runs.
		scrollView = new ScrollView (WidgetManager.getInstance().getMainView().getContext());
		scrollView.addView(bigView, new ViewGroup.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		WidgetManager.getInstance().getMainView().addView(scrollView, new ViewGroup.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		TextView vname = ((TextView)bigView.findViewById(R.id.VersionServerNameTextView));
		vname.setText(SmartHomeTouchMain.VERSION_SERVER);
		TextView vtv = ((TextView)bigView.findViewById(R.id.IsSlaveTextView));
		// Any casing of "true" shows "Slave", and every other value clears the label.
		if (Settings.getInstance().IsSlaveWallpad.equalsIgnoreCase("true"))
			vtv.setText("Slave");
		else
			vtv.setText("");
	}

	public void destroyAllChild()
	{
		// The scroll view's child is removed first, then everything in the main view.
		removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}
	private RelativeLayout createWidgetFullLayout()
	{
		LayoutInflater inflater = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout bigView = (RelativeLayout)inflater.inflate(R.layout.widgetinfo, null);


		// Read once at construction, so later showChild calls do not refresh it.
		String mac = SmartHomeTouchMain.getInstance().getFullDeviceId();
		TextView macTv = ((TextView)bigView.findViewById(R.id.WidgetInfoDeviceId));
		macTv.setText(mac);

		//Load texts into fields
		int appTargetBrand = SmartHomeTouchMain.BRAND_TARGET;
		// For any other brand value, the website text view keeps whatever the layout defines.
		if (appTargetBrand == SmartHomeTouchMain.BRAND_TELDAK)
		{
			TextView site = (TextView)bigView.findViewById(R.id.AppWebsiteTextView);
			site.setText("www.brand-one.example");
		}
		else if (appTargetBrand == SmartHomeTouchMain.BRAND_RTEK)
		{
			TextView site = (TextView)bigView.findViewById(R.id.AppWebsiteTextView);
			site.setText("www.brand-two.example");
		}

		return bigView;
	}
}
