/*
 * Hosts two fragments, a media player and a video stream view, that share one SmartPresenter, and
 * opens the stream view from the string extra "param" of the launching intent. onCreate starts
 * home and system key watchers whose callbacks finish the activity, then builds the fragments and
 * the presenter wrapper. It then posts intent parsing to the decor view, so parsing runs after
 * onCreate returns. Key events go to the stream fragment while it is visible and to the player
 * otherwise. On stop both fragments are hidden; on destroy the wrapper, the watchers and the
 * shared PlayDataManager are released.
 */
package com.lanvezo.ott.launcher.wrapper;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.launcher.fragment.MediaPlayerFragment;
import com.lanvezo.ott.launcher.fragment.VideoStreamFragment;
import com.lanvezo.ott.launcher.presenter.PlayDataManager;
import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SysKeyWatcher;

public class SmartActivity
    extends BesTVBaseActivity {
    /**
     * Switches between the fragment views by tag; it holds the same SmartPresenter the two
     * fragments use, and its onDestroy releases that presenter.
     */
    private SmartPresenterWrapper mPresenter;
    private MediaPlayerFragment mMediaPlayerFragment;
    private VideoStreamFragment mVideoStreamFragment;
    private FragmentManager mFragmentManager;
    private HomeKeyWatcher mHomeKeyWatcher;
    private SysKeyWatcher mSysKeyWatcher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.debug("SmartActivity", "[onCreate]");
        super.onCreate(savedInstanceState);
        initKeyWatcher();
        initVars();
        // Posting to the decor view's queue defers parseIntent, and with it the first
        // switchFragmts call, until after onCreate has returned.
        getWindow().getDecorView().post(new Runnable() {
            public void run() {
                parseIntent(getIntent());
            }
        });
    }

    /**
     * A home press or any key reported by SysKeyWatcher finishes the activity, while a long home
     * press is only logged. Both watchers are stopped in onDestroy.
     */
    private void initKeyWatcher() {
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            public void onHomePressed() {
                LogUtils.debug("SmartActivity", "onHomePressed ");
                SmartActivity.this.finish();
            }

            public void onHomeLongPressed() {
                LogUtils.debug("SmartActivity", "onHomeLongPressed ");
            }
        });
        mHomeKeyWatcher.startWatch();
        mSysKeyWatcher = new SysKeyWatcher(this);
        mSysKeyWatcher.setOnSysKeyListener(new SysKeyWatcher.OnSysKeyListener() {
            public void onSysKeyPressed(int keyCode) {
                LogUtils.debug("SmartActivity", "onSysKeyPressed keyCode = " + keyCode);
                SmartActivity.this.finish();
            }
        });
        mSysKeyWatcher.startWatch();
    }

    /**
     * initFragments must run first, because the setPresenter calls below dereference both fragment
     * fields. One SmartPresenter instance is shared: setSmartPresenter also registers the wrapper
     * on it as its base presenter, and each fragment gets it directly.
     */
    private void initVars() {
        initFragments();
        mPresenter = new SmartPresenterWrapper(this);
        SmartPresenter presenter = new SmartPresenter();
        mPresenter.setSmartPresenter(presenter);
        mMediaPlayerFragment.setPresenter(presenter);
        mVideoStreamFragment.setPresenter(presenter);
    }

    /**
     * initVars runs again, so a fresh wrapper and SmartPresenter replace the previous ones before
     * the new intent is parsed.
     */
    protected void onNewIntent(Intent intent) {
        LogUtils.debug("SmartActivity", "[onNewIntent]");
        super.onNewIntent(intent);
        initVars();
        parseIntent(intent);
    }

    /**
     * The player fragment is told about the restart before the base class handles it.
     */
    protected void onRestart() {
        LogUtils.debug("SmartActivity", "[onRestart]");
        if (mMediaPlayerFragment != null) {
            mMediaPlayerFragment.onActivityRestart();
        }
        super.onRestart();
    }

    /**
     * Tag -1 is passed to hide, the same value switchFragmts uses for leaving without a next view.
     */
    protected void onStop() {
        LogUtils.debug("SmartActivity", "[onStop]");
        super.onStop();
        if (mVideoStreamFragment != null) {
            mVideoStreamFragment.hide(-1);
        }
        if (mMediaPlayerFragment != null) {
            mMediaPlayerFragment.hide(-1);
        }
    }

    /**
     * mPresenter is dereferenced without a check, so this relies on initVars having run in
     * onCreate.
     */
    protected void onDestroy() {
        LogUtils.debug("SmartActivity", "onDestroy " + hashCode());
        mPresenter.onDestroy();
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
        if (mSysKeyWatcher != null) {
            mSysKeyWatcher.stopWatch();
        }
        PlayDataManager.getInstance().destroy();
        super.onDestroy();
    }

    /**
     * A missing intent, a null param or an empty param each finish the activity. Otherwise param
     * is appended to the fixed action prefix, so param abc yields that prefix followed by abc.
     * programCode may be null and is passed through unchanged.
     */
    private void parseIntent(Intent intent) {
        LogUtils.debug("SmartActivity", "[parseIntent]");
        if ((intent == null) || (intent.getStringExtra("param") == null)) {
            LogUtils.debug("SmartActivity", "[parseIntent] return intent == null");
            finish();
            return;
        }
        String param = intent.getStringExtra("param");
        String programCode = intent.getStringExtra("programCode");
        if (TextUtils.isEmpty(param)) {
            finish();
        } else {
            String uri = "bestv.ott.action.online.stream:" + param;
            // Target view type 2 makes the wrapper show the view with tag 2, the video stream view.
            mPresenter.switchFragmts(-1, 2, true, uri, programCode);
        }
    }

    private void initFragments() {
        mFragmentManager = getFragmentManager();
        // Fragments restored from a saved state are dropped, so that each one is shown once.
        for (Class<?> c : new Class<?>[]{MediaPlayerFragment.class, VideoStreamFragment.class}) {
            Fragment restored = mFragmentManager.findFragmentByTag(c.getName());
            if (restored != null) {
                mFragmentManager.beginTransaction().remove(restored).commitAllowingStateLoss();
            }
        }
        // The player is added before the stream fragment, and the stream fragment is then hidden,
        // so the player stays the visible one until parseIntent switches views.
        addFragment(3);
        addFragment(2);
        mFragmentManager.beginTransaction().hide(mVideoStreamFragment).commitAllowingStateLoss();
    }

    /**
     * Creates each fragment only once and adds it only if it is not already attached. Any tag
     * other than 3 maps to the video stream fragment.
     */
    private void addFragment(int tag) {
        Fragment fragment;
        switch (tag) {
            case 2:
                if (mVideoStreamFragment == null) {
                    mVideoStreamFragment = new VideoStreamFragment();
                }
                fragment = mVideoStreamFragment;
                break;
            case 3:
                if (mMediaPlayerFragment == null) {
                    mMediaPlayerFragment = new MediaPlayerFragment();
                }
                fragment = mMediaPlayerFragment;
                break;
            default:
                if (mVideoStreamFragment == null) {
                    mVideoStreamFragment = new VideoStreamFragment();
                }
                fragment = mVideoStreamFragment;
        }
        // Fragments go into the window's content container tagged with their class name, which is
        // the tag initFragments looks up.
        if (!fragment.isAdded()) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.add(android.R.id.content, fragment, fragment.getClass().getName());
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Key-up reaches the player only while the stream fragment is hidden; the stream fragment gets
     * no key-up. The base handling runs only when the fragment did not consume the event.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean tResponsed = false;
        if (!mVideoStreamFragment.isVisible()) {
            tResponsed = mMediaPlayerFragment.onKeyUp(getCurrentFocus(), event);
        }
        return (tResponsed) || (super.onKeyUp(keyCode, event));
    }

    /**
     * Exactly one fragment gets each key-down, chosen by the stream fragment's visibility, and the
     * base handling runs only when that fragment returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean tResponsed;
        if (mVideoStreamFragment.isVisible()) {
            tResponsed = mVideoStreamFragment.onKeyDown(getCurrentFocus(), keyCode, event);
        } else {
            tResponsed = mMediaPlayerFragment.onKeyDown(getCurrentFocus(), event);
        }
        return (tResponsed) || (super.onKeyDown(keyCode, event));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only KeyEvent.ACTION_DOWN is forwarded, and its result is ignored. The stream
        // fragment therefore also gets the same press again through onKeyDown.
        if ((mVideoStreamFragment.isVisible()) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            mVideoStreamFragment.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean allowThrottle() {
        return true;
    }

    /**
     * The lookup itself belongs to the base class method, and the default value is passed as the
     * string "10".
     */
    public int getThrottleIntervalMin() {
        return getThrottleIntervalMinByKey("TM_THROTTLE_VIDEO_WAIT_IN_MIN", "10");
    }

    public boolean canShowDialog() {
        return true;
    }

    /**
     * Both playback calls do nothing while no wrapper exists.
     */
    public void resumePlay() {
        if (mPresenter != null) {
            mPresenter.resumePlay();
        }
    }

    public void stopPlay() {
        if (mPresenter != null) {
            mPresenter.stopPlayer();
        }
    }
}
