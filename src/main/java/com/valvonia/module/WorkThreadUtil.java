package com.valvonia.module;

import android.os.Handler;
import android.os.Looper;

/**
 * The React Native screen's work thread, which its modules post to.
 */
public class WorkThreadUtil {
    private static final WorkThreadUtil INSTANCE = new WorkThreadUtil();
    private Handler mHandler;

    public static WorkThreadUtil instance() {
        return INSTANCE;
    }

    public void initHandler(Looper looper) {
        mHandler = new Handler(looper);
    }
}
