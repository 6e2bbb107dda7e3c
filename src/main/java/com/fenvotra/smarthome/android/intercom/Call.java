/*
 * Holds one intercom call between a caller and a destination peer, both fixed at construction. Its
 * state stays null until setState is first called, and this class does not check the order of
 * state changes.
 */
package com.fenvotra.smarthome.android.intercom;

public class Call
{
    public static enum CallState
    {
        RINGING,
        INPROGRESS,
        REJECTED,
        TERMINATED;
    }
    
    private CallState state;
    private Peer caller;
    private Peer destination;
    
    public Call(final Peer caller, final Peer destination) 
    {
       this.caller      = caller;
       this.destination = destination;
    }
    
    public void setState(final CallState state)
    {
        this.state = state;
    }
    
    public CallState getState()
    {
        return state;
    }
    
    public Peer getCaller()
    {
        return caller;
    }
    
    public Peer getDestination()
    {
        return destination;
    }
}
