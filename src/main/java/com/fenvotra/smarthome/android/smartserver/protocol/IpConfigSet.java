/*
 * Builds and reads a network configuration to apply. It uses the IpConfigSend layout without the
 * name: four-byte address, mask, gateway and DNS fields at 0, 4, 8 and 12, a big-endian port at 16
 * and 17, and the end flag at 18. The getters read those fixed offsets from the received data.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

public class IpConfigSet extends UserPortPdu {

	public IpConfigSet(byte[] header, byte[] data) {
		super(header, data);
	}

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
	public static IpConfigSet Create(byte[] ip,byte[] mask,byte[] gtw,byte[] dns, int port , int wire_compatibility) {
		
		// 16 address bytes, 2 port bytes and the end flag make 19, so the length field reads
		// 0,0,0,19 or 0,19.
		byte[] dataVec = new byte[16+2+1];
		
		//Adds the ip,mask,gtw,dns and port
		System.arraycopy(ip  , 0, dataVec, 0,  ip.length);
		System.arraycopy(mask, 0, dataVec, 4,  mask.length);
		System.arraycopy(gtw , 0, dataVec, 8,  gtw.length);
		System.arraycopy(dns , 0, dataVec, 12, dns.length);

		// Only the low 16 bits of port are kept, so 8080 becomes the bytes 0x1F and 0x90.
		dataVec[16] = (byte)(port >> 8 & 0xFF);
		dataVec[17] = (byte)(port & 0xFF);
		
		
		//Ends the message
		dataVec[18] = MESSAGE_CONTROL_END_DATA_FLAG;

		
		byte[] headerVec = null;
		
		//Create the header (version1) or (version 2)
		byte crc  		 = (byte)0x00;
		byte dlenA = (byte)( (dataVec.length>>8) & 0xFF);
		byte dlenB = (byte)( dataVec.length & 0xFF);
		
		if(wire_compatibility == 2){
			headerVec = new byte[]{
				UserPortPdu.MESSAGE_CONTROL_START_FLAG,2,crc,UserPortPdu.MESSAGE_ID_IP_CONFIGS_SET,
				(byte)((dataVec.length >> 24)& 0xFF),(byte)((dataVec.length >> 16)& 0xFF),dlenA,dlenB	
			};
		}else{
			headerVec = new byte[]{
				UserPortPdu.MESSAGE_CONTROL_START_FLAG,1,crc,UserPortPdu.MESSAGE_ID_IP_CONFIGS_SET,
				dlenA,dlenB		
			};	
		}
		
		return new IpConfigSet(headerVec, dataVec);
	}
}
