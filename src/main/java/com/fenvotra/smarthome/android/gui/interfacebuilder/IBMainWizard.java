/*
 * Root screen of the interface builder, held as a lazily created singleton so its
 * CustomDevicesConfig survives while child wizards run. Showing it locks the ConnectionManager and
 * registers it as the WizardManager's current root. The folder wizards add their device config to
 * it and then return to it. The New Interface row opens the wizard chain, and Save serializes the
 * collected config to XML and sends it as the CustomInterfaces user file. Save and Cancel then
 * unlock connections, clear the builder flag and rebuild the main view and startup screen.
 */
package com.fenvotra.smarthome.android.gui.interfacebuilder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.connections.ConnectionManager;
import com.fenvotra.smarthome.android.gui.wizard.Wizard;
import com.fenvotra.smarthome.android.gui.wizard.WizardManager;
import com.fenvotra.smarthome.android.loader.customdevices.CustomDevicesConfig;

public class IBMainWizard extends Wizard
{

    /**
     * Single shared instance; it is never reset here, so the same config and view are reused each
     * time getInstance is called.
     */
    private static IBMainWizard instance = null;
    private CustomDevicesConfig customDevicesConfig = null;
    View myView = null;

    private IBMainWizard()
    {
        super(null);

        customDevicesConfig = new CustomDevicesConfig();

        // Inflated once; later showChild calls put this same view back on screen, so the click
        // listeners set below stay attached.
        myView = createFullLayout();

        View newInterface = myView.findViewById(R.id.NewInterfaceRow);
        newInterface.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // A fresh step wizard is built on every tap, with this root as its parent.
                IBNewInterfaceWizard newInterface = new IBNewInterfaceWizard(IBMainWizard.this);
                newInterface.showChild();
            }
        });


        View editInterface = myView.findViewById(R.id.EditInterfaceRow);
        editInterface.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            }
        });


        View cancelButton = myView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                SmartHomeTouchMain.getInstance().isInterfaceBuilderActive = false;
                ConnectionManager.getInstance().setIsLocked(false);
                SmartHomeTouchMain.getInstance().createMainView();
                SmartHomeTouchMain.getInstance().getApplicationLoader().loadStartupScreen();

            }
        });

        View saveButton = myView.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The XML of the current config is sent, and the config object itself stays in the
                // singleton after saving.
                String newConfigFile = IBMainWizard.this.customDevicesConfig.toXml();
                ConnectionManager.getInstance().sendUserFile(1, "CustomInterfaces", newConfigFile, false);

                SmartHomeTouchMain.getInstance().isInterfaceBuilderActive = false;
                ConnectionManager.getInstance().setIsLocked(false);
                SmartHomeTouchMain.getInstance().createMainView();
                SmartHomeTouchMain.getInstance().getApplicationLoader().loadStartupScreen();

            }
        });
    }


    public static IBMainWizard getInstance()
    {
        if (instance == null)
        {
            instance = new IBMainWizard();
        }

        return instance;
    }

    public CustomDevicesConfig getCustomDevicesConfig()
    {
        return customDevicesConfig;
    }

    public void setCustomDevicesConfig(CustomDevicesConfig config)
    {
        customDevicesConfig = config;
    }

    @Override
    public void showChild()
    {
        super.showChild();
        
    	ConnectionManager.getInstance().setIsLocked(true);
        
        WizardManager.getInstance().setCurrentRoot(this);
        SmartHomeTouchMain.getInstance().setContentView(myView);

    }

    @Override
    public void destroyChild()
    {
        // Unlike the Cancel and Save handlers, this leaves isInterfaceBuilderActive unchanged.
        ConnectionManager.getInstance().setIsLocked(false);
        SmartHomeTouchMain.getInstance().createMainView();
        SmartHomeTouchMain.getInstance().getApplicationLoader().loadStartupScreen();
    }

    public View createFullLayout()
    {
        LayoutInflater inflator = (LayoutInflater) SmartHomeTouchMain.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View newView = inflator.inflate(R.layout.ib_main, null);

        return newView;
    }
}
