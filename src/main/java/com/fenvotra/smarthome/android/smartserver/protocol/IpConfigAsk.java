/*
 * Builds the request for the server's IP configuration, which carries no payload. The data is just
 * the end flag, and both header versions hard-code a data length of 1 to match it.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

/** IP Configuration ask pdu class
 *
 */
public class IpConfigAsk extends UserPortPdu {

	
	public IpConfigAsk(byte[] header, byte[] data) {
		super(header, data);
	}

	public static IpConfigAsk Create(int wire_compatibility) {
		
		byte[] headerVec = null;
		
		byte[] dataVector = new byte[]{UserPortPdu.MESSAGE_CONTROL_END_DATA_FLAG};
		
		byte crc  		 = (byte)0x00;
		
		if (wire_compatibility == 2){
			headerVec = new byte[]{
				UserPortPdu.MESSAGE_CONTROL_START_FLAG,2,crc,UserPortPdu.MESSAGE_ID_IP_CONFIG_ASK,0,0,0,1	
			};
			
		}else{
			
			headerVec = new byte[]{
				UserPortPdu.MESSAGE_CONTROL_START_FLAG,1,crc,UserPortPdu.MESSAGE_ID_IP_CONFIG_ASK,0,1
			};
		}
		
		return new IpConfigAsk(headerVec, dataVector);
	}

}
