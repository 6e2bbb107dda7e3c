/*
 * Builds a tile and a full-screen control panel for one shading device and wires both to it. The
 * constructor inflates a small tile whose click opens the panel through showChild. It then binds
 * the panel's up, down and stop buttons and its vertical seek bar to the device's move calls. The
 * device type decides which updates arrive: percent blinds register a progress observer and show
 * the seek bar, while all others register a control-state observer and keep the bar hidden.
 * showChild tears down the current widget's views before making this one current and wrapping the
 * reused panel in a new ScrollView.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.Device;
import com.fenvotra.smarthome.android.devices.SolarShadingDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.gui.customcomponents.VerticalSeekBar;
import com.fenvotra.smarthome.android.gui.observers.blinds.BlindsControlStateObserver;
import com.fenvotra.smarthome.android.gui.observers.blinds.BlindsVerticalProgressObserver;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

public class WidgetSolarShading extends Widget implements View.OnClickListener {


    /**
     * Must be assigned before either layout builder runs, because both read device.getType() to
     * pick icons; calling them earlier would dereference a null field.
     */
    protected final SolarShadingDevice device;
    /**
     * Built once in the constructor and wrapped in a fresh ScrollView on every showChild, so the
     * same panel instance and its listeners persist across openings.
     */
    protected View bigView;
    public WidgetSolarShading(String name, String fullPathOfWidget, SolarShadingDevice device){
        super(name, fullPathOfWidget);

        this.device = device;

        //small widget
        final RelativeLayout smallViewRelative = createWidgetBlindsLayout(name, device.getZone().getName(), device.isGroup());
        smallViewRelative.setOnClickListener(this);
        smallViewRelative.setTag("FREE");
        // The tag tracks whether a finger is on the tile: down, hover-enter and move mark it under
        // touch, up and cancel free it, and other actions leave it unchanged. Returning false
        // leaves the event unconsumed, so the click listener still fires.
        smallViewRelative.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN ||
                        event.getAction() == MotionEvent.ACTION_HOVER_ENTER ||
                        event.getAction() == MotionEvent.ACTION_MOVE) {
                    smallViewRelative.setTag("UNDER_TOUCH");
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    smallViewRelative.setTag("FREE");
                }
                return false;
            }
        });

        smallViewRelative.setClickable(true);
        smallView = smallViewRelative;

        //big widget
        bigView = createWidgetBlindsFullLayout(name, device.getZone().getName(), device.isGroup());

        // These ids must exist in the panel layout inflated above; a missing one makes
        // findViewById return null and the listener setup below throw.
        final View moveUpButton = bigView.findViewById(R.id.WidgetBlindsMoveUpButton);
        final View moveDownButton = bigView.findViewById(R.id.WidgetBlindsMoveDownButton);
        final View stopButton = bigView.findViewById(R.id.WidgetBlindsStoppButton);

        final View verticalProgressSeek = bigView.findViewById(R.id.WidgetBlindsVerticalPositionSeek);

        moveUpButton.setOnClickListener(new UIAction() {
            @Override
            public void onClick(View v) {
                device.moveUp();
            }
        });
        moveDownButton.setOnClickListener(new UIAction() {
            @Override
            public void onClick(View v) {
                device.moveDown();
            }
        });
        stopButton.setOnClickListener(new UIAction() {
            @Override
            public void onClick(View v) {
                device.stop();
            }
        });
        // Like MovePercentBlindsAction: the bar's percent goes out in hundredths when released.
        ((VerticalSeekBar) verticalProgressSeek).setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }

            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                // For example, releasing the bar at 40 sends moveTo(4000); nothing is sent while
                // dragging, because the progress and start callbacks are empty.
                device.moveTo(seekBar.getProgress() * 100);
            }
        });

        // INVISIBLE rather than GONE keeps the bar's space in the layout for non-percent devices.
        // Each observer is keyed by the member id it reflects, so a device subscribes to exactly
        // one member here.
        if(device.getType() == Device.DeviceType.BLINDS_PERCENT) {
            verticalProgressSeek.setVisibility(View.VISIBLE);
            device.addObserver(new BlindsVerticalProgressObserver(smallView, bigView), device.PROGRESS_MEMBER_FULL_ID);
        } else {
            verticalProgressSeek.setVisibility(View.INVISIBLE);
            device.addObserver(new BlindsControlStateObserver(smallView, bigView), device.CONTROL_MEMBER_FULL_ID);
        }
    }

    @Override
    public void showChild() {
        // The previous widget must be torn down before this one becomes current; swapping the two
        // calls would make this widget destroy its own views instead.
        WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
        WidgetManager.getInstance().setCurrentWidget(this);

        scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());

        scrollView.addView(this.bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WidgetManager.getInstance().getMainView().addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    public void hideChild() {
    }

    @Override
    public void destroyAllChild() {
        // Lets the base class release its ScrollView child, then clears the shared main view so
        // the next widget starts from an empty container.
        super.removeScrollViewChild();
        WidgetManager.getInstance().getMainView().removeAllViews();
    }

    /**
     * A group gets the group icon. A percent device gets the plain icon for the two listed brand
     * targets, or the empty image layered over a visible back image for any other brand. Anything
     * else gets the plain icon. In every case except the layered one the back image is hidden.
     */
    private RelativeLayout createWidgetBlindsLayout(String name, String zoneName, boolean isGroup){
        LayoutInflater vi = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout smallView = (RelativeLayout) vi.inflate(ApplicationLoader.LayoutWidgetNode, null);

        TextView next = (TextView) smallView.findViewById(R.id.WidgetNodeName);
        next.setText(name);

        ImageView image = (ImageView) smallView.findViewById(R.id.WidgetNodeImage);
        ImageView imageBack = (ImageView) smallView.findViewById(R.id.WidgetNodeImageBack);

        if(isGroup) {
            image.setImageResource(ApplicationLoader.IconBlindsGroup);
            imageBack.setImageResource(R.drawable.blinds_only);
            imageBack.setVisibility(View.INVISIBLE);
        }else if(device.getType() == Device.DeviceType.BLINDS_PERCENT) {
            if (SmartHomeTouchMain.BRAND_TARGET == SmartHomeTouchMain.BRAND_TELDAK || SmartHomeTouchMain.BRAND_TARGET == SmartHomeTouchMain.BRAND_RTEK) {
                image.setImageResource(ApplicationLoader.IconBlinds);
                imageBack.setImageResource(R.drawable.blinds_only);
                imageBack.setVisibility(View.INVISIBLE);
            } else {
                image.setImageResource(R.drawable.blinds_empty);
                imageBack.setImageResource(R.drawable.blinds_only);
            }
        }else {
            image.setImageResource(ApplicationLoader.IconBlinds);
            imageBack.setImageResource(R.drawable.blinds_only);
            imageBack.setVisibility(View.INVISIBLE);
        }

        next = (TextView) smallView.findViewById(R.id.WidgetNodeDivisionName);
        next.setText(zoneName);

        return smallView;
    }

    /**
     * Same branching as the tile, except that the group and non-percent branches set only the
     * front image and leave the back image as the layout defines it.
     */
    private RelativeLayout createWidgetBlindsFullLayout(String name, String zoneName,	boolean isGroup){
        LayoutInflater vi = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout bigView = (RelativeLayout) vi.inflate(R.layout.widget_solar_shading, null);

        ImageView image = (ImageView) bigView.findViewById(R.id.WidgetBlindsStateImage);
        ImageView imageBack = (ImageView) bigView.findViewById(R.id.WidgetBlindsStateImageBack);

        if(isGroup) {
            image.setImageResource(ApplicationLoader.IconBlindsGroup);
            //IF NOT GROUP
        } else if(device.getType() == Device.DeviceType.BLINDS_PERCENT) {
            if (SmartHomeTouchMain.BRAND_TARGET == SmartHomeTouchMain.BRAND_TELDAK || SmartHomeTouchMain.BRAND_TARGET == SmartHomeTouchMain.BRAND_RTEK) {
                image.setImageResource(ApplicationLoader.IconBlinds);
                imageBack.setImageResource(R.drawable.blinds_only);
                imageBack.setVisibility(View.INVISIBLE);
            } else {
                image.setImageResource(R.drawable.blinds_empty);
                imageBack.setImageResource(R.drawable.blinds_only);
            }
        }else{
            image.setImageResource(ApplicationLoader.IconBlinds);
        }

        TextView next = (TextView) bigView.findViewById(R.id.WidgetBlindsDeviceNameText);
        next.setText(name);

        next = (TextView) bigView.findViewById(R.id.WidgetBlindsDeviceZone);
        next.setText(zoneName);

        return bigView;
    }


    /**
     * Only the tile registers this listener, so a tap on the tile opens the panel.
     */
    @Override
    public void onClick(View v) {
        showChild();
    }
}
