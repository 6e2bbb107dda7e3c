/*
 * Builds the request for the main configuration file: a header with the ask message id and a
 * length of 1, then data holding only the end-data flag.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

public class MainConfigFilePduAsk extends UserPortPdu {

    public MainConfigFilePduAsk(byte[] h, byte[] d){
        super(h,d);
    }

    static public MainConfigFilePduAsk Create(int version){
        byte[] data;
        byte[] header;


        //construct header
        if(version == 2){
            // Version 2 writes the length 1 across four big-endian bytes, 0, 0, 0, 1.
            header= new byte[]{
                    MESSAGE_CONTROL_START_FLAG,
                    2,
                    0,
                    MESSAGE_ID_MAIN_CONFIG_FILE_ASK,
                    (byte)((1 >> 24) & 0xFF),
                    (byte)((1 >> 16) & 0xFF),
                    (byte)((1 >> 8) & 0xFF),
                    (byte)(1 & 0xFF),
            };
        }else{
            // Any other version uses two length bytes, 0 and 1.
            header= new byte[]{
                    MESSAGE_CONTROL_START_FLAG,
                    1,
                    0,
                    MESSAGE_ID_MAIN_CONFIG_FILE_ASK,
                    (byte)((1 >> 8) & 0xFF),
                    (byte)(1 & 0xFF),
            };
        }
        //construct data
        data = new byte[]{
                MESSAGE_CONTROL_END_DATA_FLAG
        };

        return new MainConfigFilePduAsk(header, data);
    }
}
