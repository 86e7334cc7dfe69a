package com.lanvezo.ott.reactproxy.upgrade;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The offline package's upgrade path: on a work thread it looks for the package's web page
 * (index.html beside the bundle, see UpdateContext) and answers its pageUrl, or fails with
 * NO_PACKAGE when the box holds none.
 */
public class UpgradeHelper {
    private static final String PAGE_NAME = "index.html";
    private static final UpgradeHelper INSTANCE = new UpgradeHelper();
    private Thread mTask;

    public enum ErrorCode {
        NO_PACKAGE
    }

    public interface IUpgradeListener {
        void onFail(ErrorCode code);

        void onSuccess(Object obj);
    }

    public static UpgradeHelper getInstance() {
        return INSTANCE;
    }

    public static String getErrorCodeMsg(ErrorCode code) {
        return "No offline package is on this box (" + code + ").";
    }

    public synchronized void upgrade(final Context context, Object param, final IUpgradeListener listener) {
        mTask = new Thread("RNUpgrade") {
            @Override
            public void run() {
                File page = new File(UpdateContext.getPackageDir(context), PAGE_NAME);
                if (!page.exists()) {
                    listener.onFail(ErrorCode.NO_PACKAGE);
                    return;
                }
                try {
                    listener.onSuccess(new JSONObject().put("pageUrl", page.getAbsolutePath()));
                } catch (JSONException e) {
                    listener.onFail(ErrorCode.NO_PACKAGE);
                }
            }
        };
        mTask.start();
    }

    public synchronized void stopTask() {
        if (mTask != null) {
            mTask.interrupt();
            mTask = null;
        }
    }
}
