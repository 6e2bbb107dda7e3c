/*
 * Keeps a device's on/off display in step with its state: the state images in both widget views,
 * the state label and the toggle button's caption. A value of zero means off and any other value
 * means on. An image id of 0 means no image was given, and an off state without an off image shows
 * the on image in grayscale. All updates are posted to the GUI handler.
 */
package com.fenvotra.smarthome.android.gui.observers.generic;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.ImageUtils;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;

public class GenericOnOffControlStateObserver implements Observer {
    
    private Handler handler = SmartHomeTouchMain.getInstance().getGuiHandler();
    private ImageView bigStateImage;
    private ImageView smallStateImage;
    private TextView deviceStateText;
    private TextView buttonDeviceStateText;
    /**
     * 0 stands for "no image"; both ids are replaced by the constructor arguments.
     */
    private int turnedOnImageId = 0;
    private int turnedOffImageId = 0;
    private String DEVICE_ON_STRING = SmartHomeTouchMain.getInstance().getString(R.string.device_state_turned_on);
    private String DEVICE_OFF_STRING = SmartHomeTouchMain.getInstance().getString(R.string.device_state_turned_off);
    private String DEVICE_TURNON_STRING = SmartHomeTouchMain.getInstance().getString(R.string.action_turn_on);
    private String DEVICE_TURNOFF_STRING = SmartHomeTouchMain.getInstance().getString(R.string.action_turn_off);
    
    /**
     * Three views are looked up once from the big view and the node image from the small view,
     * then reused on every update.
     */
    public GenericOnOffControlStateObserver(View smallWidgetView, View bigWidgetView, int turnedOnImageId, int turnedOffImageId) {
        this.turnedOnImageId = turnedOnImageId;
        this.turnedOffImageId = turnedOffImageId;
        this.bigStateImage = (ImageView) bigWidgetView.findViewById(R.id.WidgetGenericStateImage);
        this.smallStateImage = (ImageView) smallWidgetView.findViewById(R.id.WidgetNodeImage);
        this.deviceStateText = (TextView) bigWidgetView.findViewById(R.id.WidgetGenericStateText);
        this.buttonDeviceStateText = (TextView) bigWidgetView.findViewById(R.id.WidgetGenericTurnOnButtonText);
    }
    
	@Override
    public void notifyChange(Observable.NotificationType type, String name, final Object value) {
        handler.post(new Runnable() {
            public void run() {
                // The button caption names the opposite action, so when the device is off it
                // offers turning on, and the other way round.
                if (((Integer) value) == 0) {
                    if (turnedOffImageId != 0) {
                        bigStateImage.setImageResource(turnedOffImageId);
                        smallStateImage.setImageResource(turnedOffImageId);
                    }
                    else {
                        // No dedicated "off" image: show the "on" image in grayscale
                        bigStateImage.setImageBitmap(ImageUtils.toGrayscale(turnedOnImageId));
                        smallStateImage.setImageBitmap(ImageUtils.toGrayscale(turnedOnImageId));
                    }
                    deviceStateText.setText(DEVICE_OFF_STRING);
                    buttonDeviceStateText.setText(DEVICE_TURNON_STRING);
                }
                else {
                    // With an on image id of 0, the images keep whatever was shown last, such as a
                    // grayscale bitmap from an earlier off state.
                    if (turnedOnImageId != 0) {
                        bigStateImage.setImageResource(turnedOnImageId);
                        smallStateImage.setImageResource(turnedOnImageId);
                    }
                    deviceStateText.setText(DEVICE_ON_STRING);
                    buttonDeviceStateText.setText(DEVICE_TURNOFF_STRING);
                }
            }
        });
    }
    
    public void notifyChange(String arg0, int arg1, int arg2) {
        
    }
}
