/*
 * Carries an image notification made of a name and the image bytes. The data is a four-byte name
 * length, the name, a four-byte image length, the image and the end flag. getNotificationName and
 * getNotificationImage each parse the length fields from the start, so they can be called in any
 * order.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

import java.io.UnsupportedEncodingException;

/** PDU that represents the contents of an image notifications' name and image
 * 
 *
 */
public class ImageCommandPdu extends UserPortPdu {

	public ImageCommandPdu(byte[] header, byte[] data) {
		super(header, data);
	}

	public String getNotificationName(){
		if (data.length < 4){
			return "";
		}
		
		int namelen = (data[0]&0xFF) << 24 | (data[1]&0xFF) << 16 | (data[2]&0xFF) << 8 | (data[3]&0xFF);
		
		// A zero or negative name length is treated as no name.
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
	
	/**
	 * 
	 * @return the notification image bytes
	 */
	public byte[] getNotificationImage(){
		if (data.length < 4){
			return null;
		}
		
		int namelen = (data[0]&0xFF) << 24 | (data[1]&0xFF) << 16 | (data[2]&0xFF) << 8 | (data[3]&0xFF);
		
		if (namelen <= 0){
			return null;
		}
		
		// Leaves room for the four image length bytes after the name, so reading index 7+namelen
		// stays in bounds.
		if (namelen > data.length - 8){
			return null;
		}
		
		int len = (data[4+namelen]&0xFF) << 24 | (data[5+namelen]&0xFF) << 16 | (data[6+namelen]&0xFF) << 8 | (data[7+namelen]&0xFF);

		// Example: a 5-byte name and a 100-byte image with the end flag make 114 bytes. The image
		// length sits at indexes 9 to 12, and the copy starts at 13.
		if (len < 0 || len > data.length - 8 - namelen){
			return null;
		}

		byte[] iconData = new byte[len];
		
		System.arraycopy(data, 8+namelen, iconData, 0, len);
		
		return iconData;
	}
	
	public static ImageCommandPdu Create(String name, byte[] image, int wire_compatibility) {
		
		// Encodes with the platform default charset, while getNotificationName decodes as UTF-8.
		byte[] notificationName = name.getBytes();

		// Eight bytes for the two length fields plus one for the end flag.
		int totalLen = 8+notificationName.length+image.length+1;
		
		byte[] dataVec = new byte[totalLen];
		
		//Image Name
		dataVec[0] = (byte) ((notificationName.length >> 24)& 0xFF);
		dataVec[1] = (byte) ((notificationName.length >> 16) & 0xFF);
		dataVec[2] = (byte) ((notificationName.length >> 8) & 0xFF);
		dataVec[3] = (byte) ((notificationName.length) & 0xFF);
		
		System.arraycopy(notificationName, 0, dataVec, 4, notificationName.length);
		
		//Image data (length + bytes)
		dataVec[4 +notificationName.length] = (byte) ((image.length >> 24)& 0xFF);
		dataVec[5 +notificationName.length] = (byte) ((image.length >> 16) & 0xFF);
		dataVec[6 +notificationName.length] = (byte) ((image.length >> 8) & 0xFF);
		dataVec[7 +notificationName.length] = (byte) ((image.length) & 0xFF);
		
		System.arraycopy(image, 0, dataVec, 8+notificationName.length, image.length);
		
		//Ends the message
		dataVec[totalLen-1]= MESSAGE_CONTROL_END_DATA_FLAG;
		
		//Creates the header for versions 1 or 2
		byte[] headerVec = null;
		byte crc  		 = (byte)0x00;
		
		byte dlenA = (byte)( (totalLen>>8) & 0xFF);
		byte dlenB = (byte)( totalLen & 0xFF);
		
		// The version 1 header keeps only the low two bytes of totalLen.
		if (wire_compatibility == 2){
			headerVec = new byte[]{
				UserPortPdu.MESSAGE_CONTROL_START_FLAG,2,crc,UserPortPdu.MESSAGE_ID_IMAGE_NOTIFICATION,
				(byte)((totalLen >> 24)& 0xFF),(byte)((totalLen >> 16)& 0xFF),dlenA,dlenB	
			};
			
		}else{
			
			headerVec = new byte[]{
				UserPortPdu.MESSAGE_CONTROL_START_FLAG,1,crc,UserPortPdu.MESSAGE_ID_IMAGE_NOTIFICATION,
				dlenA,dlenB
			};
		}
		
		return new ImageCommandPdu(headerVec, dataVec);
	}
}
