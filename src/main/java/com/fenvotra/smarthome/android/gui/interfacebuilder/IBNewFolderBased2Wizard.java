/*
 * Second step of building a folder-based device. It lists the devices already in the shared
 * FolderBasedDeviceConfig as checkbox rows, and lets the user add more through the step-three
 * picker or remove the checked ones. The checkbox-to-id map is rebuilt together with the table, so
 * it matches the rows on screen. Finishing requires at least one child device; it then adds the
 * config to IBMainWizard's custom devices config and shows the WizardManager's current root again.
 */
package com.fenvotra.smarthome.android.gui.interfacebuilder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.gui.wizard.Wizard;
import com.fenvotra.smarthome.android.gui.wizard.WizardManager;
import com.fenvotra.smarthome.android.loader.customdevices.FolderBasedDeviceConfig;

import java.util.HashMap;
import java.util.Map;

public class IBNewFolderBased2Wizard extends Wizard
{

    View myView = null;
    FolderBasedDeviceConfig config;
    /**
     * Maps each row's checkbox to the child-device key it was built from, so removal can find the
     * config entry behind a checked row.
     */
    HashMap<CheckBox, String> checkBoxDeviceIdMap;

    public IBNewFolderBased2Wizard(Wizard parent, FolderBasedDeviceConfig config)
    {
        super(parent);

        myView = createFullLayout();

        this.config = config;

        checkBoxDeviceIdMap = new HashMap<CheckBox, String>();

        View back = myView.findViewById(R.id.backButton);
        back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                IBNewFolderBased2Wizard.this.back();
            }
        });

        View next = myView.findViewById(R.id.nextButton);
        next.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                IBNewFolderBased2Wizard.this.finish();
            }
        });

        View addDevice = myView.findViewById(R.id.addDeviceButton);
        addDevice.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                IBNewFolderBased2Wizard.this.addDevice();
            }
        });

        View removeDevice = myView.findViewById(R.id.removeDeviceButton);
        removeDevice.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                IBNewFolderBased2Wizard.this.removeDevice();
            }
        });
    }

    public void finish()
    {
        // With no child devices the config is not added and the user stays on this step.
        if (config.getChildDevices().isEmpty())
        {
            SmartHomeTouchMain.getInstance().showMessage("You must select at least one Device to proceed!", 7);
        }
        else
        {
            // After adding, control goes to whichever wizard WizardManager holds as root, which
            // IBMainWizard sets when it is shown.
            IBMainWizard.getInstance().getCustomDevicesConfig().addCustomDeviceConfig(config);

            WizardManager.getInstance().getCurrentRoot().showChild();
        }
    }

    public void addDevice()
    {
        // Step three gets this same config and writes its picks into it; they appear here because
        // showChild refills the table from the config.
        IBNewFolderBased3Wizard newFolder3Interface = new IBNewFolderBased3Wizard(this, config);
        newFolder3Interface.showChild();
    }

    private void removeDevice()
    {
        TableLayout table = (TableLayout) myView.findViewById(R.id.devicesTableLayout);
        boolean isAtLeastOneChecked = false;
        for (int i = 0; i < table.getChildCount(); i++)
        {
            TableRow child = (TableRow) table.getChildAt(i);

            // Only rows whose first child is a CheckBox are considered, so any other row in the
            // table is skipped.
            if (child.getChildCount() > 0 && child.getChildAt(0) instanceof CheckBox)
            {
                CheckBox checkbox = (CheckBox) child.getChildAt(0);
                if (checkbox.isChecked())
                {
                    String deviceIdName = this.checkBoxDeviceIdMap.get(checkbox);
                    // Removes by the device id key, not by label; the loop walks the table's
                    // views, so changing the map here does not disturb the iteration.
                    config.getChildDevices().remove(deviceIdName);
                    isAtLeastOneChecked = true;
                }
            }
        }

        if (!isAtLeastOneChecked)
        {
            SmartHomeTouchMain.getInstance().showMessage("Please select at least one device to remove!", 7);
        }
        else
        {
            // Rebuilding replaces all rows and the map and drops the removed entries; for example,
            // checking two of five rows leaves three rows.
            this.fillViewWithConfigData();
        }

    }


    @Override
    public void showChild()
    {
        super.showChild();

        SmartHomeTouchMain.getInstance().setContentView(myView);
        // Refilled on every show, so devices added in step three since the last show are listed.
        this.fillViewWithConfigData();
    }

    @Override
    public void destroyChild()
    {
    }

    private void fillViewWithConfigData()
    {
        TableLayout table = (TableLayout) myView.findViewById(R.id.devicesTableLayout);
        // Old rows and map entries are cleared first; without this each refill would repeat the
        // list.
        table.removeAllViews();

        checkBoxDeviceIdMap.clear();

        for (Map.Entry<String, String> deviceEntry : config.getChildDevices().entrySet())
        {
            String deviceIdName = deviceEntry.getKey();
            String deviceName = deviceEntry.getValue();

            TableRow tr = new TableRow(SmartHomeTouchMain.getInstance());
            CheckBox check = new CheckBox(SmartHomeTouchMain.getInstance());

            check.setText(deviceName);

            tr.addView(check);
            table.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

            checkBoxDeviceIdMap.put(check, deviceIdName);
        }
    }

    public View createFullLayout()
    {
        LayoutInflater inflator = (LayoutInflater) SmartHomeTouchMain.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout newView = (RelativeLayout) inflator.inflate(R.layout.ib_folder_based2, null);

        return newView;
    }
}
