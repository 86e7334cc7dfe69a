// Stand-in for the voice assistant SDK (com.iflytek.xiri), which no registry serves: only the
// members this app calls. While a scene is initialised, it answers the assistant's broadcasts:
// QUERY with a start of the assistant's service (action COMMIT) carrying the screen's commands
// ("_scene", the listener's JSON) and the scene's token ("_token"); EXECUTE, when it carries that
// token and the scene name the commands gave, by asking the listener for its commands again and
// running the recognised one ("_command").
package com.iflytek.xiri.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class Scene {
    public static final String QUERY_ACTION = "com.iflytek.xiri.action.QUERY";
    public static final String COMMIT_ACTION = "com.iflytek.xiri.action.COMMIT";
    public static final String EXECUTE_ACTION = "com.iflytek.xiri.action.EXECUTE";

    private final Context mContext;
    private final int mToken;
    private ISceneListener mListener;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (QUERY_ACTION.equals(intent.getAction())) {
                String assistant = intent.getStringExtra("pkgname");
                Intent commit = new Intent(COMMIT_ACTION);
                commit.setPackage(assistant != null ? assistant : "com.iflytek.xiri");
                commit.putExtra("_scene", mListener.onQuery());
                commit.putExtra("_package", mContext.getPackageName());
                commit.putExtra("_token", mToken);
                mContext.startService(commit);
            } else if (EXECUTE_ACTION.equals(intent.getAction())
                    && String.valueOf(mToken).equals(intent.getStringExtra("_token"))
                    && intent.hasExtra("_scene")) {
                try {
                    String scene = new JSONObject(mListener.onQuery()).getString("_scene");
                    if (scene.equals(intent.getStringExtra("_scene"))) {
                        mListener.onExecute(intent);
                    }
                } catch (JSONException e) {
                    // a scene that answers no commands runs none
                }
            }
        }
    };

    public Scene(Context context) {
        mContext = context;
        mToken = hashCode();
    }

    public void init(ISceneListener listener) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(EXECUTE_ACTION);
        filter.addAction(QUERY_ACTION);
        mContext.registerReceiver(mReceiver, filter);
        mListener = listener;
    }

    public void release() {
        mContext.unregisterReceiver(mReceiver);
    }
}
