/*
 * Runs the startup loading screen while GuideManager steps through its startup guide, and this
 * fragment receives the guide's callbacks. Until the guide finishes it cycles power-on images from
 * a directory on a main-looper handler, requests an app-open ad, and updates a status label for
 * each guide state. A guide error opens a retry dialog whose cancel button restarts the guide, and
 * a network loss shows an offline panel. When the guide finishes it sends a broadcast, starts the
 * upgrade services and swaps the background for the ad image or the loading background URL. After
 * delayTimeForHide it posts a message to AdHandler, which calls showLauncher to finish the
 * activity or have the presenter switch fragments.
 */
package com.lanvezo.ott.launcher.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvezo.ott.adadapter.AdLoadListener;
import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.guide.GuideManager;
import com.lanvezo.ott.guide.callback.GuideUiListener;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.guide.state.IGuideState;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.kit.utils.PowerOnAdsUtils;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.contract.StreamContract;
import com.lanvezo.ott.launcher.loadingbg.UpgradeResTask;
import com.lanvezo.ott.parentcenter.RoleAddGuideActivity;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.forward.ForwardProxy;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoadingFragment extends Fragment implements View.OnClickListener, GuideUiListener, StreamContract.LoadingView {

    private static final String TAG = "LoadingFragment";

    /**
     * Static, so it is shared by every instance; it guards the reset of guideFinished in
     * startGuide and the check-then-switch in showLauncher.
     */
    private static final Object LOCK = new Object();


    /**
     * Set false by startGuide and true only by onGuideFinished; onStart and the cancel button read
     * it to choose between rerunning the guide and showing the launcher.
     */
    private boolean guideFinished;
    /**
     * Created once in onCreateView together with mRoot; dismissRetryDialog dereferences it without
     * a null check, so nothing that dismisses may run before the first onCreateView.
     */
    private SweetAlertDialog nDialog;
    private String openErrorMessage, loginErrorMessage, errorMessageContent;
    private View mRoot;
    private View backGroundImage;
    private View mOfflineView;
    private TextView mLoadingInfo;
    private Handler mUiHandler;
    private StreamContract.RecmdPresenter mPresenter;
    private AdHandler mAdHandler;
    /**
     * Milliseconds before showLauncher runs after the guide finishes; showAppOpenContent replaces
     * it with the ad's duration, clamped and converted to milliseconds.
     */
    private long delayTimeForHide = 3000;


    /**
     * Index into mPowerOnImageList of the image on screen; initPowerOnResources resets it to 0 and
     * mShowNext keeps it below the list size.
     */
    private int mCurrIndex;
    /**
     * Milliseconds between image switches, read from preferences in initPowerOnResources.
     */
    private long mLoopInterval;
    private List<String> mPowerOnImageList = new ArrayList<>();
    /**
     * Taken from the "guide" argument; when true, showLauncher finishes the host activity instead
     * of switching fragments.
     */
    private boolean mJustForGuide = false;

    /**
     * Opens the settings page and leaves the dialog showing.
     */
    private SweetAlertDialog.OnSweetClickListener mConfirmListenter = new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            RecommendViewJumpUtil recommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstancs();
            recommendViewJumpUtil.startSettingPage();
        }
    };
    /**
     * Restarts the guide only if it has not finished, then closes the dialog.
     */
    private SweetAlertDialog.OnSweetClickListener mCancelListenter = new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            if(!guideFinished) {
                LogUtils.debug(TAG, "start guide again.");
                startGuide();
            }
            sweetAlertDialog.dismiss();
        }
    };



    /**
     * On failure adContent stays as loadAppOpenAd cleared it, so showAppOpenContent falls back to
     * the loading background URL.
     */
    AdLoadListener adLoadCallBack = new AdLoadListener() {
        @Override
        public void onLoadAdSuccess(ADTYPE type, List<Advertising> contentList) {
            LogUtils.showLog(TAG, "adLoadCallBack,onLoadAdSuccess");
            adContent = contentList;
        }

        @Override
        public void onLoadAdFail(ADTYPE type, ErrorInfo errorInfo) {
            LogUtils.showLog(TAG, "adLoadCallBack,onFail,errorInfo=" + errorInfo);
        }
    };


    /**
     * Only the first element is used, in showAppOpenContent.
     */
    List<Advertising> adContent = new ArrayList<>();


    /**
     * Advances the index cyclically and reposts itself every mLoopInterval; with 3 images the
     * index goes 1, 2, 0, 1, and so on, because it is incremented before the first display. With
     * one image it is shown once and the loop stops; with none it stops at once.
     */
    private Runnable mShowNext = new Runnable() {
        @Override
        public void run() {
            int size = mPowerOnImageList == null ? 0 : mPowerOnImageList.size();
            if (size <= 1) {
                LogUtils.warn(TAG, "[mShowNext] images size=" + size);
                if (size == 1) {
                    showPowerOnImage();
                }
                return;
            }

            mCurrIndex++;
            if (mCurrIndex >= size) {
                mCurrIndex = 0;
            }
            showPowerOnImage();

            // mUiHandler is nulled in onDestroy, so a run already underway then does not
            // reschedule itself.
            if (mUiHandler != null)
                mUiHandler.postDelayed(this, mLoopInterval);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default Handler constructor binds to the looper of the calling thread, the main
        // thread for a fragment callback.
        mAdHandler = new AdHandler(this);

        Bundle bundle = getArguments();
        if(bundle != null) {
            mJustForGuide = bundle.getBoolean("guide", false);
        }

        LogUtils.debug(TAG, "mJustForGuide=" + mJustForGuide);


    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug(TAG, "==> onStart.");
        // Runs on every start, so returning from a settings screen either resumes the guide or,
        // once it has finished, retries the fragment switch that showLauncher skips while the
        // fragment is not visible.
        if(!guideFinished)
            startGuide();
        else
            showLauncher();
    }


    @Override
    public void onDestroyView() {
        // Dismissed before the view goes so the dialog is not left showing after the fragment's
        // view is torn down.
        dismissRetryDialog();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Both run on every onCreateView call, even when mRoot is reused: the image list is
        // rebuilt, the index reset and the ad requested again.
        initPowerOnResources();
        loadAppOpenAd();
        // Views, the image loop, strings and the dialog are created only on the first call; later
        // calls return the same root view.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.loading_fragment, null);
            mLoadingInfo = (TextView) mRoot.findViewById(R.id.tv_loading_info);
            mOfflineView = mRoot.findViewById(R.id.internet_error_layout);
            backGroundImage = mRoot.findViewById(R.id.tv_cms_bg);
            mRoot.findViewById(R.id.set_internet).setOnClickListener(this);
            mRoot.findViewById(R.id.set_wifi_net).setOnClickListener(this);
            mRoot.findViewById(R.id.next).setOnClickListener(this);

            mUiHandler = new Handler(Looper.getMainLooper());
            // The first image switch happens one mLoopInterval after the view is created.
            mUiHandler.postDelayed(mShowNext, mLoopInterval);

            openErrorMessage = getResources().getString(R.string.open_error);
            loginErrorMessage = getResources().getString(R.string.login_error);
            errorMessageContent = getResources().getString(R.string.err_msg_content);
            nDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
            nDialog.setCancelable(false);
            nDialog.setBackGround(R.drawable.bestv_ui_dialog_bg_new);
            nDialog.setConfirmText(getString(R.string.guide_setting));
            nDialog.setConfirmClickListener(mConfirmListenter);
            nDialog.setCancelText(getString(R.string.dialog_return_try));
            nDialog.setCancelClickListener(mCancelListenter);

            ImageUtils.loadRes(mRoot, R.drawable.loading_bg_common);
            ImageUtils.loadRes(mOfflineView, R.drawable.leo_useractive_bg);

        }
        return mRoot;
    }

    private void initPowerOnResources() {
        // Defaults to 2000 ms when the preference has never been written.
        mLoopInterval = GlobalContext.getInstance().getContext().getSharedPreferences("power_on_ad_info", Context.MODE_PRIVATE).getLong("interval", 2000);

        loadPowerOnImageResources();

        mCurrIndex = 0;
    }

    private void loadPowerOnImageResources() {
        LogUtils.debug(TAG, "loadPowerOnImageResources");
        // Cleared so that repeated calls do not duplicate entries.
        mPowerOnImageList.clear();
        File targetDir = new File(PowerOnAdsUtils.FILE_SAVE_PATH);
        if(targetDir.isDirectory() && targetDir.exists()) {
            String[] imageFileNames = targetDir.list();
            if(imageFileNames != null && imageFileNames.length > 0) {
                for(String name : imageFileNames) {
                    // Built by plain concatenation of FILE_SAVE_PATH and each name File.list
                    // returns; that list includes subdirectory names and has no guaranteed order.
                    String fullPathName = PowerOnAdsUtils.FILE_SAVE_PATH + name;
                    LogUtils.debug(TAG, "[loadPowerOnImageResources], fullPathName: " + fullPathName);
                    mPowerOnImageList.add(fullPathName);
                }
            }
        }
    }

    /**
     * In guide-only mode it just finishes the activity. Otherwise it may open the role-add guide,
     * and only if the fragment is visible, the guide has finished and a presenter is set does it
     * switch fragments from 0 to 1; in any other case nothing happens until the next call.
     */
    private void showLauncher() {
        if(mJustForGuide) {
            getActivity().finish();
        } else {
            if (!RoleAddGuideActivity.hasShown()) {
                RoleAddGuideActivity.startRoleAddGuideActivity(getActivity());
            }
            if (isVisible()) {
                LogUtils.debug(TAG, "guideFinished = " + guideFinished + ",presenter=" + mPresenter);
                // Holding LOCK keeps a concurrent startGuide reset from landing between the check
                // and the switch.
                synchronized (LOCK) {
                    if (guideFinished && mPresenter != null)
                        mPresenter.switchFragmts(0, 1);
                }
            }
        }
    }


    @Override
    public void onGuideError(IGuideState currentGuideState) {
        LogUtils.debug(TAG, "onGuideError");
        // A null state is ignored, so no dialog appears.
        if(currentGuideState != null)
            showRetryDialog(currentGuideState.getGuideStateConstant(), currentGuideState.getResult());
    }

    @Override
    public void onGuideFinished() {
        // The order matters: the image loop stops so it cannot overwrite the ad background,
        // showAppOpenContent sets delayTimeForHide before it is used to schedule the message, and
        // only then is this fragment unregistered from GuideManager.
        LogUtils.showLog(TAG, "onGuideFinished");
        ottStarted();
        if (mUiHandler != null) {
            mUiHandler.removeCallbacks(mShowNext);
        }
        showAppOpenContent();
        guideFinished = true;
        //延迟指定时间后，调用启动Activity的方法
        if (mAdHandler != null)
            mAdHandler.sendEmptyMessageDelayed(0, delayTimeForHide);

        // The callback body is empty; the call only starts loading the gray flag.
        ImageUtils.initGrayFlag(new ImageUtils.GrayFlagGetListener() {
            @Override
            public void gotGrayFlag() {

            }
        });

        GuideManager.getInstance().removeGuideUIListener(this);
    }

    private String getTipByState(GuideStateConstant guideState) {
        // OPEN and LOGIN get their error titles; any other state gets an empty title.
        return GuideStateConstant.OPEN.equals(guideState) ? openErrorMessage : GuideStateConstant.LOGIN.equals(guideState) ? loginErrorMessage : "";
    }

    private void dismissRetryDialog() {
        if (nDialog.isShowing()) {
            nDialog.dismiss();
        }
    }

    private void showRetryDialog(GuideStateConstant guideState, Object result) {
        // Content text is set only for a BesTVResult; for any other result the dialog keeps the
        // content text from its previous showing.
        dismissRetryDialog();
        LogUtils.debug(TAG, "showRetryDialog");
        String title = getTipByState(guideState);
        nDialog.setTitleText(title);
        if (result instanceof BesTVResult) {
            int retCode = ((BesTVResult) result).getRetCode();
            String msg = ((BesTVResult) result).getResultMsg();
            // The absolute return code is zero-padded to six digits, so a retCode of -1234 becomes
            // "001234".
            String fmtCode = String.format(Locale.getDefault(), "%06d", Math.abs(retCode));

            if(!TextUtils.isEmpty(fmtCode)) {
                nDialog.setContentText(errorMessageContent +
                        fmtCode + "\n" +
                        EpgErrorCode.INSTANCE.convertErrorMsg(retCode, msg));
            } else {
                nDialog.setContentText(EpgErrorCode.INSTANCE.convertErrorMsg(retCode, msg));
            }
        }
        safelyShowDialog(nDialog);
    }

    private boolean isActivityFinished(Context context) {
        boolean res = true;
        // A null or non-Activity context counts as finished, so the dialog is not shown. On API
        // 17+ either isFinishing or isDestroyed being true is enough.
        if(context != null && context instanceof Activity) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                res = ((Activity) context).isFinishing() || ((Activity) context).isDestroyed();
            } else {
                res = ((Activity) context).isFinishing();
            }
        }
        return res;
    }

    /**
     * Shows only while the host activity is alive; any throwable from show is caught and printed,
     * so a failed show never propagates to the guide callback.
     */
    private void safelyShowDialog(SweetAlertDialog dialog) {
        LogUtils.debug(TAG, "safelyShowDialog");
        try {
            if(!isActivityFinished(getActivity())) {
                LogUtils.debug(TAG, "safelyShowDialog showing...");
                dialog.show();
            }
            LogUtils.debug(TAG, "safelyShowDialog end.");
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void startGuide() {
        // Reset under LOCK before the guide restarts, so showLauncher cannot switch fragments
        // during a rerun.
        synchronized (LOCK) {
            guideFinished = false;
        }
        GuideManager.getInstance().doGuide(this);
    }


    /**
     * Each step has its own try block, so a failure in one does not stop the rest; every intent is
     * limited to this app's package.
     */
    private void ottStarted() {
        LogUtils.debug(TAG, "ottStarted.");
        try {
            Intent intentBroadcast = new Intent("bestv.ott.action.OTT_STARTED");
            intentBroadcast.setPackage(GlobalContext.getInstance().getContext().getPackageName());
            GlobalContext.getInstance().getContext().sendBroadcast(intentBroadcast);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // 1 means forced upgrade mode
            if(uiutils.getPreferenceKeyIntValue(GlobalContext.getInstance().getContext(), "insideUpgradeMode", 0) == 1) {
                // The forced upgrade starts only in mode 1; the ordinary inside-upgrade service
                // below is started either way.
                Intent upgradeintent = new  Intent("bestv.ott.action.inside.upgrade.service.upgrade_force");
                upgradeintent.setPackage(GlobalContext.getInstance().getContext().getPackageName());
                GlobalContext.getInstance().getContext().startService(upgradeintent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            Intent intent = new Intent("bestv.ott.action.upgradeservice");
            intent.setPackage(GlobalContext.getInstance().getContext().getPackageName());
            GlobalContext.getInstance().getContext().startService(intent);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "fail to start upgrade service, because of " + e.toString());
        }
        try {
            Intent intent = new Intent("bestv.ott.action.beanupgrade.service.beanupgrade");
            intent.setPackage(GlobalContext.getInstance().getContext().getPackageName());
            GlobalContext.getInstance().getContext().startService(intent);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "fail to start beans-upgrade service, because of " + e.toString());
        }
        try {
            LogUtils.debug(TAG, "ottStarted inside upgrade");
            Intent intent = new  Intent("bestv.ott.action.inside.upgrade.service.upgrade");
            intent.setPackage(GlobalContext.getInstance().getContext().getPackageName());
            GlobalContext.getInstance().getContext().startService(intent);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "fail to start inside-upgrade service, because of " + e.toString());
        }
    }

    @Override
    public void setPresenter(StreamContract.BasePresenter presenter) {
        // The cast throws ClassCastException for any other presenter type; setView then links the
        // presenter back to this view.
        this.mPresenter = (StreamContract.RecmdPresenter) presenter;
        if (presenter != null) {
            presenter.setView(this);
        }
    }

    @Override
    public void hide(int toViewTag) {
        // Backgrounds are cleared to drop the image drawables before the fragment is removed;
        // toViewTag is not used.
        mRoot.setBackgroundDrawable(null);
        mOfflineView.setBackgroundDrawable(null);
        backGroundImage.setBackgroundDrawable(null);
        LogUtils.debug(TAG, "hide backGroundImage = " + backGroundImage.getBackground());
        Activity activity = getActivity();
        if (activity != null) {
            FragmentManager manager = activity.getFragmentManager();
            if (manager!=null){
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state.
                manager
                        .beginTransaction()
                        .remove(this)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void show(int fromViewTag, boolean channelSwitchedInPlayView, boolean contentChangedInPlayView, String uri, String programCode) {
        // Needs an attached activity. If the fragment is already added it is only made visible,
        // otherwise it is added over android.R.id.content under its class name; the parameters are
        // not used.
        FragmentManager fm = getActivity().getFragmentManager();

        if (isAdded()) {
            fm.beginTransaction().show(this).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().add(android.R.id.content, this, LoadingFragment.class.getName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void onPlayError(int errorType, String errorMessage) {

    }

    @Override
    public void onFilmOrTryseePlayEnd() {

    }

    @Override
    public void onGuideUiChanged(IGuideState mCurrentGuideState) {
        // States arrive only while the guide runs; before onCreateView, mLoadingInfo is null and
        // updates are skipped.
        if (mLoadingInfo != null) {
            switch (mCurrentGuideState.getGuideStateConstant()) {
                case INIT:
                    mLoadingInfo.setText(R.string.init_step);
                    break;
                case OPEN:
                    // Once OSS is already open the label keeps its previous text.
                    if (!AuthenProxy.getInstance().isOssOpened()) {
                        mLoadingInfo.setText(R.string.open_step);
                    } else {
                        LogUtils.debug(TAG, "ui:[has open yet]");
                    }
                    break;
                case LOGIN:
                    mLoadingInfo.setText(R.string.login_step);
                    break;
                case UPGRADE:
                    // UPGRADE falls through into default, which only breaks, so sys_load_step
                    // stays shown.
                    mLoadingInfo.setText(R.string.sys_load_step);
                default:
                    break;
            }
        }
    }

    @Override
    public void onGuideInternetStatusChanged(IGuideState mCurrentGuideState, boolean isInternetStatusChanged) {
        Log.d(TAG, "onGuideInternetStatusChanged: mCurrentGuideState = " + mCurrentGuideState + " isInternet = " + isInternetStatusChanged);
        // True means connectivity is back: the offline panel hides and the guide restarts; false
        // shows the panel and moves focus to its first button for remote-control navigation.
        if (isInternetStatusChanged) {
            mOfflineView.setVisibility(View.GONE);
            startGuide();
        } else {
            mOfflineView.setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.set_internet).requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both network buttons lead to the same network settings screen.
        if (id == R.id.next) {
            gotoBestvSetting(getActivity());
        } else if (id == R.id.set_internet) {
            gotoNetSetting(getActivity());

        } else if (id == R.id.set_wifi_net) {
            gotoNetSetting(getActivity());

        }
    }

    public void gotoNetSetting(Activity at) {
        // Outside full mode ForwardProxy opens network settings; in full mode an explicit action
        // with setting_type 1 is sent within this package, and any failure is only printed.
        if (!ConfigProxy.getInstance().isFullMode()) {
            ForwardProxy.getInstance().startNetSetting(at, null);
        } else {
            try {
                Intent i = new Intent();
                i.setPackage(at.getPackageName());
                i.setAction("com.lanvezo.setting.netSetting");
                i.putExtra("setting_type", 1);
                at.startActivity(i);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static and stateless; the flags start the settings screen in a new task or reset an existing
     * one.
     */
    public static void gotoBestvSetting(Activity at) {
        try {
            Intent intent = new Intent();
            intent.setPackage(at.getPackageName());
            intent.setAction("bestv.ott.action.bestvsetting");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            at.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the pending showLauncher message so it cannot run against a destroyed fragment.
        if (mAdHandler != null)
            mAdHandler.removeMessages(0);

        if (mUiHandler != null) {
            mUiHandler.removeCallbacks(mShowNext);
            // Nulled so that mShowNext stops rescheduling itself.
            mUiHandler = null;
        }

        super.onDestroy();
    }

    private void loadAppOpenAd() {
        LogUtils.showLog(TAG, "loadAppOpenAd");
        // Cleared so a stale ad from an earlier request is not displayed if this request fails.
        adContent.clear();
        AdProxy.INSTANCE.loadAdContent(ADTYPE.APP_OPEN, adLoadCallBack);
    }

    public void showAppOpenContent() {
        LogUtils.debug(TAG, "showAppOpenContent");

        String bgImageUrl = UpgradeResTask.getInstance().getLoadingBgUrl();
        // Without an ad, the background URL and the current delay (3000 ms on first use) are kept.
        if (!adContent.isEmpty()) {
            AdProxy.INSTANCE.reportAdDisplayFinish(ADTYPE.APP_OPEN, adContent.get(0).getAdvertisingId());

            bgImageUrl = adContent.get(0).getUri();
            delayTimeForHide = adContent.get(0).getDuration();
            LogUtils.debug(TAG, "showAppOpenContent, delayTimeForHide=%d", delayTimeForHide);
            // clamp the ad duration to 5..10 seconds
            if (delayTimeForHide < 5) {
                delayTimeForHide = 5;
            } else if (delayTimeForHide > 10) {
                delayTimeForHide = 10;
            }
            // The duration is treated as seconds: 3 becomes 5000 ms, 8 becomes 8000 ms and 15
            // becomes 10000 ms.
            delayTimeForHide *= 1000;
        }
        LogUtils.showLog(TAG, "showAppOpenContent, bgImageUrl=%s", bgImageUrl);

        // An empty URL leaves whatever background is already shown.
        if (!TextUtils.isEmpty(bgImageUrl)) {
            if (backGroundImage == null) {
                LogUtils.error(TAG, "backGroundImage is null, can not set background.");
            } else {
                LogUtils.debug(TAG, "showAppOpenContent backGroundImage bgImageUrl = " + bgImageUrl);
                ImageUtils.loadFile(backGroundImage, bgImageUrl, R.drawable.loading_bg_common);
            }
        }
    }

    private void showPowerOnImage() {
        LogUtils.debug(TAG, "showPowerOnImage, mCurrIndex = " + mCurrIndex);
        if (mPowerOnImageList.size() <= 0) {
            LogUtils.debug(TAG, "showPowerOnImage, mPowerOnImageList.size() <= 0");
            return;
        }

        // Relies on the caller keeping mCurrIndex below the list size, as mShowNext and
        // initPowerOnResources do.
        String adImageFilePath = mPowerOnImageList.get(mCurrIndex);
        if (TextUtils.isEmpty(adImageFilePath)) {
            LogUtils.debug(TAG, "showAdImage, mResources[" + mCurrIndex + "] is empty.");
        } else {
            LogUtils.debug(TAG, "showPowerOnImage backGroundImage adImageFilePath = " + adImageFilePath);
            ImageUtils.loadFile(backGroundImage, adImageFilePath, R.drawable.loading_bg_common);
        }
    }

    /**
     * Holds the fragment weakly so a delayed message does not keep it alive after it is gone.
     */
    private static class AdHandler extends Handler {
        final WeakReference<LoadingFragment> weakReference;

        AdHandler(LoadingFragment loadingFragment) {
            this.weakReference = new WeakReference<>(loadingFragment);
        }

        @Override
        public void dispatchMessage(Message msg) {
            LogUtils.debug(TAG, "msg=" + msg);
            LoadingFragment loadingFragment = weakReference.get();
            if (loadingFragment != null)
                loadingFragment.showLauncher();
            else
                LogUtils.error(TAG, "loadingFragment=null");
        }
    }
}
