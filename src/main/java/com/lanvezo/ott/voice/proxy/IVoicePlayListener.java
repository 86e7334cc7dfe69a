/*
 * Lets a player screen answer each player voice command through its own method, each returning the
 * result the proxy reports for that command.
 */
package com.lanvezo.ott.voice.proxy;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;

/**
 * Callbacks a play proxy makes for the player commands.
 */
public interface IVoicePlayListener
{
    public VoiceExecuteResult onVoicePlay();
    public VoiceExecuteResult onVoicePause();
    public VoiceExecuteResult onVoiceExit();
    public VoiceExecuteResult onVoiceRestart();
    /**
     * Forward and backward take a relative offset, while seek takes a target position.
     */
    public VoiceExecuteResult onVoiceForward(int offset);
    public VoiceExecuteResult onVoiceBackward(int offset);
    public VoiceExecuteResult onVoiceSeek(int position);
    public VoiceExecuteResult onVoiceFullScreenPlay();
    public VoiceExecuteResult onVoiceSmallScreenPlay();
}
