package com.fenvotra.smarthome.android.smartserver.protocol;

/**
 * Data layout: 4-byte big-endian audio length, 4-byte big-endian peer count, the audio bytes, then
 * one byte per peer id.
 */
public class AudioMediaPdu extends UserPortPdu {

	/** Constructor
	 * 
	 * @param header
	 * @param data
	 */
	public AudioMediaPdu(byte[] header, byte[] data) {
		super(header, data);
	}
	
	public int getAudioDataOffset(){
		return 8;
	}
	
	/**
	 * Gets the lenght of the audio packet
	 * @return the length in bytes
	 */
	public int getAudioLenght(){
		// Reads data bytes 0-3 as a big-endian int. For example, 00 00 01 F4 gives 500.
		return (data[0]&0xFF) << 24 | (data[1]&0xFF) << 16 | (data[2]&0xFF) << 8 | (data[3]&0xFF);
	}

	/**
	 * Gets the audio packet.
	 * @return byte array with the packet
	 */
	public byte[] getAudioPacket(){
		
		int offset = getAudioDataOffset();
		
		int len = 0;
		
		if (data.length > offset){
			len = getAudioLenght();
			
			// Returns null unless the declared length is positive and fits in the bytes after the
			// 8-byte prefix.
			if (len > 0 && len <= data.length - offset){
				byte[] wav_packet = new byte[len];
				System.arraycopy(data, offset, wav_packet, 0, len);
				return wav_packet;
			}
		}
		
		return null;
	}
	
	/**
	 * Retrieves the peer ids embedded within the pdu
	 * @return null or an int array containing all the peer IDs.
	 */
	public int[] getPeerIds(){
		int offset = getAudioDataOffset();
		
		if (data.length <= offset){
			return null;
		}
		
		int len = getAudioLenght();
		
		//Retrieve the length for the peers
		int peer_ids_len = (data[4]&0xFF) << 24 | (data[5]&0xFF) << 16 | 
				           (data[6]&0xFF) << 8 | (data[7]&0xFF);
		
		if (peer_ids_len < 1){
			return null;
		}
		
		// The bounds are checked by subtraction so that large declared lengths cannot overflow the
		// sum.
		if (len < 0 || len > data.length - offset || peer_ids_len > data.length - offset - len){
			return null;
		}
		
		byte[] preid = new byte[peer_ids_len];
		
		System.arraycopy(data, offset+len, preid, 0, peer_ids_len);
		
		int[] peerids = new int[peer_ids_len];

		for(int i=0;i<peer_ids_len;i++){
			// Each id is one signed byte, so values above 127 come out negative.
			peerids[i] = preid[i];
		}
		
		return peerids;
		
	}
	
	/**Creates a AUDIO_MEDIA array data
	 * 
	 * @param wavaudio
	 * @param peer_ids
	 * @return
	 */
	public static AudioMediaPdu Create(byte[] wavaudio, byte[] peer_ids, int wirecompatibility){
		
		// Null inputs or empty audio give null rather than a PDU.
		if (wavaudio == null || peer_ids == null || wavaudio.length == 0){
			return null;
		}
		
		int audiolen = wavaudio.length;
		int peerlen  = peer_ids.length;

		byte[] dataVec = null;
		
		int totalLen = 1;
		
		if (wavaudio != null){
			totalLen = audiolen + 8 + (peerlen*4);
			
			dataVec = new byte[totalLen];
			
			dataVec[0] = (byte) ((audiolen >> 24)& 0xFF);
			dataVec[1] = (byte) ((audiolen >> 16) & 0xFF);
			dataVec[2] = (byte) ((audiolen >> 8) & 0xFF);
			dataVec[3] = (byte) ((audiolen) & 0xFF);
			
			//Peer_IDS
			dataVec[4] = (byte) ((peerlen >> 24)& 0xFF);
			dataVec[5] = (byte) ((peerlen >> 16) & 0xFF);
			dataVec[6] = (byte) ((peerlen >> 8) & 0xFF);
			dataVec[7] = (byte) ((peerlen) & 0xFF);
			
			//Copy the audio
			System.arraycopy(wavaudio, 0, dataVec, 8, audiolen);

			//Copy the peers
			System.arraycopy(peer_ids, 0, dataVec, 8+audiolen, peerlen);
		}
		
		//Create the header (version1) or (version 2)
		byte[] headerVec = null;
		byte crc  		 = (byte)0x00;
		
		// The version 2 header carries all four length bytes, but version 1 carries only the low
		// two.
		byte dlenA = (byte)( (totalLen>>24) & 0xFF);
		byte dlenB = (byte)( (totalLen>>16) & 0xFF);
		byte dlenC = (byte)( (totalLen>>8) & 0xFF);
		byte dlenD = (byte)( totalLen & 0xFF);
		
		if (wirecompatibility == 2){
			headerVec = new byte[]{
				UserPortPdu.MESSAGE_CONTROL_START_FLAG,2,crc,
				UserPortPdu.MESSAGE_ID_AUDIO_MEDIA,
				dlenA,dlenB,dlenC,dlenD
			};
			
		}else{
			headerVec = new byte[]{
				UserPortPdu.MESSAGE_CONTROL_START_FLAG,1,crc,
				UserPortPdu.MESSAGE_ID_AUDIO_MEDIA,
				dlenC,dlenD
			};
		}
		
		return new AudioMediaPdu(headerVec, dataVec);
	}
}
