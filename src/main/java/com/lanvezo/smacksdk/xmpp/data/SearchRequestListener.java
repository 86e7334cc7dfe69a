package com.lanvezo.smacksdk.xmpp.data;

/**
 * A phone sends a search text or a remote control key id.
 */
public interface SearchRequestListener {

    void onSearch(String text);

    void onRemote(String text);
}
