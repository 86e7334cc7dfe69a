/*
 * Shows a program's detail panel (title, genre, directors, actors, description, rating and a
 * poster whose colours tint the panel) with a row of order, play, episode-select and favorite
 * buttons. bindData stores a ProgramFloatBean, and refreshView fills the texts and starts the
 * poster load and the favorite query. The button row stays hidden until three independent results
 * have arrived: the authorization result, a usable play state, and the favorite state delivered
 * through ProgramHandler. While the view is attached, EventBus events for the same program code
 * update these states. Episode selection loads the program detail asynchronously, and key events
 * go to the IndexSelectionView while it is shown.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.hisfav.StatusResult;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramDetail;
import com.lanvezo.ott.launcher.bean.FloatBean;
import com.lanvezo.ott.launcher.bean.ProgramFloatBean;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.launcher.busevent.AuthEvent;
import com.lanvezo.ott.launcher.busevent.FavEvent;
import com.lanvezo.ott.launcher.busevent.FilmPlayEvent;
import com.lanvezo.ott.launcher.busevent.OrderRequestEvent;
import com.lanvezo.ott.launcher.busevent.PlayStateEvent;
import com.lanvezo.ott.launcher.presenter.PlayDataManager;
import com.lanvezo.ott.launcher.utils.PaletteUtil;
import com.lanvezo.ott.launcher.utils.SplitConcatUtil;
import com.lanvezo.ott.launcher.view.SwitchImageView;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.switcher.hisfav.HisFavSwitchHelper;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to the IndexSelectionView's visibility so that the poster container stops taking focus
 * while the episode selector is open and gives focus back when it closes.
 */
public class ProgramFloatView extends RelativeLayout implements IndexSelectionView.IVisibilityChangeListener {

    private static final String TAG = "ProgramFloatView";

    @BindView(R.id.text_program)
    TextView mTvProgram;

    @BindView(R.id.text_label)
    TextView mTvLabel;

    @BindView(R.id.text_director)
    TextView mTvDirectors;

    @BindView(R.id.text_actor)
    TextView mTvActors;

    @BindView(R.id.text_program_desc)
    TextView mTvDesc;

    @BindView(R.id.tv_rate)
    TextView mTvRate;

    @BindView(R.id.text_order)
    TextView mTvOrder;

    @BindView(R.id.text_play)
    TextView mTvPlay;

    @BindView(R.id.text_episode_select)
    TextView mTvEpisodeSelect;

    @BindView(R.id.text_favorite)
    TextView mTvFavorite;

    @BindView(R.id.linear_operations)
    LinearLayout mLinearOperations;

    @BindView(R.id.text_rate_source)
    TextView mTvRateSource;

    @BindView(R.id.switch_imageview)
    SwitchImageView mSwitchImageView;

    @BindView(R.id.relative_program_poster)
    RelativeLayout mRelativeContainer;

    @BindView(R.id.icv_select)
    IndexSelectionView mIcvSelect;

    /**
     * The bean currently shown. It is null until the first bindData, and isDataEmpty treats a null
     * bean or a null program as no data.
     */
    private ProgramFloatBean mProgramFloatBean;

    /**
     * Readiness flags for the button row. updateLinearOperations shows the row only when all three
     * are true, and resetState clears them on every refresh.
     */
    private boolean mIsAuthUpdated;
    private boolean mIsStateUpdated;
    private boolean mIsFavoriteUpdated;
    /**
     * The program a favorite query or change was started for. updateFavorite drops results unless
     * this is the same object, compared by reference, as the currently bound program.
     */
    private Program mWaitingProgram;
    /**
     * Receives favorite query results posted by HisFavSwitchHelper.
     */
    private ProgramHandler mProgramHandler;

    public ProgramFloatView(Context context) {
        this(context, null);
    }

    public ProgramFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgramFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgramFloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflating with this as the root attaches the layout's children directly to this view.
     * ButterKnife must bind before the listeners are set, because the fields are null until then.
     * The focus listener field is already assigned here, because field initializers run before the
     * constructor body calls this method.
     */
    protected void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.program_float_view, this);
        ButterKnife.bind(this, view);

        initSharedData();
        mTvOrder.setOnFocusChangeListener(focusChangeListener);
        mTvPlay.setOnFocusChangeListener(focusChangeListener);
        mTvFavorite.setOnFocusChangeListener(focusChangeListener);
        mIcvSelect.setVisibilityChangeListener(this);
    }

    private void initSharedData() {
        // The handler holds the view only through a WeakReference, so pending messages do not keep
        // a detached view in memory. It is created on the thread that constructs the view and uses
        // that thread's looper.
        mProgramHandler = new ProgramHandler(this);
    }

    /**
     * Callers must pass a ProgramFloatBean, otherwise the cast throws. A bean whose toString
     * matches the current one, ignoring case, is ignored. A repeated bind of equal data therefore
     * does not reset the button row or restart the loads.
     */
    public void bindData(FloatBean floatBean) {
        if (floatBean == null) {
            return;
        }

        if (mProgramFloatBean == null || !floatBean.toString().equalsIgnoreCase(mProgramFloatBean.toString())) {
            mProgramFloatBean = (ProgramFloatBean) floatBean;
            refreshView();
        }
    }

    /**
     * Clearing the flags makes updateLinearOperations hide the row (INVISIBLE) until all results
     * for the new program arrive. An episode selector left open for the previous program is also
     * closed.
     */
    private void resetState() {
        mIsStateUpdated = false;
        mIsAuthUpdated = false;
        mIsFavoriteUpdated = false;
        updateLinearOperations();

        if (mIcvSelect.isShown()) {
            mIcvSelect.setVisibility(GONE);
        }
    }

    /**
     * resetState must run first. showAuthInfo and updatePlayState may then set their flags at once
     * from data already in the bean, while the favorite flag waits for the asynchronous query.
     */
    public void refreshView() {
        if (isDataEmpty()) {
            return;
        }

        resetState();

        Program program = mProgramFloatBean.getProgram();

        showAuthInfo();
        // A bean whose play state is 24 leaves the play flag unset, so the row stays hidden until
        // a PlayStateEvent brings another value.
        updatePlayState(mProgramFloatBean.getPlayState());
        queryFavorite(program);

        mTvProgram.setText(program.getName());
        SplitConcatUtil.displayMaxConcatInfo(mTvLabel, program.getGenre(), ";", " / ");
        SplitConcatUtil.displayMaxConcatInfo(mTvDirectors, program.getDirector());
        SplitConcatUtil.displayMaxConcatInfo(mTvActors, program.getActor());
        // Only programs that are not single get the episode-select button.
        showTvEpisodeSelection(!mProgramFloatBean.getProgram().isSingle());

        mTvDesc.setText(program.getDesc());
        if (!TextUtils.isEmpty(program.getRating())) {
            mTvRate.setText(program.getRating());
            mTvRate.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the rating's space, so the surrounding layout does
            // not shift between programs.
            mTvRate.setVisibility(INVISIBLE);
        }

        final String posterUri = program.getPoster();
        // The placeholder replaces the previous program's poster while the new one loads.
        mSwitchImageView.setImageResource(R.drawable.default_picture_small);
        ImageUtils.displayImageBitmap(posterUri, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The panel may have been rebound while the image loaded. A bitmap for a poster
                // URI that is no longer current is dropped so it cannot overwrite the new
                // program's poster.
                if (isPosterUriChange(posterUri)) {
                    return;
                }
                mSwitchImageView.setImageDrawable(new BitmapDrawable(resource));
                // The palette callback sets the container background and the director and actor
                // text colour from the loaded bitmap.
                PaletteUtil.getInstance().init(resource, new PaletteUtil.PatternCallBack() {
                    @Override
                    public void onCallBack(Drawable drawable, int color) {
                        // setBackground exists only from API 16 (Jelly Bean), so older devices use
                        // the deprecated setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mRelativeContainer.setBackgroundDrawable(drawable);
                        } else {
                            mRelativeContainer.setBackground(drawable);
                        }
                        mTvActors.setTextColor(color);
                        mTvDirectors.setTextColor(color);
                    }
                });
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                LogUtils.debug(TAG, "==> onLoadFailed: ");
                if (isPosterUriChange(posterUri)) {
                    return;
                }
                // On failure the default picture is shown, and the palette is computed from that
                // resource, so the panel still gets a matching background and text colour.
                Drawable drawable = getResources().getDrawable(R.drawable.default_picture_small);
                mSwitchImageView.setImageDrawable(drawable);
                PaletteUtil.getInstance().init(getResources(), R.drawable.default_picture_small, new PaletteUtil.PatternCallBack() {
                    @Override
                    public void onCallBack(Drawable drawable, int titleColor) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mRelativeContainer.setBackgroundDrawable(drawable);
                        } else {
                            mRelativeContainer.setBackground(drawable);
                        }
                        mTvActors.setTextColor(titleColor);
                        mTvDirectors.setTextColor(titleColor);
                    }
                });
            }
        }, R.drawable.default_picture_small);
    }

    /**
     * Returns true when there is no data, or when the current poster differs from the captured
     * one, ignoring case. For example, a captured "a.jpg" against a current "A.JPG" counts as
     * unchanged. Two null posters also count as unchanged.
     */
    private boolean isPosterUriChange(String prePostUri) {
        boolean isChanged = false;
        if (isDataEmpty()) {
            isChanged = true;
        } else {
            String poster = mProgramFloatBean.getProgram().getPoster();
            if (poster == null ? prePostUri != null : !poster.equalsIgnoreCase(prePostUri)) {
                isChanged = true;
            }
        }
        return isChanged;
    }

    private void queryFavorite(Program program) {
        // The waiting program is set even when program is null, so any late result for an earlier
        // program fails the identity check in updateFavorite.
        mWaitingProgram = program;
        if (program != null) {
            // The result comes back as a handler message: 11101 carries the status and 11102
            // carries none.
            HisFavSwitchHelper.getInstance().onlineQueryHisFav(0,
                    program.getCategoryCode(), program.getCode(), program.getType(), mProgramHandler);
        }
    }

    /**
     * Toggles the favorite and updates the button at once, without waiting for the add or delete
     * request to answer. Setting mWaitingProgram first lets updateFavorite accept the change for
     * the bound program.
     */
    @OnClick(R.id.text_favorite)
    public void switchFavorite() {
        if (isDataEmpty()) {
            return;
        }
        Program program = mProgramFloatBean.getProgram();
        if (isFavorited()) {
            mWaitingProgram = program;
            HisFavSwitchHelper.getInstance().onlineDeleteFavorite(program.getCode(), program.getCategoryCode(),
                    program.getName(), program.getType(), mProgramHandler);
            updateFavorite(false);
        } else {
            mWaitingProgram = program;
            HisFavSwitchHelper.getInstance().onlineAddFavorite(program.getCode(), program.getCategoryCode(),
                    program.onlineUri(), program.getType(), ImageUtils.buildFinalImageUrl(program.getPoster()),
                    program.getName(), mProgramHandler);
            updateFavorite(true);
        }
    }

    /**
     * A null status, which is what the 11102 message delivers, is shown as not favorited.
     */
    public void onReceiveFavoriteQueryResult(StatusResult.Status status) {
        if (status != null && status.isFavorited()) {
            updateFavorite(true);
        } else {
            updateFavorite(false);
        }
    }

    /**
     * Besides the button's text and icon, this sets the favorite readiness flag and re-evaluates
     * the row. It does nothing for a result that belongs to a program other than the one bound
     * now.
     */
    public void updateFavorite(boolean isFavorited) {
        if (mWaitingProgram == null || isDataEmpty()) {
            return;
        }
        // The comparison is by reference. A rebind replaces mProgramFloatBean, so a result for the
        // earlier Program object is ignored here even if its code is the same.
        if (mProgramFloatBean.getProgram() != mWaitingProgram) {
            return;
        }
        if (isFavorited) {
            mTvFavorite.setText(getResources().getString(R.string.detail_video_collected_title));
            mTvFavorite.setCompoundDrawablesWithIntrinsicBounds(
                    null, getResources().getDrawable(R.drawable.vs_favorite_selector), null, null);
            setFavorited(true);
        } else {
            mTvFavorite.setText(getResources().getString(R.string.detail_video_collect_title));
            setFavorited(false);
            mTvFavorite.setCompoundDrawablesWithIntrinsicBounds(
                    null, getResources().getDrawable(R.drawable.vs_unfavorite_selector), null, null);
        }
        mTvFavorite.setVisibility(VISIBLE);
        mIsFavoriteUpdated = true;
        updateLinearOperations();
    }

    private void setFavorited(boolean b) {
        if (mProgramFloatBean != null) {
            mProgramFloatBean.setFavorited(b);
        }
    }

    private boolean isFavorited() {
        return mProgramFloatBean != null ? mProgramFloatBean.isFavorited() : false;
    }

    /**
     * A state of 24 is ignored completely and does not set the flag. Any other value sets it, and
     * the play button appears only for a single program whose state is 25. For example, a single
     * program with 25 shows it, while a series with 25 or a single program with 26 hides it.
     */
    public void updatePlayState(int playState) {
        if (playState == 24) {
            return;
        }
        mIsStateUpdated = true;
        // 只有单片支持正片的显示
        showTvPlay(isDataEmpty() || !mProgramFloatBean.getProgram().isSingle() ? false :
                playState == 25);
        updateLinearOperations();
    }

    private void showTvPlay(boolean show) {
        if (show) {
            mTvPlay.setText(getResources().getString(R.string.program_main));
            mTvPlay.setVisibility(VISIBLE);
        } else {
            mTvPlay.setVisibility(GONE);
        }
    }

    private void showTvEpisodeSelection(boolean show) {
        if (show) {
            mTvEpisodeSelect.setVisibility(VISIBLE);
        } else {
            mTvEpisodeSelect.setVisibility(GONE);
        }
    }

    /**
     * Opens the episode selector. It does nothing unless the episode button is visible, which
     * refreshView allows only for programs that are not single.
     */
    @OnClick(R.id.text_episode_select)
    public void requestDetail() {
        LogUtils.debug(TAG, "==> requestDetail: ");
        if (isDataEmpty() || mTvEpisodeSelect.getVisibility() != VISIBLE) {
            return;
        }
        Program program = mProgramFloatBean.getProgram();
        // The selector is cleared and put into loading before the request, so no episodes from an
        // earlier program remain visible.
        mIcvSelect.showEmpty();
        mIcvSelect.showLoading(true);
        LogUtils.debug(TAG, "==> requestDetail: programCode = " + program.getCode());
        OttDataManager.INSTANCE.getProgramDetail(mProgramFloatBean.getProgram().getCategoryCode(),
                mProgramFloatBean.getProgram().getCode())
                .map(new Function<BesTVResult, ProgramDetail>() {
                    @Override
                    public ProgramDetail apply(BesTVResult besTVResult) throws Exception {
                        // RxJava 2 does not accept null from map, so an unsuccessful or unexpected
                        // result ends in the error consumer below, which closes the selector.
                        return besTVResult.isSuccessed() && (besTVResult.getResultObj() instanceof ProgramDetail) ?
                                (ProgramDetail) besTVResult.getResultObj() : null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProgramDetail>() {
                    @Override
                    public void accept(ProgramDetail detail) throws Exception {

                        // If the selector was closed while the request ran, for example by
                        // beforeHide or a refresh, the result is discarded.
                        if (!mIcvSelect.isShown()) {
                            return;
                        }

                        LogUtils.debug(TAG, "==> accept: " + detail);
                        List<VideoClip> videoClips = detail.getVideoClips();
                        LogUtils.debug(TAG, "==> accept: videoClips = " + videoClips);

                        // Defaults to episode 1. When the program playing now has a clip code, the
                        // matching clip's episode index is used instead. For example, if the
                        // playing clip code equals the code of a clip with episode index 3, the
                        // selector starts at 3; with no match it stays 1.
                        int crtIndex = 1;
                        SmartPlayItemBean crtPlayBean = PlayDataManager.getInstance().getPlayBean();
                        if (videoClips != null && crtPlayBean != null) {
                            LogUtils.debug(TAG, "==> accept: detail = " + videoClips.size());
                            String crtVideoClip = crtPlayBean.playVideoClipCode;
                            LogUtils.debug(TAG, "==> accept: crtVideoClip = " + crtVideoClip);
                            if (!TextUtils.isEmpty(crtVideoClip)) {
                                Iterator<VideoClip> iterator = videoClips.iterator();
                                while (iterator.hasNext()) {
                                    VideoClip videoClip = iterator.next();
                                    if (crtVideoClip.equals(videoClip.getVideoCode())) {
                                        crtIndex = videoClip.getEpisodeIndex();
                                        break;
                                    }
                                }
                            }
                        }
                        // Checked again, because the selector could have been hidden while the
                        // list was being searched.
                        if (mIcvSelect.isShown()) {
                            mIcvSelect.showLoading(false);
                            mIcvSelect.show(detail, crtIndex);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug(TAG, "==> accept: error in requestDetail. StackTrace: " + Log.getStackTraceString(throwable));
                        // Errors stop the loading indicator and close the selector.
                        // onIndexSelectionHide then lets focus return to the episode button.
                        if (mIcvSelect != null && mIcvSelect.isShown()) {
                            mIcvSelect.showLoading(false);
                            mIcvSelect.hide();
                        }
                    }
                });
    }

    /**
     * Without an auth result the flag stays false and the row stays hidden until an AuthEvent
     * supplies one. Return code 0 shows the order button, and any other code hides it.
     */
    private void showAuthInfo() {
        if (mProgramFloatBean == null || mProgramFloatBean.getAuthResult() == null) {
            return;
        }
        mIsAuthUpdated = true;

        AuthResult authResult = mProgramFloatBean.getAuthResult();
        switch (authResult.getReturnCode()) {
            case 0:
                mTvOrder.setVisibility(VISIBLE);
                break;
            default:
                mTvOrder.setVisibility(GONE);
                break;
        }
        updateLinearOperations();
    }

    private void updateLinearOperations() {
        if (mIsAuthUpdated && mIsStateUpdated && mIsFavoriteUpdated) {
            LogUtils.debug(TAG, "updateLinearOperations. visible = " + (getVisibility() == VISIBLE));
            // Until all three flags are set, the row is INVISIBLE, so it keeps its layout space.
            mLinearOperations.setVisibility(VISIBLE);
            mLinearOperations.requestLayout();
            // After the next layout the row takes focus, unless a child already has it. The
            // listener removes itself after that layout.
            mLinearOperations.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                        int oldRight, int oldBottom) {
                    if (v.findFocus() == null || v.findFocus() == v) {
                        v.requestFocus();
                        LogUtils.showLog(TAG, "onLayoutChange.");
                    }
                    v.removeOnLayoutChangeListener(this);
                }
            });
        } else {
            mLinearOperations.setVisibility(INVISIBLE);
        }
    }

    /**
     * Builds the order request from the program and the auth result's product list, with empty
     * category and clip codes. It then posts it with the bean's channel code through EventBus.
     * This view does not handle the outcome.
     */
    @OnClick(R.id.text_order)
    public void order() {
        if (!isDataEmpty() && mProgramFloatBean.getAuthResult() != null) {
            Program program = mProgramFloatBean.getProgram();
            AuthResult authResult = mProgramFloatBean.getAuthResult();
            OrderParam orderParam = new OrderParam();
            orderParam.setCategoryCode("")
                    .setItemName(program.getName())
                    .setItemCode(program.getCode())
                    .setClipCode("")
                    .setType(program.getType())
                    .setProductList(authResult.getOrderProduct())
                    .setActor(program.getActor())
                    .setDirector(program.getDirector())
                    .setDesc(program.getDesc());
            OrderRequestEvent event = new OrderRequestEvent(program.getCode(), mProgramFloatBean.getChannelCode(), orderParam);
            EventBus.getDefault().post(event);
        } else if (isDataEmpty()) {
            LogUtils.debug(TAG, "==> order: isDataEmpty() = " + isDataEmpty() + " authResult");
        } else {
            LogUtils.debug(TAG, "==> order: authResult is null");
        }
    }

    /**
     * Posts the bound program for playback. The button is visible only after refreshView has shown
     * a single program.
     */
    @OnClick(R.id.text_play)
    public void playFilm() {
        EventBus.getDefault().post(new FilmPlayEvent(mProgramFloatBean.getProgram()));
    }

    /**
     * Only D-pad right is handled. It moves focus into this view when none of its descendants has
     * focus.
     */
    public void dealFocus(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                dealRightDirectionFocus();
                break;
            default:
                break;
        }
    }

    public void requestDeafaultFocus() {
        super.requestFocus();
    }

    private void dealRightDirectionFocus() {
        if (findFocus() == null) {
            requestFocus();
        }
    }

    private boolean isDataEmpty() {
        return mProgramFloatBean == null || mProgramFloatBean.getProgram() == null;
    }

    /**
     * Nothing is dispatched while the view is not shown, so all keys report unhandled. While the
     * episode selector is shown, it alone receives the keys, so the buttons behind it do not
     * react.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.debug(TAG, "dispatchKeyEvent() called with: event = [" + event + "]");
        boolean dispatched = false;
        if (isShown()) {
            if (mIcvSelect != null && mIcvSelect.isShown()) {
                LogUtils.debug(TAG, "IcvSelect is visible to dispatch KeyEvent.");
                dispatched = mIcvSelect.dispatchKeyEvent(event);
            } else {
                dispatched = super.dispatchKeyEvent(event);
            }
        }
        return dispatched;
    }

    @Override
    public void onIndexSelectionShow() {
        // Blocking descendant focus in the poster container keeps D-pad navigation inside the
        // selector. This is done only while the panel itself is visible.
        if (getVisibility() == VISIBLE) {
            mRelativeContainer.setFocusable(false);
            mRelativeContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    @Override
    public void onIndexSelectionHide() {
        // Restores focusability and returns focus to the episode-select button that opened the
        // selector.
        mRelativeContainer.setFocusable(true);
        mRelativeContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        boolean focus = mTvEpisodeSelect.requestFocus();
        LogUtils.debug(TAG, "==> onIndexSelectionHide: mTvEpisodeSelect.requestFocus() = " + focus);
    }

    /**
     * Closes an open episode selector so that it is not still open when the panel appears again.
     */
    public void beforeHide() {
        if (mIcvSelect != null && mIcvSelect.getVisibility() == VISIBLE) {
            mIcvSelect.hide();
        }
    }

    /**
     * Runs on the main thread. For the bound program's code it stores the new auth result and
     * re-runs showAuthInfo, which can complete the readiness flags and reveal the row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthEvent(AuthEvent event) {
        LogUtils.debug(TAG, "==> onAuthEvent: ");
        if (event != null) {
            String programCode = event.getProgramCode();
            if (isTheSameProgram(programCode)) {
                mProgramFloatBean.setAuthResult(event.getAuthResult());
                showAuthInfo();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayStateEvent(PlayStateEvent event) {
        LogUtils.debug(TAG, "==> onPlayStateEvent: ");
        if (event != null) {
            String programCode = event.getProgramCode();
            if (isTheSameProgram(programCode)) {
                updatePlayState(event.getPlayState());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavEvent(FavEvent event) {
        LogUtils.debug(TAG, "==> onFavEvent.");
        if (event != null) {
            String programCode = event.getProgramCode();
            if (isTheSameProgram(programCode)) {
                mProgramFloatBean.setFavorited(event.isFavorite());
                if (mProgramFloatBean.isFavorited()) {
                    mTvFavorite.setText(getResources().getString(R.string.detail_video_collected_title));
                    mTvFavorite.setCompoundDrawablesWithIntrinsicBounds(
                            null, getResources().getDrawable(R.drawable.vs_favorite_selector), null, null);
                } else {
                    mTvFavorite.setText(getResources().getString(R.string.detail_video_collect_title));
                    mTvFavorite.setCompoundDrawablesWithIntrinsicBounds(
                            null, getResources().getDrawable(R.drawable.vs_unfavorite_selector), null, null);
                }
            }
        }
    }

    /**
     * An empty or null code never matches. Codes are compared case-sensitively, unlike the poster
     * and bean comparisons above.
     */
    private boolean isTheSameProgram(String programCode) {
        return !TextUtils.isEmpty(programCode) && !isDataEmpty() && programCode.equals(mProgramFloatBean.getProgram().getCode());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Messages reaching a collected view are dropped. Message 11101 must carry a
     * StatusResult.Status in obj, 11102 is treated as no status, and any other code is ignored.
     */
    private static class ProgramHandler extends Handler {
        WeakReference<ProgramFloatView> weakReference;

        public ProgramHandler(ProgramFloatView programFloatView) {
            weakReference = new WeakReference<>(programFloatView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgramFloatView programFloatView = weakReference.get();
            if (programFloatView != null) {
                switch (msg.what) {
                    case 11101:
                        programFloatView.onReceiveFavoriteQueryResult((StatusResult.Status) msg.obj);
                        break;
                    case 11102:
                        programFloatView.onReceiveFavoriteQueryResult(null);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 操作按钮的焦点变化监听
     */
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        // Only logs focus changes. The cast holds because this listener is set only on the order,
        // play and favorite TextViews.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtils.debug(TAG, "onFocusChange hasFocus:" + hasFocus + ",title:" + ((TextView) v).getText());
        }
    };

}
