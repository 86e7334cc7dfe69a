package com.lanvezo.message.util;

import com.lanvezo.ott.proxy.data.Message;

import java.util.Comparator;

/**
 * Orders stored messages oldest first by their publish time; the message screens walk the sorted
 * list from its end, so they list the newest first.
 */
public class ComparatorMsg implements Comparator<Message> {
    @Override
    public int compare(Message lhs, Message rhs) {
        return String.valueOf(lhs.getPublishTime()).compareTo(String.valueOf(rhs.getPublishTime()));
    }
}
