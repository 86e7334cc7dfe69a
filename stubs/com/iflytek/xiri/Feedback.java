// Stand-in for the voice assistant SDK (com.iflytek.xiri), which no registry serves: only the
// members this app calls. The answer to a command goes back to the assistant that sent it (extra
// "pkgname", com.iflytek.xiri when absent) as a start of its service with action CALL, "_action"
// FEEDBACK and the text to show or speak.
package com.iflytek.xiri;

import android.content.Context;
import android.content.Intent;

public class Feedback {
    /** The action the app starts the assistant's service with. */
    public static final String CALL_ACTION = "com.iflytek.xiri.action.CALL";

    private final Context mContext;
    private String mPackageName = "com.iflytek.xiri";
    private int mToken;

    public Feedback(Context context) {
        mContext = context;
    }

    /** Marks the start of the answer to the command in intent: the answer goes to its sender. */
    public void begin(Intent intent) {
        mToken = intent.getIntExtra("_token", 0);
        String packageName = intent.getStringExtra("pkgname");
        mPackageName = packageName != null ? packageName : "com.iflytek.xiri";
    }

    /** Shows or speaks text to the user; this app always passes type 2. */
    public void feedback(String text, int type) {
        Intent intent = new Intent(CALL_ACTION);
        intent.setPackage(mPackageName);
        intent.putExtra("_action", "FEEDBACK");
        intent.putExtra("_token", mToken);
        intent.putExtra("text", text);
        intent.putExtra("type", type);
        mContext.startService(intent);
    }
}
