/*
 * Carries a request to set a 32-bit integer on the item with a given id. The data is a four-byte
 * id, a four-byte value and the end-data flag, nine bytes in all, which is the length written in
 * both header forms. The getters read the id and value back from the same offsets.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

public class SetInteger32Pdu extends UserPortPdu {

    public SetInteger32Pdu(byte[] h, byte[] d) {
        super(h,d);
    }

    /**
     * Reads bytes 0–3 big-endian as an unsigned number, so FF FF FF FF gives 4294967295 rather
     * than -1.
     */
    public long getId() {
        return (long)(data[0] & 0xff) <<24 | (long)(data[1]& 0xff) <<16 | (long)(data[2]& 0xff) <<8 | (data[3]& 0xff);
    }
    /**
     * Reads bytes 4–7 as a signed int, so the same four FF bytes give -1 here.
     */
    public int getValue() {
        return (data[4] & 0xff) <<24 | (data[5]& 0xff) <<16 | (data[6]& 0xff) <<8 | (data[7]& 0xff);
    }


    /**
     * Only the low 32 bits of id are written, so getId returns id modulo 2^32.
     */
    static public SetInteger32Pdu Create(long id, int value, int version){
        byte[] data;
        byte[] header;


        //construct header
        if(version == 2){
            header= new byte[]{
                    MESSAGE_CONTROL_START_FLAG,
                    2,
                    0,
                    MESSAGE_ID_SET_INTEGER_32,
                    (byte)((9 >> 24) & 0xFF),
                    (byte)((9 >> 16) & 0xFF),
                    (byte)((9 >> 8) & 0xFF),
                    (byte)(9 & 0xFF),
            };
        }else{
            header= new byte[]{
                    MESSAGE_CONTROL_START_FLAG,
                    1,
                    0,
                    MESSAGE_ID_SET_INTEGER_32,
                    (byte)((9 >> 8) & 0xFF),
                    (byte)(9 & 0xFF),
            };
        }


        //construct data
        data = new byte[]{
                (byte)((id >> 24) & 0xFF), (byte)((id >> 16) & 0xFF), (byte)((id >> 8) & 0xFF), (byte)(id & 0xFF),
                (byte)((value >> 24) & 0xFF), (byte)((value >> 16) & 0xFF), (byte)((value >> 8) & 0xFF), (byte)(value & 0xFF),
                MESSAGE_CONTROL_END_DATA_FLAG
        };

        return new SetInteger32Pdu(header, data);
    }
}
