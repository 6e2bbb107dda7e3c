/*
 * Packs a named file, such as an image, into a user-file message and reads the name and content
 * back. Create lays out the data as a four-byte name length, a four-byte content length, a
 * separator byte of 1, the UTF-8 name and then the content. getMediadata and getMedianame decode
 * the length fields from that prefix and check them against the array before copying. Unlike the
 * other messages here, this data ends with the content and carries no end-data flag.
 */
package com.fenvotra.smarthome.android.smartserver.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class MediaPdu extends UserPortPdu {
    public MediaPdu(byte[] h, byte[] d){
        super(h,d);
    }
    static public MediaPdu Create(String filename, byte[] imageData, int version){
        // A null name or null content gives null instead of a message.
        if((filename == null)||(imageData==null)) return null;

        byte[] data;
        byte[] header;


        //construct header
        byte[] filename_b = filename.getBytes(Charset.forName("UTF-8"));
        int filename_length = filename_b.length;
        int imagedata_length = imageData.length;

        // For a 5-byte name such as "a.jpg" and 1000 content bytes, the payload is 4+4+1+5+1000 =
        // 1014. That value is both the header length and the size of the data array.
        int payload_length;
        if(imageData!=null) {
            //payload length includes two length ints, one separator marker and the data lengths
            payload_length = (4+4+1+filename_length) + imagedata_length;
        }else{
            payload_length = 1;
        }

        //Bytes for payload length in header
        byte length0 = (byte)((payload_length >> 24) & 0xFF);
        byte length1 = (byte)((payload_length >> 16) & 0xFF);
        byte length2 = (byte)((payload_length >> 8) & 0xFF);
        byte length3 = (byte)(payload_length & 0xFF);



        if(version == 2){
            header= new byte[]{
                    MESSAGE_CONTROL_START_FLAG,
                    2,
                    0,
                    MESSAGE_ID_USER_FILE,
                    length0,
                    length1,
                    length2,
                    length3,
            };
        }else{
            // The version 1 header carries only length2 and length3, the low 16 bits of the
            // payload length.
            header= new byte[]{
                    MESSAGE_CONTROL_START_FLAG,
                    1,
                    0,
                    MESSAGE_ID_USER_FILE,
                    length2,
                    length3,
            };
        }

        //Bytes for each of the payload contents
        byte filename_length0 = (byte)((filename_length >> 24) & 0xFF);
        byte filename_length1 = (byte)((filename_length >> 16) & 0xFF);
        byte filename_length2 = (byte)((filename_length >> 8) & 0xFF);
        byte filename_length3 = (byte)(filename_length & 0xFF);
        byte image_length0 = (byte)((imagedata_length >> 24) & 0xFF);
        byte image_length1 = (byte)((imagedata_length >> 16) & 0xFF);
        byte image_length2 = (byte)((imagedata_length >> 8) & 0xFF);
        byte image_length3 = (byte)(imagedata_length & 0xFF);


        //construct data
        data = new byte[payload_length];
        // Both lengths are big-endian: the name length fills indexes 0–3 and the content length
        // fills 4–7.
        data[0] = filename_length0;
        data[1] = filename_length1;
        data[2] = filename_length2;
        data[3] = filename_length3;

        data[4] = image_length0;
        data[5] = image_length1;
        data[6] = image_length2;
        data[7] = image_length3;

        data[8] = 1; //Separator

        System.arraycopy(filename_b, 0, data, 9, filename_length);
        // The content starts right after the name, at index 9 plus the name length.
        System.arraycopy(imageData, 0, data, 9 + filename_length, imagedata_length);

        return new MediaPdu(header,data);
    }

    public byte[] getMediadata(){

        // More than 9 bytes are needed before any name or content can follow the fixed prefix.
        if(data.length>9){
            int filename_length = (data[0] & 0xff) <<24 | (data[1]& 0xff) <<16 | (data[2]& 0xff) <<8 | (data[3]& 0xff);
            int imagedata_length = (data[4] & 0xff) <<24 | (data[5]& 0xff) <<16 | (data[6]& 0xff) <<8 | (data[7]& 0xff);


            // The bound is summed as long so that large length fields cannot wrap around and pass
            // it. A zero content length or a negative name length returns null.
            if(imagedata_length>0 && filename_length>=0 && 9L + filename_length + imagedata_length <= data.length) {
                byte[] imageData = new byte[imagedata_length];
                System.arraycopy(data, 9 + filename_length, imageData, 0, imagedata_length);
                return imageData;
            }
        }
        return null;
    }

    public String getMedianame(){
        if(data.length>9){

            int filename_length = (data[0] & 0xff) <<24 | (data[1]& 0xff) <<16 | (data[2]& 0xff) <<8 | (data[3]& 0xff);

            // A zero name length returns null, as does a name that would run past the end of the
            // array.
            if(filename_length>0 && 9L + filename_length <= data.length) {
                byte[] filename = new byte[filename_length];
                System.arraycopy(data, 9, filename, 0, filename_length);

                String medianame;
                try {
                    medianame = new String(filename, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    medianame = new String(filename);
                }

                return medianame;
            }
        }
        return null;
    }
}
