// Stand-in for the voice assistant SDK (com.iflytek.xiri), which no registry serves: only the
// members this app calls.
package com.iflytek.xiri.scene;

import android.content.Intent;

public interface ISceneListener {
    /** Returns the JSON of the commands the current screen answers to. */
    String onQuery();

    /** Runs the command the assistant recognised. */
    void onExecute(Intent intent);
}
