/*
 * Represents a sound master device in a zone, and the constructor fixes its type to SOUND_MASTER.
 * The playback and volume methods are static, so they touch no instance state; each builds a local
 * argument vector, and getVolume returns 0.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Vector;

public class SoundDevice extends Device {

        public SoundDevice(String id, String name, Zone zone) {
            super(id, name, zone, DeviceType.SOUND_MASTER);
        }

        public static void playNextTrack(){
            Vector<Object> emptyVector = new Vector<Object>();
        }
        public static void playPreviousTrack(){
            Vector<Object> emptyVector = new Vector<Object>();
        }
        public static void play(){
            Vector<Object> emptyVector = new Vector<Object>();
        }
        public static void pause(){
            Vector<Object> emptyVector = new Vector<Object>();
        }

        public static int getVolume(){
            Vector<Object> emptyVector = new Vector<Object>();
            return 0;
        }

        /**
         * The volume is boxed as the vector's only element.
         */
        public static void setVolume(int volume){
            Vector<Object> args = new Vector<Object>();
            args.add(Integer.valueOf(volume));
        }
}
