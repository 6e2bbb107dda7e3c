/*
 * Builds and reads the message that stops IR learning on one learner resource. The data holds a
 * zero byte, the four-byte big-endian resource id and the end-data flag. Unlike the start message,
 * it extends CommandPdu.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

public class StopIRLearnPdu extends CommandPdu {

    public StopIRLearnPdu(byte[] header, byte[] data){
        super(header,data);
    }

    static public StopIRLearnPdu Create(int irlearner_resource_id, int version){
        // message is used only to size data, and its seven bytes match the length 7 written in
        // both header forms.
        byte[] message = new byte[7];
        byte[] data;
        byte[] header;


        //construct header
        if(version == 2){
            header= new byte[]{
                    MESSAGE_CONTROL_START_FLAG,
                    2,
                    0,
                    MESSAGE_ID_STOP_IR_LEARN,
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
                    MESSAGE_ID_STOP_IR_LEARN,
                    (byte)((7 >> 8) & 0xFF),
                    (byte)(7 & 0xFF),
            };
        }



        data = new byte[message.length];
        data[0] = 0;
        data[1] = (byte)((irlearner_resource_id >> 24) & 0xFF); data[2] = (byte)((irlearner_resource_id >> 16) & 0xFF); data[3] = (byte)((irlearner_resource_id >> 8) & 0xFF); data[4] = (byte)(irlearner_resource_id & 0xFF);
        // The end flag sits at index 5, and index 6 keeps Java's default zero.
        data[5] = MESSAGE_CONTROL_END_DATA_FLAG;

        return new StopIRLearnPdu(header, data);
    }

    /**
     * Reads bytes 1–4, the same offsets StartIRLearnPdu uses for the learner resource id.
     */
    public int getIRLearnerResourceID(){
        return (data[1] & 0xff) <<24 | (data[2]& 0xff) <<16 | (data[3]& 0xff) <<8 | (data[4]& 0xff);
    }
}
