/*
 * Third step of the folder wizard. It lists every device of every zone as a checkbox labelled with
 * the zone name, a slash and the device name. On Next it copies the checked devices into the
 * FolderBasedDeviceConfig it shares with step two. The list is built once in the constructor from
 * ZoneManager, so it reflects the zones as they were when this wizard was created. After copying
 * it calls back(), and step two refills its table from the config when shown.
 */
package com.fenvotra.smarthome.android.gui.interfacebuilder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.Device;
import com.fenvotra.smarthome.android.gui.wizard.Wizard;
import com.fenvotra.smarthome.android.loader.customdevices.FolderBasedDeviceConfig;
import com.fenvotra.smarthome.android.zones.Zone;
import com.fenvotra.smarthome.android.zones.ZoneManager;

import java.util.HashMap;
import java.util.Set;

public class IBNewFolderBased3Wizard extends Wizard
{
   
	
	View myView = null;
	FolderBasedDeviceConfig config;
	/**
	 * Links each checkbox row to its device so next() can read the id, zone and name of the
	 * checked ones.
	 */
	HashMap<CheckBox, Device> checkBoxDeviceMap;
	
	public IBNewFolderBased3Wizard(Wizard parent, FolderBasedDeviceConfig config)
	{
		super(parent);
		
		myView = createFullLayout();
		
		this.config = config;
		
		checkBoxDeviceMap = new HashMap<CheckBox, Device>();
		
		View back = myView.findViewById(R.id.backButton);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IBNewFolderBased3Wizard.this.back();
			}
		});

		View next = myView.findViewById(R.id.nextButton);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IBNewFolderBased3Wizard.this.next();
			}
		});
		
		fillViewWithData();
	}
	
	private final void fillViewWithData()
	{
		TableLayout table = (TableLayout) myView.findViewById(R.id.devicesTableLayout);
		Spinner folderZoneSpinner = (Spinner) myView.findViewById(R.id.deviceTypeSpinner);
		
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(SmartHomeTouchMain.getInstance(), android.R.layout.simple_spinner_item);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		folderZoneSpinner.setAdapter(arrayAdapter);
		arrayAdapter.add("All Devices");
		arrayAdapter.add("Lights");		
		arrayAdapter.add("Blinds");
		
		checkBoxDeviceMap.clear();
		
		for ( Zone zone : ZoneManager.getInstance().getZones() )
		{
			for ( Device device : zone.getDevices() )
			{
				TableRow tr = new TableRow(SmartHomeTouchMain.getInstance());
				CheckBox check = new CheckBox(SmartHomeTouchMain.getInstance());
				
				// For a device named Lamp in zone Kitchen the row reads "Kitchen/Lamp", the same
				// label next() stores.
				check.setText(device.getZone().getName() + "/" + device.getName());
			
				tr.addView(check);
				table.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
			
				checkBoxDeviceMap.put(check, device);
			}
		}
	}
	
	public final void next()
	{
		Set<CheckBox> checkBoxes = checkBoxDeviceMap.keySet();
		
		for ( CheckBox check : checkBoxes )
		{
			if ( check.isChecked() )
			{
				Device device = checkBoxDeviceMap.get(check);
				if ( device != null )
				{
					// Keyed by device id, so picking a device that is already in the config
					// overwrites its label instead of adding a second entry.
					config.getChildDevices().put(device.getDeviceIdName(), device.getZone().getName() + "/" + device.getName());
				}
			}
		}
		
		// Runs even when nothing is checked, leaving the config unchanged.
		back();
	}
	
	@Override
	public void showChild() {
		super.showChild();
		
		SmartHomeTouchMain.getInstance().setContentView(myView);
	}

	@Override
	public void destroyChild() {

	}

	
	
	public View createFullLayout()
	{
		LayoutInflater inflator = (LayoutInflater) SmartHomeTouchMain.getInstance().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout newView = (RelativeLayout) inflator.inflate(R.layout.ib_folder_based3, null);

		return newView;
	}


}
