/*
 * Base Runnable that holds the request id that subclasses pass to their callbacks. run does
 * nothing here.
 */
package com.lanvezo.smacksdk.xmpp.task;

public class BaseTask implements Runnable {

    int requestId = -1;

    public BaseTask(int requestId) {
        this.requestId = requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public void run() {

    }
}
