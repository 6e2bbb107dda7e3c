/*
 * Shows a tile that, when clicked, opens a form with two spinners. One holds the port choices 1 to
 * 3 and is filled once, when the form is built. The other lists hardware names reported by the
 * SmartServer. Opening the form registers this widget as a SmartServer observer and sends a
 * hardware-list request; a later "NewITachHardwareList" notification refills the hardware spinner
 * through the GUI handler. Leaving through destroyAllChild unregisters the observer and clears the
 * main view.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus.serversettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.smartserver.SmartServer;

import java.util.List;

public class WidgetITachAddDevice extends Widget implements View.OnClickListener, Observer
{
	/**
	 * Full form, inflated once in the constructor and reused on every show, so the port entries
	 * added there are not duplicated by later shows.
	 */
	private RelativeLayout bigView;
	@Override
	public void hideChild()
	{
	}

	public WidgetITachAddDevice(String name, String divisionName)
	{
		super(name, divisionName);

		// The tile's division slot always shows the literal "Settings", not the divisionName
		// handed to the constructor.
		smallView = createWidgetSmallLayout(name, "Settings");
		smallView.setOnClickListener(this);

		bigView = createWidgetFullLayout();

	}

	private RelativeLayout createWidgetSmallLayout(String name, String divisionName)
	{
		RelativeLayout newLayout;

		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(inflater);
		int res = 0;
		newLayout = (RelativeLayout)li.inflate(R.layout.widgetnode, null);

		// Write the name on the little version
		TextView textView = (TextView)newLayout.findViewById(R.id.WidgetNodeName);
		textView.setText(name);

		// Set the image
		ImageView img = (ImageView)newLayout.findViewById(R.id.WidgetNodeImage);

		res = R.drawable.settings;
		img.setImageResource(res);

		// Write the division on the little version
		textView = (TextView)newLayout.findViewById(R.id.WidgetNodeDivisionName);
		textView.setText(divisionName);

		return newLayout;
	}

	public void showChild() 
	{
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);

        // The observer is registered before the request goes out, so a reply that arrives quickly
        // still reaches notifyChange.
        SmartServer.getInstance().addObserver(this);
        SmartServer.getInstance().sendCommandDataString("ITachHardwareListRequest", "Unused");
		
		scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
		scrollView.addView(bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		WidgetManager.getInstance().getMainView().addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void destroyAllChild()
	{
        // Unregistering here stops list notifications from refilling a form that is no longer
        // shown.
        SmartServer.getInstance().removeObserver(this);
		removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	private RelativeLayout createWidgetFullLayout()
	{
		Context context = WidgetManager.getInstance().getMainView().getContext();

		RelativeLayout newLayout;
		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)context.getSystemService(inflater);
		newLayout = (RelativeLayout)li.inflate(R.layout.widget_itach_add, null);

		Spinner spinner = (Spinner) newLayout.findViewById(R.id.ITachPortSpinner);

		// Add the predefined states to the spinner values
		if (spinner != null)
		{
			// The adapter is attached before the items are added; the spinner still shows them
			// because ArrayAdapter notifies its views on add by default.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item );
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);

			adapter.add("1");
			adapter.add("2");
			adapter.add("3");
		}
		
		return newLayout;
	}

    private void updateSettingsWithUserConfiguration()
    {
        // Update spinner with hardware values
        Context context = WidgetManager.getInstance().getMainView().getContext();
        // This is the hardware spinner, a different id from the port spinner filled in
        // createWidgetFullLayout.
        Spinner spinner = (Spinner) bigView.findViewById(R.id.ITachSpinner);
        List<String> knowHardware;

        // Add the known hardware names to the spinner values
        if (spinner != null)
        {
            // A fresh adapter replaces the old one on every call, so each notification rebuilds
            // the list from the server's current names instead of appending to it. An empty list
            // leaves the spinner with no entries.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item );
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            knowHardware = SmartServer.getInstance().getKnownITachHardwareName();
            for (String i : knowHardware)
            {
                adapter.add(i);
            }
        }
    }

	@Override
	public void onClick(View view)
	{
		// This widget is the tile's click listener, so clicking the tile opens the full form.
		this.showChild();
	}

    @Override
    public void notifyChange(final Observable.NotificationType notifType, final String notifName, final Object data)
    {
        // Every other SmartServer notification is ignored; only the hardware-list one triggers a
        // refresh.
        if (notifName.equals("NewITachHardwareList"))
        {
            // The refresh is posted to the GUI handler rather than run in the notifying caller,
            // because Android views and their adapters must only be changed on the thread that
            // owns them.
            SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable()
            {
                public void run()
                {
                    updateSettingsWithUserConfiguration();
                }
            });
        }
    }
}
