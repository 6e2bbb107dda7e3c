/*
 * Builds and reads the message that starts IR learning for a named command. The data holds a zero
 * byte, then the learner resource id and the device id as four big-endian bytes each. A one-byte
 * name length, the UTF-8 name and the end-data flag follow. The getters read those same offsets.
 * getCommandName stores its decoded result in commandName, which Create never fills.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

import java.io.UnsupportedEncodingException;

public class StartIRLearnPdu extends UserPortPdu {

    /**
     * Holds the decoded name after getCommandName succeeds; while it is empty, the name is parsed
     * from data again on each call.
     */
    private String commandName = "";

    public StartIRLearnPdu(byte[] header, byte[] data){
        super(header,data);
    }

    static public StartIRLearnPdu Create(int irlearner_resource_id, int device_id, String commandName, int version){
        byte[] data;
        byte[] header;

        try {
            // The length is the UTF-8 byte count cut to one byte, and that many bytes of the UTF-8
            // encoding are copied.
            byte[] name_b = commandName.getBytes("UTF-8");
            byte name_len = (byte)(name_b.length & 0xFF);
            // The fixed part is 11 bytes: the zero byte, two four-byte ids, the length byte and
            // the end flag. For name "TV", name_len is 2 and message_length is 13, with the name
            // at indexes 10–11 and the end flag at 12.
            int message_length = name_len + 1 + 4 + 4 + 1 + 1;

            //construct header
            if(version == 2){
                // Version 2 writes message_length as four big-endian bytes.
                header= new byte[]{
                        MESSAGE_CONTROL_START_FLAG,
                        2,
                        0,
                        MESSAGE_ID_START_IR_LEARN,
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
                        MESSAGE_ID_START_IR_LEARN,
                        (byte)((message_length >> 8) & 0xFF),
                        (byte)(message_length & 0xFF),
                };
            }

            data = new byte[message_length];
            // Create always writes byte 0 as zero, ahead of the two ids.
            data[0] = 0;
            data[1] = (byte)((irlearner_resource_id >> 24) & 0xFF); data[2] = (byte)((irlearner_resource_id >> 16) & 0xFF); data[3] = (byte)((irlearner_resource_id >> 8) & 0xFF); data[4] = (byte)(irlearner_resource_id & 0xFF);
            data[5] = (byte)((device_id >> 24) & 0xFF); data[6] = (byte)((device_id >> 16) & 0xFF); data[7] = (byte)((device_id >> 8) & 0xFF); data[8] = (byte)(device_id & 0xFF);
            data[9] = name_len;

            // Copies name_len bytes of the encoded name to index 10, right after the length byte.
            System.arraycopy(name_b, 0, data, 10, name_len);

            data[message_length-1] = MESSAGE_CONTROL_END_DATA_FLAG;
            return new StartIRLearnPdu(header, data);

        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is unsupported, Create returns null and no message is built.
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Reads bytes 1–4 big-endian as a signed int, the offsets where Create writes
     * irlearner_resource_id.
     */
    public int getIRLearnerResourceId() {
        return (data[1] & 0xff) <<24 | (data[2]& 0xff) <<16 | (data[3]& 0xff) <<8 | (data[4]& 0xff);
    }

    /**
     * Reads bytes 5–8, where Create writes device_id.
     */
    public int getDeviceId() {
        return (data[5] & 0xff) <<24 | (data[6]& 0xff) <<16 | (data[7]& 0xff) <<8 | (data[8]& 0xff);
    }

    /**
     * Reads byte 9 as the name length, as Create writes it, with the name following it. Returns
     * empty if any bound fails, and an empty result is parsed again on each call.
     */
    public String getCommandName() {
        if(commandName.equals("") && data.length > 9){
            byte commandName_len = data[9];
            // A negative length byte fails this check, so only stored lengths 0–127 are read.
            if(commandName_len >= 0 && 10 + commandName_len <= data.length) {
                byte[] cmdname_b = new byte[commandName_len];
                System.arraycopy(data, 10, cmdname_b, 0, cmdname_b.length);
                try {
                    commandName = new String(cmdname_b, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return commandName;
    }


}
