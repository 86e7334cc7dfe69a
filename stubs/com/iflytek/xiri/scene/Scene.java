// Stand-in for the voice assistant SDK (com.iflytek.xiri), which no registry serves: only the
// members this app calls. Without the assistant there is nothing to bind to, so the scene only
// keeps its listener between init and release.
package com.iflytek.xiri.scene;

import android.content.Context;

public class Scene {
    private final Context mContext;
    private ISceneListener mListener;

    public Scene(Context context) {
        mContext = context;
    }

    public void init(ISceneListener listener) {
        mListener = listener;
    }

    public void release() {
        mListener = null;
    }
}
