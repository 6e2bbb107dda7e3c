/*
 * Wraps a named file for transfer. Create writes a four-byte name length, a four-byte data length,
 * a file type byte fixed at 1, the UTF-8 name and then the file bytes, with no end flag.
 * getFilename and getFiledata read that layout back, and each recomputes the offsets from the
 * length fields on every call.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class FilePdu extends UserPortPdu {

	/** Constructor
	 * 
	 * @param header
	 * @param data
	 */
	public FilePdu(byte[] header, byte[] data) {
		super(header, data);
	}
	
	public byte[] getFiledata(){
		// Nine bytes of length and type fields come first, so data of nine bytes or fewer holds
		// neither name nor file bytes.
		if (data.length <= 9){
			//minimum size for header!
			return null;
		}
		
		int namelen = (data[0]&0xFF) << 24 | (data[1]&0xFF) << 16 | (data[2]&0xFF) << 8 | (data[3]&0xFF);
		
		int len = (data[4]&0xFF) << 24 | (data[5]&0xFF) << 16 | (data[6]&0xFF) << 8 | (data[7]&0xFF);
		
		if (len <= 0){
			return null;
		}
		
		// Name and file bytes must both fit after the nine-byte prefix. Example: a 3-byte name and
		// 10 data bytes need 22 bytes, and the copy starts at index 12.
		if (namelen < 0 || namelen > data.length - 9 || len > data.length - 9 - namelen){
			return null;
		}
		
		byte[] iconData = new byte[len];
		
		System.arraycopy(data, namelen+9, iconData, 0, len);
		
		return iconData;
		
	}
	
	public String getFilename(){
		if (data.length <= 9){
			//minimum size for header!
			return null;
		}
		
		int namelen = (data[0]&0xFF) << 24 | (data[1]&0xFF) << 16 | (data[2]&0xFF) << 8 | (data[3]&0xFF);
		
		if (namelen <= 0){
			return null;
		}
		
		if (namelen > data.length - 9){
			return null;
		}
		
		byte[] name = new byte[namelen];
		
		System.arraycopy(data, 9, name, 0, namelen);
		
		try {
			return new String(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Every Java platform must support UTF-8, so this fallback to the default charset is
			// not expected to run.
			return new String(name);
		}
		
	}
	
	
	/**
	 * 
	 * @param filename
	 * @param filedata
	 * @param wirecompatibility
	 * @return
	 */
	public static FilePdu Create(String filename, byte[] filedata, int wirecompatibility){
		if (filename == null || filedata == null){
			return null;
		}
		
		byte[] nameBytes = filename.getBytes(Charset.forName("UTF-8"));
		int namelen   = nameBytes.length;
		int datalength = filedata.length;
		
		byte[] dataVec = null;
		
		// The value 1 is kept only if the data block is never built, and the null check above
		// means the branch below always runs.
		int totalLen = 1;
		
		if (filedata != null){
			totalLen =  namelen + 9 + datalength;
			
			dataVec = new byte[totalLen];
			
			dataVec[0] = (byte) ((namelen >> 24)& 0xFF);
			dataVec[1] = (byte) ((namelen >> 16) & 0xFF);
			dataVec[2] = (byte) ((namelen >> 8) & 0xFF);
			dataVec[3] = (byte) ((namelen) & 0xFF);
			
			//Data len
			dataVec[4] = (byte) ((datalength >> 24)& 0xFF);
			dataVec[5] = (byte) ((datalength >> 16) & 0xFF);
			dataVec[6] = (byte) ((datalength >> 8) & 0xFF);
			dataVec[7] = (byte) ((datalength) & 0xFF);

			//File Type
			dataVec[8] = 1;

			//File name
			System.arraycopy(nameBytes, 0, dataVec, 9 , namelen);

			//File data
			System.arraycopy(filedata, 0, dataVec, 9+namelen, datalength);
		}
		
		//Create the header (version1) or (version 2)
		byte[] headerVec = null;
		byte crc  		 = (byte)0x00;
		
		byte dlenA = (byte)( (totalLen>>24) & 0xFF);
		byte dlenB = (byte)( (totalLen>>16) & 0xFF);
		byte dlenC = (byte)( (totalLen>>8) & 0xFF);
		byte dlenD = (byte)( totalLen & 0xFF);

		// The version 1 header carries only the low two bytes of the total length.
		if(wirecompatibility == 2){
			headerVec = new byte[]{
				UserPortPdu.MESSAGE_CONTROL_START_FLAG,2,crc,UserPortPdu.MESSAGE_ID_USER_FILE,
				dlenA,dlenB,dlenC,dlenD	
			};
		}else{
			headerVec = new byte[]{
				UserPortPdu.MESSAGE_CONTROL_START_FLAG,1,crc,UserPortPdu.MESSAGE_ID_USER_FILE,
				dlenC,dlenD		
			};
		}
		
		return new FilePdu(headerVec, dataVec);
	}
}
