/*
 * Click handler that takes a video door when it is built but keeps no reference to it and does
 * nothing on click.
 */
package com.fenvotra.smarthome.android.gui.actions.videodoor;

import android.view.View;

import com.fenvotra.smarthome.android.devices.videodoors.VideoDoor;
import com.fenvotra.smarthome.android.gui.actions.UIAction;

public class RejectCallAction extends UIAction {

    public RejectCallAction(VideoDoor door) {
        super();

    }


    public void onClick(View v) {
    }
}
