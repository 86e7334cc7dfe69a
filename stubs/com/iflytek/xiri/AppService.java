// Stand-in for the voice assistant SDK (com.iflytek.xiri), which no registry serves: only the
// members this app calls. The assistant binds to this service to hand over app-level and video
// commands; without the assistant nothing binds, and the listeners are only kept.
package com.iflytek.xiri;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AppService extends Service {

    public interface IAppListener {
        void onExecute(Intent intent);
    }

    public interface IVideoIntentListener {
        void onExecute(Intent intent);
    }

    private IAppListener mAppListener;
    private IVideoIntentListener mVideoIntentListener;

    protected abstract void onInit();

    public void setAppListener(IAppListener listener) {
        mAppListener = listener;
    }

    public void setVideoIntentListener(IVideoIntentListener listener) {
        mVideoIntentListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onInit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
