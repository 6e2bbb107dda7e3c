/*
 * Builds and reads the command asking the server to delete the device with a given id. The data is
 * the execute state, the id as four big-endian bytes that getId reads back from offsets 1 to 4,
 * and the end flag.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

/**DELETE_DEVICE_PDU requests a the server to delete a device specified by id
 *
 */
public class DeleteIRDevicePdu extends CommandPdu {

	
	public DeleteIRDevicePdu(byte[] header, byte[] data) {
		super(header, data);
	}

	public int getId(){
		return (data[1]&0xFF) << 24 | (data[2]&0xFF) << 16 | (data[3]&0xFF) << 8 | (data[4]&0xFF);
	}
	
	/**Creates a DeleteDevice Command
	 * 
	 * @return
	 */
	public static DeleteIRDevicePdu Create(int id, int wire_compatibility) {
		
		byte[] dataVec = new byte[]{
				CommandPdu.EXECUTE, 
				(byte)((id >> 24) & 0xFF),
				(byte)((id >> 16) & 0xFF),
				(byte)((id >> 8) & 0xFF),
				(byte)((byte)id & 0xFF),
				UserPortPdu.MESSAGE_CONTROL_END_DATA_FLAG};
		
		
		byte[] headerVec = null;
		byte crc  		 = (byte)0x00;
		
		// The data is always six bytes, so the length field reads 0,0,0,6 in a version 2 header
		// and 0,6 in the version 1 header.
		if (wire_compatibility == 2){
			headerVec = new byte[]{
				UserPortPdu.MESSAGE_CONTROL_START_FLAG,2,crc,UserPortPdu.MESSAGE_ID_DELETE_IR_DEVICE,
				(byte)((dataVec.length >> 24)& 0xFF),(byte)((dataVec.length >> 16)& 0xFF),
				(byte)((dataVec.length >> 8)& 0xFF),(byte)(dataVec.length & 0xFF)
			};
			
		}else{
			headerVec = new byte[]{
				UserPortPdu.MESSAGE_CONTROL_START_FLAG,1,crc,UserPortPdu.MESSAGE_ID_DELETE_IR_DEVICE,
				(byte)((dataVec.length >> 8)& 0xFF),(byte)(dataVec.length & 0xFF)};
		}
		
		return new DeleteIRDevicePdu(headerVec, dataVec);
		
	}
}
