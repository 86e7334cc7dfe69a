/*
 * Maps a voice command to paging. After the base readiness check, prepared tests only the intent
 * action through VoiceTagRepository and ignores the recognized text, then calls one
 * IVoicePageListener callback or returns the shared unsupported result.
 */
package com.lanvezo.ott.voice.proxy;

import android.content.Intent;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.data.VoiceTagRepository;

public class VoicePageProxy extends VoiceProxy
{
    private IVoicePageListener mPageListener;

    public VoicePageProxy(IVoicePrepared voicePrepared, IVoicePageListener pageListener)
    {
        super(voicePrepared);
        mPageListener = pageListener;
    }

    @Override
    public VoiceExecuteResult prepared(String text, Intent voiceIntent)
    {
        String action = VoiceTagRepository.getInstance().getVoiceAction(voiceIntent);
        VoiceExecuteResult result = null;
        if(VoiceTagRepository.getInstance().isNextPageOrEpisode(action)){
            result = mPageListener.onVoicePageNext();
        } else if(VoiceTagRepository.getInstance().isPrevPageOrEpisode(action)){
            result = mPageListener.onVoicePagePrev();
        } else if(VoiceTagRepository.getInstance().isIndexPageOrEpisode(action)){
            // Without an index extra the listener gets 0; for example, an index action carrying no
            // number calls onVoicePageIndex(0).
            int index = voiceIntent.getIntExtra("index", 0);
            result = mPageListener.onVoicePageIndex(index);
        } else {
            mDefaultResult.setExecuted(true);
            result = mDefaultResult;
        }

        return result;
    }
}
