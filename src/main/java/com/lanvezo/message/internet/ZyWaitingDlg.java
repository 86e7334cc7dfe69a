package com.lanvezo.message.internet;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The message screens' waiting dialog: it shows while its job's doInBackground runs on a thread of
 * its own, closes when the job is done, and the job's OnComplete then gets the result on the main
 * thread. One shows at a time; destroy closes it.
 */
public class ZyWaitingDlg extends Dialog {
    private static ZyWaitingDlg sShowing;

    private final ZyOnProcessListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ZyWaitingDlg(Context context, ZyOnProcessListener listener) {
        super(context);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }

    public static ZyWaitingDlg getDlg(Context context, ZyOnProcessListener listener) {
        return new ZyWaitingDlg(context, listener);
    }

    public void Show() {
        destroy();
        sShowing = this;
        show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int ret = mListener.doInBackground();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sShowing == ZyWaitingDlg.this) {
                            destroy();
                        }
                        mListener.OnComplete(ret);
                    }
                });
            }
        }, "ZyWaitingDlg").start();
    }

    public static void destroy() {
        if (sShowing != null) {
            sShowing.dismiss();
            sShowing = null;
        }
    }
}
