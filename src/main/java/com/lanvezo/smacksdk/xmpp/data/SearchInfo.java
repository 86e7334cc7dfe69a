package com.lanvezo.smacksdk.xmpp.data;

/**
 * Search text typed on a phone, sent as the body of a remote_search_cmd message.
 */
public class SearchInfo {

    /**
     * The text to search for: the message body as sent, or "" when there is none.
     */
    public static String getSearchText(String body) {
        return body == null ? "" : body;
    }
}
