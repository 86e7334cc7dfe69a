/*
 * Shows a loading tip while a play request pushed from another screen is turned into a playable
 * URL, then either opens the player or reports failure back to the sender. A request enters
 * through onCreate or onNewIntent, goes to showLoadingTip and parseIntent, and may then trigger an
 * item detail query on a background thread. That query's result comes back through MHandler to
 * onReceiveDetailInfo, which calls getUrl to run authentication. onAuthCallBack then starts the
 * player, shows the not-ordered tip, retries with type 1, or shows the failure tip.
 * mIsResultSended keeps the -501 failure notice to one per request, and mIsStop stops a late
 * launch after back or home.
 */
package com.lanvezo.ott.multiscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.hisfav.DetailInfo;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.qos.logs.ErrorQosLog;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;
import com.lanvezo.smacksdk.xmpp.service.TDCImpServiceFactory;
import com.lanvezo.switcher.hisfav.HisFavSwitchHelper;

import java.lang.ref.WeakReference;

public class MultiscreenLoadingTipActivity extends OnlineVideoBaseActivity {
    private static final String TAG = "MultiscreenLoadingTip";

    private Intent mInputIntent;
    private String mItemCode;
    private int mCrtEpisode;
    private String mUserId;
    private String mMsgId;
    private String mUserNick;
    private TextView mTextView;
    private ImageView mImageView;
    /**
     * Set by back and home; onAuthSuccess checks it so an authentication that finishes after the
     * user left does not start the player.
     */
    private boolean mIsStop;
    private MHandler mHandler;
    /**
     * Guards sendFailedMsg so each request reports failure once; onNewIntent clears it after
     * reporting the previous request.
     */
    private boolean mIsResultSended;
    private String mPlayURL;
    /**
     * Play type from the intent, -1 when absent. Types 2 and 3 skip the detail query, the detail
     * query can overwrite it, and type 0 is retried once as type 1 on some auth failures.
     */
    private int mType;
    /**
     * Milliseconds the failure or not-ordered tip stays visible before finish() runs through
     * mHandler.postDelayed.
     */
    private final int FAILED_TIP_SHOW_TIME = 1500;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.showLog(TAG, "into onCreate "+getIntent().getStringExtra("multiscreenMsgId"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiscreen_loading_tip_view);

        mTextView       = (TextView) findViewById(R.id.multiscreen_tip_text);
        mImageView      = (ImageView) findViewById(R.id.loading_failed_img);
        mProgressBar    = (ProgressBar) findViewById(R.id.loading_img);
        mInputIntent    = getIntent();

        initView();

        // Must exist before showLoadingTip, because queryDetailInfoTask hands it to the detail
        // query. It is built on the main thread, so its messages are handled on the main thread.
        mHandler        = new MHandler(this);
        mIsStop         = false;
        mIsResultSended = false;

        showLoadingTip();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.showLog(TAG, "into onNewIntent "+intent.getStringExtra("multiscreenMsgId"));
        super.onNewIntent(intent);

        // Drops the previous request's pending delayed finish() and any queued detail messages.
        // The previous request is then reported as failed, unless it already was, before the flag
        // is cleared for the new one.
        mHandler.removeCallbacksAndMessages(null);
        sendFailedMsg();
        mIsResultSended=false;

        mInputIntent=intent;
        // Puts back the progress bar and hides the failure image a previous failure may have left
        // showing.
        initView();

        showLoadingTip();
    }

    /**
     * Not-ordered outcome (return code 0): the spinner is hidden, the sender gets the failure
     * notice, and the page closes after FAILED_TIP_SHOW_TIME.
     */
    private void onShowOrderTip(String authOrigenalResultJson, AuthResult authResult) {
        mProgressBar.setVisibility(View.INVISIBLE);
        mTextView.setText(this.getResources().getString(R.string.multiscreen_player_not_order_tip));

        sendFailedMsg();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },FAILED_TIP_SHOW_TIME);
    }

    private void initView(){
        mImageView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void showLoadingTip() {
        LogUtils.showLog(TAG, "into showLoadingTip");
        parseIntent();
        // The nickname is shown when present, otherwise the user id, which parseIntent has already
        // turned into "" when missing.
        mTextView.setText(String.format(getResources().getString(R.string.multiscreen_player_loading_text),
                         TextUtils.isEmpty(mUserNick) ?mUserId: mUserNick));

        queryDetailInfoTask();
    }

    /**
     * Builds an intent for the player action in this package and copies every incoming extra into
     * it. Those extras include the title and icon that onReceiveDetailInfo may have added, plus
     * the resolved playURL.
     */
    private void onAuthSuccess() {
        LogUtils.showLog(TAG, "into onAuthSuccess ");

        Intent in = new Intent();
        in.setPackage(getPackageName());
        in.setAction("bestv.ott.action.multiscreen.play");
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (mInputIntent.getExtras() != null) {
            in.putExtras(mInputIntent.getExtras());
        }
        in.putExtra("playURL", mPlayURL);
        // After back or home the activity has already finished, so the player is only logged about
        // and not started.
        if(!mIsStop) {
            LogUtils.showLog(TAG, "startActivity");
            startActivity(in);
            finish();
        }
        else {
            LogUtils.showLog(TAG, "startActivity is stopped by homekey or backkey");
        }
    }

    /**
     * Reads and normalizes the request. A missing or non-positive autoPlayIndex becomes 1, and
     * types 2 and 3 always use episode 1. Type 0 with a later episode becomes type 1, so type 0
     * with autoPlayIndex 3 gives episode 3 and type 1, while type 2 with autoPlayIndex 5 gives
     * episode 1 and type 2.
     */
    private void parseIntent(){
        mUserId         = mInputIntent.getStringExtra("multiscreenUserId");
        mUserId         = TextUtils.isEmpty(mUserId)?"":mUserId;
        mMsgId          = mInputIntent.getStringExtra("multiscreenMsgId");
        mUserNick       = mInputIntent.getStringExtra("multiscreenNick");
        mCrtEpisode     = mInputIntent.getIntExtra("autoPlayIndex", 1);
        mCrtEpisode     = mCrtEpisode <= 0 ? 1 : mCrtEpisode;
        mType           = mInputIntent.getIntExtra("multiscreenPlayType", -1);
        mCrtEpisode     = (mType==2 || mType==3) ? 1 : mCrtEpisode;
        mType           = (mType ==0 && mCrtEpisode > 1) ? 1 : mType;
        mItemCode       = mInputIntent.getStringExtra("ItemCode");

        LogUtils.showLog(TAG, "parseIntent \n mItemCode:"+mItemCode+"\n mCrtEpisode:"+mCrtEpisode+"\n mMsgId:"+mMsgId
                             +"\n phoneNum:"+mUserId+"\n mType:"+mType);
    }

    /**
     * A null argument means the detail query failed, and authentication still goes ahead with the
     * type parsed from the intent. A non-empty title replaces mType with the detail's own type,
     * and the icon is stored independently of the title.
     */
    private void onReceiveDetailInfo(Object obj) {
	LogUtils.showLog(TAG, "into onReceiveDetailInfo");
        if (obj != null) {
            LogUtils.showLog(TAG, "into onReceiveDetailInfo is not null");
            DetailInfo tDetailInfo = (DetailInfo) obj;
            if (!TextUtils.isEmpty(tDetailInfo.getItemTitle())) {
                // Written into mInputIntent so onAuthSuccess forwards it to the player along with
                // the other extras.
                mInputIntent.putExtra("multiscreenContentName", tDetailInfo.getItemTitle());
                mType = tDetailInfo.getTypeSingleOrMulti();
                LogUtils.showLog(TAG, "into onReceiveDetailInfo "+mType);
            }

            if(!TextUtils.isEmpty(tDetailInfo.getIcon())){
                mInputIntent.putExtra("multiscreenIcon", tDetailInfo.getIcon());
            }
        }
        getUrl();
    }

    private void queryDetailInfoTask() {
        // Types 2 and 3 authenticate straight away without fetching item details.
        if (mType == 2 || mType == 3) {
            getUrl();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread; the result comes back to MHandler as message
                    // 11301, 11302 or 11303.
                    HisFavSwitchHelper.getInstance().queryItemDetail(mItemCode, "", mHandler);
                }
            }).start();
        }
    }

    private void getUrl(){
        LogUtils.showLog(TAG, "into getUrl ");
        // The episode is sent as text. mType here may already have been changed by the detail
        // query or the type-0 retry.
        OttDataManager.INSTANCE.auth("",mItemCode, "", "", mType, mCrtEpisode+"", onAuthCallBack);
    }

    @Override
    protected void onHomeKeyPressed() {
        LogUtils.showLog(TAG, "into onHomeKeyPressed");
        // Handler messages are removed before sendFailedMsg so no pending delayed finish() or
        // detail result runs after the page is closed by the user.
        mIsStop=true;
        mHandler.removeCallbacksAndMessages(null);
        sendFailedMsg();
        finish();
        super.onHomeKeyPressed();
    }

    @Override
    public void onBackPressed() {
        LogUtils.showLog(TAG, "into onBackPressed");
        mIsStop=true;
        mHandler.removeCallbacksAndMessages(null);
        sendFailedMsg();
        finish();
        super.onBackPressed();
    }

    private void showFailedMsg() {
        LogUtils.showLog(TAG, "into showFailedMsg failed " + mMsgId);
        mProgressBar.setVisibility(View.INVISIBLE);
        mImageView.setVisibility(View.VISIBLE);
        mTextView.setText(getResources().getString(R.string.multiscreen_player_loading_failed_text));
        sendFailedMsg();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, FAILED_TIP_SHOW_TIME);
    }

    /**
     * Tells the sender the projection failed with code -501 and this request's message id. A
     * request that reached the player never sends this.
     */
    private void sendFailedMsg(){
        LogUtils.showLog(TAG, "into sendFailedMsg failed " + mMsgId + " mIsResultSended "+ mIsResultSended);
        if(!mIsResultSended) {
            mIsResultSended = true;
            TDCImpServiceFactory.getInstance().getBoxService().notifyProjectResult(new UserInfo(mUserId) , new ActionResult(-501, mMsgId, null));
        }
    }

    /**
     * Builds the error QoS record. The code is the mapped code plus "_" and errCode when both
     * exist, so "E1" with errCode "4001" becomes "E1_4001". A non-empty errMsg replaces the mapped
     * message. If no mapping is found, the code stays "" while errCode still goes to the auth
     * status field.
     */
    public void reportErrLog(Context context, String errCode, String errMsg,
                             ErrorCodeUtils.ErrorType errorType) {
        ErrMappingInfo errMap = ErrorCodeUtils.getErrorInfo(context,
               errorType, 0);

        String code     = "";
        String msg      = "";

        if (errMap != null) {
            if (!TextUtils.isEmpty(errMap.MappingCode)) {
                code = errMap.MappingCode;
            }
            if (!TextUtils.isEmpty(errMap.Message)) {
                msg =  errMap.Message;
            }
            if (!TextUtils.isEmpty(errCode)) {
                code = code + "_" + errCode;
            }
        }

        if (!TextUtils.isEmpty(errMsg)) {
            msg = errMsg;
        }

        ErrorQosLog log = new ErrorQosLog();
        log.setErrorCode(StringUtils.safeString(code));
        log.setErrorMsg(StringUtils.safeString(msg));
        log.setErrorType(2);
        log.setPackageName(context.getPackageName());
        log.setItemCode(StringUtils.safeString(mItemCode));
        log.setAuthStatusCode(StringUtils.safeString(errCode));

        AdapterManager.getInstance().getQosManagerProxy().send(log);
    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:MultiscreenLoadingTipActivity", "sendPageVisitedQosLog");
        PageVisitedQosLog log = new PageVisitedQosLog();
        log.setPageName(TAG);
        log.setPageType(PageVisitedQosLog.PAGE_TYPE_OTHER);
        log.setContentType(PageVisitedQosLog.CONTENT_TYPE_OTHER);
        log.setContentCode("");
        log.setContentCategory("");
        log.setEnterTime(mEnterCurPageTime);
        log.setLeaveTime(mLeaveCurPageTime);
        AdapterManager.getInstance().getQosManagerProxy().send(log);
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; messages
     * that arrive after it is collected are ignored.
     */
    static class MHandler extends Handler {

        WeakReference<Activity> mActivityReference;

        public MHandler(Activity activity) {
            super();
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MultiscreenLoadingTipActivity activity = (MultiscreenLoadingTipActivity) mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    // item detail query succeeded
                    case 11301:
                        activity.onReceiveDetailInfo(msg.obj);
                        break;
                    // item detail query or data request failed
                    case 11302:
                    case 11303:
                        activity.onReceiveDetailInfo(null);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The order of the branches matters. Code 10 is tested before the ">= 5" branch, so it reaches
     * the operator path. Codes 1 and 2 succeed only with a non-empty URL, and 0 means not ordered.
     * Any value not matched, such as 3 or a negative other than -1, ends in the generic failure.
     */
    private EpgDataCallBack onAuthCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(final BesTVResult bestvResult) {
            LogUtils.showLog(TAG, "into onAuthCallBack receive");
            if (null == bestvResult) {
                LogUtils.error(TAG, "into onAuthCallBack, bestvResult = null ");
                exitWithOnAuthFailure();
            } else {
                // Always empty when passed to onShowOrderTip.
                String authOrigenalResultJson = "";
                final AuthResult authResult = (AuthResult) bestvResult
                        .getResultObj();
                if (null == authResult) {
                    LogUtils.error(TAG, "into onAuthCallBack, authResult = null ");
                    exitWithOnAuthFailure();
                } else {
                    if (authResult.getReturnCode() == -1) {
                        LogUtils.showLog(TAG, "onLocalAuthCallBack--authResult = -1 network error ");
                        exitWithOnAuthFailure();
                    } else if (authResult.getReturnCode() == 4) {
                        int resultCode=bestvResult.getResultCode();
                        LogUtils.showLog(TAG,"onLocalAuthCallBack--authResult = 4  auth error ");
                        // Only large platform result codes take the retry path with a code. For
                        // example, -1203 has an absolute value of 1203, which is over 1000, so it
                        // goes to exitWithOnAuthFailure(-1203), while 500 goes to the plain
                        // failure.
                        if(Math.abs(resultCode)>1000) {
                            exitWithOnAuthFailure(resultCode);
                        }
                        else {
                            exitWithOnAuthFailure();
                        }
                    } else if (authResult.getReturnCode() == 10) {
                        LogUtils.showLog(TAG,"onLocalAuthCallBack--authResult = 10   oper auth error ");
                        String errorMsg=bestvResult.getResultMsg();
                        exitWithOnOperAuthFailure(errorMsg);
                    } else if (authResult.getReturnCode() >= 5) {
                        LogUtils.showLog(TAG, "onLocalAuthCallBack--authResult = 6  server system error ");
                        exitWithOnAuthFailure();
                    } else if (authResult.getReturnCode() == 1 || authResult.getReturnCode() == 2) {
                        mPlayURL = authResult.getPlayURL();
                        if (TextUtils.isEmpty(mPlayURL)) {
                            exitWithOnAuthFailure();
                        }
                        else {
                            LogUtils.showLog(TAG, "onAuthCallBack success mPlayURL:" + mPlayURL);;
                            onAuthSuccess();
                        }
                    } else if (authResult.getReturnCode() == 0) {
                        LogUtils.debug(TAG, "onAuthCallBack fail NOT_ORDERED");
                        onShowOrderTip(authOrigenalResultJson, authResult);
                    } else {
                        LogUtils.showLog(TAG, "onAuthCallBack error:" + authResult.getReturnCode());;
                        exitWithOnAuthFailure();
                    }
                }
            }

        }

        // Type 0 gets one retry. mType becomes 1 and authentication runs again. If that attempt
        // fails the same way, mType is now 1, so the failure tip shows and the code is logged.
        public void exitWithOnAuthFailure(int resultCode) {
            LogUtils.showLog(TAG, "into onOrderCallBack exitWithOrderFailure, resultCode "+resultCode);
            if(mType == 0) {
                mType = 1;
                getUrl();
            }
            else {
                showFailedMsg();
                reportErrLog(MultiscreenLoadingTipActivity.this, String.valueOf(resultCode), null,
                        ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR);
            }
        }

        // Ends the request at once with no retry, whatever mType is, and logs the general
        // auth-failure type without a code.
        public void exitWithOnAuthFailure() {
            LogUtils.showLog(TAG, "into onOrderCallBack exitWithOrderFailure");
            showFailedMsg();
            reportErrLog(MultiscreenLoadingTipActivity.this, null, null,
                   ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL);
        }

        // Uses the same one-time type-0 to type-1 retry; after that the server's message is logged
        // in place of the mapped one.
        public void exitWithOnOperAuthFailure(String errorMsg) {
            LogUtils.showLog(TAG, "into onAuthCallBack exitWithOnOperAuthFailure, errorMsg "+errorMsg);
            if(mType == 0) {
                mType = 1;
                getUrl();
            }
            else {
                showFailedMsg();
                reportErrLog(MultiscreenLoadingTipActivity.this, null, errorMsg,
                    ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL);
            }
        }
    };
}
