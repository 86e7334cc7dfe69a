package com.lanvezo.ott.mediaproxy;

import java.util.ArrayList;

/**
 * What setting a play address gave: its status (0 set, -1 refused) and, for an M3U8 source, the
 * bit rate chosen and the bit rates offered.
 */
public class PlayInfo {
    private int mStatus;
    private int mBitRate;
    private ArrayList<String> mBitRateList;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setBitRate(int bitRate) {
        mBitRate = bitRate;
    }

    public void setBitRateList(ArrayList<String> bitRateList) {
        mBitRateList = bitRateList;
    }
}
