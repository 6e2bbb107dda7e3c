/*
 * Builds the keep-alive message, whose data is only the end flag. The header is written by hand
 * with a data length of 1, in four bytes for wire version 2 and in two bytes otherwise.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

public class KeepAlivePdu extends UserPortPdu {
	
	public KeepAlivePdu(byte[] header, byte[] data) {
		super(header, data);
	}
	
	public static KeepAlivePdu Create(int wire_compatibility)
	{
		byte[] dataVec;
		byte[] headerVec;
		
		if (wire_compatibility == 2){
			headerVec = new byte[]{(byte)MESSAGE_CONTROL_START_FLAG,
					(byte)0x02,(byte)0x00,MESSAGE_ID_KEEPALIVE,
					(byte)0,(byte)0,(byte)0,(byte)1};
			
			dataVec = new byte[]{(byte)MESSAGE_CONTROL_END_DATA_FLAG};
		}else{
			headerVec = new byte[]{(byte)MESSAGE_CONTROL_START_FLAG,(byte)0x01,(byte)(0),
					MESSAGE_ID_KEEPALIVE,(byte)(0),(byte)(1)};
			
			dataVec = new byte[]{(byte)MESSAGE_CONTROL_END_DATA_FLAG};
		}
		
		return new KeepAlivePdu(headerVec, dataVec);
	}

}
