/*
 * Holds the outcome of a voice command: whether it was carried out and the text spoken back.
 * Instances come only from the static create methods. An int feedback is turned into a string
 * through the VoiceTagRepository singleton's context, so VoiceTagRepository.setContext must have
 * run before any int-based create or setFeedback call.
 */
package com.lanvezo.ott.voice.base;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.data.VoiceTagRepository;

/**
 * 语音命令执行结果，
 * 包括是否执行了，和执行后语音反馈
 *
 */

public class VoiceExecuteResult {

    /** 是否执行语音命令了 */
    private boolean isExecuted = false;
    private String feedback;

    private VoiceExecuteResult(boolean isExecuted, int feedbackId) {
        this.isExecuted = isExecuted;
        setFeedback(feedbackId);
    }

    private VoiceExecuteResult(boolean isExecuted, String feedback) {
        this.isExecuted = isExecuted;
        this.feedback = feedback;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setFeedback(int feedbackId) {
        // getContext returns null until setContext has received a non-null context, and in that
        // case this chained call throws a NullPointerException.
        this.feedback = VoiceTagRepository.getInstance().getContext().getResources().getString(feedbackId);
    }

    public boolean isExecuted() {
        return isExecuted;
    }

    public void setExecuted(boolean executed) {
        isExecuted = executed;
    }

    @Override
    public String toString() {
        return "[isExecuted = " + isExecuted + ";feedback = " + feedback + "]";
    }


    /**
     * 默认不执行, 改变反馈；
     * */
	public static synchronized VoiceExecuteResult create() {
		// The default result is marked not executed and carries the voice_command_not_support
		// text; executers then overwrite both fields as needed.
		return create(false, R.string.voice_command_not_support);
	}

	public static synchronized VoiceExecuteResult create(boolean isExecuted, String feedback) {
        return new VoiceExecuteResult(isExecuted, feedback);
	}

    public static synchronized VoiceExecuteResult create(boolean isExecuted, int feedback) {
        return new VoiceExecuteResult(isExecuted, feedback);
    }
}
