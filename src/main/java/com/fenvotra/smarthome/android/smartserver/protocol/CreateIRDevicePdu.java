/*
 * Builds and reads the command asking the server to create an IR device. The data is the command
 * state, a four-byte big-endian id, a one-byte type length and the UTF-8 type, a one-byte name
 * length and the UTF-8 name, then the end flag. The getters read those offsets back, and the two
 * string getters keep their decoded value in a field so later calls skip parsing.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

import java.io.UnsupportedEncodingException;

/**CreateIRDevicePdu is used to ask the server to create a new IR device
 *
 */

public class CreateIRDevicePdu extends CommandPdu {

	/**
	 * Stays empty until decoding yields text, so a type or name that decodes to nothing is parsed
	 * again on each call.
	 */
	private String devType 		= "";
	private String deviceName	= "";
	
	public CreateIRDevicePdu(byte[] header, byte[] data) {
		super(header, data);
	}

	public int getId(){
		return (data[1]&0xFF) << 24 | (data[2]&0xFF) << 16 | (data[3]&0xFF) << 8 | (data[4]&0xFF);
	}
	
	public String getDevType(){
		if (this.devType.equals("")){
			if (data.length < 6){
				return this.devType;
			}
			byte size = data[5];
			// The length byte is signed, so 128 and up reads as negative and is rejected, as is a
			// length running past the array.
			if (size < 0 || size > data.length - 6){
				return this.devType;
			}
			byte[] buf = new byte[size];
			
			System.arraycopy(data, 6, buf, 0, size);
			
			try {
				this.devType = new String(buf,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return this.devType;
	}
	
	public String getDeviceName(){
		if (this.deviceName.equals("")){
			if (data.length < 6){
				return this.deviceName;
			}
			byte devsize = data[5];
			if (devsize < 0 || devsize > data.length - 7){
				return this.deviceName;
			}
			
			// The name length byte follows the type text, at 6 plus the type length, and the check
			// above keeps that index in range. Example: a type length of 2 puts it at index 8, and
			// the name starts at 9.
			byte size = data[devsize+6];
			if (size < 0 || size > data.length - 7 - devsize){
				return this.deviceName;
			}
			
			byte[] buf = new byte[size];
			
			System.arraycopy(data, 6+devsize+1, buf, 0, size);
			
			try {
				this.deviceName = new String(buf,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return this.deviceName;
	}
	
	/**
	 * 
	 * @param id
	 * @param devType
	 * @param devName
	 * @param wire_compatibility
	 * @return
	 */
	public static CreateIRDevicePdu Create(int id, String devType,String devName, int wire_compatibility){
		
		try {
			
			byte[] typeBytes = devType.getBytes("UTF-8");
			byte[] nameBytes = devName.getBytes("UTF-8");
			// Each length travels in one signed byte, and the getters reject negative lengths, so
			// text longer than 127 bytes yields null instead of a pdu.
			if (typeBytes.length > 127 || nameBytes.length > 127){
				return null;
			}
			byte typelen  = (byte)typeBytes.length;
			byte namelen  = (byte)nameBytes.length;	
			
			
			// Six bytes hold the state, id and type length, one holds the name length and one the
			// end flag, so a 2-byte type and a 6-byte name give 6+2+1+6+1 = 16.
			int message_len = 6+typelen+1+namelen+1;
			
			byte[] dataVec = new byte[message_len];
			
			int start = 0;
			
			dataVec[start++] = EXECUTE;
			
			dataVec[start++] = (byte)((id >> 24) & 0xFF);
			dataVec[start++] = (byte)((id >> 16) & 0xFF);
			dataVec[start++] = (byte)((id >> 8) & 0xFF);
			dataVec[start++] = (byte)(id & 0xFF);
			
			
			dataVec[start++] = typelen;

			
			//struct message body
		    System.arraycopy(typeBytes,0,dataVec,start,typelen);
		    start += typelen;
		    
			dataVec[start++] = namelen;

		    System.arraycopy(nameBytes,0,dataVec,start,namelen);
		    start += namelen;

			dataVec[start++] = MESSAGE_CONTROL_END_DATA_FLAG;
			
			//Create the header for version 1 or 2
			byte[] headerVec = null;
			byte crc  		 = (byte)0x00;
			
			byte dlenA = (byte)( (dataVec.length>>8) & 0xFF);
			byte dlenB = (byte)( dataVec.length & 0xFF);
			
			if (wire_compatibility == 2){
				headerVec = new byte[]{
					UserPortPdu.MESSAGE_CONTROL_START_FLAG,2,crc,UserPortPdu.MESSAGE_ID_CREATE_IR_DEVICE,
					(byte)((dataVec.length >> 24)& 0xFF),(byte)((dataVec.length >> 16)& 0xFF),dlenA,dlenB
				};
				
			}else{
				headerVec = new byte[]{
					UserPortPdu.MESSAGE_CONTROL_START_FLAG,1,crc,UserPortPdu.MESSAGE_ID_CREATE_IR_DEVICE,
					dlenA,dlenB	
				};
			}
			
			
			
			return new CreateIRDevicePdu(headerVec, dataVec);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
		
	}
}
