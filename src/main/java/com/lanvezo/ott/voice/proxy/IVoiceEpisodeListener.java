package com.lanvezo.ott.voice.proxy;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;

/**
 * Callbacks an episode proxy makes for next, previous and numbered episode commands and for
 * showing the episode list.
 */
public interface IVoiceEpisodeListener
{
    public VoiceExecuteResult onVoiceEpisodeNext();
    public VoiceExecuteResult onVoiceEpisodePrev();
    public VoiceExecuteResult onVoiceEpisodeIndex(int index);
    public VoiceExecuteResult onVoiceShowEpisodeUi();
}
