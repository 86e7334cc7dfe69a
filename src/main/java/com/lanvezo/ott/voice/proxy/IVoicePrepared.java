package com.lanvezo.ott.voice.proxy;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;

/**
 * Readiness check a voice proxy makes before dispatching a command. Null or an executed result
 * means ready; any other result is the answer given instead of running the command.
 */
public interface IVoicePrepared
{
    public VoiceExecuteResult isVoicePrepared();
}
