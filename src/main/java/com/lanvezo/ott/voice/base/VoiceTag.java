/*
 * Binds voice phrases to a view and decides how a recognised command is carried out. query picks
 * one phrase source by a fixed priority. execute passes the command to a set executer, to the view
 * itself if it implements IVoiceViewListener, or to VoiceViewDefaultExecuter. When no feedback
 * string was given, the command name is used as the feedback.
 */
package com.lanvezo.ott.voice.base;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.voice.listener.IVoiceViewListener;

public class VoiceTag {

    private VoiceRegBag mVoiceRegBag;

    //注册语音的控件
    private View mResponseView;
    private TextView mRegisterView; //选填
    private int mRegisterTextViewId; //选填
    private String mTagName;
    private String mFeedback;

    /**
     * No method here changes this flag, so isEnable returns true.
     */
    private boolean isEnable = true;

    /*延迟处理*/
    private OnVoiceRegister mVoiceRegister;
    public VoiceTag() {
    }

    public VoiceTag(VoiceRegBag voiceRegBag, View responseView, String feedback) {
        mVoiceRegBag = voiceRegBag;
        mResponseView = responseView;
        mFeedback = feedback;
    }

    /**
     * Sources are tried in order: the delayed register callback, the fixed bag, a registered
     * TextView, then a TextView found by id inside the response view. The result is null when none
     * applies or the text is empty.
     */
    public VoiceRegBag query() {
        VoiceRegBag voiceRegBag = null;
        if (mVoiceRegister != null) {
            voiceRegBag = mVoiceRegister.onVoiceQuery();
        }else if (mVoiceRegBag != null) {
            voiceRegBag = mVoiceRegBag;
        }else if (mRegisterView != null) {
            voiceRegBag = getVoiceRegBag(mTagName, mRegisterView);
        }else if (mRegisterTextViewId > 0 && mResponseView != null) {
            TextView textView;
            try {
                textView = mResponseView.findViewById(
                        mRegisterTextViewId
                );
                // If no view has that id, getVoiceRegBag receives null and returns null.
                // Exceptions are only logged, which also leaves the result null.
                voiceRegBag = getVoiceRegBag(mTagName, textView);
            } catch (Exception e) {
                Log.d("VoiceTag", "==> exception in query:" + e.getMessage());
            }
        }

        return voiceRegBag;
    }

    private VoiceRegBag getVoiceRegBag(String tagName, TextView registerView) {
        VoiceRegBag voiceRegBag = null;
        if (registerView != null) {
            String keyword = registerView.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                // With no tag name, the visible text is both the command and the keyword, so text
                // "电影" registers command "电影" with "电影", "打开电影", "进入电影" and "我想看电影".
                if (TextUtils.isEmpty(tagName)) {
                    voiceRegBag = new VoiceRegBag(keyword, keyword);
                }else {
                    voiceRegBag = new VoiceRegBag(tagName, keyword);
                }
            }
        }

        return voiceRegBag;
    }

    //语音执行
    public VoiceExecuteResult execute(String tagName, Intent voiceIntent) {
        Log.d("VoiceTag",
                "==> execute: command = " + tagName
                        + ", voiceIntent = " + voiceIntent
                        + ", onVoiceExecute = " + mVoiceExecuter
                        + ", responseView = " + mResponseView
        );
        // The prepared result is not executed and carries mFeedback, or the command name when
        // mFeedback is empty.
        String edFeedack = TextUtils.isEmpty(mFeedback) ? tagName : mFeedback;
        VoiceExecuteResult result = VoiceExecuteResult.create(false, edFeedack);
        if (mVoiceExecuter != null) {
            // Whatever the executer returns, including null, goes back to the caller, and the
            // closing log below is skipped in this branch.
            result = mVoiceExecuter.onVoice(tagName, voiceIntent);
        }else {
            if (mResponseView instanceof  IVoiceViewListener) {
                result = ((IVoiceViewListener)mResponseView).executeVoice(tagName, voiceIntent);
            }else {
                // Only the prepared result object is passed in, and execute returns that same
                // object.
                VoiceViewDefaultExecuter.responseVoice(
                        mResponseView,
                        result);
            }
            Log.d("VoiceTag",
                    "<== execute. result = " + result);
        }
        return result;
    }

    /**
     * When set, this executer takes precedence over the response view in execute.
     */
    private OnVoiceExecute mVoiceExecuter;
    public void setVoiceExecuter(OnVoiceExecute voiceExecuter) {
        this.mVoiceExecuter = voiceExecuter;
    }

    public boolean isEnable() {
        return isEnable;
    }
}
