package com.lanvezo.widget.cell;

/**
 * A cell that shows a live channel: the code of the channel it shows, and a hook to fetch the
 * current program again when the channel's schedule moves on.
 */
public interface ChannelView {
    String getChannelCode();

    void notifyProgramChanged();
}
