/*
 * First step of the folder wizard. It creates a new FolderBasedDeviceConfig and lets the user type
 * a folder name, pick the zone it goes into and choose an icon image from storage. On Next it
 * writes the name and zone into the config and opens step two with it. The zone spinner offers
 * Main Menu followed by each zone's path from ZoneManager.
 */
package com.fenvotra.smarthome.android.gui.interfacebuilder;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.gui.wizard.Wizard;
import com.fenvotra.smarthome.android.loader.customdevices.FolderBasedDeviceConfig;
import com.fenvotra.smarthome.android.zones.Zone;
import com.fenvotra.smarthome.android.zones.ZoneManager;

public class IBNewFolderBasedWizard extends Wizard
{

	protected View myView = null;
	/**
	 * Created once per wizard, so pressing Next again after returning hands the same config, with
	 * any child devices already added, to a new step-two wizard.
	 */
	protected FolderBasedDeviceConfig config;
	
	public IBNewFolderBasedWizard(Wizard parent)
	{
		super(parent);
		
		config = new FolderBasedDeviceConfig();
		
		myView = createFullLayout();
		
		
		View back = myView.findViewById(R.id.backButton);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IBNewFolderBasedWizard.this.back();
			}
		});

		View next = myView.findViewById(R.id.nextButton);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IBNewFolderBasedWizard.this.next();
			}
		});
		
		Button sdImageButton = (Button) myView.findViewById(R.id.sdImageButton);
		sdImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SmartHomeTouchMain.getInstance().selectImageFromSD();
				
				// The callback is stored after asking for the image; it reads the selected URI
				// and, when one is present, saves its string form as the icon path and previews it
				// in the icon view.
				SmartHomeTouchMain.getInstance().runnableAfterImageSelection = new Runnable()
				{
					public void run()
					{
						Uri imageUri = SmartHomeTouchMain.getInstance().getSelectedImageUri();
						if ( imageUri != null )
						{
							config.setIconPath(imageUri.toString());
							ImageView imageView = (ImageView) myView.findViewById(R.id.deviceIconImageView);
							imageView.setImageURI(imageUri);
						}
					}
				};
			}
		});
		
		View picasaButton = myView.findViewById(R.id.picasaImageButton);
		picasaButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		fillViewWithData();
	}
	
	private void fillViewWithData()
	{
		Spinner folderZoneSpinner = (Spinner) myView.findViewById(R.id.folderZoneSpinner);
		
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(SmartHomeTouchMain.getInstance(), android.R.layout.simple_spinner_item);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		folderZoneSpinner.setAdapter(arrayAdapter);
		arrayAdapter.add("Main Menu");

		
		for ( Zone zone : ZoneManager.getInstance().getZones() )
		{
			arrayAdapter.add(zone.getPath());
		}
	}
	
	public void next()
	{
		EditText folderName = (EditText) myView.findViewById(R.id.folderNameEditText);
		String folderNameString = folderName.getText().toString();
		// An empty name stops here with a message and no change to the config.
		if ( folderNameString.length() <= 0 )
		{
			SmartHomeTouchMain.getInstance().showMessage("Invalid Folder Name", 7);
		}
		else
		{
			Spinner folderZoneSpinner = (Spinner) myView.findViewById(R.id.folderZoneSpinner);
			
			// The selected item text is used as the zone name unchanged, so the first entry gives
			// "Main Menu" and any other entry gives a zone path.
			String zoneName = (String) folderZoneSpinner.getSelectedItem();
			
			config.setDeviceName(folderNameString);
			config.setZoneName(zoneName);
			
			// A new step-two wizard is built on each valid Next, with this wizard as its parent.
			IBNewFolderBased2Wizard newFolder2Interface = new IBNewFolderBased2Wizard(this, config);
			newFolder2Interface.showChild();
		}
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

		RelativeLayout newView = (RelativeLayout) inflator.inflate(R.layout.ib_folder_based1, null);

		return newView;
	}


}
