package com.fenvotra.smarthome.android.smartserver.protocol;

/**
 * Data byte 0 always holds the command state, one of EXECUTE, SUCCESS or FAIL.
 */
public class CommandPdu extends UserPortPdu {

	public final static byte EXECUTE 	= (byte)0x00;
	public final static byte SUCCESS	= (byte)0x01;
	public final static byte FAIL		= (byte)0x02;
		
	public CommandPdu(byte[] header, byte[] data) {
		super(header, data);
	}

	/**All Command PDUS have a single byte field holding the
	 * state of the command in the server.
	 * 
	 * @return
	 */
	public byte getCommandState(){
		return data[0];
	}
	
	/**Sets the command state
	 * 
	 * @param state
	 */
	public void setCommandState(byte state){
		// Writes into this PDU's own data array, so the new state is part of its bytes.
		data[0] = state;
	}
}
