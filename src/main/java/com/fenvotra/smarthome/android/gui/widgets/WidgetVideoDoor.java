/*
 * Presents a video door device as a small tile in the scrolling content and as a full-screen panel
 * with pick-up, hang-up, open-door and event-history buttons. A tap on the tile calls showChild.
 * That either opens the panel and starts video, or, when unaccepted calls are pending and no
 * incoming call is flagged, restores the node icon and shows the event history. Video takes one of
 * three paths: an MJPEG stream opened on a background thread with its own Looper, a JpegView that
 * polls the device every 300 ms, or SmartServer images decoded in notifyChange. notifyChange also
 * turns SIP state messages into the panel's status text, posting every view update to the GUI
 * handler. destroyAllChild and restoreView tear down whichever video path is active and empty the
 * main view.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.common.video.JpegView;
import com.fenvotra.smarthome.android.common.video.MjpegInputStream;
import com.fenvotra.smarthome.android.common.video.MjpegView;
import com.fenvotra.smarthome.android.devices.phonedevices.SoundPlayer;
import com.fenvotra.smarthome.android.devices.videodoors.FermaxIpVideoDoor;
import com.fenvotra.smarthome.android.devices.videodoors.HeliosIpVideoDoor;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoor;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoorMulti;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoorUni;
import com.fenvotra.smarthome.android.eventlog.EventLogManager;
import com.fenvotra.smarthome.android.gui.actions.videodoor.AcceptCallAction;
import com.fenvotra.smarthome.android.gui.actions.videodoor.HangupCallAction;
import com.fenvotra.smarthome.android.gui.actions.videodoor.OpenVideoDoorAction;
import com.fenvotra.smarthome.android.gui.observers.videodoor.IncomingCallObserver;
import com.fenvotra.smarthome.android.gui.observers.videodoor.InprogressCallObserver;
import com.fenvotra.smarthome.android.gui.observers.videodoor.TerminatedCallObserver;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;
import com.fenvotra.smarthome.android.logs.Log;
import com.fenvotra.smarthome.android.smartserver.SmartServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Video Door specific Widget.
 * The Video Door Widget has two separate look and feel the widget in the full screen mode
 * and widget displayed inside the scrolled content, thus the 2 different layouts:
 *
 * The    R.layout.widget_videodoor is the layout for the full screen widget.
 * The    ApplicationLoader.LayoutWidgetNode layout for the scroll content.
 *
 * Hierarchy:
 *     Widget (Abstract)
 * -----WidgetVideoDoor
 *
 */
public class WidgetVideoDoor extends Widget implements View.OnClickListener, Observer {

    /**
     * Full-screen panel. For VideoDoorUni and VideoDoorMulti devices showChild inflates a new one
     * on each opening, so code that reads this field later sees the newest panel.
     */
    protected RelativeLayout bigView = null;
    public VideoDoor device = null;
    /**
     * Created by the camera thread in showMjpegVideo and cleared by removeMjpegView; both touch it
     * only while holding this widget's monitor.
     */
    protected MjpegView mjpegView = null;
    protected JpegView jpegView = null;
    /**
     * Target for SmartServer images; notifyChange posts a decoded bitmap only while this is
     * non-null.
     */
    protected ImageView imageView = null;
    protected RelativeLayout videoBorder = null;
    /**
     * When true and no incoming call is flagged, showChild shows the event history instead of the
     * video panel, then clears this.
     */
    private boolean hasNewNotAcceptedCalls = false;
    /**
     * Reset to false each time showChild opens the panel; while true, the panel opens even if
     * unaccepted calls are pending.
     */
    public boolean isUnderIncommingCall = false;
    protected MjpegInputStream inputStream = null;
    /**
     * Looper of the MJPEG camera thread; quitting it makes that thread's Looper.loop() return so
     * the thread ends.
     */
    protected Looper cameraLooper = null;
    /**
     * Generation counter bumped by showMjpegVideo and removeMjpegView. Example: show sets it to 1
     * and the thread captures 1; remove sets it to 2 before the thread takes the lock; the thread
     * sees 1 != 2 and returns without creating a view.
     */
    private int mjpegSession = 0;
    private static final int FRAME_MAX_LENGTH = 1000000;
    /**
     * Kept so showChild can rebuild the panel with the same title.
     */
    private String VideoDoorName;

    public WidgetVideoDoor(String name, String zoneName, VideoDoor device)
    {
        super(name, zoneName);
        VideoDoorName = name;
        //create the smallView, that is on the inner scrollview
        RelativeLayout thisSmallView = createWidgetLayout(name, "", device);
        thisSmallView.setOnClickListener(this);
        this.smallView = thisSmallView;

        //initialize the fullview, that is the full screen view
        RelativeLayout thisBigView = createWidgetFullLayout(name, "", device);

        this.bigView = thisBigView;

        thisBigView.setClickable(true); //Para o touch não "passar"

        videoBorder = (RelativeLayout)(bigView.findViewById(R.id.videoBorder));
        videoBorder.setClickable(true);

        this.device = device;

        // Action buttons
        thisBigView.findViewById(R.id.WidgetPickUpButton).setOnClickListener(new AcceptCallAction((VideoDoor) device));
        thisBigView.findViewById(R.id.WidgetHangUpButton).setOnClickListener(new HangupCallAction((VideoDoor) device));
        thisBigView.findViewById(R.id.WidgetOpenDoorButton).setOnClickListener(new OpenVideoDoorAction((VideoDoor) device));
        thisBigView.findViewById(R.id.EventListButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showEventLogList();
            }
        });

        // Runs only after bigView is assigned, because the Runnable posted by notifyChange looks
        // up the status text in bigView. The data argument is ignored for sipstate messages.
        notifyChange(Observable.NotificationType.NEW, device.getSipRegistrationState(), 1);

        device.addObserver(this); //Feedback Notifications
        // Devices other than VideoDoorUni and VideoDoorMulti get the incoming, in-progress and
        // terminated call observers under those keys. For the two excluded types, showChild
        // registers this widget on the device again each time it rebuilds the panel.
        if (!((device instanceof VideoDoorMulti) || (device instanceof VideoDoorUni))) {
            device.addObserver(new IncomingCallObserver(this, smallView, bigView),"incoming");
            device.addObserver(new InprogressCallObserver(smallView, bigView, this),"inprogress");
            device.addObserver(new TerminatedCallObserver(smallView, bigView),"term");
        }
        // Event log notifications reach notifyChange too, but only messages starting with
        // "sipstate" or "VideoDoorUndecodedImage" change anything there.
        EventLogManager.getInstance().addObserver(this);
    }

    /**
     * Opens an event list limited to the three video door event types, with this widget as its
     * parent.
     */
    private void showEventLogList() {
        List<String> eventTypes = new ArrayList<String>();
        eventTypes.add("VideoDoorAccepted");
        eventTypes.add("VideoDoorNotAccepted");
        eventTypes.add("DoorBellAlert");

        WidgetEventList w = new  WidgetEventList("Hist\u00f3rio de Eventos de Video Porteiro", "", eventTypes) ;

        w.setParent(this);
        w.showChild();
    }

    public RelativeLayout getBigView() {
        return bigView;
    }

    /* (non-Javadoc)
		 * @see com.fenvotra.smarthome.android.gui.widgets.Widget#showChild()
		 */
    @SuppressWarnings("static-access")
    public void showChild()
    {
        // A flagged incoming call overrides pending unaccepted calls; otherwise pending calls send
        // the tap to the history branch below.
        if (isUnderIncommingCall || !hasNewNotAcceptedCalls)
        {
            //destroy all the previous child
            WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
            WidgetManager.getInstance().setCurrentWidget(this);

            // For these two types the panel, its buttons and its SIP text are built fresh on every
            // opening rather than reusing the constructor's panel.
            if (device instanceof VideoDoorUni || device instanceof VideoDoorMulti) {
                bigView = createWidgetFullLayout(VideoDoorName, "", device);

                videoBorder = (RelativeLayout) (bigView.findViewById(R.id.videoBorder));
                videoBorder.setClickable(true);
                bigView.setClickable(true);

                // Action buttons
                bigView.findViewById(R.id.WidgetPickUpButton).setOnClickListener(new AcceptCallAction((VideoDoor) device));
                bigView.findViewById(R.id.WidgetHangUpButton).setOnClickListener(new HangupCallAction((VideoDoor) device));
                bigView.findViewById(R.id.WidgetOpenDoorButton).setOnClickListener(new OpenVideoDoorAction((VideoDoor) device));
                bigView.findViewById(R.id.EventListButton).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showEventLogList();
                    }
                });

                notifyChange(Observable.NotificationType.NEW, device.getSipRegistrationState(), 1);

                // Notifications
                device.addObserver(this); //SIP State Feedback Notifications
            }

            WidgetManager.getInstance().getMainView().addView(bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            SmartHomeTouchMain.getInstance().showMessage("Please Wait!", 6);

            this.isUnderIncommingCall = false;

            // Chooses the video path. Fermax uses SmartServer images on the mobile target and
            // MJPEG elsewhere. Helios passes the mobile check as forceRefresh, so mobile gets
            // SmartServer images and other targets get JpegView polling. Uni and Multi always get
            // SmartServer images. Other device types start no video.
            if (device instanceof FermaxIpVideoDoor) {
                if (SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE)
                    showJpegVideo(true);
                else
                    showMjpegVideo();

            } else if (device instanceof HeliosIpVideoDoor)
                showJpegVideo(SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE);
            else if (device instanceof VideoDoorUni)
                showJpegVideo(true);
            else if (device instanceof VideoDoorMulti)
                showJpegVideo(true);
        }
        else
        {
            // History branch: the icon is restored and the flag cleared, so the next tap opens the
            // panel.
            changeToRegularIcon();
            showEventLogList();
            hasNewNotAcceptedCalls = false;
        }
    }

    /**
     * Stops the MJPEG path in three stages. The session bump stops a camera thread that has not
     * yet reached its session check. Nulling mjpegView makes a thread still opening the stream
     * close it and return. Quitting cameraLooper ends a thread already inside Looper.loop().
     */
    public synchronized void removeMjpegView()
    {
        mjpegSession++;
        if (mjpegView != null) {
            mjpegView.stopPlayback();
            videoBorder.removeView(mjpegView);
            mjpegView = null;
        }
        if (cameraLooper != null) {
            cameraLooper.quit();
            cameraLooper = null;
        }
    }

    public void showMjpegVideo(){
        final RelativeLayout videoBorderFinal = videoBorder;
        // The thread compares this captured value with mjpegSession, so a removal that happens
        // before the thread starts cancels it.
        final int session = ++mjpegSession;
        Thread t = new Thread() {
            public void run() {
                //Create looper queue for camera thread
                Looper.prepare();

                try {
                    synchronized (WidgetVideoDoor.this) {
                        if (session != mjpegSession)
                            return;
                        cameraLooper = Looper.myLooper();
                        // The view is created and published under the lock, so removeMjpegView
                        // either sees it and stops it, or has already changed the session.
                        mjpegView = new MjpegView(bigView.getContext());
                    }
                    final RelativeLayout.LayoutParams newLayoutParamsFinal = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                    newLayoutParamsFinal.addRule(RelativeLayout.CENTER_IN_PARENT);
                    final View newViewFinal = mjpegView;
                    // The view is attached through the GUI handler, not from the camera thread.
                    // newViewFinal keeps the view created above even if the field is cleared
                    // before the post runs.
                    SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
                        public void run() {
                            if (newViewFinal != null)
                                videoBorderFinal.addView(newViewFinal, newLayoutParamsFinal);
                        }
                    });

                    Thread.sleep(200);
                    // The stream is opened outside the synchronized blocks, so removeMjpegView is
                    // not held up while the connection is made.
                    inputStream = MjpegInputStream.read(device.getMJpgVideoStreamUrl(), "fenvotra", "fenvotra");

                    // removeMjpegView may have nulled the field meanwhile; the stream opened for the
                    // removed view is then closed. Returning here skips Looper.loop(), and the
                    // thread ends.
                    synchronized (WidgetVideoDoor.this) {
                        if (mjpegView == null) {
                            if (inputStream != null)
                                inputStream.close();
                            return;
                        }

                        // The stream is handed to the view only while still holding the lock,
                        // after confirming that removeMjpegView has not run in the meantime.
                        mjpegView.setSource(inputStream);
                        mjpegView.setDisplayMode(MjpegView.SIZE_BEST_FIT);
                        mjpegView.showFps(true);
                    }

                } catch (Exception e) {
                    // Any failure is only printed. The thread still enters Looper.loop() and stays
                    // alive until removeMjpegView quits the looper.
                    e.printStackTrace();
                }

                //Run the looper queue of th camera thread
                Looper.loop();
            }

        };

        t.start();
    }

    /**
     * With forceRefresh, an ImageView is filled with images pushed by SmartServer through
     * notifyChange; without it, a JpegView fetches the device's JPEG URL every 300 ms.
     */
    public void showJpegVideo(boolean forceRefresh){
        try
        {
            if (forceRefresh)
            {
                imageView = new ImageView(bigView.getContext());
                // Clears any earlier video view from the border so only the new ImageView remains.
                videoBorder.removeAllViews();
                videoBorder.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

                // removeJpegView rebuilds this same name to unsubscribe, so the two must stay
                // identical.
                String serviceName = "VideoDoorUndecodedImage#" + getName();
                SmartServer.getInstance().addObserver(this, serviceName);

                // From protocol version 2 the server sends one image per request. notifyChange
                // asks for the next image 300 ms after each one arrives, which keeps the feed
                // going. Older servers are asked to stream continuously.
                if (SmartServer.getInstance().getProtocolVersion() >= 2)
                {
                    // Can support "on-demand" requests... no need for server to stream
                    String serviceOnDemandName = "VideoDoorUndecodedImageOnDemand#" + getName();
                    SmartServer.getInstance().requestServiceOnDemand(serviceOnDemandName);
                }
                else
                {
                    SmartServer.getInstance().requestService(serviceName);
                }
            }
            else
            {
                jpegView = new JpegView(bigView.getContext(), null);
                jpegView.startPlayback(device.getJpgVideoStreamUrl(), "", "", 300 /*update time (ms)*/, device);

                videoBorder.setClickable(true);
                videoBorder.removeAllViews();
                videoBorder.addView(jpegView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            // Only the user message and a stack trace result; no fallback video path is tried.
            SmartHomeTouchMain.getInstance().showMessage("Malformed URL!");
        }
    }

    /**
     * Stops whichever JPEG path exists and does nothing when neither view is present. For the
     * SmartServer path it cancels the service request and removes this widget as that service's
     * observer.
     */
    public void removeJpegView()
    {
        if (jpegView != null) {
            jpegView.stopPlayback();
            videoBorder.removeView(jpegView);
            jpegView = null;
        }
        if (imageView != null) {
            String serviceName = "VideoDoorUndecodedImage#" + getName();
            SmartServer.getInstance().unrequestService(serviceName);
            SmartServer.getInstance().removeObserver(this, serviceName);
            videoBorder.removeView(imageView);
            imageView = null;
        }
    }

    @Override
    /* (non-Javadoc)
		 * @see com.fenvotra.smarthome.android.gui.widgets.Widget#destroyAllChild()
		 */
    public void destroyAllChild()
    {
        // Video is stopped first. Then an accepted call is terminated; otherwise only sound
        // playback is stopped.
        removeMjpegView();
        removeJpegView();

        if(device!=null && device.isCallAccepted())
            device.terminateCall();
        else
            SoundPlayer.getInstance().stop();

        removeScrollViewChild();

        WidgetManager.getInstance().getMainView().removeAllViews();

    }

    @Override
    /* (non-Javadoc)
		 * @see com.fenvotra.smarthome.android.gui.widgets.Widget#hideChild()
		 */
    public void hideChild() {
    }

    /**
     * Same teardown as destroyAllChild, but any call and its sound are left untouched.
     */
    public void restoreView() {
        removeMjpegView();
        removeJpegView();
        removeScrollViewChild();

        WidgetManager.getInstance().getMainView().removeAllViews();
    }

    /**
     * Creates the small view shown inside the scroll content.
     *
     * @param name
     * @param zone
     * @param device
     * @return
     */
    private RelativeLayout createWidgetLayout(String name, String zone, VideoDoor device)
    {
        // Inflates the scroll tile and sets its name and zone text; every icon branch below sets
        // the same video door resource.
        LayoutInflater inflater = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout widgetNodeLayout = (RelativeLayout) inflater.inflate(ApplicationLoader.LayoutWidgetNode, null);
        //Setting the label for the node
        TextView nodeName = (TextView)widgetNodeLayout.findViewById(R.id.WidgetNodeName);
        nodeName.setText(name);
        //Setting the image of the node
        ImageView nodeImage = (ImageView)widgetNodeLayout.findViewById(R.id.WidgetNodeImage);
        if(device instanceof HeliosIpVideoDoor)
            nodeImage.setImageResource(ApplicationLoader.IconVideodoor);
        else if(device instanceof VideoDoorUni)
            nodeImage.setImageResource(ApplicationLoader.IconVideodoor);
        else
            nodeImage.setImageResource(ApplicationLoader.IconVideodoor);

        TextView divisionName = (TextView)widgetNodeLayout.findViewById(R.id.WidgetNodeDivisionName);
        divisionName.setText(zone);

        return widgetNodeLayout;
    }

    private void setIcon(int icon) {
        ImageView nodeImage = (ImageView)smallView.findViewById(R.id.WidgetNodeImage);
        nodeImage.setImageResource(icon);
    }

    /**
     * Inflates the full panel and sets its title and icon; the status text is filled in later by
     * notifyChange.
     */
    private RelativeLayout createWidgetFullLayout(String name, String zone, VideoDoor device)
    {
        LayoutInflater inflater = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout widgetfullview = (RelativeLayout) inflater.inflate(R.layout.widget_videodoor, null);
        //Setting the label for the node
        TextView deviceName = (TextView)widgetfullview.findViewById(R.id.WidgetDeviceNameText);
        deviceName.setText(name);

        //Setting the image of the node
        ImageView nodeImage = (ImageView)widgetfullview.findViewById(R.id.WidgetStateImage);
        if(device instanceof HeliosIpVideoDoor)
            nodeImage.setImageResource(ApplicationLoader.IconVideodoor);
        else if(device instanceof VideoDoorUni)
            nodeImage.setImageResource(ApplicationLoader.IconVideodoor);
        else
            nodeImage.setImageResource(ApplicationLoader.IconVideodoor);

        return widgetfullview;
    }

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
    public void onClick(View v) {
        showChild();
    }

	/* (non-Javadoc)
	 * @see com.fenvotra.smarthome.android.common.Observer#notifyChange(com.fenvotra.smarthome.android.common.Observable.NotificationType, java.lang.String, java.lang.Object)
	 */
    public void notifyChange(Observable.NotificationType type, String message, Object data)
    {
        // A sipstate message is mapped to a label, for example "sipstate_registration_ok" to "SIP
        // Registered". Both "sipstate_registration_nok" and "sipstate_unregistration_ok" map to
        // "SIP NOT Registered", and any other sipstate message maps to "Unknown". The Runnable
        // looks up bigView when it runs, so the newest panel is updated.
        if (message.startsWith("sipstate"))
        {
            // Always show sipregister for all kind of devices
            final String newState    = message.equals("sipstate_registration_ok")?"SIP Registered":
                    message.equals("sipstate_registration_inprogress")?"SIP Registering...":
                            message.equals("sipstate_registration_nok")?"SIP NOT Registered":
                                    message.equals("sipstate_unregistration_ok")?"SIP NOT Registered":
                                            message.equals("sipstate_start_stack_direct_ok")?"SIP Direct OK":
                                                    message.equals("sipstate_start_stack_direct_nok")?"SIP Direct NOT OK":
                                                            "Unknown";
            SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
                public void run() {
                    TextView textSipState = (TextView) bigView.findViewById(R.id.WidgetStateText);
                    textSipState.setText(newState);
                }
            });

        }
        //Process the received images
        if (message.startsWith("VideoDoorUndecodedImage"))
        {
            try
            {
                // data must be a byte array. Any other type throws here, and the catch below logs
                // the error and drops the image.
                ByteArrayInputStream buff = new ByteArrayInputStream((byte[])data);

                // decodeStream returns null for undecodable bytes; nothing is then posted, but the
                // next on-demand request is still scheduled.
                final Bitmap image = BitmapFactory.decodeStream(buff, null, new BitmapFactory.Options());
                if(image!=null && imageView!=null){
                    //Post the new bitmap to the video view
                    SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
                        public void run() {
                            try
                            {
                                // imageView is read again when the Runnable runs, and any
                                // exception here becomes a user message instead of leaving the
                                // handler.
                                imageView.setImageBitmap(image);
                            }
                            catch (Exception excep)
                            {
                                SmartHomeTouchMain.getInstance().showMessage("Camera Image Post Problem!", 7);
                            }
                        }
                    });
                }
                try{buff.close();} catch (IOException e) {e.printStackTrace();}

                // Each received image schedules the next on-demand request 300 ms later. This
                // continues the chain started in showJpegVideo whether or not the image decoded.
                if (SmartServer.getInstance().getProtocolVersion() >= 2)
                {
                    // Re-request next image with a delay, so we don't flood the smartserver
                    final String serviceOnDemandName = "VideoDoorUndecodedImageOnDemand#" + getName();
                    SmartHomeTouchMain.getInstance().getGuiHandler().postDelayed(new Runnable() {

                        public void run() {
                            SmartServer.getInstance().requestServiceOnDemand(serviceOnDemandName);
                        }
                    }, 300);

                }
            }
            catch(Exception e)
            {
                // Errors from the cast, decoding or scheduling are logged under the JpegView tag.
                Log.e("JpegView", e.getMessage());
            }
        }
        else
        {
            if (message.equalsIgnoreCase("inprogress"))
            {
            }
        }
    }

    /**
     * Change to Regular Icon - from incoming/missed calls icon
     */
    private void changeToRegularIcon()
    {
        // Looks up the widget registered as "video_door"; if none exists, nothing changes. All
        // three branches set the same icon.
        WidgetNode vdw = (WidgetNode) WidgetManager.getInstance().getWidget("video_door");
        if(vdw!=null)
        {
            if(device instanceof HeliosIpVideoDoor)
                vdw.changeIcon(ApplicationLoader.IconVideodoor);
            else if(device instanceof VideoDoorUni)
                vdw.changeIcon(ApplicationLoader.IconVideodoor);
            else
                vdw.changeIcon(ApplicationLoader.IconVideodoor);
        }
    }

}
