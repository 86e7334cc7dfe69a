/*
 * Holds the full state of one smart-play session. The fields split into launch parameters, which
 * say which channel, page, program and clip to play, and runtime control state: flags, a stage
 * number, auth result, program detail and spotlight. The three static copiers build on each other.
 * getBasic copies the launch fields, getState adds the control flags and stage but clears auth and
 * detail, and getCopy restores those too. The episode helpers walk programDetail's clip list to
 * move to the next clip or detect the last one. checkParamsValid decides whether the launch fields
 * are enough to start playback.
 */
package com.lanvezo.ott.launcher.bean;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramDetail;
import com.lanvezo.ott.data.entity.stream.SpotLight;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.LogUtils;

public class SmartPlayItemBean {
    private static final String TAG = SmartPlayItemBean.class.getSimpleName();
    /**
     * ******************************************* 需要保存 启动参数 ************************************
     */
    public int playType = 1;
    public String channelPackageCode = "";
    public String channelPackageName = "";
    public String channelTemplCode = "";

    public String channelName = "";
    public String channelCode = "";
    /**
     * 节目编号，类型，播放URL ，节目标题
     */
    public int channelPageIndex = 1;             // 页面序号
    public int programPageIndex = 1;            // 页面h内部序号
    public int programListIndexInPage = 0;          // 列表内部编号
    /**
     * Starts as an empty Program rather than null, so isMultiVodType can call getType on a new
     * bean.
     */
    public Program program = new Program();
    public String programTitle = "";
    public String playVideoClipCode = "";
    public String playNextVideoClipCode = "";

    /**
     * ***************************************** 不需要保存 启动参数 ***********************************
     */
    public boolean isResumeFlag;  // 程序是否发生回退状态
    public int mPlayStage;      // 程序播放阶段
    public AuthResult authResult;
    public ProgramDetail programDetail;
    public boolean isSkipSpotFlag;
    public SpotLight mPlaySpotLight;  //广告内容
    public boolean isPlayFrom0;

    /**
     * Puts the runtime state back to its starting values: flags false, references null and the
     * stage set to the value isStageIDLE tests for.
     */
    private void initControlStateVar() {
        isResumeFlag = false;
        isSkipSpotFlag = false;
        isPlayFrom0 = false;
        mPlayStage = 24;
        authResult = null;
        programDetail = null;
        mPlaySpotLight = null;
    }

    public SmartPlayItemBean() {
        initControlStateVar();
    }

    /**
     * Copies only the launch parameters; the runtime fields come from the new bean's constructor.
     * The program reference is shared with the source, not duplicated. A null source returns null.
     */
    public static SmartPlayItemBean getBasicSmartPlayItemBean(SmartPlayItemBean srcPlayItemBean) {
        if (srcPlayItemBean == null) {
            return srcPlayItemBean;
        }
        SmartPlayItemBean dstPlayItemBean = new SmartPlayItemBean();
        dstPlayItemBean.playType = srcPlayItemBean.playType;
        dstPlayItemBean.channelPackageCode = srcPlayItemBean.channelPackageCode;
        dstPlayItemBean.channelPackageName = srcPlayItemBean.channelPackageName;
        dstPlayItemBean.channelTemplCode = srcPlayItemBean.channelTemplCode;
        dstPlayItemBean.channelName = srcPlayItemBean.channelName;

        dstPlayItemBean.channelCode = srcPlayItemBean.channelCode;
        dstPlayItemBean.channelPageIndex = srcPlayItemBean.channelPageIndex;
        dstPlayItemBean.programPageIndex = srcPlayItemBean.programPageIndex;
        dstPlayItemBean.programListIndexInPage = srcPlayItemBean.programListIndexInPage;
        dstPlayItemBean.program = srcPlayItemBean.program;
        dstPlayItemBean.programTitle = srcPlayItemBean.programTitle;
        dstPlayItemBean.playVideoClipCode = srcPlayItemBean.playVideoClipCode;
        dstPlayItemBean.playNextVideoClipCode = srcPlayItemBean.playNextVideoClipCode;

        return dstPlayItemBean;
    }

    /**
     * Adds the control flags, stage and spotlight on top of the basic copy, but leaves auth and
     * detail null so they must be fetched again.
     */
    public static SmartPlayItemBean getStateSmartPlayItemBean(SmartPlayItemBean srcPlayItemBean) {
        if (srcPlayItemBean == null) {
            return srcPlayItemBean;
        }
        SmartPlayItemBean dstPlayItemBean = getBasicSmartPlayItemBean(srcPlayItemBean);
        dstPlayItemBean.isSkipSpotFlag = srcPlayItemBean.isSkipSpotFlag;
        dstPlayItemBean.isResumeFlag = srcPlayItemBean.isResumeFlag;
        dstPlayItemBean.isPlayFrom0 = srcPlayItemBean.isPlayFrom0;
        dstPlayItemBean.mPlayStage = srcPlayItemBean.mPlayStage;
        dstPlayItemBean.mPlaySpotLight = srcPlayItemBean.mPlaySpotLight;
        dstPlayItemBean.authResult = null;
        dstPlayItemBean.programDetail = null;
        return dstPlayItemBean;
    }

    /**
     * Full copy: the state copy plus the source's authResult and programDetail references.
     */
    public static SmartPlayItemBean getCopySmartPlayItemBean(SmartPlayItemBean srcPlayItemBean) {
        if (srcPlayItemBean == null) {
            return srcPlayItemBean;
        }
        SmartPlayItemBean dstPlayItemBean = getStateSmartPlayItemBean(srcPlayItemBean);
        dstPlayItemBean.authResult = srcPlayItemBean.authResult;
        dstPlayItemBean.programDetail = srcPlayItemBean.programDetail;
        dstPlayItemBean.mPlayStage = srcPlayItemBean.mPlayStage;
        dstPlayItemBean.mPlaySpotLight = srcPlayItemBean.mPlaySpotLight;
        return dstPlayItemBean;
    }


    public boolean isLiveChannel() {
        return 3 == playType;
    }

    public boolean isStageStop() {
        return mPlayStage ==  28;
    }

    public boolean isStageTrySee() {
        return mPlayStage ==  26;
    }
    public boolean isStageSpot() {return mPlayStage ==  25;}

    public boolean isStageIDLE() {
        return mPlayStage == 24;
    }

    /**
     * Two stage values, 27 and 26, count here; 26 is also the value isStageTrySee tests.
     */
    public boolean isStageFilmOrTrySee() {
        if (mPlayStage == 27 ||
                mPlayStage == 26) {
            return true;
        }
        return false;
    }

    /**
     * 复位 广告播放状态标志 和 播放状态标志
     */
    public void resetControlFlags() {
        LogUtils.debug("SmartPresenter", "[resetControlFlags]");
        isResumeFlag = false;
        isSkipSpotFlag = false;
        isPlayFrom0 = false;
    }

    /**
     * 判断当前播放的节目是否是合集
     */
    public boolean isMultiVodType() {
        // Relies on program being non-null; type 1 counts as a collection.
        return (program.getType() == 1) ? true : false;
    }

    /**
     * 切换到合集的下一集
     */
    public boolean switchToNextEp() {
        // Gives up when the program is not a collection, no clip is current or there are no clips.
        if (!isMultiVodType()
                || TextUtils.isEmpty(playVideoClipCode)
                || programDetail == null
                || programDetail.getVideoClips() == null
                || programDetail.getVideoClips().size() <= 0) {
            return false;
        }

        // Stops one short of the end, so get(i + 1) always exists. For clips [A, B, C]: playing A
        // moves to B with next C; playing B moves to C with next empty; playing C matches nothing
        // and returns false.
        for (int i = 0; i < programDetail.getVideoClips().size() - 1; i++) {
            if (TextUtils.equals(playVideoClipCode, programDetail.getVideoClips().get(i).getVideoCode())) {
                playVideoClipCode = programDetail.getVideoClips().get(i + 1).getVideoCode(); //直接播放列表的下一集
                playNextVideoClipCode = (i + 2) <= ((programDetail.getVideoClips().size() - 1)) ?
                        programDetail.getVideoClips().get(i + 2).getVideoCode() : "";
                return true;
            }
        }
        return false;
    }

    /**
     * 合集正在播放到合集的末集
     */
    public boolean isPlayingLastEp() {
        // Missing detail or an empty clip list counts as being on the last episode.
        if (programDetail == null
                || programDetail.getVideoClips() == null
                || programDetail.getVideoClips().size() <= 0) {
            return true;
        }

        VideoClip lastVideoClip = programDetail.getVideoClips().get(programDetail.getVideoClips().size() - 1);

        if (lastVideoClip == null) {
            return true;
        } else {
            // Compares codes, so it is true only when the current clip code equals the last clip's
            // code.
            return TextUtils.equals(playVideoClipCode, lastVideoClip.getVideoCode());
        }
    }

    /**
     * A non-live item needs non-empty package, channel, program and template codes, page indexes
     * of at least 1 and an in-page index of at least 0. For example, channelPageIndex 0 makes it
     * invalid even when every code is set.
     */
    public boolean checkParamsValid() {
        boolean isValid = true;
        if (isLiveChannel()) {
            if (TextUtils.isEmpty(channelCode)) {
                isValid = false;
            }
        } else {
            if (TextUtils.isEmpty(channelPackageCode)
                    || channelPageIndex < 1
                    || TextUtils.isEmpty(channelCode)
                    || programPageIndex < 1
                    || programListIndexInPage < 0 || program == null
                    || TextUtils.isEmpty(program.getCode()) || TextUtils.isEmpty(channelTemplCode)) {
                isValid = false;
            }
        }
        return isValid;
    }

    public String myInfoStr() {
        StringBuilder sb = new StringBuilder();
        sb.append("channelPackageCode ").append(channelPackageCode).append(";  ")
                .append("channelPackageName ").append(channelPackageName).append(";  ")
                .append("channelTemplCode ").append(channelTemplCode).append(";  ")
                .append("channelName ").append(channelName).append(";  ")
                .append("channelCode ").append(channelCode).append(";  ")
                .append("channelPageIndex ").append(channelPageIndex).append(";  ")
                .append("programPageIndex ").append(programPageIndex).append(";  ")
                .append("playVideoClipCode").append(playVideoClipCode).append(";  ")
                .append("programName ").append(program == null ? "" : program.getName()).append(";  ")
                .append("programTitle ").append(program == null ? "" : programTitle).append(";  ")
                .append("programCode ").append(program == null ? "" :program.getCode()).append(";  ")
                .append("programType ").append(program == null ? "" :program.getType()).append(";  ")
                .append("programContentType ").append(program == null ? "" :program.getContentType()).append(";  ")
                .append("isSkipSpotFlag ").append(isSkipSpotFlag).append("; ")
                .append("isPlayFrom0 ").append(isPlayFrom0).append("; ")
                .append("mPlayStage ").append(mPlayStage).append("; ")
                .append("playType ").append(playType);

        return sb.toString();
    }
}
