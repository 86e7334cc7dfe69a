/*
 * Callbacks for paging by voice: next, previous, or jump to an index, each returning a result.
 */
package com.lanvezo.ott.voice.proxy;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;

public interface IVoicePageListener
{
    public VoiceExecuteResult onVoicePageNext();
    public VoiceExecuteResult onVoicePagePrev();
    public VoiceExecuteResult onVoicePageIndex(int index);
}
