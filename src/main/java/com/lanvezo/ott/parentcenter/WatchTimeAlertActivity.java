/*
 * Shows a full-screen alert giving the viewer's watched time and lets them dismiss it only after a
 * parent check. A caller starts it through startWatchTimeAlertActivity with the alert type,
 * watched time and lock type as extras. onCreate reads these, fills in the text, arms a home-key
 * watcher that closes the screen, and sends a QoS log that carries the lock type. Pressing unlock
 * opens ParentsValidatorActivity; when that returns RESULT_OK under request code 10, the alert
 * type is handed back to the caller with RESULT_OK, while the back key returns RESULT_CANCELED.
 */
package com.lanvezo.ott.parentcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.parentcenter.utils.FontUtils;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.qos.logs.ShowMaskQosLog;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

public class WatchTimeAlertActivity extends BesTVBaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener
{
    private static final String TAG = "Child:WatchTimeAlertActivity";

    /**
     * These extra keys are shared by the launcher method, parseIntent and the result intent built
     * in onActivityResult, so all three must use the same names.
     */
    private static final String KEY_ALERT_TYPE = "alert_type";
    private static final String KEY_WATCHED_TIME = "watched_time";
    private static final String KEY_LOCK_TYPE = "lock_type";

    private int mAlertType;
    private int mWatchedTime;
    private HomeKeyWatcher mHomeKeyWatcher;
    private int mLockType;

    /**
     * Uses startActivityForResult with request code 10, so the calling activity receives either
     * RESULT_OK with the alert type extra or RESULT_CANCELED under that code.
     */
    public static void startWatchTimeAlertActivity(Activity activity, int type, int watchedTime,
            int lockType)
    {
        Intent intent = new Intent(activity, WatchTimeAlertActivity.class);
        intent.setPackage(activity.getPackageName());
        intent.putExtra(KEY_ALERT_TYPE, type);
        intent.putExtra(KEY_WATCHED_TIME, watchedTime);
        intent.putExtra(KEY_LOCK_TYPE, lockType);
        activity.startActivityForResult(intent, 10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_time_alert);
        // parseIntent has to run first because initView and the QoS log both read the fields it
        // sets.
        parseIntent();
        initView();
        initHomeKeyWatcher();
        sendShowWatchTimeAlertQosLog();
    }

    private void parseIntent()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            // Missing extras default to alert type 0, watched time 0 and lock type 1; with a null
            // intent the fields keep Java's default of 0, so the lock type is 0 there rather than
            // 1.
            mAlertType = intent.getIntExtra(KEY_ALERT_TYPE, 0);
            mWatchedTime = intent.getIntExtra(KEY_WATCHED_TIME, 0);
            mLockType = intent.getIntExtra(KEY_LOCK_TYPE, 1);
        }
        else
        {
            LogUtils.error(TAG, "parseIntent, intent is null !!");
        }
    }

    private void initView()
    {
        TextView contentTV = (TextView) findViewById(R.id.tv_watched_time);
        String str = "";
        // Type 0 uses the single-value message. Type 1 switches to the hours-and-minutes message
        // only above 60; for example, 135 gives hours 2 and minutes 15, while exactly 60 still
        // uses the single-value form. Any other type leaves the text empty.
        if (mAlertType == 0)
        {
            str = getString(R.string.alert_once_time, mWatchedTime);
        }
        else if (mAlertType == 1)
        {
            if (mWatchedTime > 60)
            {
                int hours = mWatchedTime / 60;
                int minutes = mWatchedTime % 60;
                str = getString(R.string.alert_everyday_time2, hours, minutes);
            }
            else
            {
                str = getString(R.string.alert_everyday_time1, mWatchedTime);
            }
        }
        // The font is loaded with the application-wide context held by GlobalContext rather than
        // with this activity.
        Context context = GlobalContext.getInstance().getContext();
        FontUtils.applyFont(context, contentTV, FontUtils.FontType.HE_LE_MIAO);

        contentTV.setText(str);

        Button unlockBtn = (Button) findViewById(R.id.btn_unlock);
        unlockBtn.setOnFocusChangeListener(this);
        unlockBtn.setOnClickListener(this);
    }

    private void sendShowWatchTimeAlertQosLog()
    {
        ShowMaskQosLog showMaskLog = new ShowMaskQosLog();
        showMaskLog.setLockType(mLockType);

        QosManagerProxy qosManagerProxy = QosManagerProxy.getInstance();
        // init is called before every send; the log carries only the lock type read from the
        // intent.
        qosManagerProxy.init();

        qosManagerProxy.send(showMaskLog);
    }

    private void initHomeKeyWatcher()
    {
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener()
        {
            @Override
            public void onHomePressed()
            {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomePressed ");
                // Pressing home closes the alert without calling setResult, so the caller gets
                // RESULT_CANCELED, the Android default when an activity finishes without a result.
                WatchTimeAlertActivity.this.finish();
            }

            @Override
            public void onHomeLongPressed()
            {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomeLongPressed ");
            }
        });
        // The watcher keeps listening until onDestroy calls stopWatch.
        mHomeKeyWatcher.startWatch();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        LogUtils.debug(TAG, "onNewIntent, it: " + intent.toString());
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so that parseIntent reads the new extras instead of
        // those from the first launch; the text is then rebuilt by the same rules as initView,
        // without reapplying the font or the listeners.
        setIntent(intent);
        parseIntent();
        TextView contentTV = (TextView) findViewById(R.id.tv_watched_time);
        String str = "";
        if (mAlertType == 0)
        {
            str = getString(R.string.alert_once_time, mWatchedTime);
        }
        else if (mAlertType == 1)
        {
            if (mWatchedTime > 60)
            {
                int hours = mWatchedTime / 60;
                int minutes = mWatchedTime % 60;
                str = getString(R.string.alert_everyday_time2, hours, minutes);
            }
            else
            {
                str = getString(R.string.alert_everyday_time1, mWatchedTime);
            }
        }
        contentTV.setText(str);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        int id = v.getId();
        if (id == R.id.btn_unlock)
        {
            Resources resource = getResources();
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // The focused width uses px474 and the unfocused width px420; requestLayout is needed
            // because changing LayoutParams in place does not start a new layout pass by itself.
            lp.width = hasFocus ? resource.getDimensionPixelSize(R.dimen.px474)
                    : resource.getDimensionPixelSize(R.dimen.px420);
            v.requestLayout();
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_unlock)
        {
            // The parent check reports back through onActivityResult below.
            ParentsValidatorActivity.startValidate(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogUtils.info(TAG,
                "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Only a successful result under request code 10 closes the alert; any other result leaves
        // the alert on screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 10)
        {
            Intent intent = new Intent();
            intent.putExtra(KEY_ALERT_TYPE, mAlertType);
            // The result carries the alert type that was read from the launching intent.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        LogUtils.debug(TAG, "onBackPressed");
        // Back closes the alert with RESULT_CANCELED, the same outcome the caller sees when the
        // home key closes it.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The null check covers a destroy that happens before initHomeKeyWatcher has run.
        if (mHomeKeyWatcher != null)
        {
            mHomeKeyWatcher.stopWatch();
        }
    }
}
