package com.lanvezo.ott.proxy.data;

import java.util.List;

/**
 * The message server's reply: the messages published since the requested time.
 */
public class MessageResult {
    private List<Message> Messages;

    public List<Message> getMessages() {
        return Messages;
    }
}
