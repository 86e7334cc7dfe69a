/*
 * Saves where playback stood inside a channel, giving the page and the position within that page,
 * the program code, how much play time was left and whether the program is a multi-clip
 * collection. On construction it stamps the moment with PlayDataManager's millisecond clock.
 * shouldGoOnPlay then compares the time that has passed since then against the time that was left.
 */
package com.lanvezo.ott.launcher.bean;

import com.lanvezo.ott.launcher.presenter.PlayDataManager;
import com.lanvezo.ott.utils.LogUtils;

public class ChPlayRecord {
    private final String TAG = ChPlayRecord.class.getSimpleName();

    public int programPageIndex;      //在频道中的当前节目所在页
    public int programListIndexInPage;  //在频道中的当前节目所在页的序号
    public String programCode;

    public int remainingPlayTimeMsec; // 在频道中的当前节目的剩余播放时间
    public long stopPlayMomentMsec;   // 在频道中的当前节目停止播放的时间
    public boolean isProgramMultiVod;  // 在频道中的当前节目是否为合集
    public String nextMultiClipCode;  // 在频道中的当前节目的下一集

    public ChPlayRecord(int pageIndexInChannel, int indexInPageList, String programCode,
                        int remainingPlayTimeMsec, boolean isMultiVod, String nextMultiClipCode) {
        this.programPageIndex = pageIndexInChannel;
        this.programListIndexInPage = indexInPageList;
        this.programCode = programCode;
        this.remainingPlayTimeMsec = remainingPlayTimeMsec;
        // Taken from the same clock that shouldGoOnPlay reads, so the two values can be subtracted
        // directly.
        this.stopPlayMomentMsec = PlayDataManager.getInstance().getBootTimeMSec();
        this.isProgramMultiVod = isMultiVod;
        this.nextMultiClipCode = nextMultiClipCode;
    }

    /**
     * Returns true while less time has passed than was left. For example, stopped at 10000 ms with
     * 5000 ms remaining: at 14000 ms the elapsed time is 4000, so it returns true; at 15000 ms it
     * returns false.
     */
    public boolean shouldGoOnPlay() {
        long nowTime = PlayDataManager.getInstance().getBootTimeMSec();
        LogUtils.debug(TAG, "[shouldGoOnPlay] " + (nowTime-stopPlayMomentMsec) + "|" + remainingPlayTimeMsec);
        if (nowTime - stopPlayMomentMsec >= remainingPlayTimeMsec) {
            return false;
        } else {
            return true;
        }
    }

    public String toString() {
        return "programPageIndex:" + programPageIndex +  "programListIndexInPage:" + programListIndexInPage + " programCode:" + programCode
                + " remainingPlayTimeMsec:" + remainingPlayTimeMsec + " stopPlayMomentMsec: " + stopPlayMomentMsec
                + " isProgramMultiVod: " + isProgramMultiVod + " nextMultiClipCode: " + nextMultiClipCode;
    }
}
