/*
 * Click handler that copies the IP address and password typed into two text fields of the
 * configuration layout into the gateway settings held by the UserConfiguration singleton. onClick
 * delegates to saveToUserConfigurationObject and turns any exception, such as a field id missing
 * from the layout or a failed cast, into the saving-error message.
 */
package com.fenvotra.smarthome.android.gui.actions.configuration;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.loader.config.GatewayConfig;
import com.fenvotra.smarthome.android.loader.config.UserConfiguration;

/**
 * Allow the user to save the gateway configuration
 */
public class SaveUserConfigAction extends UIAction {

    private RelativeLayout bigView;

    public SaveUserConfigAction(RelativeLayout bigView) {
        this.bigView = bigView;
    }

    @Override
    public void onClick(View view) {
        try {
            saveToUserConfigurationObject();
        } catch (Exception e) {
            showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_saving_user_config));
        }
    }

    /**
     * Save the content of this page into the UserConfiguration Object
     */
    private void saveToUserConfigurationObject() {
        // The settings object is changed in place; no save call is made here.
        GatewayConfig config = UserConfiguration.getInstance().getGatewayConfig();
        String widgetValue;

        // Parse the Ip Address
        widgetValue = ((EditText) bigView.findViewById(R.id.WidgetConfigIpAddress)).getText().toString();
        // The text is stored as typed, with no trimming or validation.
        config.setIpAddress(widgetValue);

        // Parse the password
        widgetValue = ((EditText) bigView.findViewById(R.id.WidgetConfigPassword)).getText().toString();
        // The address is set before the password is read, so if the password lookup throws, the
        // new address has already been applied.
        config.setPass(widgetValue);
    }

}
