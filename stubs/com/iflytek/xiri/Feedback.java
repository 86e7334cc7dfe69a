// Stand-in for the voice assistant SDK (com.iflytek.xiri), which no registry serves: only the
// members this app calls. Without the assistant the spoken feedback is only logged.
package com.iflytek.xiri;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Feedback {
    private final Context mContext;

    public Feedback(Context context) {
        mContext = context;
    }

    /** Marks the start of the answer to the command in intent. */
    public void begin(Intent intent) {
    }

    /** Shows or speaks text to the user; this app always passes type 2. */
    public void feedback(String text, int type) {
        Log.i("Feedback", text);
    }
}
