/*
 * Builds and reads the message that carries the main configuration file as text. Create encodes
 * the string and appends the end-data flag. It then prefixes a header whose length field counts
 * that flag. getFile and getFileBytes drop the last data byte and return the rest, as a UTF-8
 * string or as raw bytes.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

import java.io.UnsupportedEncodingException;

public class MainConfigFilePdu extends UserPortPdu {

    public MainConfigFilePdu(byte[] h, byte[] d) {
        super(h, d);

    }


    /**
     * Version 2 writes a four-byte big-endian length, and any other version writes a two-byte one.
     * For content "ab" the data is three bytes, 'a', 'b' and the end flag, so the length field
     * holds 3.
     */
    static public MainConfigFilePdu Create(String fileContent, int version) {
        // getBytes() with no argument encodes with the platform default charset, while getFile
        // decodes as UTF-8.
        byte[] filename_b = fileContent.getBytes();
        int message_length = filename_b.length + 1;

        //construct header
        byte[] header;
        if (version == 2) {
            header = new byte[]{MESSAGE_CONTROL_START_FLAG, 2, 0, MESSAGE_ID_MAIN_CONFIG_FILE, (byte) ((message_length >> 24) & 0xff), (byte) ((message_length >> 16) & 0xff), (byte) ((message_length >> 8) & 0xff), (byte) (message_length & 0xff),};
        } else {
            header = new byte[]{MESSAGE_CONTROL_START_FLAG, 1, 0, MESSAGE_ID_MAIN_CONFIG_FILE, (byte) ((message_length >> 8) & 0xff), (byte) (message_length & 0xff),};
        }
        //construct data
        byte[] data = new byte[message_length];
        //file content
        System.arraycopy(filename_b, 0, data, 0, filename_b.length);
        //finalization flag
        data[filename_b.length] = MESSAGE_CONTROL_END_DATA_FLAG;

        return new MainConfigFilePdu(header, data);
    }

    public String getFile() {
        // Data of one byte or less holds only the end flag or nothing, so getFile returns an empty
        // string here and getFileBytes returns null.
        if (data.length > 1) {
            int filename_length = data.length - 1;
            if (filename_length > 0) {
                byte[] filename = new byte[filename_length];
                System.arraycopy(data, 0, filename, 0, filename_length);
                String result = "";
                try {
                    result = new String(filename, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // If UTF-8 decoding is unavailable, the same bytes are decoded with the
                    // platform default charset instead.
                    result = new String(filename);
                }

                return result;
            }
        }
        return "";
    }

    public byte[] getFileBytes() {
        if (data.length > 1) {
            int filename_length = data.length - 1;
            if (filename_length > 0) {
                byte[] filename = new byte[filename_length];
                System.arraycopy(data, 0, filename, 0, filename_length);

                return filename;
            }
        }
        return null;
    }
}
