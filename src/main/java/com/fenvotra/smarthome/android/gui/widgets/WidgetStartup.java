/*
 * Provides the startup and connection screen: a settings tile that opens a panel for reaching a
 * server, plus an automatic connect path. The constructor stores the local-server and lock flags
 * before building the panel, because the layout builder reads both. It then wires the
 * manual-connect buttons when there is no local server. autoConnect either starts a SmartServer
 * for a local server or replays the manual connect action on the panel. Menus are forwarded to a
 * MainMenu, and a locked panel opens an unlock screen that, on success, shows a fresh unlocked
 * copy of this widget.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.gui.actions.connect.ConnectManualAction;
import com.fenvotra.smarthome.android.gui.menus.IMenu;
import com.fenvotra.smarthome.android.gui.menus.MainMenu;
import com.fenvotra.smarthome.android.gui.widgets.lockfeatures.WidgetLockFeatureRunnable;
import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.smartserver.SmartServerManager;

public class WidgetStartup extends Widget implements View.OnClickListener, Observer {
	
	/**
	 * Chooses both the panel layout and the autoConnect branch; when true, no manual-connect
	 * buttons are wired.
	 */
	private boolean hasLocalServer;
    /**
     * Read only by the non-mobile remote layout, where it disables the address, port and
     * credential fields and turns the config button into the unlock entry point.
     */
    private final boolean isLocked;
	private RelativeLayout bigView;
    /**
     * Replaced by a MainMenu in the constructor; updateMenu and handleMenuSelection forward to it
     * unchanged.
     */
    protected IMenu menuDelegate = null;
    
	public WidgetStartup(String name, String fullPathOfWidget, boolean hasLocalServer, boolean isLocked) {
		super(name, fullPathOfWidget);
		
		this.hasLocalServer = hasLocalServer;
        // Must be set before createWidgetFullLayout runs, since that builder reads isLocked to
        // decide whether the fields are editable.
        this.isLocked = isLocked;
		
		RelativeLayout smallViewRelative = createWidgetSmallLayout(name);
		smallViewRelative.setOnClickListener(this);
		smallView = smallViewRelative;
		
		bigView = createWidgetFullLayout(hasLocalServer);
        menuDelegate = new MainMenu();

		// The second argument to ConnectManualAction tells the remote button (true) apart from the
		// mobile-only local button (false), matching the two sets of address fields in the mobile
		// layout.
		if(!hasLocalServer) {
			View connectManuallyButton= bigView.findViewById(R.id.ConnectManuallyButton);

			connectManuallyButton.setOnClickListener(new ConnectManualAction(bigView, true));

			if(SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE){
				View connectManuallyLocalButton= bigView.findViewById(R.id.ConnectManuallyLocalButton);

				connectManuallyLocalButton.setOnClickListener(new ConnectManualAction(bigView, false));
			}
		}
	} 

	@Override
	public void showChild() {
        // Returns early when any startup widget is already current, not only this instance, so the
        // screen is not torn down and rebuilt while it is showing.
        if(WidgetManager.getInstance().getCurrentWidget() instanceof WidgetStartup){
            return;
        }
		// The old widget is torn down before this one is made current; in the reverse order this
		// widget would destroy its own views.
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		
		scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
		
		scrollView.addView(bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		WidgetManager.getInstance().getMainView().addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

    public void autoConnect(){
        try{
            // Local branch: builds a server entry from fixed address and mask bytes, the local
            // port constant and the saved credentials.
            if(hasLocalServer){
                SmartServer smartServer = new SmartServer("Localhost");

                smartServer.setIpAddress(new byte[]{127, 0, 0, 1});
                smartServer.setMask(new byte[]{(byte) 255, (byte) 255, (byte) 255, 0});
                smartServer.setPort(SmartHomeTouchMain.LocalServerPortToConnect);
                smartServer.setUsername(Settings.getInstance().ServerUser);
                smartServer.setPassword(Settings.getInstance().ServerPass);

                // Registered as the active server before start(), so the manager already refers to
                // this server by the time it runs.
                SmartServerManager.getInstance().setActiveSmartServer(smartServer);
                smartServer.start();

            }else{
                // Remote branch builds the same action the remote connect button uses and invokes
                // it directly, with the panel as the clicked view.
                ConnectManualAction manual = new ConnectManualAction(bigView, true);
                manual.onClick(bigView);
            }
        }catch (Exception e) {
            e.printStackTrace();
            SmartHomeTouchMain.getInstance().showMessage("Error Auto Connecting Server");
        }
    }

	@Override
	public void destroyAllChild() {
		super.removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}
	
	private RelativeLayout createWidgetSmallLayout(String name){
		LayoutInflater vi = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout smallView = (RelativeLayout) vi.inflate(R.layout.widgetnode, null);
		TextView next = (TextView) smallView.findViewById(R.id.WidgetNodeName);
		
		next.setText(name);
		ImageView image = (ImageView) smallView.findViewById(R.id.WidgetNodeImage);
		image.setImageResource(R.drawable.settings);
		
		return smallView;
	}
	
	private RelativeLayout createWidgetFullLayout(boolean hasLocalServer){
		LayoutInflater vi = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout bigView;
		
		// There are three layouts. The local one sets no fields. The mobile one pre-fills remote
		// and local address fields plus credentials from Settings. The default one pre-fills the
		// remote address and credentials and applies the lock.
		if(hasLocalServer){
			bigView= (RelativeLayout) vi.inflate(R.layout.widgetstartup_local, null);
		}else{
			if(SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE){
				bigView= (RelativeLayout) vi.inflate(R.layout.widgetstartupconfiguration_mobile, null);
				
				EditText IP = (EditText) bigView.findViewById(R.id.ManualServerIPAddress);
				EditText Port = (EditText) bigView.findViewById(R.id.ManualServerIPPort);
				
				IP.setText(Settings.getInstance().ServerIPToConnect);
				Port.setText(Settings.getInstance().ServerPortToConnect);
				
				EditText IPLocal = (EditText) bigView.findViewById(R.id.ManualServerIPAddressLocal);
				EditText PortLocal = (EditText) bigView.findViewById(R.id.ManualServerIPPortLocal);
				
				IPLocal.setText(Settings.getInstance().ServerIPToConnectLocal);
				PortLocal.setText(Settings.getInstance().ServerPortToConnectLocal);
				
				EditText Username = (EditText) bigView.findViewById(R.id.ManualServerIPUsername);
				EditText Password = (EditText) bigView.findViewById(R.id.ManualServerIPPassword);

				Username.setText(Settings.getInstance().ServerUser);
				Password.setText(Settings.getInstance().ServerPass);			
				
			}else{
				bigView= (RelativeLayout) vi.inflate(R.layout.widgetstartupconfiguration, null);
				
				EditText IP = (EditText) bigView.findViewById(R.id.ManualServerIPAddress);
				EditText Port = (EditText) bigView.findViewById(R.id.ManualServerIPPort);
				
				IP.setText(Settings.getInstance().ServerIPToConnect);
				Port.setText(Settings.getInstance().ServerPortToConnect);
				
				EditText Username = (EditText) bigView.findViewById(R.id.ManualServerIPUsername);
				EditText Password = (EditText) bigView.findViewById(R.id.ManualServerIPPassword);

				Username.setText(Settings.getInstance().ServerUser);
				Password.setText(Settings.getInstance().ServerPass);

                Button configButton = (Button) bigView.findViewById(R.id.ConfigButton);

                // When locked, the four inputs are read-only and the config button starts the
                // unlock flow. When unlocked, the button is disabled and hidden.
                if(isLocked) {
                    IP.setEnabled(false);
                    Port.setEnabled(false);
                    Username.setEnabled(false);
                    Password.setEnabled(false);

                    // The unlock screen gets the current widget as parent and is shown. Its
                    // runnable builds a new startup widget with no local server and no lock, so
                    // that copy's fields are editable and its config button is hidden.
                    configButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Code here executes on main thread after user presses button

                            WidgetLockFeatureRunnable unlockFeatureRunnable = new WidgetLockFeatureRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    // Once unlocked, open an editable copy of this widget
                                    WidgetStartup widgetStartup = new WidgetStartup(name, path, false, false);

                                    widgetStartup.setParent(WidgetManager.getInstance().getCurrentWidget());
                                    widgetStartup.showChild();
                                }
                            }, "729183");
                            unlockFeatureRunnable.setParent(WidgetManager.getInstance().getCurrentWidget());
                            unlockFeatureRunnable.showChild();

                        }
                    });
                } else {
                    configButton.setEnabled(false);
                    configButton.setVisibility(View.INVISIBLE);
                }
			}
		}
		
		return bigView;
	}


    @Override
    public boolean updateMenu(Menu menu, MenuInflater inflater) {
        return menuDelegate.updateMenu(menu, inflater);
    }

    @Override
    public boolean handleMenuSelection(MenuItem item) {
        return menuDelegate.handleMenuSelection(item);
    }

    @Override
	public void onClick(View v) {
		showChild();	
	}

    /**
     * Implements Observer but ignores every notification.
     */
    @Override
    public void notifyChange(Observable.NotificationType notificationType, String path, Object object) {

    }

    /**
     * findViewById returns null when the inflated layout variant lacks this label, and the call
     * then does nothing.
     */
    public void setProjectMessage(String message){
        TextView T = (TextView) bigView.findViewById( R.id.videoDoorTypeLabel );
        if(T != null)T.setText(message);
    }

    @Override
    public void hideChild() {
    }

}
