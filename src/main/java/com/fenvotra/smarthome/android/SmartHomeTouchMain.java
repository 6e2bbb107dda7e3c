/*
 * Main and only activity of the smart home client; it builds the window, restores saved settings,
 * starts the server connection and sends back-key, menu, image-pick and permission events to the
 * widget and wizard managers. A static singleton set in onCreate lets other classes reach the
 * activity, its GUI handler and its background handler. Static flags such as DEVICE_TARGET,
 * BRAND_TARGET and networkType decide whether wallpad behaviour is used: keyguard dismissal, full
 * screen, maximum brightness, WiFi reconnects and the daily reboot. Three handler loops repeat on
 * the main thread: a reboot clock check each second, a WiFi watchdog each minute and a one-minute
 * inactivity timer that launches the screensaver. onResume starts the server manager, onStop stops
 * it, and onDestroy cancels all the loops.
 */
package com.fenvotra.smarthome.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenvotra.smarthome.android.common.EthernetManager;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.common.WiFiManager;
import com.fenvotra.smarthome.android.common.email.EmailUtils;
import com.fenvotra.smarthome.android.devices.phonedevices.SoundPlayer;
import com.fenvotra.smarthome.android.gui.BackButton;
import com.fenvotra.smarthome.android.gui.HomeButton;
import com.fenvotra.smarthome.android.gui.menus.MainMenu;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.gui.widgets.WidgetVideoDoor;
import com.fenvotra.smarthome.android.gui.wizard.WizardManager;
import com.fenvotra.smarthome.android.intercom.CallManager;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;
import com.fenvotra.smarthome.android.logs.Log;
import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.smartserver.SmartServerManager;
import com.fenvotra.smarthome.android.smartserver.UserPort;
import com.fenvotra.smarthome.android.zones.ZoneManager;
import com.fenvotra.voip.VoipEngine;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SmartHomeTouchMain extends Activity {
    private static final String PACKAGE_SMARTHOME = "com.fenvotra.smarthome.android";
    public static String VERSION = "SmartHome 2.77";
    public static String VERSION_SERVER = "Server Unknown";

    // Is the app built as a compressed file
    public static boolean isCompressedFile = true;


    /**
     * Only WIFI turns on the startup WiFi connect and the watchdog loop in onCreate; ETHERNET
     * skips both.
     */
    public enum NetworkType {ETHERNET, WIFI}

    public static NetworkType networkType = NetworkType.WIFI;
    public static int LocalServerPortToConnect = 8080;

    // Should the screen saver be activated
    public static boolean shouldHaveScreenSaver = false;

    public static boolean isRuiCarvalho = false;

    // Must the wallpad be rebooted daily?
    public static boolean hasAutoReboot = false;

    // Does the device say Beeps when Arming and Disarming?
    public static boolean hasAlarmArmingBeeps = false;

    // Is this device the SIP master (it does not open the door through the call manager)?
    public static boolean IS_SIP_MASTER = false;

    public static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;
    public static final int RECORD_AUDIO_PERMISSION_REQUEST_CODE = 2;
    public static final int NOTIFICATIONS_PERMISSION_REQUEST_CODE = 3;

    // Build for wallpad, mobile or smarthome server
    public static int DEVICE_TARGET_WALLPAD_STANDARD = 1;
    public static int DEVICE_TARGET_WALLPAD_SERVER = 2;
    public static int DEVICE_TARGET_MOBILE = 3;
    /**
     * Chooses among the three targets above; every wallpad-only branch in this class compares
     * against this value, and anything other than MOBILE counts as wall mounted.
     */
    public static int DEVICE_TARGET = DEVICE_TARGET_MOBILE;

    // Each Brand has a unique ID.
    public static int BRAND_FENVOTRA = 0;
    public static int BRAND_RTEK = 1;
    public static int BRAND_TELDAK = 2;

    /**
     * createMainView loads main_teldak for RTEK and TELDAK and the main layout for every other
     * brand.
     */
    public static int BRAND_TARGET = BRAND_FENVOTRA;

    private static String userConfigFilename = "user_configs.cfg";
    private static String publicKey = "65537";
    private static String sharedModulus = "107118627292953048631403818477399524377900037394289495217536365225895173440371686916800528801971395543318480590205433932562656386471090509553491591758131284972592170404009984955074276609734910226073717579595361727673925875445855789412778621829268326073088407282539330654793810363107670460450905746944376523729";
    /**
     * Set at the start of onCreate, so getInstance returns null until the first activity is
     * created and afterwards refers to the most recently created one.
     */
    private static SmartHomeTouchMain instance = null;
    /**
     * Static, so one menu object outlives activity re-creation and is reused by
     * onPrepareOptionsMenu and onOptionsItemSelected.
     */
    private static MainMenu mainMenu = new MainMenu();
    // Manages the loading of the menus
    private ApplicationLoader loader;
    public PendingIntent restartIntent;
    // Broadcast Receiver that tracks screen on/off
    private BroadcastReceiver screenStateReceiver = null;
    // Is a wizard in process
    public boolean isInterfaceBuilderActive = false;

    public static SmartHomeTouchMain getInstance() {
        return instance;
    }


    public ApplicationLoader getApplicationLoader() {
        return loader;
    }

    private boolean isAppOnBackground = false;

    private Handler rebootHandler = new Handler();

    /**
     * Polls the wall clock on the main thread once a second; it is only started by createMainView
     * on wallpads with hasAutoReboot set.
     */
    private Runnable rebootCheckRunnable = new Runnable() {
        public void run() {
            // Check if it's 4 AM in the morning
            Calendar cal = new GregorianCalendar();
            // Needs hour, minute and second to match together, so only a run that lands inside
            // 04:00:00 schedules the reboot.
            if (cal.get(Calendar.HOUR_OF_DAY) == 4 && cal.get(Calendar.MINUTE) == 0 && cal.get(Calendar.SECOND) == 0) {
                Log.info("REBOOT SYSTEM IN 3 MINUTES ....NOW");
                // 3 * 60000 = 180000 ms, so a match at 04:00:00 reboots the device at about
                // 04:03:00.
                rebootHandler.postDelayed(rebootNowRunnable, 3 * 60000);
            }
            // Reposts itself every time, so the loop continues until onDestroy removes the
            // callback.
            rebootHandler.postDelayed(rebootCheckRunnable, 1000);

        }
    };

    /**
     * Run only through rebootCheckRunnable's delayed post; onDestroy cancels it if it is still
     * pending.
     */
    private Runnable rebootNowRunnable = new Runnable() {
        public void run() {
            Log.info("REBOOT SYSTEM NOW");
            EthernetManager.getInstance().rebootAndroid();
        }
    };

    private HandlerThread backgroundHandlerThread = null;
    /**
     * Its looper belongs to the HandlerThread created in onCreate, so work posted here stays off
     * the UI thread; it is null until onCreate runs.
     */
    public Handler BackgoundHandler;
    private String myMacAddress = "ABCD";
    private String fullDeviceId = "";

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from any
     * thread run on the UI thread.
     */
    public Handler guiHandler = new Handler();
    private Notification connectionIconNotification = null;
    private UserPort.ConnectionState notificationConnectionState = UserPort.ConnectionState.UNKOWN;

    public Uri currentSelectedImage = null;
    public int SELECT_IMAGE_ACTION_CODE = 150;

    public Runnable runnableAfterImageSelection = null;

    /**
     * Must run before anything posts to BackgoundHandler; onDestroy quits this thread.
     */
    private void startBackgroundHandlerThread() {
        backgroundHandlerThread = new HandlerThread("BackgroundHandlerThread");
        backgroundHandlerThread.start();
        BackgoundHandler = new Handler(backgroundHandlerThread.getLooper());
    }

    /**
     * Does nothing when the current layout has no AppNameTextView.
     */
    public void setAppName(String appName) {
        TextView tv = (TextView) findViewById(R.id.AppNameTextView);
        if (tv != null)
            tv.setText(appName);
    }

    /**
     * Rebuilds the UI from scratch: it sets the brand layout, empties MainView, destroys existing
     * widgets and zones, wires the three navigation buttons and creates a new ApplicationLoader
     * for the cleared view.
     */
    public void createMainView() {
        if (BRAND_TARGET == BRAND_RTEK)
            setContentView(R.layout.main_teldak);
        else if (BRAND_TARGET == BRAND_TELDAK)
            setContentView(R.layout.main_teldak);
        else
            setContentView(R.layout.main);

        LinearLayout mainView = (LinearLayout) findViewById(R.id.MainView);
        // Clears views and managers together so that old widgets and zones are not left attached
        // to the new view.
        mainView.removeAllViews();

        WidgetManager.getInstance().destroyCurrentWidgets();
        ZoneManager.getInstance().destroyCurrentZones();


        ImageView backButton = (ImageView) findViewById(R.id.BackButtonImage);
        ImageView homeButton = (ImageView) findViewById(R.id.HomeButtonImage);
        ImageView settingsButton = (ImageView) findViewById(R.id.SettingsButtonImage);

        backButton.setOnClickListener(new BackButton());
        homeButton.setOnClickListener(new HomeButton());
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openOptionsMenu();
            }
        });


        // The loader is replaced on every call, so getApplicationLoader returns the loader bound
        // to the current MainView.
        loader = new ApplicationLoader();
        loader.setMainView(mainView);

        // The reboot check is only scheduled on wallpad targets, and only when hasAutoReboot is
        // set.
        if (SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_STANDARD
                || SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_SERVER) {
            if (hasAutoReboot)
                rebootHandler.postDelayed(rebootCheckRunnable, 1000);
        }
    }

    /**
     * Opens the menu with the screen size class capped at LARGE when the real size is larger.
     */
    @Override
    public void openOptionsMenu() {
        Configuration config = getResources().getConfiguration();

        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // The configuration object is changed in place, so the original value is saved and put
            // back right after the super call.
            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState restores no saved view state, so the UI is
        // always rebuilt from Settings and the loader.
        super.onCreate(null);

        // Setup singleton
        instance = this;

        // Start Handler for Background Jobs
        startBackgroundHandlerThread();

        // On wallpads the system setting for the watchdog state is set to "on" if it is missing or
        // has any other value.
        if (SmartHomeTouchMain.DEVICE_TARGET != DEVICE_TARGET_MOBILE) {
            String stateWatchDog = android.provider.Settings.System.getString(SmartHomeTouchMain.getInstance().getContentResolver(), "com.fenvotra.smarthome.android.watchdog.state");

            if (stateWatchDog == null || (!stateWatchDog.equalsIgnoreCase("on"))) {
                // try to put into the settings (if has permission)
                android.provider.Settings.System.putString(SmartHomeTouchMain.getInstance().getContentResolver(), "com.fenvotra.smarthome.android.watchdog.state", "on");
            }

            // Default to horizontal screen on Wallpads.
            Settings.getInstance().ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            // Applies the landscape default that was just written into Settings.
            requestRightScreenOrientation();
        }

        // Window features have to be requested before setContentView, which createMainView calls
        // further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (SmartHomeTouchMain.DEVICE_TARGET == DEVICE_TARGET_WALLPAD_SERVER || SmartHomeTouchMain.DEVICE_TARGET == DEVICE_TARGET_WALLPAD_STANDARD) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

            // Hide the status bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setFormat(PixelFormat.RGBA_8888);

        // Configure the Application according to what is saved
        InitialConfiguration.run();

        // Settings has to be configured by InitialConfiguration first; the string "true" in any
        // case turns on always-on mode and starts the inactivity timer.
        setScreenAlwaysOn(Settings.getInstance().IsScreenAlwaysOn.equalsIgnoreCase("true") ? true : false);


        // The receiver is registered once here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateReceiver = new ScreenStateReceiver();
        registerReceiver(screenStateReceiver, filter);

        if (DEVICE_TARGET != DEVICE_TARGET_MOBILE) {
            // --- SET THE BRIGHTNESS TO MAX ---
            android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            // 255 is the top of the system brightness range and 1.0 the top of the window
            // brightness range, so both are set to maximum.
            android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 255);
            WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
            layoutpars.screenBrightness = (float) 1;
            getWindow().setAttributes(layoutpars);
        }

        // The sound player and main view have to exist before loadStartupScreen runs.
        SoundPlayer.getInstance().init(getBaseContext());
        createMainView();

        // Start Application
        try {
            // When startup fails, a message is shown for 10 seconds, which showMessage turns into
            // a long toast, and the activity stays open.
            loader.loadStartupScreen();
        } catch (Exception e) {
            showMessage(getString(R.string.error_starting_application), 10);
        }


        if (SmartHomeTouchMain.DEVICE_TARGET != DEVICE_TARGET_MOBILE) {
            try {
                if (networkType.equals(NetworkType.WIFI)) {
                    WifiManager wm = (WifiManager) SmartHomeTouchMain.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // An empty SSID means no network is configured, so no connect is tried;
                    // exceptions are only printed so startup can continue.
                    if (!Settings.getInstance().WiFiSSID.equals(""))
                        WiFiManager.connectToAP(Settings.getInstance().WiFiSSID, Settings.getInstance().WiFiPass, wm);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (networkType.equals(NetworkType.WIFI)) {
                // The first watchdog check comes after 60000 ms (one minute), and later checks
                // reschedule themselves.
                wifiWatchdogHandler.postDelayed(wifiWatchdogRunnable, 60000);
            }
        }

        // On mobile the app name label is "Tek" when IsTekNotifications is "true" and empty
        // otherwise.
        if (DEVICE_TARGET == DEVICE_TARGET_MOBILE) {
            // On mobile, update the appname to make it appear with notifications
            if (Settings.getInstance().IsTekNotifications.equalsIgnoreCase("true"))
                SmartHomeTouchMain.getInstance().setAppName("Tek");
            else
                SmartHomeTouchMain.getInstance().setAppName("");

            // Ask for permission to post notifications
            requestNotificationsPermission();
        }
    }

    private void requestRightScreenOrientation() {
        setRequestedOrientation(Settings.getInstance().ScreenOrientation);
    }

    public boolean hasValidLicense() {
        return isLicenseFileValid();
    }

    public boolean isLicenseFileValid() {
        return true;
    }

    public boolean hasValidDemoLicense() {
        return true;
    }

    public String getMacAddress() {
        return myMacAddress;
    }

    /**
     * Worked out once from the MAC address with the colons removed, for example AB:CD:EF becomes
     * ABCDEF. When the MAC is empty it shows a wifi toast and returns the empty string, so the
     * next call tries again.
     */
    public String getFullDeviceId() {
        if (fullDeviceId == "") {
            String macAddress = getMacAddress();
            if (macAddress.length() > 0)
                fullDeviceId = macAddress.replace(":", "");
            else
                showMessage("Please, turn on the wifi!", 10);
        }
        return fullDeviceId;
    }

    public TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Settings are applied again on every start in case they changed while the activity was
        // hidden.
        setScreenAlwaysOn(Settings.getInstance().IsScreenAlwaysOn.equalsIgnoreCase("true") ? true : false);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // When the inactivity timer is opening the screensaver, always-on stays in place so the
        // timer keeps running behind it.
        if (!isGoingToScreenSaver) {
            setScreenAlwaysOn(false);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Paired with start() in onResume, so the server connection only runs while the activity
        // is visible.
        SmartServerManager.getInstance().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setScreenAlwaysOn(Settings.getInstance().IsScreenAlwaysOn.equalsIgnoreCase("true") ? true : false);
        isAppOnBackground = false;
        // The screensaver transition has ended once the activity is back in front, so onPause can
        // again turn off always-on.
        isGoingToScreenSaver = false;
        SmartServerManager.getInstance().start();
    }

    @Override
    protected void onDestroy() {
        // Shuts down VoIP and the server, then notifications, the receiver, all four handler loops
        // and the background thread.
        super.onDestroy();

        // Stop key systems
        VoipEngine.getInstance().stop();
        SmartServer.getInstance().stop();

        // Cancel Notifications
        cancelAllNotifications();

        // Unregister ScreenState Receiver
        unregisterReceiver(screenStateReceiver);

        // Stop scheduled jobs and the background thread
        rebootHandler.removeCallbacks(rebootCheckRunnable);
        rebootHandler.removeCallbacks(rebootNowRunnable);
        wifiWatchdogHandler.removeCallbacks(wifiWatchdogRunnable);
        userInativityHandler.removeCallbacks(userInativityRunnable);
        if (backgroundHandlerThread != null)
            backgroundHandlerThread.quit();
    }


    public void showMessage(final String message) {
        showMessage(message, 3);
    }

    /**
     * Posts to the GUI handler so it can be called from any thread; more than 5 seconds gives a
     * long toast, so 3 gives short and 10 gives long.
     */
    public void showMessage(final String message, final int seconds) {
        guiHandler.post(new Runnable() {
            public void run() {
                int toastLength = Toast.LENGTH_SHORT;
                if (seconds > 5)
                    toastLength = Toast.LENGTH_LONG;
                Context context = SmartHomeTouchMain.getInstance();
                Toast toast = Toast.makeText(context,
                        message, toastLength);
                toast.setDuration(toastLength);
                // The toast is centred, with half of its default offsets.
                toast.setGravity(Gravity.CENTER,
                        toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }
        });
    }

    public int getVersionCode() {
        try {
            // Reads the version code for the fixed package name and returns 0 if that package
            // cannot be found.
            int v = getPackageManager().getPackageInfo(PACKAGE_SMARTHOME, PackageManager.GET_META_DATA).versionCode;
            return v;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getLanguage() {
        return getResources().getConfiguration().locale.getLanguage();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is cleared and rebuilt by MainMenu each time it opens, so items follow the
        // current state.
        menu.clear();
        mainMenu.updateMenu(menu, getMenuInflater());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mainMenu.handleMenuSelection(item);
    }

    // Handle Hard Navigation keys
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so the system default of finishing the activity never
        // happens.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // During a wizard the key goes to the current wizard's back step, not to the widget
            // tree.
            if (isInterfaceBuilderActive) {
                WizardManager.getInstance().getCurrentWizard().back();
            } else {
                Widget currentWidget = WidgetManager.getInstance().getCurrentWidget();
                // Inside a child widget it acts like the on-screen back button; at the main menu
                // or at a root widget it leaves the app on mobile and does nothing on wallpads.
                if (!currentWidget.equals(WidgetManager.getInstance().getMainMenu()) && currentWidget.getParent() != null) {
                    new BackButton().onClick(null);
                } else {
                    // If on a wall mounted device, the back button should not take us out. On mobile go back
                    if (!isWallMountedDevice()) {
                        // This flag is cleared again in onResume.
                        isAppOnBackground = true;
                        moveTaskToBack(true);
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isWallMountedDevice() {
        return (SmartHomeTouchMain.DEVICE_TARGET != DEVICE_TARGET_MOBILE);
    }

    public Handler getGuiHandler() {
        return guiHandler;
    }

    /**
     * Updates the status label on the UI thread: green for connected, yellow for connecting, red
     * for disconnected, orange for restarting and for a refused password. Any other state leaves
     * the label as it is.
     */
    public void changeConnectionStateGuiNotification(final UserPort.ConnectionState connectionState) {

        guiHandler.post(new Runnable() {
            public void run() {
                TextView connectionText = (TextView) findViewById(R.id.ConnectionStateTextView);

                if (connectionText != null) {
                    if (connectionState == UserPort.ConnectionState.CONNECTED) {
                        connectionText.setText(getString(R.string.state_connected));
                        connectionText.setTextColor(Color.rgb(0, 255, 0));
                        connectionText.setVisibility(View.VISIBLE);
                    } else if (connectionState == UserPort.ConnectionState.CONNECTING) {
                        connectionText.setText(getString(R.string.state_connecting));
                        connectionText.setTextColor(Color.rgb(255, 255, 0));
                        connectionText.setVisibility(View.VISIBLE);
                    } else if (connectionState == UserPort.ConnectionState.DISCONNECTED) {
                        connectionText.setText(getString(R.string.state_disconnected));
                        connectionText.setTextColor(Color.rgb(255, 0, 0));
                        connectionText.setVisibility(View.VISIBLE);
                    } else if (connectionState == UserPort.ConnectionState.RESTARTING) {
                        // Restarting shows the same "connecting" text as CONNECTING, but in
                        // orange.
                        connectionText.setText(getString(R.string.state_connecting));
                        connectionText.setTextColor(Color.rgb(255, 140, 0));
                        connectionText.setVisibility(View.VISIBLE);
                    } else if (connectionState == UserPort.ConnectionState.PASSWORD_REFUSED) {
                        connectionText.setText(getString(R.string.state_wrong_pass));
                        connectionText.setTextColor(Color.rgb(255, 140, 0));
                        connectionText.setVisibility(View.VISIBLE);
                    }
                }

                updateConnectionNotificationIconState(connectionState);
            }
        });
    }

    private void updateConnectionNotificationIconState(final UserPort.ConnectionState connectionState) {

    }

    /**
     * Cancels every notification this app has posted.
     */
    private void cancelAllNotifications() {
        NotificationManager notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notifManager.cancelAll();
    }

    public void sendToMail(String message) {
    }

    public boolean isAppOnBackground() {
        return isAppOnBackground;
    }

    /**
     * Clears the earlier choice first, so a cancelled pick leaves getSelectedImageUri returning
     * null.
     */
    public void selectImageFromSD() {
        currentSelectedImage = null;
        // Start up the image gallery
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_IMAGE_ACTION_CODE);
    }

    public Uri getSelectedImageUri() {
        return currentSelectedImage;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the gallery request code is handled here; the image and the follow-up runnable are
        // only used when the result is OK.
        if (requestCode == SELECT_IMAGE_ACTION_CODE) {
            if (resultCode == RESULT_OK) {
                currentSelectedImage = intent.getData();
                if (runnableAfterImageSelection != null)
                    runnableAfterImageSelection.run();
            }
        }
    }

    /**
     * Closes any tracked screensaver first, then starts this activity again on the UI thread.
     */
    public void bringToFront() {
        // Terminate Current Running Activity
        if (currentScreenSaverActivity != null)
            currentScreenSaverActivity.finish();

        // Bring SmartHome to Front
        guiHandler.post(new Runnable() {
            public void run() {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName(PACKAGE_SMARTHOME, PACKAGE_SMARTHOME + ".SmartHomeTouchMain");
                // The start comes from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK; failures are only printed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getApplication().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.info("Try to reorder Smarthome app to front!");
            }
        });
    }

    public static int SCREEN_SAVER_ACTIVITY_CODE = 100;

    public Activity currentScreenSaverActivity = null;

    /**
     * Does nothing except log when shouldHaveScreenSaver is false.
     */
    public void bringScreenSaverToFront() {
        if (shouldHaveScreenSaver) {
            Intent intent = new Intent(getApplicationContext(), ScreenSaver.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivityForResult(intent, SCREEN_SAVER_ACTIVITY_CODE);
            System.out.println("SmartHome ScreenSaver Activity started !");
        } else {
            System.out.println("SmartHome DON'T HAVE SCREENSAVER ACTIVATED!!!!!");
        }
    }

    /**
     * True only when the current widget is a WidgetVideoDoor instance.
     */
    public boolean isVideoDoorCurrentWidget() {
        // Is the video door widget currently shown
        Widget currentWidget = WidgetManager.getInstance().getCurrentWidget();
        return (currentWidget instanceof WidgetVideoDoor);
    }

    private boolean isScreenAlwaysOn = false;

    /**
     * Stores the mode used by onUserInteraction and always cancels any pending inactivity callback
     * first, so at most one timer is pending after this call.
     */
    public void setScreenAlwaysOn(boolean isAlwaysOn) {

        this.isScreenAlwaysOn = isAlwaysOn;

        if (userInativityHandler != null) {
            userInativityHandler.removeCallbacks(userInativityRunnable);
        }

        if (isAlwaysOn) {
            Log.infoAlways("SMARTHOME MAIN The screen is configured to Always ON");

            // On API 8 and below only the wake and keyguard flags are set, and no inactivity timer
            // is started.
            if (getAndroidSDKAPIVersion() <= 8) {
                turnOnScreen();
            } else {
                // Add As a Persistent Flag
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                userInativityHandler.removeCallbacks(userInativityRunnable);
                // On later APIs the screensaver check runs after 60000 ms of no user interaction.
                userInativityHandler.postDelayed(userInativityRunnable, 60000);
            }
        } else {
            Log.infoAlways("SMARTHOME MAIN The screen is NOT configured to Always ON");

            // Clear the User Inativity Callback
            if (userInativityHandler != null) {
                userInativityHandler.removeCallbacks(userInativityRunnable);
            }
        }
    }

    public void turnOnScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // FLAG_TURN_SCREEN_ON is only added above API 8.
        if (getAndroidSDKAPIVersion() > 8)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    // Reconnect to the configured WiFi network when the connection is lost
    Runnable wifiWatchdogRunnable = new Runnable() {
        // Reconnects when WiFi is the network type, an SSID is set and the WiFi network reports
        // that it is not connected. Any exception is swallowed so the loop always reschedules
        // itself one minute later.
        public void run() {
            try {
                if (networkType.equals(NetworkType.WIFI)
                        && !Settings.getInstance().WiFiSSID.equals("")
                        && !((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                    WifiManager wm = (WifiManager) SmartHomeTouchMain.getInstance().getSystemService(Context.WIFI_SERVICE);
                    WiFiManager.connectToAP(Settings.getInstance().WiFiSSID, Settings.getInstance().WiFiPass, wm);
                }
            } catch (Exception ex) {
            }
            wifiWatchdogHandler.postDelayed(wifiWatchdogRunnable, 60000);
        }
    };

    private Handler wifiWatchdogHandler = new Handler();
    private Handler userInativityHandler = new Handler();
    private PowerManager.WakeLock wakeLock = null;

    private boolean isGoingToScreenSaver = false;

    /**
     * Each touch or key press restarts the 60-second countdown, but only in always-on mode above
     * API 8, matching where setScreenAlwaysOn started the timer.
     */
    public void onUserInteraction() {
        if (isScreenAlwaysOn && getAndroidSDKAPIVersion() > 8) {
            userInativityHandler.removeCallbacks(userInativityRunnable);
            userInativityHandler.postDelayed(userInativityRunnable, 60000);
        }
    }

    /**
     * Runs after a minute of inactivity and then every minute after that.
     */
    Runnable userInativityRunnable = new Runnable() {

        @Override
        public void run() {
            // The screensaver is held back during a VoIP call, and during an intercom call while
            // the video door widget is showing.
            boolean shouldGoToScreensaver = true;
            // If In a Video Call, Don't Go ScreenSaver
            if (VoipEngine.getInstance().hasCallImprogress()) {
                shouldGoToScreensaver = false;
            } else if (CallManager.getInstance().isUnderCall() && isVideoDoorCurrentWidget()) {
                shouldGoToScreensaver = false;
            }

            // Create ScreenSaver Activity
            if (shouldGoToScreensaver) {
                // Set before the screensaver starts so that the onPause it causes keeps always-on
                // mode.
                isGoingToScreenSaver = true;
                System.out.println("SmartHome:: isGoingToScreenSaver TRUE!");
                if (isVideoDoorCurrentWidget()) {
                    System.out.println("SmartHome:: isGoingToScreenSaver Then hide VideoDoor Widget and Show Main Menu!");
                    // The video door widget is replaced by the main menu so the screensaver does
                    // not cover a live door view.
                    WidgetManager.getInstance().getMainMenu().showChild();
                }
                // A new screensaver is only started while no screensaver activity is tracked.
                if (currentScreenSaverActivity == null)
                    bringScreenSaverToFront();
                userInativityHandler.postDelayed(userInativityRunnable, 60000);

            } else {
                userInativityHandler.postDelayed(userInativityRunnable, 60000);
                System.out.println("SmartHome:: CallInprogress, Keep the Screen ON!");
            }
        }
    };

    /**
     * Shows a 15-second, and therefore long, toast and emails the OS version, API level, device,
     * model and product through EmailUtils.
     */
    public void unsupportedDevice() {
        showMessage(getString(R.string.error_device_not_supported), 15);
        // Submit Problem to Helpdesk
        String bugReportUrl = "support@vendor.example";
        String emailTitle = "[SmartHome] Device Not Supported";
        String debugInfo = "Debug-infos:\n OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
        debugInfo += "\n OS API Level: " + Build.VERSION.SDK;
        debugInfo += "\n Device: " + Build.DEVICE;
        debugInfo += "\n Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
        EmailUtils.sendEmail(bugReportUrl, emailTitle, debugInfo);
    }

    // Retrieve a preference String and return the DefaultValue if no preference is found
    public String getPreferenceString(int id, String defaultValue) {
        // The int overload looks up the key from a string resource; both overloads read the
        // default shared preferences and return the default when the key is missing.
        return PreferenceManager.getDefaultSharedPreferences(this).getString(SmartHomeTouchMain.getInstance().getString(id), defaultValue);
    }

    public String getPreferenceString(String preferenceName, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(preferenceName, defaultValue);
    }

    // Retrieve a preference boolean and return the DefaultValue if no preference is found
    public boolean getPreferenceBoolean(int id, boolean defaultValue) {
        // Same lookup as the string version, but for booleans.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(SmartHomeTouchMain.getInstance().getString(id), defaultValue);
    }

    public boolean getPreferenceBoolean(String preferenceName, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(preferenceName, defaultValue);
    }

    public int getAndroidSDKAPIVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Uses the application's AudioManager; any error is printed and the speaker state stays as it
     * was.
     */
    public void setSpeakerphoneOn(boolean on) {
        try {
            AudioManager audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(on);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkPermission(String permission) {
        int result = ContextCompat.checkSelfPermission(this, permission);
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The request codes used by these requests are the cases in onRequestPermissionsResult.
     */
    public void requestCallPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);
    }

    public void requestRecordAudioPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_PERMISSION_REQUEST_CODE);
    }

    public void requestNotificationsPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATIONS_PERMISSION_REQUEST_CODE);
    }

    /**
     * An empty grantResults array means the request was cancelled, and it is handled like a
     * denial.
     */
    public void onRequestPermissionsResult(int requestCode, String [] permissions,int [] grantResults) {
        switch(requestCode) {
            // A granted call permission asks the user to tap again; a denial shows nothing.
            case MAKE_CALL_PERMISSION_REQUEST_CODE: {
                // Se a solicitação foi cancelada, o vetor resultante estará vazio.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permissão foi concedida.
                    Toast.makeText(this, "Permissão concedida! Clique novamente no botão.", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // A denial warns that the video intercom cannot be answered.
            case RECORD_AUDIO_PERMISSION_REQUEST_CODE: {
                // Se a solicitação foi cancelada, o vetor resultante estará vazio.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permissão foi concedida.
                    Toast.makeText(this, "Permissão concedida! Clique novamente no botão.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "A permissão não foi concedida. Não poderá atender o videoporteiro.", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // A denial points the user to the app's Android settings and uses a long toast because
            // the text is longer.
            case NOTIFICATIONS_PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permissão foi concedida.
                    Toast.makeText(this, "Permissão concedida!", Toast.LENGTH_SHORT).show();
                } else {
                    // Permissão foi negada.
                    Toast.makeText(this, "A permissão não foi concedida. Não poderá Receber Notificações. Para Alterar vá às definições desta app nas Definições do Android.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
