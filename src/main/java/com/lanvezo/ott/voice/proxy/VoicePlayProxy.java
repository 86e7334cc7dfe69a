/*
 * Maps a voice command to playback control. After the base readiness check, prepared tests the
 * recognized text and the intent against VoiceTagRepository in a fixed order and calls the first
 * matching IVoicePlayListener callback, or returns the shared unsupported result when nothing
 * matches.
 */
package com.lanvezo.ott.voice.proxy;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.data.VoiceTagRepository;

public class VoicePlayProxy extends VoiceProxy
{
    private IVoicePlayListener mVoicePlayListener;

    public VoicePlayProxy(IVoicePrepared voicePrepared, IVoicePlayListener listener)
    {
        super(voicePrepared);
        mVoicePlayListener = listener;
    }

    @Override
    public VoiceExecuteResult prepared(String text, Intent voiceIntent)
    {
        Context context = VoiceTagRepository.getInstance().getContext();
        VoiceExecuteResult result = null;
        // Text tests for play, pause, exit and restart come first, so if the text matches one of
        // them, any forward, backward or seek data in the intent is ignored.
        if(VoiceTagRepository.getInstance().isPlay(context,text)){
            result = mVoicePlayListener.onVoicePlay();
        } else if(VoiceTagRepository.getInstance().isPause(context,text)){
            result = mVoicePlayListener.onVoicePause();
        } else if(VoiceTagRepository.getInstance().isPlayExit(context,text)){
            result = mVoicePlayListener.onVoiceExit();
        } else if(VoiceTagRepository.getInstance().isRestart(context,text)){
            result = mVoicePlayListener.onVoiceRestart();
        } else if(VoiceTagRepository.getInstance().isForward(voiceIntent)){
            // Forward and backward are detected from the intent alone, and a missing offset extra
            // passes 0 to the listener.
            int offset = voiceIntent.getIntExtra("offset", 0);
            result = mVoicePlayListener.onVoiceForward(offset);
        } else if(VoiceTagRepository.getInstance().isBackward(voiceIntent)){
            int offset = voiceIntent.getIntExtra("offset", 0);
            result = mVoicePlayListener.onVoiceBackward(offset);
        } else if(VoiceTagRepository.getInstance().isSeek(voiceIntent)){
            // Seek passes the position extra, or 0 when it is absent.
            int position = voiceIntent.getIntExtra("position", 0);
            result = mVoicePlayListener.onVoiceSeek(position);
        } else if(VoiceTagRepository.getInstance().isFullScreenPlay(context,text)){
            result = mVoicePlayListener.onVoiceFullScreenPlay();
        }else if(VoiceTagRepository.getInstance().isSmallScreenPlay(context,text)){
            result = mVoicePlayListener.onVoiceSmallScreenPlay();
        } else {
            // Returns this proxy's single default instance, which the constructor already marked
            // executed with the not-supported feedback.
            result = getDefaultResult();
        }

        return result;
    }
}
