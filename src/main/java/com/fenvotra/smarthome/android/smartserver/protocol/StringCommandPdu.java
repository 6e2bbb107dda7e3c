/*
 * Builds and reads a string notification made of a name and a device string. Create encodes both
 * as UTF-8. It lays the data out as a four-byte name length, the name bytes, a four-byte device
 * length, the device bytes and the end-data flag. getNotificationName and getNotificationData walk
 * that layout, checking each big-endian length against the array before copying. They return an
 * empty string when a check fails.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

import java.io.UnsupportedEncodingException;

public class StringCommandPdu extends UserPortPdu {
    public StringCommandPdu(byte[] h, byte[] d){
        super(h,d);
    }
    static public StringCommandPdu Create(String name, String device, int version){

        byte[] data;
        byte[] header;

        byte[] name_b;
        byte[] device_b;

        //construct data
        try{
            name_b = name.getBytes("UTF-8");
            device_b = device.getBytes("UTF-8");
        }catch (Exception e){
            // If UTF-8 encoding throws, both strings are encoded with the platform default charset
            // instead.
            name_b = name.getBytes();
            device_b = device.getBytes();
        }
        // For name "scene" and device "hall", data_len is 4+5+4+4 = 17 and message_length is 18,
        // with the end flag at index 17.
        int data_len = 4 + name_b.length + 4 + device_b.length;



        int message_length = data_len + 1;

        //construct header
        if(version == 2){
            // Version 2 writes message_length as four big-endian bytes.
            header= new byte[]{
                    MESSAGE_CONTROL_START_FLAG,
                    2,
                    0,
                    MESSAGE_ID_STRING_NOTIFICATION,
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
                    MESSAGE_ID_STRING_NOTIFICATION,
                    (byte)((message_length >> 8) & 0xFF),
                    (byte)(message_length & 0xFF),
            };
        }

        data = new byte[message_length];
        data[0] = (byte)((name_b.length >> 24) & 0xFF);
        data[1] = (byte)((name_b.length >> 16) & 0xFF);
        data[2] = (byte)((name_b.length >> 8) & 0xFF);
        data[3] = (byte)(name_b.length & 0xFF);
        System.arraycopy(name_b, 0, data, 4, name_b.length);

        // The device length begins right after the name bytes, at index 4 plus the name length.
        data[4+name_b.length] = (byte)((device_b.length >> 24) & 0xFF);
        data[4+name_b.length+1] = (byte)((device_b.length >> 16) & 0xFF);
        data[4+name_b.length+2] = (byte)((device_b.length >> 8) & 0xFF);
        data[4+name_b.length+3] = (byte)(device_b.length & 0xFF);

        System.arraycopy(device_b, 0, data, 4+name_b.length+4, device_b.length);

        // data_len is the last index because the array is one byte longer than the two fields and
        // their lengths.
        data[data_len] = MESSAGE_CONTROL_END_DATA_FLAG;


        return new StringCommandPdu(header,data);
    }

    public String getNotificationName(){
        if(data.length>3) {
            int name_length = (data[0] & 0xff) <<24 | (data[1]& 0xff) <<16 | (data[2]& 0xff) <<8 | (data[3]& 0xff);
            // The bound is summed as long so a large length field cannot wrap around. A zero name
            // length also returns empty.
            if(name_length>0 && 4L + name_length <= data.length) {
                byte[] name = new byte[name_length];
                System.arraycopy(data, 4, name, 0, name_length);
                String result = "";
                try {
                    result = new String(name, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    result = new String(name);
                }
                return result;
            }
        }
        return "";
    }

    public String getNotificationData(){
        if(data.length>3) {
            int name_length = (data[0] & 0xff) <<24 | (data[1]& 0xff) <<16 | (data[2]& 0xff) <<8 | (data[3]& 0xff);
            // The four device-length bytes after the name must lie inside the array before they
            // are read. A zero name length returns empty here even if device bytes are present.
            if(name_length>0 && 8L + name_length <= data.length) {
                int device_length = (data[4+name_length] & 0xff) <<24 | (data[name_length+5]& 0xff) <<16 | (data[name_length+6]& 0xff) <<8 | (data[name_length+7]& 0xff);
                // A negative device length or one that runs past the array gives empty; a zero
                // device length decodes to an empty string.
                if(device_length < 0 || 8L + name_length + device_length > data.length) {
                    return "";
                }
                byte[] device = new byte[device_length];
                System.arraycopy(data, 4+name_length+4, device, 0, device_length);
                String result = "";
                try {
                    result = new String(device, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    result = new String(device);
                }
                return result;
            }
        }
        return "";
    }
}
