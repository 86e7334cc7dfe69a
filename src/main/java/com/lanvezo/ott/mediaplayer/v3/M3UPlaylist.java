package com.lanvezo.ott.mediaplayer.v3;

import com.lanvezo.ott.mediaplayer.m3u.M3UElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A play list of ad (type 0) and programme (type 1) elements and the index of the one playing.
 * The ad times are those of the run of ads that the playing element belongs to (0 while a
 * programme plays): its total, the time played of it and the time left, in ms.
 */
public class M3UPlaylist {

    private List<M3UElement> mElements = new ArrayList<M3UElement>();
    private int mCurIndex;

    public void setM3UPlaylist(List<M3UElement> elements) {
        mElements = elements == null ? new ArrayList<M3UElement>() : elements;
        mCurIndex = 0;
    }

    public boolean isValid() {
        return !mElements.isEmpty();
    }

    public int getCurM3UIndex() {
        return mCurIndex;
    }

    public void setCurM3UIndex(int index) {
        mCurIndex = index;
    }

    /** The element at index, or null outside the list. */
    public M3UElement getPlayElement(int index) {
        return (index >= 0 && index < mElements.size()) ? mElements.get(index) : null;
    }

    public M3UElement getCurPlayElement() {
        return getPlayElement(mCurIndex);
    }

    public boolean isAD(int index) {
        M3UElement element = getPlayElement(index);
        return element != null && element.type == 0;
    }

    public boolean isLast() {
        return mCurIndex >= mElements.size() - 1;
    }

    /** The first programme element's index, -1 when all are ads. */
    public int getFirstNoAdElementIndex() {
        for (int i = 0; i < mElements.size(); i++) {
            if (!isAD(i)) {
                return i;
            }
        }
        return -1;
    }

    public int getADTotalTime() {
        int total = 0;
        for (int i = adRunStart(); isAD(i); i++) {
            total += mElements.get(i).duration;
        }
        return total;
    }

    /** Ad time played: the ads of the run before the playing one, and mainPlayTime of it. */
    public int getADCurTime(int mainPlayTime) {
        if (!isAD(mCurIndex)) {
            return 0;
        }
        int played = mainPlayTime;
        for (int i = adRunStart(); i < mCurIndex; i++) {
            played += mElements.get(i).duration;
        }
        return played;
    }

    public int getADLeftTime(int mainPlayTime) {
        return isAD(mCurIndex) ? Math.max(getADTotalTime() - getADCurTime(mainPlayTime), 0) : 0;
    }

    /** The ad codes (extCode) of every ad element, in list order. */
    public ArrayList<String> getAdCodes() {
        ArrayList<String> codes = new ArrayList<String>();
        for (M3UElement element : mElements) {
            if (element.type == 0) {
                codes.add(element.extCode);
            }
        }
        return codes;
    }

    /** The first index of the ad run around the playing element; past the list while a programme plays. */
    private int adRunStart() {
        if (!isAD(mCurIndex)) {
            return mElements.size();
        }
        int start = mCurIndex;
        while (isAD(start - 1)) {
            start--;
        }
        return start;
    }
}
