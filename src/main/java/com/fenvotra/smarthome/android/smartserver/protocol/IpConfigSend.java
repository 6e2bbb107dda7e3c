/*
 * Holds a network configuration plus a server name. The data has the address, mask, gateway and
 * DNS fields in four bytes each at offsets 0, 4, 8 and 12, the big-endian port at 16 and 17, a
 * two-byte name length at 18 and 19, the name from 20, and then the end flag. The getters read
 * those fixed offsets directly.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

/** Holds the ip configurations
 * 
 *
 */
public class IpConfigSend extends UserPortPdu {

	public IpConfigSend(byte[] header, byte[] data) {
		super(header, data);
	}

	public String getServerName(){
		int len = 0;
		
		// Requires at least one name byte plus the end flag beyond the 20-byte fixed part before
		// parsing.
		if (data.length <= 19+2){
			return "Invalid Name";
		}
		
		len = (data[18]&0xFF) << 8 | (data[19]&0xFF);
		
		if (len <= 0){
			return "Invalid Name";
		}
		if (len > data.length - 20){
			return "Invalid Name";
		}
		byte[] array = new byte[len];
		//start of the name
		System.arraycopy(data, 18+2, array, 0, len);
		// Decodes with the platform default charset, the same one Create uses to encode.
		return new String(array);
	}
	
	/**
	 * The address and port getters check no length: data shorter than 16 bytes, or 18 for the
	 * port, makes the copy or index throw.
	 */
	public byte[] getIp(){
		byte[] ret = new byte[4];
		
		System.arraycopy(data, 0, ret, 0, 4);
		
		return ret;
	}
	
	public byte[] getMask(){
		byte[] ret = new byte[4];
		
		System.arraycopy(data, 4, ret, 0, 4);
		
		return ret;
	}
	
	public byte[] getGateway(){
		byte[] ret = new byte[4];
		
		System.arraycopy(data, 8, ret, 0, 4);
		
		return ret;
	}
	
	public byte[] getDns(){
		byte[] ret = new byte[4];
		
		System.arraycopy(data, 12, ret, 0, 4);
		
		return ret;
	} 
	
	public int getPort(){
		
		//port 16 17
		return (data[16]&0xFF) << 8 | (data[17]&0xFF);
	}
	
	/**Creates the pdu
	 * 
	 * @return
	 */
	public static IpConfigSend Create(String name,byte[] ip,byte[] mask,byte[] gtw,byte[] dns, int port , int wire_compatibility) {
		
		byte[] bname = name.getBytes();
		
		// 20 fixed bytes, the name and the end flag, so a 6-byte name gives 27.
		byte[] dataVec = new byte[16+4+bname.length+1];
		
		//Adds the ip,mask,gtw,dns and port
		System.arraycopy(ip  , 0, dataVec, 0,  ip.length);
		System.arraycopy(mask, 0, dataVec, 4,  mask.length);
		System.arraycopy(gtw , 0, dataVec, 8,  gtw.length);
		System.arraycopy(dns , 0, dataVec, 12, dns.length);

		dataVec[16] = (byte)(port >> 8 & 0xFF);
		dataVec[17] = (byte)(port & 0xFF);
		
		dataVec[16+2] = (byte)(bname.length >> 8 & 0xFF);
		dataVec[17+2] = (byte)(bname.length & 0xFF);
		
		System.arraycopy(bname, 0, dataVec, 16+4, bname.length);
		
		//Ends the message
		dataVec[bname.length+16+4] = MESSAGE_CONTROL_END_DATA_FLAG;

		byte[] headerVec = null;
		
		//Create the header for version 1 or 2
		byte crc  		 = (byte)0x00;

		byte dlenA = (byte)( (dataVec.length>>8) & 0xFF);
		byte dlenB = (byte)( dataVec.length & 0xFF);
		
		if(wire_compatibility == 2){
			headerVec = new byte[]{
				UserPortPdu.MESSAGE_CONTROL_START_FLAG,2,crc,UserPortPdu.MESSAGE_ID_IP_CONFIGS_SEND,
				(byte)((dataVec.length >> 24)& 0xFF),(byte)((dataVec.length >> 16)& 0xFF),dlenA,dlenB	
			};
		}else{
			headerVec = new byte[]{
				UserPortPdu.MESSAGE_CONTROL_START_FLAG,1,crc,UserPortPdu.MESSAGE_ID_IP_CONFIGS_SEND,
				dlenA,dlenB		
			};	
		}
		
		return new IpConfigSend(headerVec, dataVec);
	}
	
	
}
