/*
 * Holds one process-wide IOTVMediaPlayer so a stream can be prepared before a play screen exists.
 * BasePlayController picks this player up through getMediaPlayer when its preLoad flag is set.
 * getInstance builds the singleton lazily and binds the player to the first Context it is given.
 * The constructor builds a header map naming a CDN token file, and the String setPlayUrl sends
 * those headers before the URL. setPlayLogInfo keeps play-log details, forcing playType to 1 and
 * copying a _taskId query parameter when the URL has one.
 */
package com.lanvezo.baseplayer;

import android.content.Context;
import android.net.Uri;

import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlayEngine {

	private final String TAG = "PlayEngine";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built engine.
     */
    private static volatile PlayEngine instance = null;
    private IOTVMediaPlayer mBesTVPlayer = null;
    private IOTVMediaPlayer.VideoPlayLogItemInfo mplayItemInfo;
	private Map<String, String> CDNTokenHeaders;
    
    private PlayEngine() {
    	this.mBesTVPlayer = new IOTVMediaPlayer();
		LogUtils.showLog(TAG,"mBesTVPlayer="+mBesTVPlayer);
        this.mplayItemInfo = new IOTVMediaPlayer.VideoPlayLogItemInfo();
        this.setPlayerCdnTokenFile();
    }

    public static PlayEngine getInstance( Context c) {

        // Only the first call creates the engine and applies its Context; later calls return the
        // same engine and ignore c.
        if (instance == null) {
            synchronized (PlayEngine.class) {
                if (instance == null) {
                    instance = new PlayEngine();
                    instance.setContext(c);
                    LogUtils.debug("AMT", "PlayEngine.instance==null   new  one !");
                }
            }
        }
        return instance;
    }
    
	private void setPlayerCdnTokenFile() {
		String cdnTokenFile;
		try {
			cdnTokenFile = ConfigProxy.getInstance().getSysConfig()
					.getCachePath();
			cdnTokenFile += "/CDNToken.txt";
			LogUtils.showLog(TAG, "setPlayerCdnTokenFile,cdnTokenFile="
					+ cdnTokenFile);
		} catch (Exception e) {
			LogUtils.showLog(TAG,
					"get cndtoken file by ConfigProxy Fail.......");
			// Used whenever the config lookup throws, so the header map is always built.
			cdnTokenFile = "/rs_data/bestv/CDNToken.txt";
		}
		LogUtils.showLog(TAG, "setPlayerCdnTokenFile,finally,cdnTokenFile="+ cdnTokenFile);
		this.CDNTokenHeaders = new HashMap<String, String>();
		this.CDNTokenHeaders.put("BesTV_CDNTokenFile", cdnTokenFile);
		this.CDNTokenHeaders.put("BesTV_TokenMod", "1");
	}
    
    public IOTVMediaPlayer getMediaPlayer(){
    	return this.mBesTVPlayer;
    }
    
    public void preLoad() {
        mBesTVPlayer.preLoad();
    }
    
    public void stop(){
    	if(mBesTVPlayer!=null)
    	   mBesTVPlayer.stop();
    }
    
    public void setPlayUrl(String url){
		LogUtils.showLog(TAG, "setPlayUrl,call setHeaders");
        // The headers go in first so the token file settings apply to this URL.
        this.mBesTVPlayer.setHeaders(this.CDNTokenHeaders);
	    this.mBesTVPlayer.setPlayUrl(url);
    }
    
    public void setContext(Context c){
    	this.mBesTVPlayer.setContext(c);
    }
    
	public int setPlayUrl(ArrayList<M3UElement> M3UElement,  Map<String, String> headers){
		
       LogUtils.debug("BesTVMediaPlayer","enter setPlayUrl :  M3UElement list = " + M3UElement );
		return mBesTVPlayer.setPlayUrl(M3UElement, headers);
	}
	
	public void close(){
		if(mBesTVPlayer!=null){
			mBesTVPlayer.close();
		}
	}

	public void setBookmark(int marktime){
		mBesTVPlayer.setBookMark(marktime);
	}
    
    public void setPlayLogInfo(IOTVMediaPlayer.VideoPlayLogItemInfo info) {
    	LogUtils.debug("PlayEngine", "setPlayLogInfo,mplayItemInfo="+this.mplayItemInfo);
    	this.mplayItemInfo = info;
    	this.mplayItemInfo.playType = 1;
    	
    	// For example, a playUrl ending in ?_taskId=7 sets taskID to "7"; without that parameter
    	// the taskID already in info is left as it is.
    	Uri u = Uri.parse(info.playUrl);
    	String taskID = u.getQueryParameter("_taskId");
    	if(taskID != null){
    		this.mplayItemInfo.taskID = taskID;
    	}
    }
}
