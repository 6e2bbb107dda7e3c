/*
 * Base for the server ports: it runs one worker thread that repeatedly calls the subclass's init
 * and then runProtected while state is STARTED. When state turns RESTARTING, it sleeps
 * restartWaitTime and calls init again, and only STOPPED or an interrupt ends the loop. state is
 * volatile because the worker, the keep-alive threads and the callers of start, stop and restart
 * all read and write it. restart raises restartWaitTime by 4 s, capped at 30 s, and each
 * runProtected call while STARTED resets it to 4 s.
 */
package com.fenvotra.smarthome.android.smartserver;

import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.logs.Log;

public abstract class UserPort extends Observable
{
    /**
     * Starts at 10000, so the first failure before any runProtected call waits 14000 ms. Further
     * failed inits wait 18000, 22000, 26000 and then 30000 ms from then on.
     */
    protected long restartWaitTime =10000;
    protected volatile UserPortState						state=UserPortState.CREATED;				// Current thread state
    private Thread								thread;										// Thread for init/input/output
    private ConnectionState connectionState = ConnectionState.DISCONNECTED;

    protected abstract void init();
    protected abstract void runProtected() throws InterruptedException;
    protected abstract void shutdown();

    public enum ConnectionState
    {
        UNKOWN,
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        CONNECTING_STANDBY,
        CONNECTED_STANDBY,
        RESTARTING,
        PASSWORD_REFUSED
    }

    public enum UserPortState
    {
        UNKNOWN,
        CREATED,
        STARTED,
        STOPPED,
        RESTARTING
    }

    public ConnectionState getConnectionState()
    {
        return connectionState;
    }

    protected void setConnectionState(ConnectionState inConnectionState)
    {
        // Observers are told only about real changes, so repeated CONNECTED calls from
        // runProtected produce one notification.
        if( connectionState!= inConnectionState)
        {
            connectionState = inConnectionState;
            notifyObservers(NotificationType.EDIT, "ConnectionState", connectionState);
        }
    }

    public UserPortState getUserPortState()
    {
        return state;
    }

	private Runnable							mainCycle=new Runnable()
	{
		public void run()
		{
			while(state!=UserPortState.STOPPED)
			{
                Log.info("UserPort:: run:: while init");
                init();
				try
				{
					// runProtected handles one unit of work per call, and this loop keeps calling
					// it until a failure or stop changes state.
					while(state==UserPortState.STARTED)
					{
                        // Reset on every pass, so after a healthy connection the next restart
                        // waits 4000 + 4000 = 8000 ms rather than the grown value.
                        restartWaitTime=4000;
						runProtected();
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					shutdown();
					state=UserPortState.STOPPED;
					return;
				}
				catch( Exception e)
				{
					// Any exception not handled by the subclass, such as a runtime error in
					// parsing, is turned into a restart instead of killing the thread.
					e.printStackTrace();		
					state=UserPortState.RESTARTING;
					Log.info("UserPort:: run:: Exception");
				}

				if (state==UserPortState.RESTARTING)
				{
					try
					{
						// The pause limits reconnect attempts; if state is CREATED or another
						// value, the loop calls init again without waiting.
						Thread.sleep(restartWaitTime);	
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
						Log.info("UserPort:: run:: InterruptedException");
						shutdown();
						state=UserPortState.STOPPED;
					}
				}
			}
		}
	};


    public boolean start()
    {
        try
        {
            if (thread != null)
            {
                // A running worker is kept as is, so a second start does not create a second loop.
                if (thread.isAlive())
                {
                    return true;
                } else
                {
                    thread.interrupt();
                }
            }

            // STARTED must be set before the thread runs, or mainCycle would see the previous
            // STOPPED and exit at once.
            state = UserPortState.STARTED;
            thread = new Thread(mainCycle);
            thread.start();

            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public boolean stop()
    {
        try
        {
			state=UserPortState.STOPPED;
            // If start was never called, thread is null, and the NullPointerException is caught,
            // so the method returns false while state has already become STOPPED.
            thread.interrupt();
            thread = null;
			return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    protected void restart(Exception e, String ip)
    {
        // Ignoring restarts after stop keeps failures from closing sockets from setting
        // RESTARTING, which would keep the worker loop alive.
        if (state == UserPortState.STOPPED)
        {
            return;
        }

        Log.info(this.getClass().getName() + "::" + e.getClass().getName() + " : " + ip);
        Log.info("Exception DETAILS: ");
        e.printStackTrace();
        setConnectionState(ConnectionState.RESTARTING);

        shutdown();
        state=UserPortState.RESTARTING;
        restartWaitTime+=4000;
        if(restartWaitTime>30000)
        {
            restartWaitTime=30000;
        }
    }
}
