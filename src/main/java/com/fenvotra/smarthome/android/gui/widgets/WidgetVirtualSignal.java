/*
 * Shows a virtual signal device as a tile and forwards each tap on it to a
 * VirtualSignalControlAction built for that device. No full-screen panel exists, so showChild,
 * hideChild and destroyAllChild do nothing.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.devices.VirtualSignalDevice;
import com.fenvotra.smarthome.android.gui.actions.misc.VirtualSignalControlAction;

public class WidgetVirtualSignal extends Widget implements View.OnClickListener {

    private VirtualSignalControlAction virtualSignalAction = null;

    public WidgetVirtualSignal(String name, String zoneName, VirtualSignalDevice device)
    {
        super(name, zoneName);
        // The zone name comes from the device, not from the zoneName parameter. The layout builder
        // sets only the name label and ignores the zone.
        RelativeLayout thisSmallView = createWidgetVirtualSignalLayout(name, device.getZone().getName());
        thisSmallView.setOnClickListener(this);
        smallView = thisSmallView;
        virtualSignalAction = new VirtualSignalControlAction(device);
    }

    /**
     *
     * @param name
     * @param zone
     * @return
     */
    private RelativeLayout createWidgetVirtualSignalLayout(String name, String zone)
    {
        LayoutInflater inflater = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View widgetNodeLayout = inflater.inflate(R.layout.widget_virtual_signal, null);

        //Setting the label for the node
        TextView nodeName = (TextView)widgetNodeLayout.findViewById(R.id.WidgetName);
        nodeName.setText(name);

        return (RelativeLayout) widgetNodeLayout;
    }

    @Override
    public void onClick(View v) {
        // The action receives the tile's WidgetImage2 child rather than the clicked view v, so it
        // works on that image even when the tap lands elsewhere on the tile.
        View tempView = (View) smallView.findViewById(R.id.WidgetImage2);

        this.virtualSignalAction.onClick(tempView);
    }

    @Override
    public void destroyAllChild() {
    }

    @Override
    public void showChild() {
    }

    @Override
    public void hideChild() {
    }
}
