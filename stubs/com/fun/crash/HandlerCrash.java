// Stand-in for the crash-report SDK (com.fun.crash), which no registry serves: only the members
// this app calls. It collects nothing; init only keeps the context.
package com.fun.crash;

import android.content.Context;

public class HandlerCrash {
    private static final HandlerCrash INSTANCE = new HandlerCrash();
    private Context mContext;

    private HandlerCrash() {
    }

    public static HandlerCrash getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
    }
}
