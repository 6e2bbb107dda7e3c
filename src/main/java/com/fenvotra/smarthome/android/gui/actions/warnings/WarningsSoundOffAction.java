package com.fenvotra.smarthome.android.gui.actions.warnings;

import android.view.View;

import com.fenvotra.smarthome.android.devices.phonedevices.SoundPlayer;
import com.fenvotra.smarthome.android.gui.actions.UIAction;

/**
 * Silences the warning or alarm sound that is playing.
 */
public class WarningsSoundOffAction extends UIAction {

    @Override
    public void onClick(View view) {
        SoundPlayer.getInstance().stop();
    }

}
