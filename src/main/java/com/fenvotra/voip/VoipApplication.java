/*
 * Android Application subclass that only defines a private log tag.
 */
package com.fenvotra.voip;

import android.app.Application;

public class VoipApplication extends Application {

    private static final String TAG = VoipApplication.class.getCanonicalName();
}
