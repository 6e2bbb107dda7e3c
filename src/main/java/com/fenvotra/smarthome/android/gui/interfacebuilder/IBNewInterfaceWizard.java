/*
 * Chooser screen of the interface builder, reached from the root wizard. Its folder-based row
 * starts the folder wizard chain with this screen as parent, and its back button calls the
 * inherited back().
 */
package com.fenvotra.smarthome.android.gui.interfacebuilder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.gui.wizard.Wizard;

public class IBNewInterfaceWizard extends Wizard
{
	View myView = null;
	
	public IBNewInterfaceWizard(Wizard parent)
	{
		super(parent);
		
		myView = createFullLayout();
		
		View folderBased = myView.findViewById(R.id.FolderBasedRow);
		folderBased.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    // Each tap builds a new folder wizard, and with it a fresh
			    // FolderBasedDeviceConfig, so a new folder starts empty.
			    IBNewFolderBasedWizard newFolderInterface = new IBNewFolderBasedWizard(IBNewInterfaceWizard.this);
			    newFolderInterface.showChild();
			    
			}
		});

		View back = myView.findViewById(R.id.backButton);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IBNewInterfaceWizard.this.back();
		}
		});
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

		RelativeLayout newView = (RelativeLayout) inflator.inflate(R.layout.ib_new_interface, null);

		return newView;
	}

}
