/*
 * Plays one guide video full-screen on a SurfaceView. The play URL comes from the "play_url"
 * extra; when that is empty, an authorization request for "channel_code" runs on an io thread and
 * its first play URL is delivered on the main thread. Playback starts in openVideo, which both
 * surfaceCreated and the auth result call, so whichever of the two arrives second actually starts
 * the player. Destroying the surface releases the player, pressing Home finishes the activity, and
 * onDestroy stops the Home watcher and disposes the pending auth subscription.
 */
package com.lanvezo.ott.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GuideVideoPlayerActivity extends BesTVBaseActivity implements SurfaceHolder.Callback {
    /**
     * Created anew by each openVideo call and set to null by release; stopPlay closes and releases
     * it but keeps the reference.
     */
    private BesTVMediaPlayer mMediaPlayer;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Set either from the intent or from the auth result; openVideo does nothing while it is
     * empty.
     */
    private String mPlayUrl;
    private boolean mIsLive;
    private HomeKeyWatcher mHomeKeyWatcher;
    /**
     * Subscription of the auth request, disposed in onDestroy so a late result is no longer
     * delivered to this activity.
     */
    private Disposable mAuthDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_video_player_activity);
        // Runs before any surface exists, so the auth request is already under way while the
        // layout is being shown.
        parseIntent();

        mHomeKeyWatcher = new HomeKeyWatcher(this);
        // A Home press closes the player screen; a long press is only logged.
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug("GuideVideoPlayer", "onHomePressed ");
                finish();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug("GuideVideoPlayer", "onHomeLongPressed ");
            }
        });
        mHomeKeyWatcher.startWatch();
    }

    @Override
    protected void onResume() {
        // Registers this activity as the surface callback before super.onResume, so surfaceCreated
        // follows once the surface is ready.
        initView();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mHomeKeyWatcher.stopWatch();
        if (mAuthDisposable != null) {
            mAuthDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean allowThrottle() {
        return true;
    }

    @Override
    public boolean canShowDialog() {
        return true;
    }

    @Override
    public void resumePlay() {

    }

    @Override
    public void stopPlay() {
        // Stops, closes and releases the player but leaves the field set.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.close();
            mMediaPlayer.release();
        }
    }

    @Override
    public int getThrottleIntervalMin() {
        // The interval is looked up under the given key, and "10" is the fallback when no value is
        // found.
        return getThrottleIntervalMinByKey("TM_THROTTLE_VIDEO_WAIT_IN_MIN", "10");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.debug("GuideVideoPlayer", ">> @ surfaceCreated.");
        mSurfaceHolder = holder;
        // If the URL is still unknown here, openVideo returns early and the auth result opens the
        // video later.
        openVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.debug("GuideVideoPlayer", ">> @ surfaceChanged.");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.debug("GuideVideoPlayer", ">> @ surfaceDestroyed.");
        mSurfaceHolder = null;
        // Clearing the view is what makes a later auth result skip openVideo, because it then
        // finds no valid surface.
        mSurfaceView = null;
        release();
    }

    private void initView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.player_view);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(this);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            LogUtils.error("GuideVideoPlayer", "[parseIntent] intent is null");
            return;
        }

        // Defaults to false when the extra is absent and is passed on to the player with the URL.
        mIsLive = intent.getBooleanExtra("is_live", false);
        String strUrl = intent.getStringExtra("play_url");
        // A missing or empty URL switches to authorization; a null channel code is passed on and
        // rejected inside the observable.
        if (TextUtils.isEmpty(strUrl)) {
            String channelCode = intent.getStringExtra("channel_code");
            tryAuth(channelCode);
        } else {
            mPlayUrl = strUrl;
        }
    }

    /*
    * 取授权串
    * */
    private void tryAuth(final String channelCode) {
        // The subscribe body runs on an io thread and emits exactly one result followed by
        // completion from the auth callback; observeOn moves that result onto the main thread.
        mAuthDisposable = Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(final ObservableEmitter<BesTVResult> emitter) {
                if (TextUtils.isEmpty(channelCode)) {
                    // Routes to the error consumer, which ends in onAuthError.
                    emitter.onError(new IllegalArgumentException("channel code is empty"));
                } else {
                    OttDataManager.INSTANCE.auth(
                            "",
                            channelCode,
                            "",
                            "1",
                            2,
                            "",
                            new EpgDataCallBack() {
                                @Override
                                public void onReceiveEpgData(BesTVResult res) {
                                    emitter.onNext(res);
                                    emitter.onComplete();
                                }
                            }
                    );
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult res) {
                        // Each failure path (null result, unsuccessful result, no URLs, empty
                        // first URL) ends in onAuthError, which only logs, so no video is shown.
                        AuthResult data = res == null? null : (AuthResult)res.getResultObj();
                        if (data == null || !res.isSuccessed()) {
                            onAuthError();
                        } else {
                            List<String> urls = data.getPlayURLs();
                            if (urls == null || urls.size() <= 0) {
                                onAuthError();
                            } else {
                                // Only the first URL is used; for a list of two, the second is
                                // ignored.
                                String url = urls.get(0);
                                if (TextUtils.isEmpty(url)) {
                                    onAuthError();
                                } else {
                                    mPlayUrl = url;
                                    // the surface view is cleared once the surface has been destroyed
                                    SurfaceHolder holder = mSurfaceView == null? null: mSurfaceView.getHolder();
                                    Surface surface = holder == null? null: holder.getSurface();
                                    // Without a valid surface nothing is opened here;
                                    // surfaceCreated later calls openVideo with the stored URL.
                                    if (surface != null && surface.isValid()) {
                                        openVideo();
                                    }
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onAuthError();
                    }
                });
    }

    private void onAuthError() {
        LogUtils.error("GuideVideoPlayer", "[onAuthError] do auth failed");
    }

    private void openVideo() {
        LogUtils.debug("GuideVideoPlayer", ">> @ openVideo, mPlayUrl = " + mPlayUrl);
        // Guards both the surfaceCreated call made before auth returns and a failed auth.
        if (TextUtils.isEmpty(mPlayUrl)) {
            LogUtils.error("GuideVideoPlayer", ">> @ openVideo, mPlayUrl is null !!!");
            return;
        }

        // 创建播放器
        LogUtils.debug("GuideVideoPlayer", ">> @ openVideo ...");
        // A new player is bound to the application context and current surface view, and the URL
        // must be set before play.
        mMediaPlayer = new BesTVMediaPlayer();
        mMediaPlayer.setContext(getApplicationContext());
        mMediaPlayer.setSurfaceView(mSurfaceView);
        mMediaPlayer.setPlayUrl(mPlayUrl, mIsLive);
        mMediaPlayer.play();
    }

    private void release() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(this);
        }

        if (mMediaPlayer != null) {
            // Stop is only called while playing; the listener is detached before release so the
            // released player reports no further events.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.setEventListener(null);
            mMediaPlayer.release();
            // Clearing the field makes later release and stopPlay calls do nothing.
            mMediaPlayer = null;
        }
    }
}
