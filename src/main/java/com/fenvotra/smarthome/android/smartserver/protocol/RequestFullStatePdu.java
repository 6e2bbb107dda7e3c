/*
 * Builds the request for the full state: a header with the get-full-state id and a length of 1,
 * then data holding only the end-data flag. Apart from the message id, its layout matches
 * MainConfigFilePduAsk.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

public class RequestFullStatePdu extends UserPortPdu {
    public RequestFullStatePdu(byte[] h, byte[] d){
        super(h,d);
    }
    static public RequestFullStatePdu Create(int version){

        byte[] data;
        byte[] header;

        //construct header
        if(version == 2){
            // Version 2 writes the length 1 as four big-endian bytes.
            header= new byte[]{
                    MESSAGE_CONTROL_START_FLAG,
                    2,
                    0,
                    MESSAGE_ID_GET_FULL_STATE,
                    (byte)((1 >> 24) & 0xFF),
                    (byte)((1 >> 16) & 0xFF),
                    (byte)((1 >> 8) & 0xFF),
                    (byte)(1 & 0xFF),
            };
        }else{
            // Any other version writes it as two bytes, 0 and 1.
            header= new byte[]{
                    MESSAGE_CONTROL_START_FLAG,
                    1,
                    0,
                    MESSAGE_ID_GET_FULL_STATE,
                    (byte)((1 >> 8) & 0xFF),
                    (byte)(1 & 0xFF),
            };
        }
        //construct data
        data = new byte[]{
                MESSAGE_CONTROL_END_DATA_FLAG
        };

        return new RequestFullStatePdu(header,data);
    }
}
