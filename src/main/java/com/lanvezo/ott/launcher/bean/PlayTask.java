/*
 * Wraps one playback request as either a regular play item or a spotlight. The constructor chooses
 * the kind once, by whether a SpotLight was passed. Each getter then branches on that kind and
 * reads from SmartPlayItemBean or SpotLight, returning an empty string, zero, false or a fixed
 * default when the source object is null. The auth getters (isTrySee, isFree, isPay) inspect only
 * play-item tasks, and derive their answers from the item's AuthResult charge type, return code
 * and limited-free flag.
 */
package com.lanvezo.ott.launcher.bean;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.SpotLight;
import com.lanvezo.ott.utils.LogUtils;

public class PlayTask {
    private final String TAG = PlayTask.class.getSimpleName();
    public static final int PLAY_CONTENT_TYPE_PLAY_ITEM = 11005;
    public static final int PLAY_CONTENT_TYPE_SPOT = 11003;
    /**
     * Fixed by the constructor to one of the two PLAY_CONTENT_TYPE constants; no method changes it
     * afterwards.
     */
    private int mTaskType;

    public SmartPlayItemBean mPlayItemBean;
    public SpotLight mSpotLight;

    /**
     * A non-null spotLight makes this a spot task even when playItem is also given; the play item
     * is still kept.
     */
    public PlayTask(SmartPlayItemBean playItem, SpotLight spotLight) {
        if (null == spotLight) {
            mTaskType = PLAY_CONTENT_TYPE_PLAY_ITEM;
        } else {
            mTaskType = PLAY_CONTENT_TYPE_SPOT;
        }
        mPlayItemBean = playItem;
        mSpotLight = spotLight;
    }

    public String getChannelPackageCode() {
        String channelPackageCode = "";
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            channelPackageCode = mPlayItemBean == null ? "" : mPlayItemBean.channelPackageCode;
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
            // Spot tasks also take the package code from the play item, so they need mPlayItemBean
            // set to get a non-empty value.
            channelPackageCode = mPlayItemBean == null ? "" : mPlayItemBean.channelPackageCode;
        } else {
            LogUtils.error(TAG, "[getChannelCode] wrong taskType");
        }
        return channelPackageCode;
    }

    public String getChannelCode() {
        String channelCode = "";
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            channelCode = mPlayItemBean == null ? "" : mPlayItemBean.channelCode;
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
            // For spot tasks the channel code comes from the spotlight's category path.
            channelCode = mSpotLight == null ? "" : mSpotLight.getCategoryPath();
        } else {
            LogUtils.error(TAG, "[getChannelCode] wrong taskType");
        }
        return channelCode;
    }

    public String getProgramCode() {
        String programCode = "";
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            programCode = (mPlayItemBean == null || mPlayItemBean.program == null) ? "" : mPlayItemBean.program.getCode();
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
            programCode = mSpotLight == null ? "" : mSpotLight.getCode();
        } else {
            LogUtils.error(TAG, "[getChannelCode] wrong taskType");
        }
        return programCode;
    }

    public String getVideoClipCode() {
        String videoCode = "";
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            videoCode = mPlayItemBean == null ? "": mPlayItemBean.playVideoClipCode;
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
            // Spot tasks have no clip code.
            videoCode = "";
        } else {
            LogUtils.error(TAG, "[getChannelCode] wrong taskType");
        }
        return videoCode;
    }

    public int getProgramType() {
        int type = 0;
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            // Spot tasks keep the default of 0.
            type = (mPlayItemBean == null || mPlayItemBean.program == null) ? 0 : mPlayItemBean.program.getType();
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
        } else {
            LogUtils.error(TAG, "[getProgramType] wrong taskType");
        }
        return type;
    }

    public int getPlayType() {
        // Defaults to 1, which spot tasks keep and which is also the fallback for a null play
        // item.
        int playType = 1;
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            playType = mPlayItemBean == null ? 1 : mPlayItemBean.playType;
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
        } else {
            LogUtils.error(TAG, "[getProgramType] wrong taskType");
            playType = 0;
        }
        return playType;
    }

    public int getVideoType() {
        // Play items give 1 and spots give 3.
        int videoType = 1;
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            videoType = 1;
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
            videoType = 3;
        } else {
            LogUtils.error(TAG, "[getProgramType] wrong taskType");
        }
        return videoType;
    }

    public String getStartDuration() {
        return "";
    }

    public String getEndDuration() {
        return "";
    }

    public String getProgramTitle() {
        String programTitle = "";
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            // An empty programTitle falls back to the program's name, and then to an empty string
            // if there is no program.
            programTitle = mPlayItemBean == null ? "" :
                    TextUtils.isEmpty(mPlayItemBean.programTitle) ? (mPlayItemBean.program == null ? "" : mPlayItemBean.program.getName()) : mPlayItemBean.programTitle;
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
            programTitle = mSpotLight == null ? "" : mSpotLight.getTitle();
        } else {
            LogUtils.error(TAG, "[getProgramTitle] wrong taskType");
        }
        return programTitle;
    }

    public boolean isPlayFilmOrTrysee() {
        return mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM ? true :false;
    }


    public boolean isLive() {
        boolean isLiveChannel = false;
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            isLiveChannel = mPlayItemBean == null? false:mPlayItemBean.isLiveChannel();
        } else if (mTaskType == PLAY_CONTENT_TYPE_SPOT) {
        } else {
            LogUtils.error(TAG, "[isLiveChannel] wrong taskType");
        }
        return isLiveChannel;
    }

    public String getChannelName() {
        String channelName = "";
        // Both task kinds read the channel name from the play item.
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM || mTaskType == PLAY_CONTENT_TYPE_SPOT) {
            channelName = mPlayItemBean == null ? "" : mPlayItemBean.channelName;
        } else {
            LogUtils.error(TAG, "[getProgramTitle] wrong taskType");
        }
        return channelName;
    }

    /**
     * True only for a play item whose AuthResult exists, has return code 0 and is not
     * limited-free. A missing auth result counts as not try-see.
     */
    public boolean isTrySee() {
        boolean bTrysee;
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            bTrysee = (mPlayItemBean == null || mPlayItemBean.authResult == null || mPlayItemBean.authResult == null
                    || mPlayItemBean.authResult.getReturnCode() != 0 || mPlayItemBean.authResult.isLimitedFree()) ? false : true;
        } else {
            bTrysee = false;
        }
        LogUtils.debug(TAG, "[isTrySee] " + bTrysee);
        return bTrysee;
    }

    /**
     * Free by default. Charge type 0 is free, charge type 1 is free only when limited-free, and
     * any other charge type is logged and treated as free. Spot tasks and missing auth results
     * stay free.
     */
    public boolean isFree() {
        boolean bFree = true;
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            if (mPlayItemBean != null && mPlayItemBean.authResult != null) {
                if(mPlayItemBean.authResult.getChargeType() == 0) {
                    bFree = true;
                } else if (mPlayItemBean.authResult.getChargeType() == 1) {
                    bFree = mPlayItemBean.authResult.isLimitedFree();
                } else {
                    LogUtils.error(TAG, "[isFree] wrong charge type");
                    bFree = true;
                }
            }
        }
        LogUtils.debug(TAG, "[isTrySee] " + bFree);
        return bFree;
    }

    /**
     * Returns an int flag rather than a boolean. It is 1 only for a play item with charge type 1,
     * not limited-free, and a return code other than 1 or 2. For example, charge type 1 with
     * return code 0 gives 1, while the same item with return code 2 gives 0.
     */
    public int isPay() {
        int bPay = 0;
        if (mTaskType == PLAY_CONTENT_TYPE_PLAY_ITEM) {
            if (mPlayItemBean != null && mPlayItemBean.authResult != null
                    && mPlayItemBean.authResult.getChargeType() == 1 && !mPlayItemBean.authResult.isLimitedFree()) {
                bPay = (mPlayItemBean.authResult.getReturnCode() == 2 || mPlayItemBean.authResult.getReturnCode()==1) ?
                        0 : 1;
            }
        }
        LogUtils.debug(TAG, "[isPay] " + bPay);
        return bPay;
    }
}
