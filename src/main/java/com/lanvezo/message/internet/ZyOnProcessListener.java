package com.lanvezo.message.internet;

/**
 * A job of the waiting dialog (ZyWaitingDlg): doInBackground runs on a thread of its own while the
 * dialog shows, OnComplete then gets its result on the main thread.
 */
public interface ZyOnProcessListener {
    int doInBackground();

    void OnComplete(int ret);
}
