package com.lanvezo.ott.voice.base;

import android.view.View;

/**
 * Default answer of a view to its voice command: the view takes focus and is clicked, as if the
 * user had pressed OK on it. The feedback already in the result is kept.
 */
public class VoiceViewDefaultExecuter {

    public static void responseVoice(View view, VoiceExecuteResult result) {
        if (view == null || result == null) {
            return;
        }
        if (view.isFocusable()) {
            view.requestFocus();
        }
        result.setExecuted(view.performClick());
    }
}
