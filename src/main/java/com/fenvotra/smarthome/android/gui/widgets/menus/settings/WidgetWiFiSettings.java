/*
 * Lists nearby Wi-Fi networks from a scan and lets the user pick one and enter its password.
 * showChild registers a receiver for scan-result broadcasts, turns Wi-Fi on if needed, starts a
 * scan, takes over the main view and fills the grid; each later broadcast rebuilds the grid
 * through updateWiFiListView. Tapping a cell tears down the list and receiver and shows a password
 * layout. Its connect button stores the SSID and password in Settings, saves them and asks
 * WiFiManager to connect. The receiver field is shared between showChild and destroyAllChild,
 * which unregisters it and sets it to null.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus.settings;

import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.common.WiFiManager;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.gui.widgets.util.WidgetAdapter;

public class WidgetWiFiSettings extends Widget
{
    protected WifiManager wifiManager;
    protected RelativeLayout widgetFullLayout;
    private GridView gridView;
    private WidgetAdapter widgetAdapter;
    /**
     * Registered in showChild and unregistered in destroyAllChild; null means no receiver is held,
     * so a new one must be made before registering.
     */
    private BroadcastReceiver scanWiFiReceiver = null;

    public WidgetWiFiSettings()
    {
        super("WiFiSettings", "Root");

        // Built here so the first showChild has a receiver ready.
        scanWiFiReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context c, Intent intent)
            {
                updateWiFiListView();
            }
        };

        wifiManager = (WifiManager)SmartHomeTouchMain.getInstance().getSystemService(Context.WIFI_SERVICE);

        widgetFullLayout = createWidgetFullLayout();
    }

    @Override
    public void showChild()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        // destroyAllChild nulls the receiver, so a second showChild needs a fresh one before
        // registering.
        if(scanWiFiReceiver == null)
        {
            scanWiFiReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context c, Intent intent)
                {
                    updateWiFiListView();
                }
            };
        }

        // Registered before the scan starts so the results broadcast of that scan is not missed.
        SmartHomeTouchMain.getInstance().registerReceiver(scanWiFiReceiver, intentFilter);

        if(!wifiManager.isWifiEnabled())
        {
            wifiManager.setWifiEnabled(true);
        }

        //Start First Scan
        wifiManager.startScan();

        WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
        WidgetManager.getInstance().setCurrentWidget(this);

        widgetFullLayout.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        WidgetManager.getInstance().getMainView().addView(widgetFullLayout);

        // Fills the grid with whatever scan results the manager already holds, before the new
        // scan's broadcast arrives.
        updateWiFiListView();
    }

    private void updateWiFiListView()
    {
        // The rebuild runs as a task posted to the GUI handler, so the grid is changed on the
        // thread that owns it.
        SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // A new adapter per update replaces the old list rather than appending to it, so
                // repeated broadcasts do not duplicate cells.
                widgetAdapter = new WidgetAdapter();
                gridView.setAdapter(widgetAdapter);

                List<ScanResult> scanResults = wifiManager.getScanResults();

                for (ScanResult scanResult : scanResults)
                {
                    // calculateSignalLevel with 101 levels maps the signal strength to 0 to 100,
                    // shown as a percentage; for example 73 becomes "73%".
                    widgetAdapter.addChild(createCellLayout(scanResult.SSID, WiFiManager.getScanResultSecurity(scanResult), WifiManager.calculateSignalLevel(scanResult.level, 101) + "%"));
                }

                gridView.invalidateViews();

            }
        });
    }

    @Override
    public void hideChild()
    {
    }

    @Override
    public void destroyAllChild()
    {
        // Unregistering a receiver that is not registered throws, so the null check and the reset
        // to null keep repeated calls from unregistering twice.
        if(scanWiFiReceiver != null)
        {
            SmartHomeTouchMain.getInstance().unregisterReceiver(scanWiFiReceiver);

            scanWiFiReceiver = null;
        }

       WidgetManager.getInstance().getMainView().removeAllViews();
    }

    /**
     * Inflated once in the constructor; gridView is kept as a field because updateWiFiListView
     * swaps its adapter on every update.
     */
    private RelativeLayout createWidgetFullLayout()
    {
        RelativeLayout widgetFullLayout;

        LayoutInflater inflater = (LayoutInflater) SmartHomeTouchMain.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        widgetFullLayout = (RelativeLayout)inflater.inflate(R.layout.widget_select_wifi, null);

        gridView = (GridView)widgetFullLayout.findViewById(R.id.WidgetWiFiGridView);

        widgetAdapter = new WidgetAdapter();

        gridView.setAdapter(widgetAdapter);

        return widgetFullLayout;
    }

    private RelativeLayout createCellLayout(String ssid, String securityString, String signalPower)
    {
        RelativeLayout returnLayout = null;
        LayoutInflater inflater = (LayoutInflater) SmartHomeTouchMain.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        returnLayout = (RelativeLayout)inflater.inflate(R.layout.widget_wifi_scan_cell, null);
        TextView viewSsid = (TextView)returnLayout.findViewById(R.id.WiFiNetworkSSID);
        viewSsid.setText(ssid);
        TextView viewPower = (TextView) returnLayout.findViewById(R.id.WiFiSignalPower);
        viewPower.setText(signalPower);
        TextView viewSecurity = (TextView)returnLayout.findViewById(R.id.WiFiNetworkSecurity);
        viewSecurity.setText(securityString);
        TextView viewConnectionState = (TextView)returnLayout.findViewById(R.id.WiFiNetworkConnectionState);
        viewConnectionState.setVisibility(View.INVISIBLE);

        WifiInfo connectedWiFiInfo = wifiManager.getConnectionInfo();
        if(connectedWiFiInfo != null)
        {
             try
             {
                 // The connected SSID is reported in double quotes, so the scan SSID is wrapped
                 // before comparing; a network named Home matches "\"Home\"". On a match the
                 // signal text also shows "Connected" and the IP address.
                 if(connectedWiFiInfo.getSSID().equalsIgnoreCase("\"" + ssid+ "\""))
                 {
                     viewPower.setText(signalPower + "   Connected   " + WiFiManager.getIpAddress(connectedWiFiInfo));
                 }
             }
             catch(Exception ex)
             {
                 // Any failure here is only printed, leaving the cell with the plain signal text.
                 ex.printStackTrace();
             }
        }

        // The tag carries the SSID to the click handler, which reads it back from the clicked
        // view.
        returnLayout.setTag(ssid);
        returnLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                System.out.println("SmartHome WiFi Click");
                SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Clears the list and unregisters the scan receiver first, so scan
                        // broadcasts stop rebuilding the grid while the password box is shown.
                        destroyAllChild();

                        System.out.println("SmartHome WiFi Show Password box");
                        showPasswordInput((String)v.getTag());
                    }
                });
            }
        });
        return returnLayout;
    }

    private void showPasswordInput(final String ssid)
    {
        LayoutInflater inflater = (LayoutInflater) SmartHomeTouchMain.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout inputPasswordLayout = (RelativeLayout)inflater.inflate(R.layout.widget_wifi_input_password, null);
        // From here this local refers to the password layout; the field keeps the scan list.
        RelativeLayout widgetFullLayout = inputPasswordLayout;
        widgetFullLayout.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        WidgetManager.getInstance().getMainView().addView(widgetFullLayout);

        final EditText pass = (EditText)widgetFullLayout.findViewById(R.id.WidgetWifiPassword);

        Button connectButton = (Button)widgetFullLayout.findViewById(R.id.WidgetWifiConnectButton);
        connectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // The chosen network and typed password are saved to Settings before the
                // connection attempt, so they are kept even if connecting fails.
                Settings.getInstance().WiFiSSID = ssid;
                Settings.getInstance().WiFiPass = pass.getText().toString();

                Settings.getInstance().saveToFile();

                WiFiManager.connectToAP(ssid, pass.getText().toString(), wifiManager);
            }
        });
    }


}
