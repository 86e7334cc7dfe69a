/*
 * Wraps a replaceable media-player implementation behind one facade that turns playback requests
 * into player calls, keeps a PlayerStateMachine in step, records PlayerStatistics and queues
 * listener events on a BesTVMPEventThread. A request enters through setPlayUrl/setPlayUrlRes, or
 * through setMultiCDNPlayUrls, which walks a URL list. That path closes any old player, builds a
 * new one through MediaPlayerFactory, resolves an M3U playlist element or an m3u8 bitrate variant,
 * and hands the URL to the player; play() then starts it. Player callbacks arrive through the
 * OnEventListenerMP methods, which advance the state machine, move to the next playlist element or
 * CDN URL on completion or error, and turn error info into numeric codes. mPlayer, mPreloadPlayer
 * and mMPEventThread are swapped under the object's lock, and readers copy mPlayer into a local
 * before using it.
 */
package com.lanvezo.ott.mediaplayer.v3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.LogReport;
import com.lanvezo.ott.mediaplayer.listener.IBufferingListener;
import com.lanvezo.ott.mediaplayer.listener.ICompletionListener;
import com.lanvezo.ott.mediaplayer.listener.IPreparedListener;
import com.lanvezo.ott.mediaplayer.listener.ISeekCompleteListener;
import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.mediaplayer.utils;
import com.lanvezo.ott.mediaplayer.vr.IBesTVrMediaPlayer;
import com.lanvezo.ott.mediaplayer.vr.lib.view.BesTVrGLSurfaceView;
import com.lanvezo.ott.mediaproxy.M3u8Helper;
import com.lanvezo.ott.mediaproxy.PlayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each player installed by setPlayUrlRes or playNextInPlayList registers this adapter as its
 * OnEventListenerMP, so all playback callbacks land in the methods below.
 */
public class BesTVMediaPlayerAdapter implements OnEventListenerMP {
    /**
     * 版本信息(major.minor.subMinor)
     */
    public final static String sVersion = "3.2.0";
    private static final String TAG = BesTVMediaPlayerAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Live flag passed to every player; setPlayUrlRes and setMultiCDNPlayUrls set it, close()
     * keeps it, and only release() resets it to false.
     */
    private boolean mIsLive;

    private SurfaceView mSurfaceView;
    /**
     * Active player. It is assigned or nulled only inside synchronized(this) blocks, and other
     * methods copy it into a local first, so a concurrent release between the null check and the
     * call cannot null the reference being used.
     */
    private IBesTVMediaPlayer mPlayer;
    private M3UPreloadNext mPreloadPlayer;
    private IBesTVMPEventListener mEventListener;
    private IPreparedListener mPreparedListener;
    private ISeekCompleteListener mSeekCompleteListener;
    private IBufferingListener mBufferingListener;
    private ICompletionListener mCompletionListener;

    /**
     * Queue thread for outgoing events; notifyEvent and notifyM3uEvent drop events while it is
     * null, so where close and release stop it decides which final state events still reach the
     * listener.
     */
    private BesTVMPEventThread mMPEventThread;
    /**
     * Playlist used in M3U mode; it is set by a type-1 setPlayUrlRes and dropped by
     * clearPlayerParams and release, and its current index names the element mPlayer is playing.
     */
    private M3UPlaylist mM3UPlaylist;

    /**
     * URL actually given to the player; it can differ from the caller's URL, becoming the current
     * playlist element's URL in M3U mode or a bitrate variant URL for m3u8 with a target bitrate.
     */
    private String mUrl;
    /**
     * Pending start position, used once: it is applied to a non-ad player and then reset to 0.
     * setBookMark clamps it, so it is never negative.
     */
    private int mBookMark;
    private int mVideoUrlType; // 0:bsd, 1:m3u, 2:m3u8
    private PlayerStatistics mStatistics;
    private PlayerStateMachine mStateMachine;

    private ArrayList<String> mMultiCDNUrls;
    /**
     * Request headers for players and for M3u8Helper; after setHeaders they always hold the
     * "player" entry, while release() sets the field to null until setHeaders runs again.
     */
    private HashMap<String, String> mHeaders;

    /**
     * 多CDN参数缓存对象
     */
    private int mCurrentCDNIndex;

    /**
     * 自定义错误码参数
     */
    private int mDownloadSpeed;
    private int mPlayBitrate;
    /**
     * Filled from the packed value of info 706 and read by convToErrorCode and the error event;
     * zeroed when the playlist advances and in clearPlayerParams.
     */
    private int mErrorIndex;
    private int mErrorHttpCode;

    /**
     * Set when an ad element fails, so playNextInPlayList skips the ad-completed event for that
     * element, since onError already queued status 9 for it.
     */
    private boolean mAdPlayError;
    /**
     * A nonzero value together with a BesTVrGLSurfaceView makes setPlayUrlRes build the VR player;
     * 0 selects the regular factory player.
     */
    private int mVRPlayType;


    /**
     * Starts with a new state machine and statistics, no CDN index, and a header map that holds
     * only the default "player" entry.
     */
    public BesTVMediaPlayerAdapter() {
        mStateMachine = new PlayerStateMachine();
        mStatistics = new PlayerStatistics();
        mCurrentCDNIndex = -1;
        mVRPlayType = 0;
        setHeaders(null);
    }

    /**
     * setPlayUrlRes and playNextInPlayList pass mContext to the factories, so a context set after
     * playback starts reaches only the current player through the forward below; statistics are
     * also initialised here.
     */
    public void setContext(Context c) {
        utils.LOGD(TAG, "[setContext] c=" + c);
        mContext = c;
        mStatistics.init(mContext);

        sendStopMusicBroadcast(c);

        IBesTVMediaPlayer player = mPlayer;
        if (player != null) {
            player.setContext(c);
        }
    }

    /**
     * Broadcasts the standard Android music-service command intent with command "stop", which
     * music players listening for it use to halt playback; a null context sends nothing.
     */
    protected void sendStopMusicBroadcast(Context c) {
        utils.LOGD(TAG, "sendStopMusic in");
        if (c == null) {
            return;
        }
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "stop");
        c.sendBroadcast(intent);
    }

    public void setEventListener(IBesTVMPEventListener l) {
        utils.LOGD(TAG, "[setEventListener] listener=" + l);
        mEventListener = l;
    }

    /**
     * The listener setters only store references that are read when each callback fires, so a
     * listener set during playback applies from the next callback and null turns that callback
     * off.
     */
    public void setOnPreparedListener(IPreparedListener l) {
        utils.LOGD(TAG, "[setOnPreparedListener] listener=" + l);
        mPreparedListener = l;
    }

    public void setOnSeekCompleteListener(ISeekCompleteListener l) {
        utils.LOGD(TAG, "[setOnSeekCompleteListener] listener=" + l);
        mSeekCompleteListener = l;
    }

    public void setOnBufferingListener(IBufferingListener l) {
        utils.LOGD(TAG, "[setOnBufferingListener] listener=" + l);
        mBufferingListener = l;
    }

    public void setOnCompletionListener(ICompletionListener l) {
        utils.LOGD(TAG, "[setOnCompletionListener] listener=" + l);
        mCompletionListener = l;
    }

    /*************************************************************************
     * Play by video url *
     ************************************************************************/

    public int setPlayUrl(String url) {
        // Passing null headers resets them to the default entry only; the URL plays as non-live
        // with no bitrate target.
        return setPlayUrl(url, null, false);
    }

    public int setPlayUrl(String url, boolean isLive) {
        return setPlayUrl(url, null, isLive);
    }


    /**
     * A non-empty list wins over the null url passed here; an empty or null list therefore fails
     * with -1, because the url check then sees null.
     */
    public int setPlayUrl(ArrayList<M3UElement> m3uList ,Map<String, String>headers) {
        setHeaders(headers);
        return setPlayUrl(null, false, m3uList, 0);
    }

    /**
     * Keeps the current headers; targetBitrate matters only when the URL, or the first playlist
     * element it resolves to, is m3u8.
     */
    public int setPlayUrl(String url, int targetBitrate) {
        return setPlayUrl(url,false,null,targetBitrate);
    }



    public int setPlayUrl(String url, boolean live, int targetBitrate) {
        return setPlayUrl(url, live, null, targetBitrate);
    }


    /**
     * Replaces the headers (null leaves only the default entry) and plays with no bitrate target.
     */
    public int setPlayUrl(String url, Map<String, String> headers, boolean isLive) {
        setHeaders(headers);
        return setPlayUrl(url, isLive, null, 0);
    }

    /**
     * Returns only the status from setPlayUrlRes: 0 when the player received a URL, -1 otherwise;
     * no bitrate list is requested.
     */
    public int setPlayUrl(String url, boolean isLive, ArrayList<M3UElement> m3UElements, int targetBitrate) {
        PlayInfo playInfo = setPlayUrlRes(url, isLive, m3UElements, targetBitrate,false);
        return playInfo.getStatus();
    }

    /**
     * Status stays 0 unless the URL is empty, the playlist gives no element, or the player
     * disappears; bitrate fields are filled only for m3u8 sources, and helper exceptions are
     * logged and swallowed without changing the status.
     */
    public PlayInfo setPlayUrlRes(String url, boolean isLive, ArrayList<M3UElement> m3UElements,
                                  int targetBitrate, boolean isReportBitrateList) {
        PlayInfo playInfo = new PlayInfo();
        playInfo.setStatus(0);
        int m3uListSize = m3UElements == null ? 0 : m3UElements.size();
        utils.LOGD(TAG, "[setPlayUrl] url=" + url + ", isLive=" + isLive + ", listSize=" + m3uListSize);

        // A non-empty element list takes priority: the url argument is then ignored and the mode
        // becomes M3U (type 1).
        if (m3UElements != null && m3UElements.size() > 0) {
            mVideoUrlType = 1;
        } else {
            // The URL is trimmed before the check, so "  " counts as empty and -1 is returned
            // before any existing player is touched.
            String tempUrl = (url == null) ? (null) : (url.trim());
            if (TextUtils.isEmpty(tempUrl)) {
                utils.LOGW(TAG, "[setPlayUrl] url is empty");
                playInfo.setStatus(- 1);
                return playInfo;
            }

            mVideoUrlType = MediaPlayerUtils.parseURLType(tempUrl);

            url = tempUrl;
        }

        // force reset current player
        IBesTVMediaPlayer player = mPlayer;
        // close() also runs clearPlayerParams, which zeroes mBookMark and drops the playlist, CDN
        // list and error fields, and it stops the event thread that is recreated below.
        if (player != null) {
            utils.LOGW(TAG, "[setPlayUrl] player exist, force close");
            close();
        }

        boolean isBsd = false;

        // isBsd comes from the outer URL type before any playlist is resolved, so a playlist
        // source is built with isBsd false.
        int proxyType = BesTVMediaPlayer.getProxyType();

        if(mVideoUrlType == 0){
            isBsd = true;
        }

        // new player
        synchronized (this) {
            // The VR player needs both a VR GL surface view and a nonzero decode type and receives
            // the surface at creation; the regular player gets its surface later in play().
            if (mSurfaceView!=null && mSurfaceView instanceof BesTVrGLSurfaceView && mVRPlayType != 0) {
                mPlayer = MediaPlayerFactory.newVrPlayerImpl(mContext, mVRPlayType, mSurfaceView, this);
            } else {
                mPlayer = MediaPlayerFactory.newMediaPlayerImpl(mContext, isBsd, proxyType);
            }
            mPlayer.setOnEventListenerMP(this);
            // The old event thread, if any, is stopped before a fresh one is started and marked
            // with onStartPlaying.
            if (mMPEventThread != null) {
                mMPEventThread.stopThread();
            }

            mMPEventThread = new BesTVMPEventThread(this);
            mMPEventThread.start();
            mMPEventThread.onStartPlaying();
        }

        mIsLive = isLive;

        boolean isAd = false;
        if (1 == mVideoUrlType) {
            // The playlist comes either from the given elements, expanded by
            // MediaPlayerUtils.expandM3U, or from the playlist fetched at url; playback starts at
            // the playlist's current element.
            M3UPlaylist playList = new M3UPlaylist();
            if (m3UElements != null && m3UElements.size() > 0) {
                m3UElements = (ArrayList<M3UElement>) MediaPlayerUtils.expandM3U(m3UElements);
                playList.setM3UPlaylist(m3UElements);
            } else {
                List<M3UElement> playListTemp = MediaPlayerUtils.fetchPlaylist(url);
                playList.setM3UPlaylist(playListTemp);
            }
            M3UElement element = null;
            if(playList.isValid()){
                element = playList.getCurPlayElement();
            }
            if (element == null) {
                playInfo.setStatus(-1);
                return playInfo;
            }

            // Bitrate reporting in M3U mode covers only caller-given lists and only the first
            // element whose type is 1; the loop breaks after it even if parsing threw.
            if(isReportBitrateList && m3UElements !=null&& m3UElements.size()>0){
                for(M3UElement m3u: m3UElements){
                    if(m3u.type == 1){
                        try {
                            ArrayList<M3u8Helper.SubM3u8> subM3u8ArrayList = new M3u8Helper().getSubM3u8List(m3u.url, mHeaders);
                            playInfo.setBitRateList(new M3u8Helper().getBitRateList(subM3u8ArrayList));
                            if(targetBitrate>0){
                                playInfo.setBitRate(new M3u8Helper().getOptBitRate(subM3u8ArrayList, targetBitrate));
                            }
                        }catch(Exception e) {
                            utils.LOGE(TAG,"parseM3u8 exception " +e.getMessage());
                        }
                        break;
                    }
                }
            }



            this.mM3UPlaylist = playList;

            // Type 0 marks an ad. The URL type is re-parsed from the element, so a current element
            // with an m3u8 URL continues into the bitrate branch below as type 2.
            isAd = (element.type == 0);
            mVideoUrlType = MediaPlayerUtils.parseURLType(element.url);
            mUrl = element.url;
        }else {
            mUrl = url;
        }

        // With a positive target, mUrl switches to the variant URL picked by getAbsoluteUrl, and
        // the optimal bitrate and the full list are reported; a null or empty variant list leaves
        // mUrl and the PlayInfo unchanged.
        if (2 == mVideoUrlType) {
            if(targetBitrate>0){
                try {
                    ArrayList<M3u8Helper.SubM3u8> subM3u8ArrayList = new M3u8Helper().getSubM3u8List(mUrl, mHeaders);
                    if(subM3u8ArrayList!=null&& subM3u8ArrayList.size()>0) {
                        utils.LOGD(TAG, "subM3u8ArrayList size"+subM3u8ArrayList.size());
                        mUrl = new M3u8Helper().getAbsoluteUrl(subM3u8ArrayList, targetBitrate);
                        utils.LOGD(TAG, "change to play absolute url for bitrate "+mUrl
                                + " bitrate"+targetBitrate);
                        playInfo.setBitRate(new M3u8Helper().getOptBitRate(subM3u8ArrayList, targetBitrate));
                        playInfo.setBitRateList(new M3u8Helper().getBitRateList(subM3u8ArrayList));
                    }
                }catch(Exception e) {
                    utils.LOGE(TAG,"parseM3u8 exception " +e.getMessage());
                }
            }else{
                // Without a target bitrate the URL stays as given, and the list is reported only
                // on request.
                if(isReportBitrateList){
                    try {
                        ArrayList<M3u8Helper.SubM3u8> subM3u8ArrayList = new M3u8Helper().getSubM3u8List(mUrl, mHeaders);
                        playInfo.setBitRateList(new M3u8Helper().getBitRateList(subM3u8ArrayList));
                    }catch(Exception e) {
                        utils.LOGE(TAG,"parseM3u8 exception " +e.getMessage());
                    }
                }
            }
        }

        // Statistics restart for each new URL, after the URL is resolved and before the player
        // receives it.
        mStatistics.reset();

        // If a concurrent stop, close or release has nulled mPlayer since it was created, the call
        // fails with -1.
        player = mPlayer;
        if (player == null) {
            utils.LOGW(TAG, "[setPlayUrl] player may be released");
            playInfo.setStatus( - 1);
            return playInfo;
        }
        player.setPlayUrlMP(mUrl, mHeaders, mIsLive, isAd);

        // The bookmark is applied once and only to main content; when a playlist starts with an
        // ad, mBookMark stays for playNextInPlayList to apply to the first non-ad element.
        if (!isAd && mBookMark > 0) {
            player.setBookMark(mBookMark);
            mBookMark = 0;
        }

        return playInfo;
    }


    /*************************************************************************
     * Play by media url *
     ************************************************************************/

    public PlayInfo getPlayInfo(String url, int targetBitrate){
        // Parses the variant list for url with the current headers; unlike setPlayUrlRes it
        // catches no helper exceptions. The optimal bitrate is set only for a positive target, and
        // the list is always set.
        PlayInfo playInfo = new PlayInfo();
        ArrayList<M3u8Helper.SubM3u8> subM3u8ArrayList = new M3u8Helper().getSubM3u8List(url, mHeaders);
        if(targetBitrate>0){
            playInfo.setBitRate(new M3u8Helper().getOptBitRate(subM3u8ArrayList, targetBitrate));
        }
        playInfo.setBitRateList(new M3u8Helper().getBitRateList(subM3u8ArrayList));
        return playInfo;
    }

    /*************************************************************************
     * Play by multiCDN url *
     ************************************************************************/

    public int setMultiCDNPlayUrls(ArrayList<String> urls) {
        return setMultiCDNPlayUrls(urls, null, false);
    }

    public int setMultiCDNPlayUrls(ArrayList<String> urls, boolean isLive) {
        return setMultiCDNPlayUrls(urls, null, isLive);
    }

    public int setMultiCDNPlayUrls(ArrayList<String> urls, Map<String, String> headers, boolean
            isLive) {
        // Headers and the live flag are stored even when the list is empty and -1 is returned.
        int urlListSize = (urls == null) ? (0) : (urls.size());
        int headerSize = (headers == null) ? (0) : (headers.size());
        utils.LOGD(TAG, "[setMultiCDNPlayUrls] urls size=" + urlListSize + ", " + "headerSize" + "=" +
                headerSize + ", isLive=" + isLive);

        setHeaders(headers);

        mIsLive = isLive;

        if (urlListSize <= 0) {
            return - 1;
        }

        // A copy is kept, so later changes to the caller's list do not alter failover; playback
        // starts at index 0, and onError steps forward from there.
        mMultiCDNUrls = new ArrayList<String>(urls);

        return setIndexPlayUrl(0);
    }

    public boolean isMultiCDN() {
        // One URL is not treated as multi-CDN, so an error then goes straight to the error
        // handlers.
        return (mMultiCDNUrls != null) && (mMultiCDNUrls.size() > 1);
    }

    /*************************************************************************
     * Play Controller *
     ************************************************************************/

    public void play() {
        // Statistics receive the pending bookmark, and the surface view is handed to the player
        // just before playMP, so a surface set after setPlayUrl is still used.
        utils.LOGD(TAG, "[play]");

        int status = mStateMachine.transition(PlayerAction.ACTION_PLAY).getStateValue();
        // PLAY is accepted only when the transition reaches PREPARING or PLAYING.
        if (status != PlayerState.PREPARING.getStateValue() && status != PlayerState.PLAYING.getStateValue()) {
            utils.LOGW(TAG, "[play] transition status failed, status=" + status);
            return;
        }
        mStatistics.onPlay(mBookMark);

        if (mMPEventThread != null) {
            mMPEventThread.onStartPlaying();
        }

        // In playlist mode an M3U event with status 1 is queued for the current element before the
        // player starts.
        if (isInM3UPlaylistMode()) {
            M3UElement element = mM3UPlaylist.getPlayElement(mM3UPlaylist.getCurM3UIndex());
            notifyM3uEvent(element, 1);
        }

        // maybe it's important to sync
        synchronized (this) {
            IBesTVMediaPlayer player = mPlayer;
            if (player != null) {
                player.setSurfaceViewMP(mSurfaceView);
                player.playMP();
            }
        }
    }

    /**
     * Rebuilds the player for the next CDN URL through setIndexPlayUrl and starts it without a
     * PLAY transition; once the index runs past the list it returns false, e.g. with 3 URLs and
     * current index 2, index 3 fails and onError falls back to the error handlers.
     */
    private boolean playNextInMultiCDN() {
        utils.LOGD(TAG, "[playNextInMultiCDN]");

        boolean ret = false;
        int nextIndex = mCurrentCDNIndex + 1;

        int errCode = setIndexPlayUrl(nextIndex);
        if (errCode != 0) {
            utils.LOGW(TAG, "[playNextInMultiCDN] set next index failed");
            return ret;
        }

        if (mMPEventThread != null) {
            mMPEventThread.onStartPlaying();
        }

        // maybe it's important to sync
        synchronized (this) {
            IBesTVMediaPlayer player = mPlayer;
            if (player != null) {
                player.setSurfaceViewMP(mSurfaceView);
                player.playMP();
            }
        }
        return true;
    }

    public void pause() {
        utils.LOGD(TAG, "[pause]");

        // Only a transition to PAUSED continues; the state event is queued before the player is
        // paused.
        int status = mStateMachine.transition(PlayerAction.ACTION_PAUSE).getStateValue();
        if (status != PlayerState.PAUSED.getStateValue()) {
            utils.LOGW(TAG, "[pause] transition status failed, status=" + status);
            return;
        }
        notifyEvent(2, 6, status, 0, 0, 0, 0, 0);
        mStatistics.onPause();
        synchronized (this) {
            IBesTVMediaPlayer player = mPlayer;
            if (player != null) {
                player.pauseMP();
            }
        }
    }

    public void unpause() {
        utils.LOGD(TAG, "[unpause]");

        // Only a transition back to PLAYING resumes the player; no state event is queued here.
        int status = mStateMachine.transition(PlayerAction.ACTION_UNPAUSE).getStateValue();
        if (status != PlayerState.PLAYING.getStateValue()) {
            utils.LOGW(TAG, "[unpause] transition status failed, status=" + status);
            return;
        }

        mStatistics.onUnpause();
        synchronized (this) {
            IBesTVMediaPlayer player = mPlayer;
            if (player != null) {
                player.unpauseMP();
            }
        }
    }

    public void stop() {
        utils.LOGD(TAG, "[stop]");

        // Unlike close(), stop() only calls onStopPlaying and keeps the event thread, so events
        // queued afterwards, such as the END event in playNextInPlayList, still reach the
        // listener.
        int status = mStateMachine.transition(PlayerAction.ACTION_STOP).getStateValue();
        if (status != PlayerState.STOPPED.getStateValue()) {
            utils.LOGW(TAG, "[stop] transition status failed, status=" + status);
            return;
        }
        notifyEvent(2, 6, status, 0, 0, 0, 0, 0);
        mStatistics.onStop();
        // sync
        synchronized (this) {
            IBesTVMediaPlayer player = mPlayer;
            if (player != null) {
                player.releaseMP();
                mPlayer = null;
            }
            M3UPreloadNext preloadPlayer = mPreloadPlayer;
            if (preloadPlayer != null) {
                preloadPlayer.release();
                mPreloadPlayer = null;
            }
            if (mMPEventThread != null) {
                mMPEventThread.onStopPlaying();
            }
        }
        clearPlayerParams();
    }

    public void close() {
        utils.LOGD(TAG, "[close]");

        // Proceeds whatever state the transition gives: the state event is queued while the thread
        // still exists, then both players are released and the thread is stopped and dropped, so
        // later notifications are discarded until setPlayUrlRes starts a new thread.
        int status = mStateMachine.transition(PlayerAction.ACTION_CLOSE).getStateValue();
        notifyEvent(2, 6, status, 0, 0, 0, 0, 0);

        // sync
        synchronized (this) {
            IBesTVMediaPlayer player = mPlayer;
            if (player != null) {
                player.releaseMP();
                mPlayer = null;
            }
            M3UPreloadNext preloadPlayer = mPreloadPlayer;
            if (preloadPlayer != null) {
                preloadPlayer.release();
                mPreloadPlayer = null;
            }
            if (mMPEventThread != null) {
                mMPEventThread.onStopPlaying();
                mMPEventThread.stopThread();
                mMPEventThread = null;
            }
        }
        clearPlayerParams();
    }

    public void destroy() {
        utils.LOGD(TAG, "[destroy]");
        release();
    }

    /**
     * Converts origin and size to Rect edges, e.g. x=100, y=50, w=1280, h=720 gives Rect(100, 50,
     * 1380, 770); without a player the call is ignored and not kept for the next player.
     */
    public void setMediaPlayerWin(int x, int y, int w, int h) {
        utils.LOGD(TAG, "[setMediaPlayerWin] x=" + x + ", y=" + y + ", w=" + w + ", h=" + h);

        IBesTVMediaPlayer player = mPlayer;
        if (player != null) {
            Rect rect = new Rect(x, y, x + w, y + h);
            player.setDisplayRectMP(rect);
        }
    }

    /**
     * Reaches only an existing player; players created later do not get this holder.
     */
    public void setDisplay(SurfaceHolder holder) {
        utils.LOGD(TAG, "[setDisplay]");

        IBesTVMediaPlayer player = mPlayer;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    public void setSeekTimeAsync(int timeInMs) {
        utils.LOGD(TAG, "[setSeekTimeAsync] timeInMills=" + timeInMs);
        // A playlist element whose seekable is 0 blocks the seek before the state machine is
        // touched, so a refused seek leaves the state unchanged.
        M3UPlaylist playList = mM3UPlaylist;
        if (playList != null && playList.isValid()) {
            int currentIndex = playList.getCurM3UIndex();
            M3UElement element = playList.getPlayElement(currentIndex);
            if (element != null && element.seekable == 0) {
                utils.LOGD(TAG, "[setSeekTimeAsync] M3U playlist element seekable is false");
                return;
            }
        }

        int status = mStateMachine.transition(PlayerAction.ACTION_SEEK).getStateValue();
        // A seek proceeds only when the transition reaches SEEKING.
        if (status != PlayerState.SEEKING.getStateValue()) {
            utils.LOGW(TAG, "[setSeekTimeAsync] transition status failed, status=" + status);
            return;
        }
        // Statistics record the target before the player seeks; onSeekComplete later applies
        // SEEK_COMPLETE.
        mStatistics.onSeek(timeInMs);

        synchronized (this) {
            IBesTVMediaPlayer player = mPlayer;
            if (player != null) {
                player.seekToMP(timeInMs);
            }
        }

    }

    public void reset() {
        utils.LOGD(TAG, "[reset]");

        // release() sets mHeaders to null, so the default header map is rebuilt right after it.
        release();

        setHeaders(null);
    }

    public void release() {
        utils.LOGD(TAG, "[release]");
        // Goes further than close(): it also uninitialises statistics and clears the surface view,
        // URL, headers, live flag and VR decode type, so setContext, setSurfaceView,
        // setVRDecodeType and headers are needed again before reuse.
        int status = mStateMachine.transition(PlayerAction.ACTION_CLOSE).getStateValue();
        notifyEvent(2, 6, status, 0, 0, 0, 0, 0);
        synchronized (this) {
            if (mMPEventThread != null) {
                mMPEventThread.stopThread();
                mMPEventThread = null;
            }

            IBesTVMediaPlayer player = mPlayer;
            if (player != null) {
                player.releaseMP();
                mPlayer = null;
            }

            M3UPreloadNext preloadPlayer = mPreloadPlayer;
            if (preloadPlayer != null) {
                preloadPlayer.release();
                mPreloadPlayer = null;
            }
        }
        if (mStatistics != null) {
            mStatistics.uninit();
        }
        mSurfaceView = null;

        mM3UPlaylist = null;

        mUrl = null;
        mBookMark = 0;
        mVideoUrlType = 0;

        mMultiCDNUrls = null;
        mCurrentCDNIndex = - 1;
        mHeaders = null;
        mIsLive = false;

        mDownloadSpeed = 0;
        mPlayBitrate = 0;
        mErrorIndex = 0;
        mErrorHttpCode = 0;
        mAdPlayError = false;
        mVRPlayType = 0;
    }

    /*************************************************************************
     * Getter *
     ************************************************************************/

    public IBesTVMediaPlayer getPlayer() {
        // Returns the live reference, which setPlayUrl, playlist advance, stop, close and release
        // can replace or null at any time.
        return mPlayer;
    }

    public IBesTVMPEventListener getEventListener() {
        return mEventListener;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getTotalTime() {
        int totalTime = - 1;

        int status = getPlayState();
        // In the INIT, PREPARING and ERROR states no duration is read, and -1 is returned.
        if (status == PlayerState.INIT.getStateValue() || status == PlayerState.PREPARING.getStateValue()
                || status == PlayerState.ERROR.getStateValue()) {
            return totalTime;
        }

        // Also -1 when no player exists, e.g. after stop().
        IBesTVMediaPlayer player = mPlayer;
        if (player != null) {
            totalTime = player.getTotalTimeMS();
        }

        return totalTime;
    }

    public int getCurrentTime() {
        int currentTime = 0;

        int status = getPlayState();
        // In the INIT, PREPARING and ERROR states the position is 0. The ad time getters below
        // inherit this value.
        if (status == PlayerState.INIT.getStateValue() || status == PlayerState.PREPARING.getStateValue()
                || status == PlayerState.ERROR.getStateValue()) {
            return currentTime;
        }

        IBesTVMediaPlayer player = mPlayer;
        if (player != null) {
            currentTime = player.getCurrentTimeMS();
        }

        return currentTime;
    }

    public int getCachePercent() {
        int bufferPercent = 0;

        // 0 when there is no player.
        IBesTVMediaPlayer player = mPlayer;
        if (player != null) {
            bufferPercent = player.getBufferPercent();
        }

        return bufferPercent;
    }

    public int getPlayState() {
        return mStateMachine.getStateValue();
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        // Reads the player's own flag rather than the state machine; false without a player.
        IBesTVMediaPlayer player = mPlayer;
        if (player != null) {
            isPlaying = player.isPlayingMP();
        }

        return isPlaying;
    }

    public boolean ifAD() {
        boolean ifAD = false;
        // True only for a valid playlist whose current index is an ad; playNextInPlayList advances
        // the index before calling this, so there it describes the new element.
        M3UPlaylist playList = mM3UPlaylist;
        if (playList != null && playList.isValid()) {
            int currentIndex = playList.getCurM3UIndex();
            ifAD = playList.isAD(currentIndex);
        }
        return ifAD;
    }

    public void setBookMark(int bookMark) {
        utils.LOGD(TAG, "[setBookMark] bookMark=" + bookMark);
        // Zero and negative values become 0, e.g. -500 stores 0; the value is both kept for a
        // player started later and pushed to the current one.
        mBookMark = (bookMark <= 0) ? 0 : bookMark;

        IBesTVMediaPlayer player = mPlayer;
        if (player != null) {
            player.setBookMark(mBookMark);
        }
    }

    public int getBookMark() {
        return mBookMark;
    }

    /**
     * 不支持
     */
    public void set3DMode(int mode3d) {
    }

    /**
     * 不支持
     */
    public int get3DMode() {
        return - 1;
    }

    /**
     * 不支持
     */
    public void setLooping(boolean looping) {
    }

    public void setHeaders(Map<String, String> headers) {
        int headerSize = (headers == null) ? (0) : (headers.size());
        utils.LOGD(TAG, "[setHeaders] headers size=" + headerSize);

        // A new map is built each time: "player" goes in first and caller entries are copied over
        // it, so a caller "player" key replaces the default and null leaves only the default.
        int initCapacity = 1;
        HashMap<String, String> tempHeader = new HashMap<String, String>(initCapacity);
        tempHeader.put("player", "BesTVMediaPlayerJar");
        if (headers != null) {
            tempHeader.putAll(headers);
        }

        mHeaders = tempHeader;
    }

    public void preLoad() {
        utils.LOGD(TAG, "[preLoad]");

        // Asks the current player to preload; continues only when PRELOAD reaches PREPARING.
        int status = mStateMachine.transition(PlayerAction.ACTION_PRELOAD).getStateValue();
        if (status != PlayerState.PREPARING.getStateValue()) {
            utils.LOGW(TAG, "[preLoad] transition status failed, status=" + status);
            return;
        }
        synchronized (this) {
            IBesTVMediaPlayer player = mPlayer;
            if (player != null) {
                player.preLoadMP();
            }
        }
    }

    public boolean canPreloadNext() {
        return false;
    }

    /**
     * preload next component
     */
    public void preloadNext() {
        utils.LOGD(TAG, "[preloadNext]");

        if (!canPreloadNext()) {
            M3UPlaylist playList = mM3UPlaylist;
            boolean inM3UPlayListMode = (playList != null && playList.isValid());
            boolean isLast = (playList != null && playList.isLast());
            utils.LOGD(TAG, "[preloadNext] can't preload next, mPreloadPlayer=" + mPreloadPlayer + ", " +
                    "inM3UPlayListMode=" + inM3UPlayListMode + ", isLast=" + isLast);
            return;
        }

        M3UPlaylist playList = mM3UPlaylist;
        int nextIndex = playList.getCurM3UIndex() + 1;
        M3UElement element = playList.getPlayElement(nextIndex);
        if (element == null) {
            utils.LOGW(TAG, "[preloadNext] next element in playlist is null");
            return;
        }

        String nextUrl = element.url;

        // 是否广告
        boolean isAd = (element.type == 0);

        // 新建播放器
        boolean isBsd = MediaPlayerUtils.isBsdUrl(nextUrl);
        int proxyType = BesTVMediaPlayer.getProxyType();

        synchronized (this) {
            mPreloadPlayer = new M3UPreloadNext(mContext, isBsd, proxyType);
        }

        M3UPreloadNext preloadPlayer = mPreloadPlayer;
        if (preloadPlayer == null) {
            utils.LOGW(TAG, "[preloadNext] preload player has been released");
            return;
        }

        if (mBookMark > 0 && element.type == 1) {
            preloadPlayer.setBookmark(mBookMark);
            mBookMark = 0;
        }
        preloadPlayer.preload(nextUrl, mHeaders, mIsLive, isAd);
    }

    public String getAdRelationURL() {
        String adRelURL = null;
        // relation_url of the current element in a valid playlist, else null; returned for ad and
        // non-ad elements alike.
        M3UPlaylist playList = mM3UPlaylist;
        if (playList != null && playList.isValid()) {
            int currentIndex = playList.getCurM3UIndex();
            M3UElement element = playList.getPlayElement(currentIndex);
            if (element != null) {
                adRelURL = element.relation_url;
            }
        }
        return adRelURL;
    }

    public LogReport getLogReport() {
        return mStatistics.getLogReport();
    }

    /*************************************************************************
     * Setter *
     ************************************************************************/

    @Deprecated
    public boolean isBSD() {
        // Also true after release or before any URL, because 0 is the reset value of
        // mVideoUrlType.
        return mVideoUrlType == 0;
    }

    public void setSurfaceView(SurfaceView view) {
        utils.LOGD(TAG, "[setSurfaceView] view=" + view);
        // Only stored: play(), playNextInMultiCDN and playNextInPlayList hand it to the player
        // before playMP, and setPlayUrlRes checks its type to choose the VR player, so for VR it
        // is set before setPlayUrl.
        mSurfaceView = view;
    }

    public void setSurfaceHolder(SurfaceHolder sh) {
        utils.LOGD(TAG, "[setSurfaceHolder] sh=" + sh);
        // Reaches only an existing player.
        IBesTVMediaPlayer player = mPlayer;
        if (player != null) {
            player.setSurfaceHolderMP(sh);
        }
    }

    public void setFilmName(String filmName) {
        mStatistics.setFilmName(filmName);
    }

    /**********************************************************************/
    /****************************AD CONTROLLER*****************************/

    public int getADTotalTime() {
        int totalTime = 0;

        // 0 outside playlist mode.
        M3UPlaylist playList = mM3UPlaylist;
        if (playList != null && playList.isValid()) {
            totalTime = playList.getADTotalTime();
        }
        return totalTime;
    }

    public int getADCurTime() {
        // The main player's position is passed to the playlist, which turns it into the ad's
        // elapsed time; 0 outside playlist mode.
        int mainPlayTime = getCurrentTime();

        int curTime = 0;
        M3UPlaylist playList = mM3UPlaylist;
        if (playList != null && playList.isValid()) {
            curTime = playList.getADCurTime(mainPlayTime);
        }
        return curTime;
    }

    public int getADLeftTime() {
        int mainPlayTime = getCurrentTime();
        int leftTime = 0;
        M3UPlaylist playList = mM3UPlaylist;
        if (playList != null && playList.isValid()) {
            leftTime = playList.getADLeftTime(mainPlayTime);
        }

        return leftTime;
    }

    public ArrayList<String> getAdList() {
        ArrayList<String> adCodeList;

        // A new empty list when there is no playlist, otherwise whatever getAdCodes returns.
        M3UPlaylist playList = mM3UPlaylist;
        if (playList == null) {
            adCodeList = new ArrayList<String>(0);
        } else {
            adCodeList = playList.getAdCodes();
        }

        return adCodeList;
    }

    public int getDownloadSpeed() {
        // Cached from info 703 as extra / 1000; reset by clearPlayerParams and release.
        return mDownloadSpeed;
    }

    public int getPlayBitrate() {
        return mPlayBitrate;
    }

    public int getServiceDownloadSpeed() {
        // Queried from the player on each call, unlike the cached getDownloadSpeed; 0 without a
        // player.
        IBesTVMediaPlayer player = mPlayer;
        return (player == null) ? (0) : (player.getServiceDownloadSpeed());
    }

    public void onReportStatusInfo(boolean isAutoSwitchResume) {
        mStatistics.reportQosStatusInfo(isAutoSwitchResume);
    }

    /**
     * widget level implements
     */
    @Override
    public void onPrepared(IBesTVMediaPlayer mp) {
        utils.LOGD(TAG, "[onPrepared] mp=" + mp);
        // The prepared listener fires before the state check, so it runs even when PREPARED does
        // not lead to PLAYING; statistics count only a successful transition.
        if (mPreparedListener != null) {
            mPreparedListener.onPrepared();
        }

        int status = mStateMachine.transition(PlayerAction.ACTION_PREPARED).getStateValue();
        if (status != PlayerState.PLAYING.getStateValue()) {
            utils.LOGW(TAG, "[onPrepared] transition status failed, status=" + status);
            return;
        }
        mStatistics.onPrepared();
    }

    @Override
    public void onCompletion(IBesTVMediaPlayer mp) {
        utils.LOGD(TAG, "[onCompletion] mp=" + mp);

        // The COMPLETION transition runs first; an ad element moves on whatever the resulting
        // state, while main content needs END. In playlist mode the completion listener is left to
        // playNextInPlayList, which fires it after the last element.
        int status = mStateMachine.transition(PlayerAction.ACTION_COMPLETION).getStateValue();

        // 使用播放状态判断是否正在播放广告
        if (ifAD() || status == PlayerState.END.getStateValue()) {
            if (isInM3UPlaylistMode()) { // play list
                playNextInPlayList();
            } else {
                if (mCompletionListener != null) {
                    mCompletionListener.onCompletion();
                }
                notifyEvent(2, 6, status, 0, 0, 0, 0, 0);
            }
        } else {
            utils.LOGW(TAG, "[onCompletion] transition status failed, status=" + status);
        }
    }

    @Override
    public void onBufferingUpdate(IBesTVMediaPlayer mp, int percent) {
    }

    @Override
    public void onSeekComplete(IBesTVMediaPlayer mp) {
        utils.LOGD(TAG, "[onSeekComplete] mp=" + mp);

        // The seek listener is told before the transition; a failed transition is only logged.
        if (mSeekCompleteListener != null) {
            mSeekCompleteListener.onSeekComplete();
        }

        int status = mStateMachine.transition(PlayerAction.ACTION_SEEK_COMPLETE).getStateValue();
        if (status != PlayerState.PLAYING.getStateValue()) {
            utils.LOGW(TAG, "[onSeekComplete] transition status failed, status=" + status);
        }
    }

    @Override
    public void onVideoSizeChanged(IBesTVMediaPlayer mp, int width, int height) {
        utils.LOGD(TAG, "[onVideoSizeChanged] mp=" + mp + ", width=" + width + ", height=" + height);
    }

    @Override
    public boolean onError(IBesTVMediaPlayer mp, int eventType, int errWhat, int extra) {
        // Handling order: an ad error queues status 9 for the element and moves to the next
        // playlist element; otherwise multi-CDN failover is tried; otherwise eventType 0 goes to
        // player-error and 1 to proxy-error handling, and any other type returns false.
        boolean ret = true;
        utils.LOGW(TAG, "[onError] mp=" + mp + ", source=" + eventType + ", what=" + errWhat + "," +
                " extra=" + extra);
        M3UPlaylist playList = mM3UPlaylist;
        if (ifAD()) {
            //广告播放错误
            utils.LOGD(TAG, "[onError] playing ad, notify ad error");
            mAdPlayError=true;
            // ifAD() returned true, which needs a valid playlist, so playList is not null here.
            M3UElement element = playList.getCurPlayElement();
            notifyM3uEvent(element, 9);
            playNextInPlayList();
        } else if (isMultiCDN() && playNextInMultiCDN()) {
            ret = true;
        } else {
            switch (eventType) {
                case 0: // media player
                    ret = onMediaPlayerError(mp, errWhat, extra);
                    break;
                case 1: // media proxy
                    ret = onMediaProxyError(mp, errWhat, extra);
                    break;
                default:
                    ret = false;
                    break;
            }
        }

        return ret;
    }

    /**
     * 
     * @param mp
     * @param eventType
     * @param what
     *            值=701表示开始缓冲，值=702表示缓冲完成，值=703表示下载速度，值=705表示播放码率，值=706表示错误码
     * @param extra
     * @return 是否已处理
     */
    @Override
    public boolean onInfo(IBesTVMediaPlayer mp, int eventType, int what, int extra) {
        // 701 and 702 are the Android MediaPlayer buffering constants; any code not listed returns
        // false to say it was not handled.
        boolean ret = true;

        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                onBufferStart(mp, extra);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                onBufferEnd(mp, extra);
                break;
            case 703:
                onDownloadSpeedInfo(extra);
                break;

            case 705:
                onPlayBitrate(extra);
                break;

            case 706:
                onErrorCode(extra);
                break;

            default:
                ret = false;
                break;
        }

        return ret;
    }

    /**********************************************************************/
    /****************************Private Method****************************/

    private void clearPlayerParams() {
        // Clears only per-playback data; mUrl, mHeaders, mIsLive, mSurfaceView, mVideoUrlType and
        // mVRPlayType survive, so the next setPlayUrl reuses the headers and VR settings.
        mM3UPlaylist = null;
        mBookMark = 0;

        mMultiCDNUrls = null;
        mCurrentCDNIndex = - 1;

        mDownloadSpeed = 0;
        mPlayBitrate = 0;
        mErrorIndex = 0;
        mErrorHttpCode = 0;
        mAdPlayError=false;
    }

    /**
     * An out-of-range index, including any index for a null or empty list, returns -1 and leaves
     * the player and index unchanged, e.g. with 2 URLs index 2 fails.
     */
    private int setIndexPlayUrl(int index) {
        List<String> multiCDNUrls = mMultiCDNUrls;
        if (multiCDNUrls == null) {
            multiCDNUrls = new ArrayList<String>(0);
        }

        int urlCount = multiCDNUrls.size();
        if ((index < 0) || (index >= urlCount)) {
            utils.LOGW(TAG, "[setIndexPlayUrl] error index=" + index + ", urlSize=" + urlCount);
            return - 1;
        }

        mCurrentCDNIndex = index;
        String url = multiCDNUrls.get(index);

        utils.LOGD(TAG, "[setIndexPlayUrl] set current cdn index=" + index);
        // Uses the stored live flag and current headers with no bitrate target; the status comes
        // from setPlayUrl.
        int ret = setPlayUrl(url, mIsLive, null, 0);
        // close() inside setPlayUrl clears the CDN list and index, so they are restored here.
        mMultiCDNUrls = (ArrayList<String>) multiCDNUrls;
        mCurrentCDNIndex = index;
        return ret;
    }

    private boolean isInM3UPlaylistMode() {
        // Reads mM3UPlaylist twice, so it holds the object's lock, the same lock held while
        // players are swapped.
        synchronized (this) {
            return (mM3UPlaylist != null) && (mM3UPlaylist.isValid());
        }
    }

    private void playNextInPlayList() {
        // Switches playback to the next playlist element: it ends the old player, queues the
        // completion events for the element just finished, then promotes the preload player or
        // builds a new one and starts it.
        utils.LOGD(TAG, "[playNextInPlayList]");

        M3UPlaylist playList = mM3UPlaylist;
        if (playList == null || !playList.isValid()) {
            return;
        }

        // After the last element the listener fires first, then stop(), which keeps the event
        // thread, so the END event queued after it is still delivered.
        if (playList.isLast()) {
            utils.LOGD(TAG, "[playNextInPlayList] playlist completed");
            if (mCompletionListener != null) {
                mCompletionListener.onCompletion();
            }
            stop();
            int status = PlayerState.END.getStateValue();
            notifyEvent(2, 6, status, 0, 0, 0, 0, 0);
            return;
        }

        // The old player is released and the state closed before the index moves; mPlayer still
        // points at the released player until it is replaced below.
        mStateMachine.transition(PlayerAction.ACTION_CLOSE);
        IBesTVMediaPlayer player = mPlayer;
        if (player != null) {
            player.releaseMP();
        }
        //播放下一个子视频的时候清除上一个子视频的错误信息
        mErrorIndex=0;
        mErrorHttpCode=0;
        // The index advances before the element is looked up, so a null next element leaves the
        // playlist past the old one with no player started.
        int currIndex = playList.getCurM3UIndex();
        int nextIndex = currIndex + 1;
        playList.setCurM3UIndex(nextIndex);
        M3UElement element = playList.getPlayElement(nextIndex);
        if (element == null) {
            utils.LOGW(TAG, "[playNextInPlayList] next element is null, can't play");
            return;
        }

        // check state
        int status = mStateMachine.transition(PlayerAction.ACTION_PLAY).getStateValue();
        // Only PREPARING lets the switch continue, and the events below carry that state.
        if (status != PlayerState.PREPARING.getStateValue()) {
            utils.LOGW(TAG, "[playNextInPlayList] transition status failed, status=" + status);
            return;
        }

        // When the element that ended was an ad: a failed ad was already reported with status 9 by
        // onError, so only the flag is cleared; a completed ad gets status 6.
        if (playList.isAD(currIndex)) {
            //更新广告状态
            if (mAdPlayError) {
                mAdPlayError = false;
            } else {
                utils.LOGD(TAG, "[playNextInPlayList] play ad completed");
                M3UElement theAdElement = playList.getPlayElement(currIndex);
                notifyM3uEvent(theAdElement, 6);
            }
        } else {
            // After main content an event with second parameter 8 carries the next element's
            // duration, type, code and seekable flag plus the first non-ad index, clamped so -1
            // becomes 0; the ended element then gets status 6.
            int duration = element.duration;
            int type = element.type;
            int code = element.code;
            int notAdIndex = playList.getFirstNoAdElementIndex();
            notAdIndex = (notAdIndex < 0) ? (0) : (notAdIndex);
            int seekable = element.seekable;
            notifyEvent(2, 8, status, duration, type, code, notAdIndex, seekable);
            M3UElement curElement = playList.getPlayElement(currIndex);
            notifyM3uEvent(curElement, 6);

        }

        // mUrl and the URL type now follow the next element, so notifyM3uEvent and isBSD describe
        // it.
        mUrl = element.url;
        mVideoUrlType = MediaPlayerUtils.parseURLType(element.url);

        M3UPreloadNext preloadPlayer = mPreloadPlayer;
        if (preloadPlayer != null) {
            // A prepared preload player must take PREPARED to PLAYING; an unprepared one is
            // promoted with the state left at PREPARING.
            boolean isPrepared = preloadPlayer.isPrepared();
            if (isPrepared) {
                // check state
                status = mStateMachine.transition(PlayerAction.ACTION_PREPARED).getStateValue();
                if (status != PlayerState.PLAYING.getStateValue()) {
                    utils.LOGW(TAG, "[playNextInPlayList] transition status failed, status=" + status);
                    return;
                }
            }

            synchronized (this) {
                mPlayer = preloadPlayer.promote();
                mPreloadPlayer = null;
            }
        } else { // 不存在预加载
            Context context = mContext;
            // bsd is chosen from the next element's URL type, and the ad flag from the next index.
            boolean isBsd = (mVideoUrlType == 0);
            int proxyType = BesTVMediaPlayer.getProxyType();
            boolean isNextAd = playList.isAD(nextIndex);

            synchronized (this) {
                mPlayer = MediaPlayerFactory.newMediaPlayerImpl(context, isBsd, proxyType);
                mPlayer.setPlayUrlMP(mUrl, mHeaders, mIsLive, isNextAd);
            }
        }

        player = mPlayer;
        if (player == null) {
            utils.LOGW(TAG, "[playNextInPlayList] player may be released");
            return;
        }

        // ifAD() now reads the advanced index, so the bookmark goes to the first main-content
        // element after the ads.
        if (mBookMark > 0 && !ifAD()) {
            player.setBookMark(mBookMark);
            mBookMark = 0;
        }

        // play list
        if (isInM3UPlaylistMode()) { // play list
            M3UElement curElement = mM3UPlaylist.getPlayElement(mM3UPlaylist.getCurM3UIndex());
            notifyM3uEvent(curElement, 1);
        }

        // The listener is registered on each new player, promoted or built, before the surface is
        // set and playback starts.
        player.setOnEventListenerMP(this);
        player.setSurfaceViewMP(mSurfaceView);
        player.playMP();
    }

    /**
     * widget level implements
     */
    private void onBufferStart(IBesTVMediaPlayer player, int extra) {
        utils.LOGD(TAG, "[onBufferStart] extra=" + extra);
        // report listener
        if (mBufferingListener != null) {
            // The buffering listener is told before the state check, so it fires even when the
            // transition fails.
            mBufferingListener.onBufferingStart();
        }

        int status = mStateMachine.transition(PlayerAction.ACTION_BUFFER_START).getStateValue();
        if (status != PlayerState.BUFFERING.getStateValue()) {
            utils.LOGW(TAG, "[onBufferStart] transition status failed, status=" + status);
            return;
        }
        mStatistics.onBuffering();
    }

    private void onBufferEnd(IBesTVMediaPlayer player, int extra) {
        utils.LOGD(TAG, "[onBufferEnd] extra=" + extra);
        // report listener
        if (mBufferingListener != null) {
            mBufferingListener.onBufferingEnd();
        }

        int status = mStateMachine.transition(PlayerAction.ACTION_BUFFER_END).getStateValue();
        // Buffer end takes two transitions: BUFFER_END must reach the BUFFER_END state, then PLAY
        // must reach PLAYING, before statistics count buffering as finished.
        if (status != PlayerState.BUFFER_END.getStateValue()) {
            utils.LOGW(TAG, "[onBufferEnd] transition status failed, status=" + status);
            return;
        }

        // bufferend -> playing transite
        status = mStateMachine.transition(PlayerAction.ACTION_PLAY).getStateValue();
        if (status != PlayerState.PLAYING.getStateValue()) {
            utils.LOGW(TAG, "[onBufferEnd] transition status failed, status=" + status);
            return;
        }
        mStatistics.onBuffered();
    }

    private void onDownloadSpeedInfo(int extra) {
        utils.LOGD(TAG, "[onDownloadSpeedInfo] extra=" + extra);

        // Statistics get the raw value while the field keeps extra / 1000 with truncation, e.g.
        // 2500 stores 2.
        mDownloadSpeed = (extra / 1000);
        mStatistics.onDownloadSpeedInfo(extra);
    }

    private void onPlayBitrate(int extra) {
        utils.LOGD(TAG, "[onPlayBitrate] extra=" + extra);

        // Same truncation as the speed, e.g. extra 1500 stores 1.
        mPlayBitrate = (extra / 1000);
        mStatistics.onPlayBitrate(extra);
    }

    private void onErrorCode(int extra) {
        utils.LOGD(TAG, "[onErrorCode] extra=" + extra);

        // Unpacks extra: the low 16 bits are the HTTP code and the higher bits the error index,
        // e.g. 131476 (2 × 65536 + 404) gives code 404 and index 2; the shift keeps the sign, so a
        // negative extra gives a negative index.
        mErrorHttpCode = (extra & 65535);
        mErrorIndex = (extra >> 16);
    }

    private boolean onMediaPlayerError(IBesTVMediaPlayer mp, int what, int extra) {
        // The code is derived before the transition from the mErrorIndex of the last 706 info; on
        // ERROR the event and the statistics string, e.g. "50201,0,404", are recorded and the
        // failing player is released, while mPlayer keeps its reference.
        int eventCode = convToErrorCode(what, extra);

        int status = mStateMachine.transition(PlayerAction.ACTION_ERROR).getStateValue();
        if (status != PlayerState.ERROR.getStateValue()) {
            utils.LOGW(TAG, "[onMediaPlayerError] transition status failed, status=" + status);
            return false;
        }

        notifyEvent(2, 6, status, what, extra, mErrorIndex, mErrorHttpCode, eventCode);
        String message = String.format("%d,%d,%d", eventCode, mErrorIndex, mErrorHttpCode);
        mStatistics.onError(message);

        if (mp != null) {
            mp.releaseMP();
        }
        return true;
    }

    /**
     * Returns false only when ERROR is not reached; otherwise the state goes through ERROR and
     * then CLOSE, with an event queued for each.
     */
    private boolean onMediaProxyError(IBesTVMediaPlayer mp, int what, int extra) {
        boolean ret = false;

        // state machine
        int status = mStateMachine.transition(PlayerAction.ACTION_ERROR).getStateValue();
        if (status != PlayerState.ERROR.getStateValue()) {
            utils.LOGW(TAG, "[onMediaPlayerError] transition status failed, status=" + status);
            return ret;
        }
        // report error code
        int errCode = 90000 + extra;
        notifyEvent(2, 6, status, what, extra, 0, extra, errCode);
        status = mStateMachine.transition(PlayerAction.ACTION_CLOSE).getStateValue();
        notifyEvent(2, 6, status, 0, 0, 0, 0, 0);

        if (mp != null) {
            mp.releaseMP();
        }
        return true;
    }

    private int convToErrorCode(int what, int extra) {
        // Anything unmatched stays 50299. For MEDIA_ERROR_UNKNOWN, -5000 gives 50201 with error
        // index 0 and 50101 with a nonzero index from info 706, -5009 gives 50200 or 50100, and
        // -5010 gives 50202; the progressive-playback error gives 50102 for
        // MEDIA_ERROR_UNSUPPORTED, else 50103.
        int errCode = 50299; // default error

        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                switch (extra) {
                    case -5000:
                        errCode = (mErrorIndex == 0 ? 50201 : 50101);
                        break;
                    case -5009:
                        errCode = (mErrorIndex == 0 ? 50200 : 50100);
                        break;
                    case -5010:
                        errCode = 50202;
                        break;
                    default:
                        break;
                }
                break;

            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                errCode = ((extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) ? 50102 : 50103);
                break;

            default:
                break;
        }
        return errCode;
    }

    /**
     * The event is dropped when no event thread exists, for example after close() or release().
     */
    private void notifyEvent(int type, int eventType, int state, int param4, int param5, int
            param6, int param7, int param8) {
        BesTVMPEventThread playThread = mMPEventThread;
        if (playThread != null) {
            // The arguments fill param1 to param8 in call order.
            IBesTVMPEventListener.BesTVMediaPlayerEvent event = new IBesTVMPEventListener.BesTVMediaPlayerEvent();
            event.setParam1(type);
            event.setParam2(eventType);
            event.setParam3(state);
            event.setParam4(param4);
            event.setParam5(param5);
            event.setParam6(param6);
            event.setParam7(param7);
            event.setParam8(param8);
            playThread.addEvent(event);
        }

    }

    /**
     * Queues an event with fixed first parameters 2 and 9, the given status, and the element's
     * duration, type and code; param9 holds the element's extCode for ads (type 0) and the current
     * mUrl otherwise. A null element or a missing thread drops the event.
     */
    public void notifyM3uEvent(M3UElement theAdElement, int adnewstatus) {
        BesTVMPEventThread playThread = mMPEventThread;
        if (playThread != null && theAdElement != null) {
            IBesTVMPEventListener.BesTVMediaPlayerEvent event = new IBesTVMPEventListener.BesTVMediaPlayerEvent();
            event.setParam1(2);
            event.setParam2(9);
            event.setParam3(adnewstatus);
            event.setParam4(theAdElement.duration);
            event.setParam5(theAdElement.type);
            event.setParam6(theAdElement.code);
            if(theAdElement.type==0) {
                event.setParam9(theAdElement.extCode);
            }else {
                event.setParam9(mUrl);
            }
            playThread.addEvent(event);
        }
    }


    /**
     * Forwards only when the surface is a BesTVrGLSurfaceView and the active player implements
     * IBesTVrMediaPlayer; otherwise it only logs.
     */
    public void vrTurnHead(int degree) {
        //查看surfaceView类型
        if(mSurfaceView != null && mSurfaceView instanceof BesTVrGLSurfaceView
                && mPlayer != null
                && (mPlayer instanceof IBesTVrMediaPlayer)) {
            ((IBesTVrMediaPlayer) mPlayer).vrTurnHead(degree);
        }else {
            utils.LOGE(TAG, "[vrTurnHead] current player not support vrTurnHead");
        }

    }

    public void setVRDecodeType(int decodeType) {
        utils.LOGD(TAG, "[setVRDecodeType] " + decodeType);
        // Read only when setPlayUrlRes creates the player, so it takes effect from the next
        // setPlayUrl; release() resets it to 0.
        mVRPlayType = decodeType;
    }
}
