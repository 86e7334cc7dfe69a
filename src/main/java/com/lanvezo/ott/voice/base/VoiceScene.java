/*
 * Every lifecycle hook here is an empty no-op and does nothing unless overridden.
 */
package com.lanvezo.ott.voice.base;

import android.app.Activity;
import android.app.Dialog;

public class VoiceScene {
    public void init(Activity context){}

    public void onStart(){}

    public void onStop(){}

    public void setVoiceDialog(Dialog voiceDialog){}
}
