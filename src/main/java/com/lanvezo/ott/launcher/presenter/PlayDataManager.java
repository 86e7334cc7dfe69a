/*
 * Keeps process-wide playback state in a singleton: the current play item, the last play record
 * per channel code and the last clip per program id. Both maps are bounded by a counter of
 * distinct keys. Once the counter passes MAX_COUNT, the next add replaces the whole map instead of
 * evicting single entries.
 */
package com.lanvezo.ott.launcher.presenter;

import android.os.SystemClock;

import com.lanvezo.ott.launcher.bean.ChPlayRecord;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;

public class PlayDataManager {
    private static final String TAG = PlayDataManager.class.getSimpleName();
    /**
     * Created eagerly; getInstance builds a new one only after destroy has set this to null.
     */
    private static PlayDataManager sInstance = new PlayDataManager();
    private HashMap<String,String> clipRecordHashMap;//programCode-clipCode
    private HashMap<String,ChPlayRecord> chPlayRecordHashMap;//记录频道播放上一个节目的情况  //chCode -Record
    private SmartPlayItemBean crtPlayBean;//当前播放的节目
    private final int MAX_COUNT =500;
    private int clipRecordCount ;
    private int chPlayRecordCount;
    /**
     * Elapsed realtime when this instance was made, so it resets whenever the singleton is
     * recreated.
     */
    private long bootTimeMSec;

    PlayDataManager() {
        bootTimeMSec = SystemClock.elapsedRealtime();
        clearChPlayRecord();
        clearClipPlayRecord();
    }

    public long getBootTimeMSec() {
        // Milliseconds since this instance was created, clamped so the result is never negative.
        long msec = SystemClock.elapsedRealtime() - bootTimeMSec;
        if (msec <= 0) {
            return 0;
        }
        return msec;
    }

    public synchronized static PlayDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new PlayDataManager();
        }
        return sInstance;
    }

    void setPlayBean(SmartPlayItemBean newPlayItemBean) {
        crtPlayBean = newPlayItemBean;
    }

    public final SmartPlayItemBean getPlayBean() {
        return crtPlayBean;
    }

    public void setPlayBeanStatuStop(){
        if(crtPlayBean!= null) crtPlayBean.mPlayStage = 28;
    }

    public void setPlayBeanStatuIdle(){
        if(crtPlayBean!= null) crtPlayBean.mPlayStage = 24;
    }

    void addChPlayRecord(String chCode,int selectedPageIndex, int selectedIndexInPage, String pgmBeanCode, int nMsec, boolean isMultiVod, String clipCode2Watch) {
        LogUtils.debug(TAG, "[addChPlayRecord] " + chCode + "| " + selectedPageIndex + "| " + pgmBeanCode + "| " + nMsec);
        // Trace: after 500 distinct channels the count is 500, and the 501st is still added (count
        // 501). The next add sees 501 > 500, starts an empty map and stores its record with count
        // 1.
        if (chPlayRecordHashMap == null || chPlayRecordCount > MAX_COUNT) {
            clearChPlayRecord();
        }

        // Re-adding a known channel overwrites its record without counting it again, so the count
        // matches the map size.
        if (!chPlayRecordHashMap.containsKey(chCode) ) {
            chPlayRecordCount++;
        }
        chPlayRecordHashMap.put(chCode,new ChPlayRecord(selectedPageIndex,selectedIndexInPage,pgmBeanCode,nMsec,isMultiVod,clipCode2Watch));
    }

    //获取频道上一次播放的节目记录
    public ChPlayRecord getChPlayRecord(String chCode) {
        // Returns null for a channel with no record.
        ChPlayRecord chPlayRecord = null;
        if (chPlayRecordHashMap.containsKey(chCode)) {
            chPlayRecord = chPlayRecordHashMap.get(chCode);
        }
        LogUtils.debug(TAG, "[getChPlayRecord] " + chCode + "| " + chPlayRecord);
        return chPlayRecord;
    }


    public void addClipPlayRecord(String pgmId, String clipId) {
        LogUtils.debug(TAG, "[addClipPlayRecord] " + pgmId + "| " + clipId);
        // Uses the same bounding as addChPlayRecord, keyed by program id.
        if (clipRecordHashMap == null || clipRecordCount > MAX_COUNT) {
            clearClipPlayRecord();
        }

        if (!clipRecordHashMap.containsKey(pgmId)) {
            clipRecordCount++;
        }
        clipRecordHashMap.put(pgmId,clipId);
    }


    //获取节目记录的clip
    public String getRecordClipOfPgm(String pgmId) {
        // Returns an empty string, not null, when no clip is recorded for the program.
        String clipId = "";
        if (clipRecordHashMap.containsKey(pgmId)) {
            clipId = clipRecordHashMap.get(pgmId);
        }
        LogUtils.debug(TAG, "[getRecordClipOfPgm] " + pgmId + " | " + clipId);
        return clipId;
    }


    public void clearChPlayRecord() {
        chPlayRecordHashMap = new HashMap();
        chPlayRecordCount = 0;//和长度一样
    }

    public void clearClipPlayRecord() {
        clipRecordHashMap = new HashMap();
        clipRecordCount = 0;

    }


    /**
     * Drops only the static reference; a later getInstance builds a new instance with empty maps
     * and a fresh start time.
     */
    public void destroy() {
        sInstance = null;
    }


}
