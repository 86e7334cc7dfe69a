package com.lanvezo.smacksdk.xmpp.data;

/**
 * Reply of a request to the multiscreen service. sendCallback reports whether the request was
 * sent (a negative resultId means it could not be); messageCallback carries the answer.
 */
public interface ActionCallback {

    void sendCallback(ActionResult result);

    void messageCallback(ActionResult result);
}
