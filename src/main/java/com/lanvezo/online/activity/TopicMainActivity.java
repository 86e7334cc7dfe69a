/*
 * An Android TV screen with topic categories in a list on the left and a paged poster wall of
 * albums on the right, loaded through a presenter model that MvpHelper binds to this activity. The
 * intent's category code is parsed first, and then the categories are requested. When they arrive,
 * the matching category (or the first) is selected and its first page is requested. Each page that
 * arrives fills the wall and then fetches the enter and exit marketing rules for the current
 * category. One Handler carries both the delayed category switch after a focus change and the
 * delayed enter-dialog show, so clearing it affects both.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.NewTopicCategoryAdapter;
import com.lanvezo.online.presenter.TopicMainPresenter;
import com.lanvezo.online.widget.poster.adapter.AlbumPoserWallAdapter;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.callback.MarketDataListener;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumCategory;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumCategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;
import com.lanvezo.ott.mvp.framework.MvpHelper;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.linearview.LinearCategoryList;
import com.lanvezo.ott.ui.view.linearview.LinearParams;
import com.lanvezo.ott.ui.view.linearview.listener.TailVisibleListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import java.util.List;

/**
 * Serves as the presenter callback, market data listener and poster wall listener for paging,
 * clicks, page index and focus animation, so most data reaches it through these interface methods.
 */
public class TopicMainActivity extends OnlineVideoBaseActivity implements View.OnClickListener, View.OnFocusChangeListener, TopicMainPresenter.Callback, MarketDataListener, TailVisibleListener, OnFocusedViewAnimationExecutor, OnPageChangedListener, OnPosterClickListener, PageIndexListener {

    /**
     * TAG
     */
    private static final String TAG = "Market:TopicMainActivity";

    /**
     * Receives the category list and its initial selected index in onAlbumTypeDataResult.
     */
    private LinearCategoryList<AlbumCategory> topicCategoryListView;

    /**
     * 目标分类code
     */
    private String categoryCode ;

    /**
     * Intent传入的原始分类code
     */
    private String categoryCodeHolder ;

    /**
     * 一级分类adapter
     */
    private NewTopicCategoryAdapter topicCategoryAdapter;

    /**
     * Hidden while a new category loads and shown again with "page of total" text by showIndex.
     */
    private TextView pageIndexText;

    /**
     * Pages the wall up. showIndex hides it on the first page.
     */
    private View forwardArrow;

    /**
     * Pages the wall down. showIndex hides it on the last page.
     */
    private View nextArrow;

    /**
     * Built on the root view in onCreate and used for the enlarge animation of the focused poster.
     * It must exist before the wall reports focus.
     */
    private FocusAnimationUtils mFocusAnimationUtils;
    private MultiPosterWallImplWithAdapter<Album> mMultiPoster;

    /**
     * The category whose posters are shown. getTopicByCategory compares it by reference, and
     * getMarketingRule reads its code, so it is set before any page request goes out.
     */
    private AlbumCategory albumCategory;

    /**
     * Each dialog is paired with the rule below it. Both are replaced together in
     * initMarketingDialog and cleared together in resetMarketingDialog.
     */
    private BesTVMarketDialog mEnterMarketDialog;
    private MarketRule mEnterMarketRule;
    private BesTVMarketDialog mExitMarketDialog;
    private MarketRule mExitMarketRule;

    /**
     * Nulled in onDestroy, which is why every later use checks it for null first.
     */
    private Handler mHandler = new Handler();
    /**
     * Set once the exit dialog has been shown, so the next back press leaves instead of showing it
     * again.
     */
    private boolean mCanExit = false;
    /**
     * Once true, delayToShowEnterMarketDialog posts nothing more, and no code in this class sets
     * it back to false.
     */
    private boolean mEnterMarketDialogShowed = false;

    /**
     * Moves the category selection up one item when clicked.
     */
    private ImageView listforwardArrow;

    /**
     * Moves the category selection down one item when clicked.
     */
    private ImageView listnextArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bind must come before getData, which looks up the model through MvpHelper.
        MvpHelper.bind(this);
        View view = LayoutInflater.from(this).inflate(R.layout.topic_main_layout, null);
        ImageUtils.loadRes(R.drawable.online_video_background, view);
        setContentView(view);

        mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup) view);
        mFocusAnimationUtils.setAnimationFlag(2);

        // The order matters: the intent code must be parsed, and the list and wall built, before
        // any category or poster result arrives and uses them.
        initData(getIntent());
        initView();
        getData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance binds again, parses the new intent and requests categories again. The
        // current albumCategory is kept, so it decides in getTopicByCategory whether the wall
        // reloads.
        super.onNewIntent(intent);
        MvpHelper.bind(this);
        initData(intent);
        getData();
    }

    /**
     * 允许启用屏保
     */
    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks cancels both a pending category switch and a pending enter-dialog
        // show, so neither runs after destroy. The null makes later focus callbacks skip posting.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        destroyMarketDialog();
        MvpHelper.unBind(this);
    }

    /**
     * Release is static and may receive a dialog that was never created or was already cleared to
     * null.
     */
    private void destroyMarketDialog() {
        BesTVMarketDialog.release(mEnterMarketDialog);
        BesTVMarketDialog.release(mExitMarketDialog);
    }

    private void initView() {
        topicCategoryAdapter = new NewTopicCategoryAdapter();
        // The selected item's id is the target the wall moves focus to on left, and the
        // right-focus id points into the wall.
        topicCategoryAdapter.setSelectedId(R.id.topic_category_list_selected_id);
        topicCategoryAdapter.setRightFocusId(R.id.video_grid_selected_id);

        topicCategoryListView = new LinearCategoryList<AlbumCategory>(this, topicCategoryAdapter, new LinearParams(getResources().getDimensionPixelOffset(R.dimen.px8)));

        topicCategoryListView.setOnCategoryClickListener(this);
        topicCategoryListView.setAutoScroll(true);
        topicCategoryListView.setTailVisibleListener(this);
        topicCategoryListView.setOnCategoryFocusChangeListener(this);

        //分类列表
        FrameLayout listHolder = (FrameLayout) findViewById(R.id.topic_category_list);
        listHolder.addView(topicCategoryListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Resources resources = getResources();
        // The 3 by 3 grid gives nine posters per page, which matches the page size of 9 used in
        // requestNextPage.
        PosterWallParams posterWallParams = new PosterWallParams(3, 3, resources.getDimensionPixelOffset(R.dimen.px8),
                resources.getDimensionPixelOffset(R.dimen.px24));
        posterWallParams.setSmallImageScale(0.49056605f);
        AlbumPoserWallAdapter albumPoserWallAdapter = new AlbumPoserWallAdapter(posterWallParams);

        mMultiPoster = new MultiPosterWallImplWithAdapter<Album>(this, albumPoserWallAdapter);
        mMultiPoster.setPageIndexListener(this);
        mMultiPoster.setOnPageChangedListener(this);
        mMultiPoster.setOnItemClickListener(this);
        //海报墙向左移动焦点时落到分类列表
        mMultiPoster.setLeftFocusId(R.id.topic_category_list_selected_id);

        //注意，海报墙放大动画需要这句
        mMultiPoster.setGridFocusedViewAnimationExecutor(this);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.topic_holder);
        frameLayout.addView(mMultiPoster, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        pageIndexText = (TextView) findViewById(R.id.topic_post_index);

        forwardArrow = findViewById(R.id.arrow_forward_page);
        forwardArrow.setOnClickListener(onArrowClickListener);
        forwardArrow.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));

        nextArrow = findViewById(R.id.arrow_next_page);
        nextArrow.setOnClickListener(onArrowClickListener);
        nextArrow.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));


        listforwardArrow = (ImageView) findViewById(R.id.list_arrow_up);
        listnextArrow = (ImageView) findViewById(R.id.list_arrow_down);

        // Hover-enter takes focus off any category item and shows the arrow image. Hover-exit
        // makes it transparent again. Both return true to consume the event.
        listforwardArrow.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        clearCategoryFocus();
                        listforwardArrow.setBackgroundResource(R.drawable.arrow_up_small);
                        return true;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        listforwardArrow.setBackgroundResource(R.color.transparent);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Focuses the previous category, clamped at the top. If position 0 is selected, item 0 is
        // focused again. The focus then goes through onFocusChange and its delayed switch.
        listforwardArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectPosition = topicCategoryAdapter.getSelectedPosition();
                if (selectPosition > 0) {
                    topicCategoryListView.getListItem(selectPosition - 1).requestFocus();
                    topicCategoryListView.setSlectedPosition(selectPosition - 1);
                } else {
                    topicCategoryListView.getListItem(selectPosition).requestFocus();
                    topicCategoryListView.setSlectedPosition(selectPosition);
                }
            }
        });

        listnextArrow.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        clearCategoryFocus();
                        listnextArrow.setBackgroundResource(R.drawable.arrow_down_small);
                        return true;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        listnextArrow.setBackgroundResource(R.color.transparent);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Focuses the next category, clamped at the last index. With 5 items and position 4
        // selected, item 4 is focused again.
        listnextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectPosition = topicCategoryAdapter.getSelectedPosition();
                if (selectPosition < topicCategoryAdapter.getCount() - 1) {
                    topicCategoryListView.getListItem(selectPosition + 1).requestFocus();
                    topicCategoryListView.setSlectedPosition(selectPosition + 1);
                } else {
                    topicCategoryListView.getListItem(selectPosition).requestFocus();
                    topicCategoryListView.setSlectedPosition(selectPosition);
                }
            }
        });
    }

    /**
     * Shared by both page arrows, which are told apart by view id.
     */
    private View.OnClickListener onArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.arrow_forward_page) {
                mMultiPoster.pageUp();
            } else if (v.getId() == R.id.arrow_next_page) {
                mMultiPoster.pageDown();
            }
        }
    };

    /**
     * 清除一级界面目录的焦点
     */
    private void clearCategoryFocus() {
        // indexOfList is non-negative only when the focused view belongs to the category list, so
        // focus anywhere else is left alone.
        View currentFoucsview = getCurrentFocus();
        int index = topicCategoryListView.indexOfList(currentFoucsview);
        if (index >= 0) {
            currentFoucsview.clearFocus();
        }
    }

    private void getData() {
        // The model is looked up on each call. If none is bound, nothing is requested.
        showFullScreenLoading();
        TopicMainPresenter.Model model = MvpHelper.getModel(this, TopicMainPresenter.Model.class);
        if (model != null) {
            model.getTopicAlbumCategory();
        }
    }

    /**
     * The initial selection is the category whose code equals categoryCode, or else the first one.
     * For example, intent value "abc#2" gives "abc", and if index 3 has code "abc", the list
     * selects 3 and loads it. An empty or null list ends the screen with an error instead.
     */
    protected void onAlbumTypeDataResult(AlbumCategoryItem albumCategoryItem) {
        if (albumCategoryItem.getCategorys() == null || albumCategoryItem.getCategorys().isEmpty()) {
            //数据为空，提示错误并退出
            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_CATEGORY_FAIL);
            return;
        }

        List<AlbumCategory> infos = albumCategoryItem.getCategorys();
        if (!TextUtils.isEmpty(categoryCode)) {
            boolean finded = false;
            for (AlbumCategory info : infos) {
                if (categoryCode.equals(info.getCode())) {
                    finded = true;
                    topicCategoryListView.setListData(infos, infos.indexOf(info));
                    getTopicByCategory(info);
                    break;
                }
            }
            //没有找到匹配的默认选中第一项
            if (!finded) {
                topicCategoryListView.setListData(infos, 0);
                getTopicByCategory(infos.get(0));
            }
        } else {
            topicCategoryListView.setListData(infos, 0);
            getTopicByCategory(infos.get(0));
        }
    }

    /**
     * Runs for every page received. It refreshes the selection look and the focus animation before
     * adding the page, then fetches both marketing rules again, so each page load replaces both
     * dialogs.
     */
    protected void onAlbumPosterDataResult(AlbumListResult albumListResult) {
        topicCategoryListView.notifySelectedChange();

        if (mFocusAnimationUtils != null) {
            mFocusAnimationUtils.invalidate();
        }

        mMultiPoster.setTotalSize(albumListResult.getTotalCount());
        mMultiPoster.addData(albumListResult.getPageIndex(), albumListResult.getPageSize(), albumListResult.getTotalCount(), albumListResult.getAlbums());
        getMarketingData();
    }

    /**
     * Registered as the category click listener but does nothing. Category switching is driven by
     * focus in onFocusChange.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * The reference check means focusing the category already shown does not clear and reload the
     * wall. A new category clears the wall, hides the index text and requests page 1.
     */
    private void getTopicByCategory(AlbumCategory info) {
        if (albumCategory != info) {
            mMultiPoster.clear();
            this.albumCategory = info;
            pageIndexText.setVisibility(View.INVISIBLE);
            requestNextPage(1);
        }
    }

    /**
     * Keeps the part before the first '#'. "A1#B2" gives "A1", and "A1" stays "A1". "#B2" gives an
     * empty code, so the first category is chosen. A trailing '#' as in "A1#" yields one piece
     * after split, so the whole "A1#" is kept.
     */
    private void initData(Intent intent) {
        categoryCode = null;
        categoryCodeHolder = intent.getStringExtra("AlbumCategoryCode");
        if (!TextUtils.isEmpty(categoryCodeHolder)) {
            String[] categoryStr = categoryCodeHolder.split("#");
            if (categoryStr.length > 1) {
                categoryCode = categoryStr[0];
            } else {
                categoryCode = categoryCodeHolder;
            }
        }
    }

    /**
     * Page numbers start at 1, and nine albums are asked for per page. albumCategory must already
     * be set, because its code is read here.
     */
    private void requestNextPage(int currentPageIndex) {
        showFullScreenLoading();
        TopicMainPresenter.Model model = MvpHelper.getModel(this, TopicMainPresenter.Model.class);
        if (model != null) {
            model.getTopicAlbum(9002, albumCategory.getCode(), currentPageIndex, 9);
        }
    }

    @Override
    public void onPosterClick(View item) {
        Object object = item.getTag();
        if (object == null || !(object instanceof Album)) {
            return;
        }

        Album album = (Album) object;
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.putExtra("AlbumCode", album.getCode());
        intent.putExtra("BgImage", album.getBgPic());
        LogUtils.debug("TemplateType is : " + album.getTemplateType());
        // Template type 1 opens video, 2 opens news and 3 opens mixed. Any other value opens
        // nothing, as no page of this app takes it.
        if (2 == album.getTemplateType()) {
            intent.setClass(this, TopicNewsActivity.class);
        } else if (1 == album.getTemplateType()) {
            intent.setClass(this, TopicVideoActivity.class);
        } else if (3 == album.getTemplateType()) {
            intent.setClass(this, TopicMixedActivity.class);
        } else {
            return;
        }
        startActivity(intent);

    }

    @Override
    public void onNextPage(int currentPageIndexInt, int totalDataSize, int currentDataSize, int posterSize) {
        LogUtils.debug("onNextPage = " + String.valueOf(currentPageIndexInt));
        requestNextPage(currentPageIndexInt);
    }

    @Override
    public void showIndex(int index, int totalNum, int posterNumOfOnePage) {
        topicCategoryListView.notifySelectedChange();

        forwardArrow.setVisibility(View.VISIBLE);
        nextArrow.setVisibility(View.VISIBLE);
        int totalPage = totalNum / posterNumOfOnePage + (totalNum % posterNumOfOnePage ==
                0 ? 0 : 1);
        // index is a 1-based page number. With a single page, both arrows end up hidden.
        if (index == 1) {
            forwardArrow.setVisibility(View.INVISIBLE);
        }
        if (index == totalPage) {
            nextArrow.setVisibility(View.INVISIBLE);
        }
        pageIndexText.setVisibility(View.VISIBLE);
        pageIndexText.setText(String.format(getString(R.string.index_and_total), index, totalPage));
    }

    @Override
    protected void setPageVisitedLogParam() {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof TextView) {
            TextView categoryTitle = (TextView) v;
            if (hasFocus) {
                Object tagObject = v.getTag();
                if (tagObject != null && tagObject instanceof AlbumCategory) {
                    final AlbumCategory tagInfo = (AlbumCategory) tagObject;
                    //设备支持时选中项显示跑马灯
                    if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee() && hasFocus) {
                        categoryTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE); // 跑马灯模式
                        categoryTitle.setMarqueeRepeatLimit(-1); // 跑马灯重复的次数
                        categoryTitle.setSelected(true);  // 确保 有焦点 后才开始滚动
                    } else {
                        categoryTitle.setEllipsize(TextUtils.TruncateAt.END); // 点号模式
                        categoryTitle.setMarqueeRepeatLimit(0); // 跑马灯重复的次数
                        categoryTitle.setSelected(false);  // 不滚动
                    }
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                        // The 510 ms delay means fast focus moves across categories load only the
                        // last one that keeps focus. The removeCallbacksAndMessages(null) above
                        // also cancels a pending enter-dialog show, which a new category's first
                        // page schedules again.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getTopicByCategory(tagInfo);
                            }
                        }, 510);
                    }
                    topicCategoryListView.setSelectedItem(tagObject);
                }
            } else {
                categoryTitle.setEllipsize(TextUtils.TruncateAt.END); // 点号模式
                categoryTitle.setMarqueeRepeatLimit(0); // 跑马灯重复的次数
            }
        }
    }

    @Override
    public void isTailVisible(boolean visible) {

    }

    @Override
    public void executeFocusedViewAnimation(View focusedView, boolean hasFocus) {
        // A focused view that is null or has no context is ignored. Otherwise focus gain starts
        // the enlarge animation and focus loss resets it.
        if (focusedView == null || focusedView.getContext() == null) {
            return;
        }
        if (hasFocus) {
            mFocusAnimationUtils.setFocusAnimation(focusedView);
        } else {
            mFocusAnimationUtils.resetFocus();
        }
    }

    @Override
    public void onBackPressed() {
        if (mExitMarketDialog != null && !mExitMarketDialog.isShowing() && mExitMarketDialog.isPageLoadFinished() && mExitMarketDialog.shouldShow() && !mCanExit && MarketDataCache.INSTANCE.shouldShowMarkRule(mExitMarketRule)) {
            mExitMarketDialog.show();
            mCanExit = true;
            MarketDataCache.INSTANCE.notifyShowMarketRule(mExitMarketRule);
        } else {
            mCanExit = false;
            super.onBackPressed();
        }
    }

    @Override
    public void onMarketDataChange() {
        getMarketingData();
    }

    /**
     * The two rules are fetched separately, so their callbacks may arrive in either order.
     */
    private void getMarketingData() {
        getMarketingRule(MarketRule.TOPIC_ACTIVITY_ENTER);
        getMarketingRule(MarketRule.TOPIC_ACTIVITY_EXIT);
    }

    private void getMarketingRule(final int type) {
        // This local holds the current album category's code, not the intent-derived field of the
        // same name that it shadows.
        String categoryCode = albumCategory.getCode();
        LogUtils.debug(TAG, "getMarketingRule, categoryCode: " + categoryCode);

        // The activity itself is passed as the MarketDataListener, so cache updates can reach
        // onMarketDataChange.
        MarketDataCache.INSTANCE.getMarketRuleByParams(type,
                categoryCode,
                "",
                new MarketDataCallback<MarketRule>() {

                    @Override
                    public void onReceiveMarketDataSuccess(final MarketRule result) {
                        // Dialog creation is moved to the UI thread with runOnUiThread. The
                        // captured type decides which dialog the rule builds.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null) {
                                    initMarketingDialog(result, type);
                                } else {
                                    LogUtils.error(TAG, " receive market rule but rule is null !!");
                                }
                            }
                        });
                    }

                    @Override
                    public void onReceiveMarketDataFail(int errorType) {
                        LogUtils.error(TAG, ">> @ onReceiveMarketDataFailed");
                        resetMarketingDialog(type);
                    }
                },
                this);
    }

    private void initMarketingDialog(MarketRule marketRule, int type) {
        LogUtils.error(TAG, ">> @ initMarketingDialog, type = " + type + ", rule = " + marketRule);
        // The enter dialog is loaded now and shown after the delay. The exit dialog is only loaded
        // here and shown from onBackPressed.
        if (type == MarketRule.TOPIC_ACTIVITY_ENTER) {
            mEnterMarketRule = marketRule;
            // The previous dialog of the same type is released before it is replaced, so at most
            // one exists per type.
            BesTVMarketDialog.release(mEnterMarketDialog);
            mEnterMarketDialog = new BesTVMarketDialog(TopicMainActivity.this);
            mEnterMarketDialog.setMarketRule(mEnterMarketRule);
            mEnterMarketDialog.setCurrentCategoryCode(albumCategory.getCode());
            mEnterMarketDialog.loadUrl();

            delayToShowEnterMarketDialog();
        } else if (type == MarketRule.TOPIC_ACTIVITY_EXIT) {
            mExitMarketRule = marketRule;
            BesTVMarketDialog.release(mExitMarketDialog);
            mExitMarketDialog = new BesTVMarketDialog(TopicMainActivity.this);
            mExitMarketDialog.setMarketRule(mExitMarketRule);
            mExitMarketDialog.setCurrentCategoryCode(albumCategory.getCode());
            mExitMarketDialog.loadUrl();
        } else {
            LogUtils.error(TAG, ">> @ initMarketingDialog, unsupported type: " + type);
        }
    }

    /**
     * After a failed fetch, the rule and dialog of that type become null, so the show checks in
     * onBackPressed and showEnterPosterMarketDialog fail.
     */
    private void resetMarketingDialog(int type) {
        LogUtils.error(TAG, ">> @ resetMarketingDialog, type = " + type);
        if (type == MarketRule.TOPIC_ACTIVITY_ENTER) {
            mEnterMarketRule = null;
            BesTVMarketDialog.release(mEnterMarketDialog);
            mEnterMarketDialog = null;
        } else if (type == MarketRule.TOPIC_ACTIVITY_EXIT) {
            mExitMarketRule = null;
            BesTVMarketDialog.release(mExitMarketDialog);
            mExitMarketDialog = null;
        }
    }

    /**
     * Shows only a dialog that has finished loading, is allowed by itself and by the cache, and is
     * not already showing, and only while no exit dialog is showing. A successful show sets the
     * once-only flag and notifies the cache.
     */
    private void showEnterPosterMarketDialog() {
        LogUtils.error(TAG, ">> @ showEnterPosterMarketDialog");
        if (mEnterMarketDialog != null
                && !mEnterMarketDialog.isShowing()
                && mEnterMarketDialog.isPageLoadFinished()
                && mEnterMarketDialog.shouldShow()
                && MarketDataCache.INSTANCE.shouldShowMarkRule(mEnterMarketRule)
                && (mExitMarketDialog == null || (mExitMarketDialog != null && !mExitMarketDialog.isShowing()))) {
            mEnterMarketDialog.show();
            mEnterMarketDialogShowed = true;

            MarketDataCache.INSTANCE.notifyShowMarketRule(mEnterMarketRule);
        }
    }

    private void delayToShowEnterMarketDialog() {
        // The show is scheduled 2000 ms after the rule arrives. The token lets a later rule
        // replace a pending show instead of stacking another one.
        if (!mEnterMarketDialogShowed && mHandler != null) {
            // This clears only an enter-dialog show still pending, posted with TAG as its token; a
            // category switch still waiting from onFocusChange stays.
            mHandler.removeCallbacksAndMessages(TAG);
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    showEnterPosterMarketDialog();
                }
            }, TAG, SystemClock.uptimeMillis() + 2000);
        }
    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:TopicMainActivity", "sendPageVisitedQosLog");

        PageVisitedQosLog bean = new PageVisitedQosLog();
        bean.setPageName("AlbumPage");
        bean.setPageType(PageVisitedQosLog.PAGE_TYPE_EPG);
        bean.setContentType(PageVisitedQosLog.CONTENT_TYPE_ALBUM);

        bean.setContentCode("");
        if(albumCategory != null) {
            bean.setContentCategory(albumCategory.getCode());
        }
        bean.setEnterTime(mEnterCurPageTime);
        bean.setLeaveTime(mLeaveCurPageTime);

        AdapterManager adapterManager = AdapterManager.getInstance();
        IQosManagerProxy qosManagerProxy = adapterManager.getQosManagerProxy();
        qosManagerProxy.send(bean);
    }

    @Override
    public void showSubTopicCategories(BesTVResult result) {
        onAlbumTypeDataResult((AlbumCategoryItem) result.getResultObj());
    }

    @Override
    public void showTopicAlbumPoster(BesTVResult result) {
        onAlbumPosterDataResult((AlbumListResult) result.getResultObj());
    }

    @Override
    public void hideFullScreenLoading() {
        super.hideFullScreenLoading();
    }

    @Override
    public void showErrorDialogAndExit(ErrorCodeUtils.ErrorType errorType) {
        super.showErrorDialogAndExit(errorType);
    }

    @Override
    public void showErrorDialogAndExit(ErrorCodeUtils.ErrorType type, String msg) {
        super.showErrorDialogAndExit(type, msg);
    }

}
