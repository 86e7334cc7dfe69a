// Stand-in for the voice assistant SDK (com.iflytek.xiri), which no registry serves: only the
// members this app calls. The assistant (package com.iflytek.xiri) hands a recognised command to
// the app's service by starting it with action NOTIFY: "_command" names the command and "_action"
// what to do; a video intent ("_command" "_video", "_action" "EXECUTE") goes to the video intent
// listener, any other command to the app listener.
package com.iflytek.xiri;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AppService extends Service {

    /** The action the assistant starts the app's service with. */
    public static final String NOTIFY_ACTION = "com.iflytek.xiri.action.NOTIFY";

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
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && NOTIFY_ACTION.equals(intent.getAction())) {
            if ("_video".equals(intent.getStringExtra("_command"))) {
                if ("EXECUTE".equals(intent.getStringExtra("_action")) && mVideoIntentListener != null) {
                    mVideoIntentListener.onExecute(intent);
                }
            } else if (mAppListener != null) {
                mAppListener.onExecute(intent);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
