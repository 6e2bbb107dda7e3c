/*
 * Carries a request to set a string resource identified by a string id. Create encodes id and
 * value as UTF-8. It lays the data out as a four-byte id length, the id bytes, a four-byte value
 * length, the value bytes and the end-data flag. getId and getValue walk the same layout, reading
 * each big-endian length prefix and checking it against the array before copying. They return an
 * empty string when a check fails.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

import java.io.UnsupportedEncodingException;

public class SetStringResourcePdu extends UserPortPdu {

    public SetStringResourcePdu(byte[] h, byte[] d) {
        super(h,d);
    }

    public String getId() {
        // At least four bytes are needed before the id length can be read.
        if(data.length>3) {
            int id_length = (data[0] & 0xff) <<24 | (data[1]& 0xff) <<16 | (data[2]& 0xff) <<8 | (data[3]& 0xff);
            // The bound is summed as long so a large length field cannot wrap around. A zero id
            // length also returns empty.
            if(id_length>0 && 4L + id_length <= data.length) {
                byte[] id = new byte[id_length];
                System.arraycopy(data, 4, id, 0, id_length);
                String result = "";
                try {
                    result = new String(id, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    result = new String(id);
                }
                return result;
            }
        }
        return "";
    }
    public String getValue() {
        if(data.length>3) {
            int id_length = (data[0] & 0xff) <<24 | (data[1]& 0xff) <<16 | (data[2]& 0xff) <<8 | (data[3]& 0xff);
            // The four value-length bytes that follow the id must lie inside the array before they
            // are read.
            if(id_length>0 && 8L + id_length <= data.length) {
                int value_length = (data[4+id_length] & 0xff) <<24 | (data[5+id_length]& 0xff) <<16 | (data[6+id_length]& 0xff) <<8 | (data[7+id_length]& 0xff);
                // A zero value length passes these checks and decodes to an empty string.
                if(value_length < 0 || 8L + id_length + value_length > data.length) {
                    return "";
                }
                byte[] value = new byte[value_length];
                System.arraycopy(data, 4+id_length+4, value, 0, value_length);
                String result = "";
                try {
                    result = new String(value, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    result = new String(value);
                }
                return result;
            }
        }
        return "";
    }

    static public SetStringResourcePdu Create(String id, String value, int version){

        byte[] data;
        byte[] header;

        byte[] id_b;
        byte[] value_b;

        //construct data
        try{
            id_b = id.getBytes("UTF-8");
            value_b = value.getBytes("UTF-8");
        }catch (Exception e){
            // If UTF-8 encoding throws, both strings are encoded with the platform default charset
            // instead.
            id_b = id.getBytes();
            value_b = value.getBytes();
        }
        // For id "x" and value "on", data_len is 4+1+4+2 = 11 and message_length is 12, with the
        // end flag at index 11.
        int data_len = 4 + id_b.length + 4 + value_b.length;



        int message_length = data_len + 1;

        //construct header
        if(version == 2){
            // Version 2 writes message_length as four big-endian bytes.
            header= new byte[]{
                    MESSAGE_CONTROL_START_FLAG,
                    2,
                    0,
                    MESSAGE_ID_SET_STRING_RESOURCE,
                    (byte)((message_length >> 24) & 0xFF),
                    (byte)((message_length >> 16) & 0xFF),
                    (byte)((message_length >> 8) & 0xFF),
                    (byte)(message_length & 0xFF),
            };
        }else{
            // Any other version keeps only the low 16 bits of message_length.
            header= new byte[]{
                    MESSAGE_CONTROL_START_FLAG,
                    1,
                    0,
                    MESSAGE_ID_SET_STRING_RESOURCE,
                    (byte)((message_length >> 8) & 0xFF),
                    (byte)(message_length & 0xFF),
            };
        }

        data = new byte[message_length];
        data[0] = (byte)((id_b.length >> 24) & 0xFF);
        data[1] = (byte)((id_b.length >> 16) & 0xFF);
        data[2] = (byte)((id_b.length >> 8) & 0xFF);
        data[3] = (byte)(id_b.length & 0xFF);
        System.arraycopy(id_b, 0, data, 4, id_b.length);

        // The value length starts right after the id bytes, at index 4 plus the id length.
        data[4+id_b.length] = (byte)((value_b.length >> 24) & 0xFF);
        data[4+id_b.length+1] = (byte)((value_b.length >> 16) & 0xFF);
        data[4+id_b.length+2] = (byte)((value_b.length >> 8) & 0xFF);
        data[4+id_b.length+3] = (byte)(value_b.length & 0xFF);

        System.arraycopy(value_b, 0, data, 4+id_b.length+4, value_b.length);

        // data_len is the last index because the array is one byte longer than the two fields and
        // their lengths.
        data[data_len] = MESSAGE_CONTROL_END_DATA_FLAG;


        return new SetStringResourcePdu(header, data);
    }
}
