/*
 * Full-screen dialog shown when a watch-time limit is reached, stating how long has been watched
 * and offering an unlock button. On creation it formats the watched minutes by alert type, starts
 * a Home watcher and sends a ShowMaskQosLog carrying the lock type. The unlock button opens
 * ParentValidatorDialog. A correct answer there passes the alert type to
 * AlertResultListener.onSuccess and closes this dialog. Back here reports onFailed, and Home
 * closes the dialog without any callback.
 */
package com.lanvezo.ott.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.parentcenter.R;
import com.lanvezo.ott.parentcenter.utils.FontUtils;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.qos.logs.ShowMaskQosLog;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

public class WatchTimeAlertDialog extends Dialog implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "Child:WatchTimeAlertDialog";

    /**
     * Any value other than 0 or 1 leaves the watched-time text empty.
     */
    private int mAlertType;
    private int mWatchedTime;

    private AlertResultListener mAlertResultListener;
    /**
     * Used only as the lock type in the QoS log.
     */
    private int mLockType;
    private HomeKeyWatcher mHomeKeyWatcher;

    public WatchTimeAlertDialog(Context context, int alertType, int watchedTime, int lockType) {
        super(context, R.style.FullScreenDialog);
        mAlertType = alertType;
        mWatchedTime = watchedTime;
        mLockType = lockType;
        // Being cancelable lets super.onBackPressed close the dialog after onFailed.
        setCancelable(true);
    }

    public void setAlertResultListener(AlertResultListener listener) {
        mAlertResultListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_time_alert);
        initView();
        initHomeKeyWatcher();
        sendShowWatchTimeAlertQosLog();
    }

    private void initView() {
        TextView tvWatchedTime = findViewById(R.id.tv_watched_time);
        String watchedTime = "";
        if (mAlertType == 0) {// 单次使用时长
            watchedTime = getContext().getString(R.string.alert_once_time, mWatchedTime);
        } else if (mAlertType == 1) {// 每日使用时长
            // Daily times over 60 minutes are shown as hours and minutes, e.g. 135 becomes 2 and
            // 15. Exactly 60 still uses the single-number format.
            if (mWatchedTime > 60) {
                int hours = mWatchedTime / 60;
                int minutes = mWatchedTime % 60;
                watchedTime = getContext().getString(R.string.alert_everyday_time2, hours, minutes);
            } else {
                watchedTime = getContext().getString(R.string.alert_everyday_time1, mWatchedTime);
            }
        }
        // The font is loaded through the global application context rather than the dialog's
        // context.
        FontUtils.applyFont(GlobalContext.getInstance().getContext(), tvWatchedTime, FontUtils.FontType.HE_LE_MIAO);
        tvWatchedTime.setText(watchedTime);

        Button btnUnlock = findViewById(R.id.btn_unlock);
        btnUnlock.setOnFocusChangeListener(this);
        btnUnlock.setOnClickListener(this);
    }

    /**
     * 发送`显示时长提示框`的上报日志
     */
    private void sendShowWatchTimeAlertQosLog() {
        // One log is sent per onCreate, and the proxy's init is called before every send.
        ShowMaskQosLog qosLog = new ShowMaskQosLog();
        qosLog.setLockType(mLockType);
        QosManagerProxy qosManagerProxy = QosManagerProxy.getInstance();
        qosManagerProxy.init();
        qosManagerProxy.send(qosLog);
    }

    private void initHomeKeyWatcher() {
        // Home closes this alert without notifying the listener; a long press only logs.
        mHomeKeyWatcher = new HomeKeyWatcher(getContext());
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomePressed ");
                dismiss();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomeLongPressed ");
            }
        });
        mHomeKeyWatcher.startWatch();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // Only the unlock button reacts. It widens from px420 to px474 on focus, and its margins
        // stay unchanged.
        if (id == R.id.btn_unlock) {
            //拉伸按键的宽度
            Resources resource = getContext().getResources();
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            int width;
            if (hasFocus) {
                width = resource.getDimensionPixelSize(R.dimen.px474);
            } else {
                width = resource.getDimensionPixelSize(R.dimen.px420);
            }
            lp.width = width;
            v.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // Each click opens a new validator, and this alert stays open underneath it until the
        // answer is correct.
        ParentValidatorDialog dialog = new ParentValidatorDialog(getContext());
        dialog.setValidatorListener(new ParentValidatorDialog.ValidatorListener() {
            @Override
            public void onSuccess() {
                LogUtils.debug(TAG, "onClick, onSuccess");
                if (null != mAlertResultListener) {
                    mAlertResultListener.onSuccess(mAlertType);
                }
                // This dialog closes only on success. onFailed only logs, so the alert stays up.
                dismiss();
            }

            @Override
            public void onFailed() {
                LogUtils.debug(TAG, "onClick, onFailed");
            }
        });
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the watcher keeps Home presses from dismissing this dialog once it has stopped.
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
    }

    @Override
    public void onBackPressed() {
        if (null != mAlertResultListener) {
            // onFailed runs before the default Back handling closes the dialog.
            mAlertResultListener.onFailed();
        }
        super.onBackPressed();
    }

    /**
     * onSuccess receives the alert type, 0 or 1, so the caller knows which limit was unlocked.
     */
    public interface AlertResultListener {
        void onSuccess(int type);
        void onFailed();
    }
}
