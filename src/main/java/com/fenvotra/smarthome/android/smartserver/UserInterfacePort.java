/*
 * Keeps one TCP connection to the smart server, reads PDUs from it and turns each one into an
 * observer notification. init connects, sets state STARTED and starts a keep-alive thread. The
 * base class then calls runProtected in a loop, and each call blocks for one PDU and dispatches it
 * by type. The keep-alive thread and runProtected share lastKeepAlive: every received PDU
 * refreshes it, and the keep-alive thread restarts the connection when it goes stale. sendPdu
 * writes outgoing PDUs on background tasks, and any read or write failure goes through restart,
 * which closes the streams so the main cycle reconnects.
 */
package com.fenvotra.smarthome.android.smartserver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.intercom.CallManager;
import com.fenvotra.smarthome.android.logs.Log;
import com.fenvotra.smarthome.android.smartserver.protocol.AudioMediaPdu;
import com.fenvotra.smarthome.android.smartserver.protocol.FilePdu;
import com.fenvotra.smarthome.android.smartserver.protocol.ImageCommandPdu;
import com.fenvotra.smarthome.android.smartserver.protocol.KeepAlivePdu;
import com.fenvotra.smarthome.android.smartserver.protocol.MainConfigFilePdu;
import com.fenvotra.smarthome.android.smartserver.protocol.MediaPdu;
import com.fenvotra.smarthome.android.smartserver.protocol.SetInteger32Pdu;
import com.fenvotra.smarthome.android.smartserver.protocol.SetIntegerPdu;
import com.fenvotra.smarthome.android.smartserver.protocol.SetStringResourcePdu;
import com.fenvotra.smarthome.android.smartserver.protocol.StringCommandPdu;
import com.fenvotra.smarthome.android.smartserver.protocol.UserPortPdu;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

public class UserInterfacePort extends UserPort
{
    private int                         portNumber;						// Port number
    private Socket 			            clientSocket;					// Socket of connection
    private InputStream		        	inputStream;
    private OutputStream                outputStream;
    private String                      ipAddress;
    /**
     * Updated by runProtected for any non-null PDU, not only KeepAlivePdu, so ordinary traffic
     * also counts as proof that the link is alive.
     */
    private long						lastKeepAlive=0;				// Last time a keep alive was received
    private Thread						keepAliveThread=null;			// Thread for sending keep alive

    /**
     * Set to true the first time a SetInteger32Pdu arrives; nothing here resets it, so it stays
     * true for this object's lifetime, reconnects included.
     */
    public boolean                      isSetInteger32PduSupported = false;

    public UserInterfacePort(String inIPAddress, int inPortNumber)
    {
        portNumber = inPortNumber;
        ipAddress = inIPAddress;
    }

    public int getPortNumber()
	{
		return portNumber;
	}

    protected Runnable keepAliveRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            lastKeepAlive = System.currentTimeMillis();
            // The loop ends once restart or stop moves state away from STARTED, so each connection
            // gets its own keep-alive thread, and the next successful init starts a new one.
            while(state==UserPortState.STARTED)
            {
                sendPdu(KeepAlivePdu.Create(1));

                // The check runs right after each 10 s sleep. If the last PDU came at t = 0, the
                // checks at about 10 s and 20 s pass because the gap is not above 20000 ms, so a
                // silent link is dropped at about 20 to 30 s.
                if( (System.currentTimeMillis() - lastKeepAlive) > 20000)
                {
                    restart(new Exception("Missing keepalive"), ipAddress);
                }

                try
                {
                    Thread.sleep(10000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                    break;
                }
            }
        }
    };

    @Override
    protected void init()
    {
		try
		{
            setConnectionState(ConnectionState.CONNECTING);
            // The constructor blocks until the TCP connect succeeds or fails; a bad port number
            // throws IllegalArgumentException, which is caught below like the I/O errors.
            clientSocket = new Socket(ipAddress, portNumber);
            inputStream = clientSocket.getInputStream();
            outputStream = clientSocket.getOutputStream();
            Log.info("UserInterfacePort:: init");
			state = UserPortState.STARTED;
            // The thread starts only after state is STARTED, because its loop exits at once on any
            // other state.
            keepAliveThread=new Thread(keepAliveRunnable);
            keepAliveThread.start();
		}
		catch (UnknownHostException e)
		{
			restart(e, ipAddress);
		}
		catch (IOException e)
		{
			restart(e, ipAddress);
		}
		catch (IllegalArgumentException e)
		{
			restart(e, ipAddress);
		}
    }

    @Override
    protected void shutdown()
    {
		// Each stream and the socket are closed separately, so a failure on one still lets the
		// others close; closing them also wakes a read blocked in runProtected with an
		// IOException.
		if(inputStream!=null)
		{
			try
			{
                Log.info("UserInterfacePort:: shutdown");
				inputStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

        if(outputStream!=null)
        {
            try
            {
                outputStream.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

		if(clientSocket!=null)
		{
			try
			{
				clientSocket.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
    }

    @Override
    protected void runProtected()
    {
		try
		{
			// Blocks until a whole PDU is read from the stream; a null result is treated like a
			// broken connection.
			UserPortPdu newCompletePdu = UserPortPdu.createFromPacket(inputStream);
            long time = System.currentTimeMillis();

            if (newCompletePdu == null)
            {
                restart(new Exception("PDU Null..Restart!"), ipAddress);
                return;
            } else
            {
                setConnectionState(ConnectionState.CONNECTED);
                // Refreshing this before dispatch keeps the keep-alive thread from restarting a
                // link that is busy sending non-keep-alive PDUs.
                lastKeepAlive = time;
            }

            if ( newCompletePdu instanceof KeepAlivePdu)
			{
                Log.info("KeepAlive: "+ lastKeepAlive);
			}
            else if ( newCompletePdu instanceof MainConfigFilePdu)
			{
                // A global flag chooses the format: with it set, the bytes are gunzipped; without
                // it, getFile supplies the text directly.
                if(SmartHomeTouchMain.isCompressedFile)
                {
                    String unzippedMainFile = uncompressZipFile(((MainConfigFilePdu)newCompletePdu).getFileBytes());
                    // Null means the gzip stream could not be opened or fully read.
                    if (unzippedMainFile == null)
                    {
                        SmartHomeTouchMain.getInstance().showMessage("The server project is empty or corrupted.");
                    } else
                    {
                        notifyObservers(NotificationType.EDIT, "MainConfigFile", unzippedMainFile);
                    }
                }
                else
                {
                    String mainFile = ((MainConfigFilePdu) newCompletePdu).getFile();
                    Log.info("MainFile: \n" + mainFile);
                    notifyObservers(NotificationType.EDIT, "MainConfigFile", mainFile);
                }
			}
            else  if ( newCompletePdu instanceof SetIntegerPdu)
			{
                Log.info("SetIntegerPdu: ID: "+((SetIntegerPdu)newCompletePdu).getId() +" value:"+((SetIntegerPdu)newCompletePdu).getValue());
                // The observer key is the numeric id as text, so id 42 notifies under "42", with
                // the value as the payload.
                notifyObservers(NotificationType.EDIT, ""+((SetIntegerPdu)newCompletePdu).getId(), ((SetIntegerPdu)newCompletePdu).getValue());
			}
            else if ( newCompletePdu instanceof SetInteger32Pdu)
			{
                isSetInteger32PduSupported = true;
                Log.info("SetInteger32Pdu: ID: " + ((SetInteger32Pdu) newCompletePdu).getId() + " value:" + ((SetInteger32Pdu) newCompletePdu).getValue());
                notifyObservers(NotificationType.EDIT, "" + ((SetInteger32Pdu) newCompletePdu).getId(), ((SetInteger32Pdu) newCompletePdu).getValue());
            }
            else if ( newCompletePdu instanceof SetStringResourcePdu)
			{
                Log.info("SetStringResourcePdu: ID: "+((SetStringResourcePdu)newCompletePdu).getId() +" value:"+((SetStringResourcePdu)newCompletePdu).getValue());
                notifyObservers(NotificationType.EDIT, ""+((SetStringResourcePdu)newCompletePdu).getId(), ((SetStringResourcePdu)newCompletePdu).getValue());
			}
            else if ( newCompletePdu instanceof StringCommandPdu)
			{
                Log.d("STRING COMMAND", "StringNotificationPdu: name: "+((StringCommandPdu)newCompletePdu).getNotificationName()+" data: "+((StringCommandPdu)newCompletePdu).getNotificationData());
                notifyObservers(NotificationType.NEW, ""+((StringCommandPdu)newCompletePdu).getNotificationName(), ((StringCommandPdu)newCompletePdu).getNotificationData());
			}

            else if ( newCompletePdu instanceof ImageCommandPdu)
			{
                Log.info("ImageCommandPdu: name: "+((ImageCommandPdu)newCompletePdu).getNotificationName()+" dataLeng: "+((ImageCommandPdu)newCompletePdu).getNotificationImage().length);
				// decodeByteArray returns null for bytes it cannot decode, and observers then
				// receive a null bitmap under the image's name.
				Bitmap bitmap = BitmapFactory.decodeByteArray(((ImageCommandPdu)newCompletePdu).getNotificationImage(), 0, ((ImageCommandPdu)newCompletePdu).getNotificationImage().length);
				notifyObservers(NotificationType.NEW, ""+((ImageCommandPdu)newCompletePdu).getNotificationName(), bitmap);
			}

            else if ( newCompletePdu instanceof FilePdu)
			{
                String filename = ((FilePdu)newCompletePdu).getFilename();
                // Only files whose name starts with VideoDoorUndecodedImage are forwarded, with
                // their raw bytes; any other FilePdu is read and dropped.
                if (filename.startsWith("VideoDoorUndecodedImage"))
                {
                    notifyObservers(NotificationType.NEW, filename, ((FilePdu) newCompletePdu).getFiledata());
                }
			}

            // Media (video) packets are ignored here; only audio is forwarded
            else if ( !(newCompletePdu instanceof MediaPdu) && newCompletePdu instanceof AudioMediaPdu)
            {
                CallManager.getInstance().notifyChange(NotificationType.NEW, "AudioPacket", newCompletePdu);
            }


        } catch (IOException e)
        {
            restart(e, ipAddress);
        }
    }


    public boolean sendPdu(final UserPortPdu pdu)
    {
    	// Writes run on AsyncTask's default executor, so callers on any thread, including the UI
    	// thread, do not block on the socket.
    	AsyncTask.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
                    // Before init has run, the stream is null and the PDU is silently dropped;
                    // after shutdown the stream is still set, so a write fails and triggers
                    // restart.
                    if(outputStream!=null)
                    {
						outputStream.write(pdu.getRawBytes());
						outputStream.flush();
					}
				}
				catch (IOException e)
				{
                    restart(e, ipAddress);
				}
			}
		});

        // Always returns true because the write has only been queued; its outcome is reported only
        // through restart.
        return true;
    }

    /**
     * Decodes GZIP data, not ZIP, as UTF-8 text. Returns null when the stream cannot be
     * opened or a read error occurs part way.
     */
    public static String uncompressZipFile(byte[] zippedByteFile) {

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(zippedByteFile);
            // The GZIP header is read here, so bytes that are not gzip fail at once with an
            // IOException caught by the outer handler.
            GZIPInputStream gzip = new GZIPInputStream(bais);
            InputStreamReader isr = new InputStreamReader(gzip,"UTF-8");
            BufferedReader bufReader = new BufferedReader(isr);
            String line;
            StringBuffer decompressed = new StringBuffer();

            try
            {
                while ((line = bufReader.readLine()) != null)
                {
                    // readLine strips line terminators and nothing puts them back, so a file
                    // holding "a\nb" comes back as "ab".
                    decompressed.append(line);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
            finally
            {
                bufReader.close();
            }
            return decompressed.toString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

}
