/*
 * Maps a voice command to episode navigation. The base proxy's readiness check runs first. Then
 * prepared reads the intent action and the recognized text through the shared VoiceTagRepository
 * and calls at most one IVoiceEpisodeListener callback, falling back to the proxy's shared
 * unsupported-command result.
 */
package com.lanvezo.ott.voice.proxy;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.data.VoiceTagRepository;

public class VoiceEpisodeProxy extends VoiceProxy
{
    private IVoiceEpisodeListener mEpisodeListener;

    public VoiceEpisodeProxy(IVoicePrepared voicePrepared, IVoiceEpisodeListener episodeListener)
    {
        super(voicePrepared);
        mEpisodeListener = episodeListener;
    }

    @Override
    public VoiceExecuteResult prepared(String text, Intent voiceIntent)
    {
        String action = VoiceTagRepository.getInstance().getVoiceAction(voiceIntent);
        Context context = VoiceTagRepository.getInstance().getContext();
        VoiceExecuteResult result = null;
        // Next and previous accept either the intent action or matching spoken text, and they are
        // tested before the index and select checks, so a command that matches several of them
        // takes the earliest branch.
        if(VoiceTagRepository.getInstance().isNextPageOrEpisode(action) || VoiceTagRepository.getInstance().isPieceNext(context,text)){
            result = mEpisodeListener.onVoiceEpisodeNext();
        } else if(VoiceTagRepository.getInstance().isPrevPageOrEpisode(action) || VoiceTagRepository.getInstance().isPiecePrev(context, text)){
            result = mEpisodeListener.onVoiceEpisodePrev();
        } else if(VoiceTagRepository.getInstance().isIndexPageOrEpisode(action)){
            // A missing index extra gives 1, unlike the page proxy's 0; for example, an index
            // action with no extra calls onVoiceEpisodeIndex(1).
            int index = voiceIntent.getIntExtra("index", 1);
            result = mEpisodeListener.onVoiceEpisodeIndex(index);
        }else if(VoiceTagRepository.getInstance().isSelectEpisode(context,text)){
            result = mEpisodeListener.onVoiceShowEpisodeUi();
        } else {
            //执行默认的响应，告知用户不支持
            mDefaultResult.setExecuted(true);
            // The same instance is returned on every unmatched call; setting executed again keeps
            // it true even if a caller changed it.
            result = mDefaultResult;
        }

        return result;
    }
}
