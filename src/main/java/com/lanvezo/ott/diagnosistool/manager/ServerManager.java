/*
 * Starts a new thread for each testAll call. The thread collects every result that TestServerUtil
 * emits into a list, serialises the list to JSON with Gson and sends it to the handler given at
 * construction.
 */
package com.lanvezo.ott.diagnosistool.manager;

import android.os.Handler;
import android.os.Message;

import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.diagnosistool.network.TestServerUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the server tests off the main thread and hands their results, as JSON, to the handler in
 * message MSG_TEST_ALL_FINISH.
 */
public class ServerManager {

    public static final int MSG_TEST_ALL_FINISH = 4099;

    private Handler mHandler;

    public ServerManager(Handler handler) {
        mHandler = handler;
    }

    public void testAll() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<DevToolHttpResult> results = new ArrayList<>();
                // checkServerConnect is synchronous, so the list is complete when it returns.
                TestServerUtil.checkServerConnect(new TestServerUtil.DevServerEmitter<DevToolHttpResult>() {
                    @Override
                    public void onNext(DevToolHttpResult result) {
                        results.add(result);
                    }
                });
                String json = new Gson().toJson(results);
                LogUtils.debug("ServerManager", "testAll finished: " + json);
                // The JSON string travels as the message's obj, and the handler's own thread
                // receives it.
                Message msg = mHandler.obtainMessage(MSG_TEST_ALL_FINISH, json);
                mHandler.sendMessage(msg);
            }
        }).start();
    }
}
