package com.lanvezo.online.topic.object;

/**
 * What a live item of the topic live strip (LiveItemView's tag) tells the strip when it is chosen:
 * whether it is live now, and what the live player is opened with.
 */
public class LiveItemInfo {
    public boolean mIsonPlaying;
    public int mItemType;
    public String mItemCode;
    /** The live's start and end, "yyyy-MM-dd HH:mm:ss" server time. */
    public String mStartTime;
    public String mEndTime;
}
