/*
 * Searches the local network for a smart server over UDP. init opens a datagram socket on a
 * system-chosen local port and sends one IpConfigAsk request. The inherited main cycle then calls
 * runProtected repeatedly to wait for replies. Each reply that parses as IpConfigSend goes to
 * observers as a NEW notification named SearchSmartServerResult, and any other packet is dropped.
 * Socket and I/O failures set state to RESTARTING, so the base class waits, calls init again and
 * sends a fresh request.
 */
package com.fenvotra.smarthome.android.smartserver;

import com.fenvotra.smarthome.android.logs.Log;
import com.fenvotra.smarthome.android.smartserver.protocol.IpConfigAsk;
import com.fenvotra.smarthome.android.smartserver.protocol.IpConfigSend;
import com.fenvotra.smarthome.android.smartserver.protocol.UserPortPdu;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UserDiscoveryPort extends UserPort
{
    private int 			serverPortNumber;	    // Port number to connect to
    private DatagramSocket 	clientSocket;

    public UserDiscoveryPort(int inServerPortNumber)
    {
        serverPortNumber = inServerPortNumber;
    }

    public int getServerPortNumber()
	{
		return serverPortNumber;
	}

    @Override
	protected void init()
	{
		try
		{
            Log.info("UserDiscoveryPort::init");
            clientSocket = new DatagramSocket();
            // A timeout of 0 means receive waits with no limit, so one runProtected call can block
            // until some datagram arrives.
            clientSocket.setSoTimeout(0);
            SendSearchBroadcast();
            state = UserPortState.STARTED;
        } catch (SocketException e)
        {
            e.printStackTrace();
            state = UserPortState.RESTARTING;
        }
	}

	@Override
	protected void shutdown()
	{
		// Closing the socket also ends a receive blocked in runProtected, which then throws a
		// SocketException.
		if(clientSocket!=null)
		{
			clientSocket.close();
		}
	}

    public void SendSearchBroadcast()
    {
        try
        {
            // The target address comes from the fenvotra.discovery.address system property and
            // defaults to the limited broadcast address, so one request can reach every host on
            // the local subnet.
            InetAddress IPAddress = InetAddress.getByName(System.getProperty("fenvotra.discovery.address", "255.255.255.255"));
            IpConfigAsk send_notifyStringPdu = IpConfigAsk.Create(1);
            byte[] sendData = send_notifyStringPdu.getRawBytes();
            // The request always goes to UDP port 27101; the reply comes back to this socket's own
            // local port.
            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, 27101);
            clientSocket.send(sendPacket);

        } catch (UnknownHostException e)
        {
            e.printStackTrace();
            state = UserPortState.RESTARTING;
        } catch (IOException e1)
        {
            e1.printStackTrace();
            state = UserPortState.RESTARTING;
        } catch (Exception e)
        {
            e.printStackTrace();
            state = UserPortState.RESTARTING;
        }
    }

    @Override
    protected void runProtected()
    {
        try
        {
            try
            {
                Log.info("Running UserDiscovery Port Client");
                byte[] receiveData = new byte[1024];
                DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
                // A datagram longer than the 1024-byte buffer is cut to 1024 bytes, and the rest
                // is lost.
                clientSocket.receive(receivePacket);

                // getData returns the whole 1024-byte array, not only the received length, so the
                // parser also sees the zero bytes after a short packet.
                UserPortPdu newCompletePdu = UserPortPdu.createFromPacket(receivePacket.getData());

                if (newCompletePdu != null)
                {
                    if (newCompletePdu instanceof IpConfigSend)
                    {
                        notifyObservers(NotificationType.NEW, "SearchSmartServerResult", newCompletePdu);
                    }
                }

            } catch (SocketException e)
            {
                e.printStackTrace();
                state = UserPortState.RESTARTING;
            } catch (IOException e)
            {
                e.printStackTrace();
                state = UserPortState.RESTARTING;
            }
            Thread.sleep(10);// Give time to cpu
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            // An interrupt during the pause sets STOPPED, which ends the base class loop instead
            // of restarting it.
            state = UserPortState.STOPPED;
        }

    }
}
