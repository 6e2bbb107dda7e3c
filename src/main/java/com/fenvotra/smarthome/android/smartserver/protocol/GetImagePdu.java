/*
 * Carries the name of an image to request. The data is a four-byte big-endian name length, the
 * name bytes and the end flag. getImageName reads this back as UTF-8 and returns an empty string
 * when the length field is missing, not positive, or longer than what follows.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

import java.io.UnsupportedEncodingException;

/**Dedicated pdu type for the case MESSAGE_ID_GET_IMAGE
 * 
 *
 */
public class GetImagePdu extends UserPortPdu {
	
	public GetImagePdu(byte[] header, byte[] data) {
		super(header, data);
	}

	/**
	 * @return the image name 
	 */
	public String getImageName(){
		if (data.length < 4){
			return "";
		}
		
		int namelen = (data[0]&0xFF) << 24 | (data[1]&0xFF) << 16 | (data[2]&0xFF) << 8 | (data[3]&0xFF);
		
		if (namelen <= 0){
			return "";
		}
		
		if (namelen > data.length - 4){
			return "";
		}
		
		byte[] name = new byte[namelen];
		
		System.arraycopy(data, 4, name, 0, namelen);
		
		try {
			return new String(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new String(name);
		}
		
	}
	
	/** Create a GetImagePdu referencing imageName
	 * 
	 * @param imageName
	 * @return
	 */
	public static GetImagePdu Create(String imageName, int wire_compatibility) {
		
		// getBytes here uses the platform default charset, while getImageName decodes the bytes as
		// UTF-8.
		byte[] imagename = imageName.getBytes();
		
		// Four length bytes, the name and one end flag byte, so a 7-byte name gives 12.
		byte[] dataVec = new byte[5+imagename.length];
		
		dataVec[0] = (byte) ((imagename.length >> 24)& 0xFF);
		dataVec[1] = (byte) ((imagename.length >> 16) & 0xFF);
		dataVec[2] = (byte) ((imagename.length >> 8) & 0xFF);
		dataVec[3] = (byte) ((imagename.length) & 0xFF);
		System.arraycopy(imagename, 0, dataVec, 4, imagename.length);
		
		//Ends the message
		dataVec[4+imagename.length]= MESSAGE_CONTROL_END_DATA_FLAG;
		
		//Create the header for wire version 1 or 2
		byte[] headerVec = null;
		byte crc  		 = (byte)0x00;
		
		byte dlenA = (byte)( (dataVec.length>>8) & 0xFF);
		byte dlenB = (byte)( dataVec.length & 0xFF);
		
		// Version 2 spreads the length over four bytes, and any other value yields the shorter
		// version 1 header.
		if (wire_compatibility == 2){
			headerVec = new byte[]{
				UserPortPdu.MESSAGE_CONTROL_START_FLAG,2,crc,UserPortPdu.MESSAGE_ID_GET_IMAGE,
				(byte)((dataVec.length >> 24)& 0xFF),(byte)((dataVec.length >> 16)& 0xFF),dlenA,dlenB
			};
			
		}else{
			headerVec = new byte[]{
				UserPortPdu.MESSAGE_CONTROL_START_FLAG,1,crc,UserPortPdu.MESSAGE_ID_GET_IMAGE,
				dlenA,dlenB	
			};
		}
		
		return new GetImagePdu(headerVec, dataVec);
	}
}
