/*
 * Carries a request to set a 16-bit integer on the item with a given id. The data is a four-byte
 * id, a two-byte value and the end-data flag, seven bytes in all, matching the header length.
 * getId and getValue read those offsets back.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

public class SetIntegerPdu extends UserPortPdu {

    public SetIntegerPdu(byte[] h, byte[] d) {
        super(h,d);
    }

    public long getId() {
        return (long)(data[0] & 0xff) <<24 | (long)(data[1]& 0xff) <<16 | (long)(data[2]& 0xff) <<8 | (data[3]& 0xff);
    }
    /**
     * Reads bytes 4–5 big-endian as an unsigned value in the range 0–65535.
     */
    public int getValue() {
        return (data[4]& 0xff) <<8 | (data[5]& 0xff);
    }


    /**
     * Only the low 16 bits of value are written. So -1 reads back as 65535, and 70000 reads back
     * as 70000 − 65536 = 4464.
     */
    static public SetIntegerPdu Create(long id, int value, int version){

        byte[] data;
        byte[] header;

        if(version == 2){
            header= new byte[]{
                    MESSAGE_CONTROL_START_FLAG,
                    2,
                    0,
                    MESSAGE_ID_SET_INTEGER_16,
                    (byte)((7 >> 24) & 0xFF),
                    (byte)((7 >> 16) & 0xFF),
                    (byte)((7 >> 8) & 0xFF),
                    (byte)(7 & 0xFF),
            };
        }else{
            header= new byte[]{
                    MESSAGE_CONTROL_START_FLAG,
                    1,
                    0,
                    MESSAGE_ID_SET_INTEGER_16,
                    (byte)((7 >> 8) & 0xFF),
                    (byte)(7 & 0xFF),
            };
        }

        //construct data
        data = new byte[]{
                (byte)((id >> 24) & 0xFF), (byte)((id >> 16) & 0xFF), (byte)((id >> 8) & 0xFF), (byte)(id & 0xFF),
                (byte)((value >> 8) & 0xFF), (byte)(value & 0xFF),
                MESSAGE_CONTROL_END_DATA_FLAG
        };




        return new SetIntegerPdu(header, data);
    }
}
