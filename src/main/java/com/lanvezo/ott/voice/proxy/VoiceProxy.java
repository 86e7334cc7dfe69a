/*
 * Base class for the voice command proxies. onVoice first asks an IVoicePrepared whether the page
 * is ready, and only then lets the subclass's prepared method turn the text and intent into a
 * listener callback.
 */
package com.lanvezo.ott.voice.proxy;

import android.content.Intent;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.OnVoiceExecute;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;

public abstract class VoiceProxy implements OnVoiceExecute
{
    protected IVoicePrepared mVoicePrepared;
    /**
     * Created once per proxy and returned by subclasses for unrecognized commands, so every such
     * call shares this one object.
     */
    protected VoiceExecuteResult mDefaultResult;

    public VoiceProxy(IVoicePrepared voicePrepared)
    {
        mVoicePrepared = voicePrepared;
        mDefaultResult = VoiceExecuteResult.create();
        mDefaultResult.setExecuted(true);
        mDefaultResult.setFeedback(R.string.voice_command_not_support);
    }

    public abstract VoiceExecuteResult prepared(String text, Intent voiceIntent);

    public VoiceExecuteResult getDefaultResult()
    {
        return mDefaultResult;
    }

    @Override
    public VoiceExecuteResult onVoice(String text, Intent voiceIntent)
    {
        VoiceExecuteResult result;
        if( mVoicePrepared == null){
            // With no readiness checker nothing is dispatched, and a fresh non-executed
            // not-supported result is returned.
            result = VoiceExecuteResult.create(false,R.string.voice_command_not_support);
        }else{
            result = mVoicePrepared.isVoicePrepared();
            // A null or executed readiness result means go ahead. A non-executed one is returned
            // in place of dispatching, after being marked executed, so the subclass is skipped.
            if(result==null || result.isExecuted()){
                result = prepared(text, voiceIntent);
            }else{
                result.setExecuted(true);
            }
        }

        return result;
    }
}
