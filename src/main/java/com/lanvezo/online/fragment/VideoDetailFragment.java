/*
 * Shows a video's detail page and serves as the View side of a presenter contract: the presenter
 * pushes poster, description, spotlight, star and recommendation data into the update methods, and
 * clicks on those views call back into the presenter. Every play request first goes through
 * canPlay, which checks parental-control limits and may show a watch-time dialog that starts
 * playback only when it reports success. The player activity is started for a result, with the
 * play type used as the request code, and its answer comes back through onActivityResult.
 * dispatchKeyEvent decides which key presses the page consumes, and the side navigation bar is
 * filled later by a shortcut-page request started in onCreateView.
 */
package com.lanvezo.online.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanvezo.online.R;
import com.lanvezo.online.activity.VideoDetailActivity;
import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.online.model.VideoDetailPosterBean;
import com.lanvezo.online.model.VideoDetailRecommendBean;
import com.lanvezo.online.mvp.contract.VideoDetailContract;
import com.lanvezo.online.utils.VideoDetailScaleUtils;
import com.lanvezo.online.view.EpisodeSelectionDialog;
import com.lanvezo.online.view.StarView;
import com.lanvezo.online.view.VideoDetailDescView;
import com.lanvezo.online.view.VideoDetailLinearLayout;
import com.lanvezo.online.view.VideoDetailPosterView;
import com.lanvezo.online.view.VideoDetailRecommendView;
import com.lanvezo.online.view.VideoDetailRowView;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.Spotlight;
import com.lanvezo.ott.data.entity.onlinevideo.Star;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.parentcenter.dialog.WatchTimeAlertDialog;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.OnRequestChildFocusListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterLoadedListener;
import com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.ott.voice.view.BestvFrameLayout;
import com.lanvezo.ott.web.env.OttContext;
import com.lanvezo.widget.utils.FastBlur;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Arrays;
import java.util.List;

/**
 * Implements the description, poster and side-bar listener interfaces so the fragment itself can
 * be handed to those views as their callback target.
 */
public class VideoDetailFragment extends Fragment
        implements VideoDetailContract.View,
        VideoDetailDescView.DescViewClickListener,
        OnPosterClickListener,
        OnPosterLoadedListener, NavSideBarView.NextFocusRightHandler {
    private static final String TAG = "VideoDetailFragment";

    /**
     * Set through setPresenter and then used without null checks in onDestroyView and every click
     * handler, so it must be assigned before the view is destroyed or any control is used.
     */
    private VideoDetailContract.Presenter mPresenter;
    /**
     * Holds the open episode dialog so voice playback can cancel it; the dialog's cancel listener
     * sets it back to null.
     */
    private EpisodeSelectionDialog mEpisodeSelectionDialog = null;

    @BindView(R.id.fragment_detail_scroll_root) ScrollView mScrollRoot;
    @BindView(R.id.fragment_video_detail_container) BestvFrameLayout mFrameRoot;
    @BindView(R.id.fragment_video_detail_linear_container) VideoDetailLinearLayout mLinearContainer;
    @BindView(R.id.fragment_detail_poster_container) VideoDetailPosterView mPosterView;
    @BindView(R.id.fragment_detail_spotlight_row_recyclerview_v) VideoDetailRowView mSpotlightRow;
    @BindView(R.id.fragment_detail_star_row_recyclerview) VideoDetailRowView mStarRow;
    @BindView(R.id.video_detail_middle_container) VideoDetailDescView mDescView;
    @BindView(R.id.fragment_detail_r_v) VideoDetailRecommendView mRecommendView;
    @BindView(R.id.video_detail_desc_container) FrameLayout mFrameDesc;
    @BindView(R.id.navSideBarView) NavSideBarView mNavSideBarView;
    @BindView(R.id.tv_desc_content) TextView mTvDescContent;
    @BindView(R.id.tv_from_name)TextView mTvDescTitle;

    /**
     * A single hover listener instance shared by the recommendation items, spotlight items and
     * star views.
     */
    final VoiceHoverListenerImpl mHoverListener = new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW);

    /**
     * Kept so that onDestroyView can release the view bindings made in onCreateView.
     */
    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_detail, container, false);
        // Binds every annotated view field to the inflated layout; the fields below are only
        // usable after this line.
        mUnbinder = ButterKnife.bind(this, view);

        // Right-key presses leaving the side bar are routed to handleNextFocusRightEvent.
        mNavSideBarView.setNextFocusRightHandler(this);
        mNavSideBarView.setPageName("VideoDetailPage");
        mNavSideBarView.setPageType(PageVisitedQosLog.PAGE_TYPE_PROGRAMME_DETAIL);
        mNavSideBarView.setContentType(PageVisitedQosLog.CONTENT_TYPE_OTHER);
        // Starts an asynchronous request whose answer reaches shortcutCallBack, which checks
        // isActive because it may arrive after the fragment is detached.
        OttDataManager.INSTANCE.getShortcutPage(1, shortcutCallBack);

        // Both the description view and the recommendation row scroll the page to their own top
        // when one of their children takes focus.
        mDescView.setOnRequestChildFocusListener(rowChildRequestListener);
        mRecommendView.setOnRequestChildFocusListener(rowChildRequestListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mUnbinder != null){
            mUnbinder.unbind();
            mUnbinder = null;
        }
        if(mPosterView != null){
            mPosterView.setPosterLoadedListener(null);
        }
        // The presenter's contract is cancelled last; this dereferences mPresenter, so
        // setPresenter must have run.
        mPresenter.cancelContract();
    }

    @Override
    public void setPresenter(VideoDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showErrorDialog(ErrorCodeUtils.ErrorType error) {
        // The progress dialog is dismissed first so the error dialog does not appear alongside a
        // running spinner.
        cancelProgressDialog();
        DialogUtils.getInstance().showErrorDlg(this.getActivity(), error);
    }

    @Override public void showErrorDialog(ErrorCodeUtils.ErrorType error,
        final int errCode, String errMsg) {
        cancelProgressDialog();
        // The shown message is converted from the error code by EpgErrorCode, and the cancel
        // button runs mCancelListenter, which either reopens the last web URL or finishes the
        // activity.
        DialogUtils.getInstance().showErrorDlg(this.getActivity(), error, null,
            EpgErrorCode.INSTANCE.convertErrorMsg(errCode, errMsg), null, mCancelListenter);
    }

    @Override
    public void showProgressDialog() {
        DialogUtils.getInstance().showProgressDlg(getActivity());
    }

    @Override
    public void cancelProgressDialog() {
        DialogUtils.getInstance().cancelProgressDialog();
    }

    @Override
    public void exit() {
        getActivity().finish();
    }

    @Override
    public void updatePosterView(VideoDetailPosterBean posterBean) {
        // A null bean leaves the poster area unchanged.
        if(posterBean != null){
            mPosterView.bindDataToView(posterBean);
            // Registers the fragment so onPosterLoaded can blur the loaded poster into the page
            // background.
            mPosterView.setPosterLoadedListener(this);
            mPosterView.updateView();
        }
    }

    @Override
    public void onPosterLoaded() {
        // The blurred copy of the poster bitmap becomes the root background; when no bitmap is
        // available the background is left as it was.
        if(mPosterView != null){
            Bitmap bitmap = mPosterView.getPosterBitmap();
            if(bitmap != null){
                Bitmap blurBitmap = FastBlur.applyBlur(bitmap);
                mFrameRoot.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
            }
        }
    }

    @Override
    public void updateDescriptionView(VideoDetailDescBean descBean) {
        // A null bean is ignored; otherwise data is bound, the view redrawn and the fragment
        // attached as its button listener.
        if(descBean != null) {
            mDescView.bindDataToView(descBean);
            mDescView.updateView();
            mDescView.setDescViewClickListener(this);
        }
    }

    @Override
    public void updateRecommendView(VideoDetailRecommendBean recommendBean) {
        // The recommendation row is shown only when the bean has at least one poster item,
        // otherwise it is removed from layout with GONE.
        if(recommendBean != null
                && recommendBean.getPosterItems() != null
                && recommendBean.getPosterItems().size() > 0){
            mRecommendView.setVisibility(View.VISIBLE);
            mRecommendView.setItemClickListener(this);
            mRecommendView.setItemHoverListener(mHoverListener);
            mRecommendView.setRecommendBean(recommendBean);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecommendView.getLayoutParams();
            // The top margin depends on the spotlight row, so updateSpotlightAndDelayStarView must
            // run before this method: a visible spotlight row gives a px60 margin, a hidden one
            // gives 0.
            int top = 0;
            if (mSpotlightRow.getVisibility() == View.VISIBLE) {
                top = (int) getResources().getDimension(R.dimen.px60);
            }
            params.setMargins(0, top, 0, 0);
            mRecommendView.setLayoutParams(params);
        }else {
            mRecommendView.setVisibility(View.GONE);
        }

        // The star row's final visibility is decided here from the empty flag set in
        // updateSpotlightAndDelayStarView, which always hides the row first; stars therefore
        // appear only once this method has run.
        if(mStarRow != null){
            if(mStarRow.isEmpty()){
                mStarRow.setVisibility(View.GONE);
            }else {
                mStarRow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateSpotlightAndDelayStarView(final List<Spotlight> spotlights, List<Star> stars) {
        // With at least one spotlight the row is marked non-empty and filled through a
        // CommonAdapter; an empty or null list hides the row and marks it empty, which also drops
        // the recommendation margin to 0.
        if(spotlights!= null && spotlights.size()>0) {
            mSpotlightRow.setEmpty(false);
            mSpotlightRow.setVisibility(View.VISIBLE);
            mSpotlightRow.setHeader(getString(R.string.detail_video_spotlight));
            mSpotlightRow.setAdapter(new CommonAdapter<Spotlight>(getActivity(), R.layout.video_detail_spotlight_item, spotlights) {
                @Override
                protected void convert(ViewHolder holder, final Spotlight spotlight, int position) {
                    // Each spotlight item shows its poster and title, plays that spotlight through
                    // the presenter on click, and on focus change scrolls its title as a marquee
                    // and scales the item.
                    final View spotLightView = holder.getConvertView();
                    ImageView img = holder.getView(R.id.img_spotlight);
                    ImageUtils.displayImageView(spotlight.getPoster(), img, R.drawable.default_picture_small);
                    final TextView name = holder.getView(R.id.tv_spotlight_name);
                    name.setText(spotlight.getTitle());
                    spotLightView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.playSpotLight(spotlight);
                        }
                    });
                    spotLightView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            MarqueeSwitcher.INSTANCE.marquee(name, hasFocus);
                            VideoDetailScaleUtils.scale(spotLightView, hasFocus);
                        }
                    });
                    spotLightView.setOnHoverListener(mHoverListener);
                }
            });
        }
        else {
            mSpotlightRow.setVisibility(View.GONE);
            mSpotlightRow.setEmpty(true);
        }
        // Hidden unconditionally here even when stars exist; updateRecommendView makes it visible
        // later if it is not empty.
        mStarRow.setVisibility(View.GONE);
        if(stars!=null && stars.size()>0) {
            mStarRow.setHeader(getString(R.string.detail_video_star));
            mStarRow.setEmpty(false);
            mStarRow.setAdapter(new CommonAdapter<Star>(getActivity(), R.layout.video_detail_star, stars) {
                @Override
                protected void convert(ViewHolder holder, final Star star, int position) {
                    StarView starView = (StarView) holder.getConvertView();
                    // Border and shadow widths come from the px1 and px2 dimension resources and
                    // are reapplied each time an item is bound.
                    starView.getCircleImageView().setBorderWidth(getResources().getDimensionPixelSize(R.dimen.px1));
                    starView.getCircleImageView().setShadowWidth(getResources().getDimensionPixelSize(R.dimen.px2));
                    starView.show(star);
                    starView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A star click opens the same actor page as the description view's
                            // actor link, keyed by the star's name.
                            showActorPage(star.getName());
                        }
                    });
                    starView.setOnHoverListener(mHoverListener);
                }
            });
        }
        else {
            mStarRow.setEmpty(true);
        }
    }

    @Override
    public void onDirectorClick(String director) {
        showDirectorPage(director);
    }

    /**
     * Opens the person video page through an implicit action restricted to this app's package,
     * passing the director's name under "videoDirectorName".
     */
    public void showDirectorPage(String director){
        Intent intent = new Intent();
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra("videoDirectorName", director);
        intent.setAction("bestv.ott.action.personalvideo");
        LogUtils.showLog("Director Video", "Click Director Button");
        startActivity(intent);

    }

    @Override
    public void onActorClick(String actor) {
        showActorPage(actor);
    }

    /**
     * Same action as the director page but the name goes under the key "videoAcotrName", which the
     * receiving activity must read with that exact spelling, and the intent also carries
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void showActorPage(String actor){
        Intent intent = new Intent();
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra("videoAcotrName", actor);
        intent.setAction("bestv.ott.action.personalvideo");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LogUtils.showLog("Actor Video", "Click Actor Button");
        startActivity(intent);
    }

    @Override
    public void onPlayClick() {
        // -1 marks a request for the whole video rather than an episode; showAlertDialog uses it
        // to choose playVideo over playIndexVideo.
        if (canPlay(-1)) {
            mPresenter.playVideo();
        }
    }

    /**
     * Returns true only when neither parental-control alert applies; the everyday check comes
     * first, so when both apply the type 1 dialog is shown. On false the dialog takes over and may
     * start the same playback itself.
     */
    private boolean canPlay(int episodeIndex) {
        LogUtils.debug("Child:VideoDetailFragment", "episodeIndex: " + episodeIndex);
        boolean canPlay = true;
        // A new manager is created on every call, so the limits are read fresh each time.
        ParentControlManager parentControlManager = new ParentControlManager();
        if (parentControlManager.shouldAlertEverydayPlay()) {
            int everydayRealWatchedTime = parentControlManager.getEverydayRealWatchedTime();
            // The raw counter is converted by getRealWatchedTime before being handed to the
            // dialog.
            int watchedTimeInMinutes = ParentControlManager.getRealWatchedTime(everydayRealWatchedTime);
            int lockType = parentControlManager.getLockType();
            LogUtils.debug("Child:VideoDetailFragment", "canPlay, show everyday, everydayRealWatchedTime: "
                    + everydayRealWatchedTime
                    + ", watchedTimeInMinutes: " + watchedTimeInMinutes + ", lockType: " + lockType);
            showAlertDialog(1, watchedTimeInMinutes, lockType, episodeIndex);
            canPlay = false;
        } else if (parentControlManager.shouldAlertOncePlay()) {
            int onceRealWatchedTime = parentControlManager.getOnceRealWatchedTime();
            int watchedTimeInMinutes = ParentControlManager.getRealWatchedTime(onceRealWatchedTime);
            int lockType = parentControlManager.getLockType();
            LogUtils.debug("Child:VideoDetailFragment", "canPlay, show once, onceRealWatchedTime: "
                    + onceRealWatchedTime
                    + ", watchedTimeInMinutes: " + watchedTimeInMinutes + ", lockType: " + lockType);
            showAlertDialog(0, watchedTimeInMinutes, lockType, episodeIndex);
            canPlay = false;
        }
        return canPlay;
    }

    /**
     * type is 0 for the once limit and 1 for the everyday limit; episodeIndex is carried through
     * so a successful alert resumes exactly the requested playback.
     */
    private void showAlertDialog(int type, int watchedTime, int lockType, int episodeIndex) {
        WatchTimeAlertDialog dialog = new WatchTimeAlertDialog(getActivity(), type, watchedTime, lockType);
        dialog.setAlertResultListener(new WatchTimeAlertDialog.AlertResultListener() {
            @Override
            public void onSuccess(int alertType) {
                LogUtils.debug("Child:VideoDetailFragment",
                        "onPlayClick, onSuccess, alertType: " + alertType);
                // On success alert type 0 resets only the once counter, while type 1 resets both
                // the once and the everyday counters before playback starts.
                if (alertType == 0) {
                    ParentControlManager.clearOnceRealWatchedTime();
                } else if (alertType == 1) {
                    ParentControlManager.clearOnceRealWatchedTime();
                    ParentControlManager.clearEverydayRealWatchedTime();
                }
                // -1 plays the whole video; any other value plays that episode, e.g. 3 calls
                // playIndexVideo(3).
                if (episodeIndex == -1) {
                    mPresenter.playVideo();
                } else {
                    mPresenter.playIndexVideo(episodeIndex);
                }
            }

            @Override
            public void onFailed() {
                // A failed alert only logs, so nothing is played.
                LogUtils.debug("Child:VideoDetailFragment", "onPlayClick, onFailed");
            }
        });
        dialog.show();
    }

    @Override
    public void updatePlayBtn() {
        if(mDescView != null){
            mDescView.updatePlayBtn();
        }
    }

    @Override
    public void operationRequestFocus() {
        if(mDescView != null){
            // Focus goes to the first operation button of the description view; nothing happens
            // when that view has no such button.
            View view = mDescView.getFirstOperationBtn();
            if(view != null){
                view.requestFocus();
            }
        }
    }

    @Override
    public void updateEpisodeTrailerBtn() {
        if(mDescView != null){
            mDescView.updateEpisodeSelectBtn();
        }
    }

    @Override
    public void updateFeeView() {
        if(mDescView != null){
            mDescView.updateFeeView();
        }
    }

    @Override
    public void showPlayPage(Intent intent, int playType) {
        // The player is started only while the fragment is attached; the target class is named
        // explicitly within this package, and playType doubles as the request code read back in
        // onActivityResult.
        if(intent != null && isActive() && getActivity() != null){
            intent.setPackage(getActivity().getPackageName());
            intent.setClassName(getActivity().getPackageName(),
                    "com.lanvezo.online.activity.MoviePlayerActivity");
            startActivityForResult(intent,playType);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results carrying data with playerNormalExited set to true are handled; any other
        // result, and request codes other than 2001 and 2002, are ignored.
        if(data != null){
            LogUtils.debug(TAG,"==> onActivityResult. data = " + data);

            boolean bPlayerNormalExited = data.getBooleanExtra("playerNormalExited", false);
            if(bPlayerNormalExited){
                // For 2002 the presenter refreshes from the player data and focus returns to the
                // first operation button.
                if(requestCode == 2002){
                    mPresenter.updateInfoFromPlayer(data);
                    operationRequestFocus();
                }else if(requestCode == 2001){
                    // For 2001 the info is refreshed as well, and only a successful order also
                    // moves focus and applies the returned authentication result.
                    mPresenter.updateInfoFromPlayer(data);

                    boolean isOrderSuccess = data.getBooleanExtra("isOrderSuccess", false);
                    LogUtils.debug(TAG,"==> onActivityResult. isOrderSuccess = " + isOrderSuccess);

                    if(isOrderSuccess){
                        operationRequestFocus();

                        String authStr = data.getStringExtra("orderAuthResult");
                        if (null != authStr) {
                            // The auth result arrives as a JSON string; a missing string or a null
                            // parse result leaves the presenter's auth state untouched.
                            AuthResult authResult = (AuthResult)JsonUtils.ObjFromJson(authStr, AuthResult.class);
                            if (null != authResult) {
                                mPresenter.updateAuthResultInfo(authResult, true);
                            }

                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSelectEpisode() {
        // The presenter builds the episode dialog and hands it back through showEpisodeDialog,
        // carrying these two listeners with it.
        mPresenter.activateEpisodeSelect(mOnEpisodeItemClick, mOnEpisodeCancelListener);
    }

    @Override
    public void showEpisodeDialog(EpisodeSelectionDialog.Builder builder) {
        if(builder != null) {
            // The screen saver is paused once the dialog is shown and resumed by its dismiss
            // listener, so it cannot start while episodes are being chosen.
            mEpisodeSelectionDialog = builder.build(getActivity());
            mEpisodeSelectionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ScreenSaverProxy.getInstance().unpauseOnThisPage();
                }
            });

            mEpisodeSelectionDialog.show();
            ScreenSaverProxy.getInstance().pauseOnThisPage();
        }
    }

    @Override
    public void onOrderClick() {
        mPresenter.order();
    }

    @Override
    public void updateOrderBtn() {
        if(mDescView != null){
            mDescView.updateOrderBtn();
        }
    }

    @Override
    public void onFavoriteClick() {
        mPresenter.operateFavorite();
    }

    @Override
    public void updateCollectBtn() {
        if(mDescView != null){
            mDescView.updateCollectBtn();
        }
    }

    @Override
    public void onDescMoreClick() {
        mPresenter.activateDesc();
    }

    @Override
    public void onParentControlClick() {
        Intent intent = new Intent();
        intent.setPackage(getActivity().getPackageName());
        intent.setAction("bestv.ott.action.PARENT_CONTROL");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("source", 2);// from 详情页
        getActivity().startActivity(intent);
    }

    @Override
    public void innerReset() {
        // Scrolls the page back to the top.
        if(mScrollRoot != null){
            mScrollRoot.scrollTo(0,0);
        }
    }

    @Override
    public void showMoreDesc(String title,String desc) {
        // Opens the full-description overlay; while it is visible the menu key does not open the
        // category list, other keys are consumed, and back or a voice play hides it again.
        mTvDescTitle.setText(title);
        mTvDescContent.setText(desc);
        mFrameDesc.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPosterClick(View view) {
        // Only views tagged with an Item react; the presenter switches this page to that item and
        // the host activity then logs the page path, which requires the host to be a
        // VideoDetailActivity.
        Item item= (Item) view.getTag();
        if (item!=null) {
            mPresenter.clear2AnotherVideo(item);
            ((VideoDetailActivity)getActivity()).sendPagePathQosLog();
        }
    }

    @Override
    public String getActivityName() {
        // Returns an empty string while the fragment is detached.
        return getActivity() != null ? getActivity().getComponentName().getClassName() : "";
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    /**
     * Only ACTION_DOWN events are handled, so key-up events always return false. Back returns
     * whatever onBackPressed decides, menu is always consumed, and any other key is consumed only
     * while the description overlay is shown so focus cannot move underneath it.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean processed = false;
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            processed = true;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return onBackPressed();
                case KeyEvent.KEYCODE_MENU:
                    // The category list opens only when the overlay is hidden and the list is not
                    // already showing.
                    if (!mFrameDesc.isShown() && !mNavSideBarView.getCategoryListStatus()) {
                        mNavSideBarView.showCategoryList();
                    }
                    break;
                default:
                    if (mFrameDesc.isShown()) {
                        break;
                    }
                    processed = false;
            }
        }

        return processed;
    }

    /**
     * Returns true only when it closed the description overlay. Otherwise, if a last web URL is
     * recorded, it reopens that URL and finishes the activity but still returns false.
     */
    private boolean onBackPressed(){
        boolean isSwallow = false;
        if(mFrameDesc.isShown()){
            mFrameDesc.setVisibility(View.INVISIBLE);
            isSwallow = true;
        }else{
            String lastUrl = OttContext.getInstance().getLastUrl();
            LogUtils.info(TAG, "lasturl="+lastUrl);
            if (!TextUtils.isEmpty(lastUrl)) {
                Intent intent = new Intent("bestv.ott.action.web");
                intent.setPackage(getActivity().getPackageName());
                intent.putExtra("param", lastUrl);
                startActivity(intent);

                getActivity().finish();
                // The stored URL is cleared after use so a later back press or error cancel does
                // not reopen the same page.
                OttContext.getInstance().setLastUrl(null);
            }
        }

        return isSwallow;
    }

    @Override
    public boolean handleNextFocusRightEvent() {
        View currentFocus = mLinearContainer.getLastFocusedChild();
        if(currentFocus != null && currentFocus.isShown()){
            currentFocus.requestFocus();
            return true;
        }

        return false;
    }

    @Override public void bindVoiceIndexPlay() {
        // Registers the episode voice command with the spoken indexes from the voices_episode
        // array on the root layout.
        VoiceRegBag voiceRegBag = new VoiceRegBag();
        List<String> indexs = Arrays.asList(
            getResources().getStringArray(R.array.voices_episode));
        voiceRegBag.addCommands(getString(R.string.voice_command_episode),
            indexs, false);
        mFrameRoot.setVoiceRegBag(voiceRegBag);

        mFrameRoot.setVoiceClickListener(new IVoiceClickListener() {
                @Override public VoiceExecuteResult onClick(View view, String command,
                    Intent intent) {
                    VoiceTagRepository.getInstance();
                    // The index extra defaults to 1 when absent.
                    int index = intent.getIntExtra("index", 1);
                    VoiceExecuteResult playResult = mPresenter.playIndexVideoByVoice(index);
                    // Only when the presenter actually started playback are the description
                    // overlay hidden and any open episode dialog cancelled; the result is returned
                    // to the voice layer either way.
                    if (playResult.isExecuted()) {
                        if (mFrameDesc.isShown()) {
                            mFrameDesc.setVisibility(View.INVISIBLE);
                        }
                        if (null != mEpisodeSelectionDialog) {
                            mEpisodeSelectionDialog.cancel();
                        }
                    }
                    return playResult;
                }
            });
    }

    /**
     * Scrolls the page so a row's top edge meets the scroll view's top when one of its children
     * gains focus, e.g. a row at top 480 gives smoothScrollTo(0, 480). It is skipped in touch
     * mode, so only key navigation moves the page.
     */
    final OnRequestChildFocusListener rowChildRequestListener = new OnRequestChildFocusListener() {
            @Override
            public void onRequestChildFocus(ViewGroup parent,
                                            View focusedChild, View currentFocus) {
                if(!mScrollRoot.isInTouchMode()) {
                    LogUtils.debug(TAG,"onRequestChildFocus() called with: row = [" + parent + "], child = [" + focusedChild + "], focused = [" + currentFocus + "]");
                    int top = parent.getTop();
                    mScrollRoot.smoothScrollTo(0, top);
                }
            }
        };

    /**
     * Restores the episode button background in every case, but moves focus only when the dialog
     * was closed by back or cancel, first to the episode button and otherwise to the first
     * operation button.
     */
    final EpisodeSelectionDialog.OnCancelListener mOnEpisodeCancelListener
        = new EpisodeSelectionDialog.OnCancelListener() {
        @Override
        public void onCancel(boolean byBackOrCancel) {
            View episodeSelectBtn = mDescView.getEpisodeSelectBtn();
            if (byBackOrCancel) {
                //由返回键关闭右侧弹框，将焦点放回选集按钮
                if (episodeSelectBtn != null) {
                    ImageUtils.loadRes(R.drawable.video_detail_operation_btn_bg, episodeSelectBtn);
                    episodeSelectBtn.requestFocus();
                } else {
                    View firstOperationBtn = mDescView.getFirstOperationBtn();
                    if (firstOperationBtn != null) {
                        firstOperationBtn.requestFocus();
                    }
                }
            } else {
                if (episodeSelectBtn != null) {
                    ImageUtils.loadRes(R.drawable.video_detail_operation_btn_bg, episodeSelectBtn);
                }
            }
            // Cleared so a later voice play does not cancel a dialog that is already gone.
            mEpisodeSelectionDialog = null;
        }
    };

    final AdapterView.OnItemClickListener mOnEpisodeItemClick
        = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The episode index is read from the clicked view's id, not from the adapter position,
            // so item views must carry their index as their id.
            final int episodeIndex = view.getId();
            // Goes through canPlay with the index so a parental alert, once passed, plays the same
            // episode.
            if(canPlay(episodeIndex)) {
                mPresenter.playIndexVideo(episodeIndex);
            }
        }
    };

    /**
     * Handles the error dialog's cancel button: after dismissal it reopens the last web URL and
     * finishes, or otherwise just finishes the activity if it is not already finishing.
     */
    SweetAlertDialog.OnSweetClickListener mCancelListenter = new SweetAlertDialog.OnSweetClickListener() {
        @Override public void onClick(SweetAlertDialog sDialog) {
            sDialog.dismissWithAnimation();
            String lastUrl = OttContext.getInstance().getLastUrl();
            LogUtils.info(TAG, "lasturl="+lastUrl);
            if (!TextUtils.isEmpty(lastUrl)) {
                Intent intent = new Intent("bestv.ott.action.web");
                intent.setPackage(getActivity().getPackageName());
                intent.putExtra("param", lastUrl);
                startActivity(intent);

                getActivity().finish();
                OttContext.getInstance().setLastUrl(null);
            } else {
                if(!getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        }
    };


    /**
     * Ignored once the fragment is detached; otherwise the side bar is cleared, then shown with
     * the page's shortcut items on success, or made INVISIBLE on failure or a null result so its
     * layout space is kept.
     */
    private EpgDataCallBack shortcutCallBack = new EpgDataCallBack() {

        @Override public void onReceiveEpgData(BesTVResult result) {
            if(isActive()){
                mNavSideBarView.clear();
                if(result != null && result.isSuccessed()){
                    // The result object is cast directly to ShortcutPage, so a successful result
                    // must carry that type.
                    ShortcutPage shortcutPage = (ShortcutPage) result.getResultObj();
                    List<ShortcutItem> itemList = shortcutPage.getShortcutItems();
                    mNavSideBarView.setVisibility(View.VISIBLE);
                    mNavSideBarView.setItemList(itemList);
                }else{
                    mNavSideBarView.setVisibility(View.INVISIBLE);
                }
            }
        }
    };
}
