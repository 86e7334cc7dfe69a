/*
 * Contract for a view that answers voice commands: it holds a tag name or registration bag,
 * reports whether voice is enabled, and executes recognized text with its intent.
 */
package com.lanvezo.ott.voice.listener;

import android.content.Intent;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;

public interface IVoiceViewListener
{
    public void setVoiceTagName(String name);
    public void setVoiceRegBag(VoiceRegBag voiceRegBag);
    public VoiceRegBag getVoiceRegBag();
    public boolean isVoiceEnable();
    public VoiceExecuteResult executeVoice(String recognizeText, Intent voiceIntent);
    public void setVoiceClickListener(IVoiceClickListener voiceClickListener);
}
