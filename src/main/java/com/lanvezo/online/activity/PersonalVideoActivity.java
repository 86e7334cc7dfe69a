/*
 * Shows the search results for one person's name in a paged poster wall; the name comes from an
 * actor or director extra in the launching intent. getData requests one page of the search, and
 * programmeCallBack either shows an error and exits or hands the result to showResult, which fills
 * the wall and focuses its first poster. The wall calls back into onNextPage for further pages,
 * into showIndex to refresh the arrows and page label, and into onPosterClick, which turns an
 * item's uri into an activity launch. mRequestGeneration is shared by the request and display
 * paths so that results for an earlier intent are dropped once onNewIntent has reset the page.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.widget.poster.adapter.ItemPosterWallAdapter;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult;
import com.lanvezo.ott.data.entity.param.SearchKeyParams;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.utils.DeviceUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import java.util.List;

public class PersonalVideoActivity extends OnlineVideoBaseActivity implements View.OnFocusChangeListener,
        OnFocusedViewAnimationExecutor, OnPageChangedListener, OnPosterClickListener, PageIndexListener {

    private static final String TAG = "PersonalVideoActivity";

    private MultiPosterWallImplWithAdapter<Item> mVideoContentHolder;
    private TextView mPageIndexTextView;
    private String mKeyWord;
    private TextView mEmptyView;
    /**
     * Bumped only by resetView. getData and showResultDelayed capture it and act only if it is
     * unchanged, so a response for the previous name cannot fill the wall after a new intent
     * cleared it.
     */
    private int mRequestGeneration;

    /**
     * Drives the same focus animator as executeFocusedViewAnimation, but does not touch a poster
     * title.
     */
    @Override
    public void onFocusChange(View view, boolean isHasFocus) {
        if (view != null && view.getContext() != null) {
            if (isHasFocus) {
                mFocusAnimationUtils.setFocusAnimation(view);
            } else {
                mFocusAnimationUtils.resetFocus();
            }
        }
    }

    /**
     * 1-based number of the page that getData requests next; initData sets it back to 1.
     */
    private int mPageIndex = 1;
    private FocusAnimationUtils mFocusAnimationUtils;

    /**
     * Shared handler for every page response, reached only through the generation-checked wrapper
     * in getData. A null result is ignored. A failure shows the converted server error and exits.
     * On devices that DeviceUtils reports as poor performers, display is deferred by
     * showResultDelayed.
     */
    private EpgDataCallBackWithParam programmeCallBack = new EpgDataCallBackWithParam() {
        @Override
        public void onReceiveEpgData(final BesTVResult result, final Object... args) {
            if(result != null) {
                if(!result.isSuccessed()) {
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_FAIL,
                        EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
                } else {
                    if (DeviceUtils.isPoorPerformanceDevice()) {
                        showResultDelayed(result);
                    } else {
                        showResult(result);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.debug(TAG, " onCreate");

        View mainView = LayoutInflater.from(this).inflate(R.layout.personal_video_layout, null);
        ImageUtils.loadRes(R.drawable.online_video_background, mainView);
        setContentView(mainView);
        // The focus animator must exist before initView installs this activity as the wall's focus
        // executor, because those callbacks use it without a null check.
        mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup) mainView);
        mFocusAnimationUtils.setAnimationFlag(2);
        // Order matters: the keyword must be read before getData, and the wall and empty view must
        // be built before any response reaches showResult. finish() inside initData does not
        // return early, so the later steps still run even when no name was supplied.
        initData();
        initView();
        setPageTitle();
        getData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug(TAG, " onNewIntent");
        // The new intent must replace the old one so that initData reads the new name extras.
        setIntent(intent);
        // resetView runs first so that the generation bump happens before the new request is
        // issued. The full-screen loading shown in initView is not shown again here.
        resetView();
        initData();
        setPageTitle();
        getData();
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    private void resetView() {
        mRequestGeneration++;
        mEmptyView.setVisibility(View.GONE);
        mPageIndexTextView.setText("");
        mVideoContentHolder.clear();
        mVideoContentHolder.clearData();
    }

    private void initData() {
        // The director extra is read only when the actor extra is absent. An empty actor name is
        // not null, so it skips the fallback and ends in finish().
        mKeyWord = getIntent().getStringExtra("videoAcotrName");
        mPageIndex = 1;
        if (mKeyWord == null) {
            mKeyWord = getIntent().getStringExtra("videoDirectorName");
        }
        if (TextUtils.isEmpty(mKeyWord)) {
            finish();
        }
    }

    private void initView() {
        mPageIndexTextView = (TextView) findViewById(R.id.personal_page_index);
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.topic_holder);
        Resources resources = getResources();
        ItemPosterWallAdapter itemPosterWallAdapter = new ItemPosterWallAdapter(new PosterWallParams(2, 5, resources.getDimensionPixelOffset(R.dimen.px8), resources.getDimensionPixelOffset(R.dimen.px44)));
        mVideoContentHolder = new MultiPosterWallImplWithAdapter<>(this, itemPosterWallAdapter);
        mVideoContentHolder.setPageIndexListener(this);
        mVideoContentHolder.setOnPageChangedListener(this);
        mVideoContentHolder.setOnItemClickListener(this);
        mVideoContentHolder.setLeftFocusId(R.id.video_grid_selected_id);
        mVideoContentHolder.setVisibility(View.VISIBLE);
        mVideoContentHolder.setGridFocusedViewAnimationExecutor(this);
        frameLayout.addView(mVideoContentHolder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Stays visible until showResult or showResultDelayed hides it on a successful response.
        showFullScreenLoading();
    }

    private void setPageTitle() {
        if (!TextUtils.isEmpty(mKeyWord)) {
            TextView textView = (TextView) findViewById(R.id.personal_title);
            textView.setText(mKeyWord);
        }
    }

    private void getData() {
        // Always asks for 10 items per page. The two fixed strings are passed through unchanged.
        SearchKeyParams param = new SearchKeyParams(mKeyWord, mPageIndex, 10, "0000000010000111", "000000001100");
        // Captured per request. If the generation has moved on by the time the response arrives,
        // the response is discarded.
        final int generation = mRequestGeneration;
        OttDataManager.INSTANCE.searchProgramme(param, new EpgDataCallBackWithParam() {
            @Override
            public void onReceiveEpgData(BesTVResult result, Object... args) {
                if (generation == mRequestGeneration) {
                    programmeCallBack.onReceiveEpgData(result, args);
                }
            }
        });
    }


    /**
     * Assumes getResultObj is a non-null SearchResult. A total above zero adds the items at the
     * page index the server reports. A total of zero shows the empty view and leaves the wall as
     * it is.
     */
    private void showTopicAlbumPoster(BesTVResult result) {
        SearchResult ret = (SearchResult) result.getResultObj();
        if (mFocusAnimationUtils != null) {
            mFocusAnimationUtils.invalidate();
        }
        int totalCount = ret.getTotalCount();
        LogUtils.showLog(TAG, "showTopicAlbumPoster,totalCount=%d", totalCount);
        if (totalCount > 0) {
            int pageIndex = ret.getPageIndex();
            int pageSize = ret.getPageSize();
            List<Item> itemList = ret.getItems();
            mVideoContentHolder.setTotalSize(totalCount);
            mVideoContentHolder.addData(pageIndex, pageSize, totalCount, itemList);
            // requestFocus is posted so that it runs after the wall has handled the new items.
            // Every loaded page, including the ones fetched by onNextPage, moves focus back to the
            // first child.
            final View firstView = mVideoContentHolder.getTrueChildAt(0);
            if (firstView != null) {
                firstView.post(new Runnable() {
                    @Override
                    public void run() {
                        firstView.requestFocus();
                    }
                });
            }
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showResult(BesTVResult result) {
        // If the wall is not initialised, the page exits through the error dialog with no server
        // message.
        if (mVideoContentHolder.isInited()) {
            hideFullScreenLoading();
            showTopicAlbumPoster(result);
        } else {
            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_FAIL);
        }
    }

    /**
     * The generation is checked again when the 500 ms delay ends. For example, if 3 is captured
     * and onNewIntent raises the counter to 4 during the delay, the runnable returns without
     * drawing.
     */
    private void showResultDelayed(final BesTVResult result) {
        final int generation = mRequestGeneration;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (generation != mRequestGeneration) {
                    return;
                }
                if (mVideoContentHolder.isInited()) {
                    hideFullScreenLoading();
                    showTopicAlbumPoster(result);
                } else {
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_FAIL,
                            EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
                }
            }
        }, 500);
    }

    @Override
    public void executeFocusedViewAnimation(View view, boolean isHasFocus) {
        if (view != null && view.getContext() != null) {
            // The poster title's selected state follows focus. Posters without that view only get
            // the scale animation.
            TextView textView = (TextView) view.findViewById(R.id.item_poster_title);
            if(textView != null) {
                textView.setSelected(isHasFocus);
            }

            if (isHasFocus) {
                mFocusAnimationUtils.setFocusAnimation(view);
            } else {
                mFocusAnimationUtils.resetFocus();
            }

        }
    }

    @Override
    public void onPosterClick(View v) {
        // Poster tags are cast straight to Item. A null tag, or an item with an empty uri, does
        // nothing.
        Object obj = v.getTag();
        if (obj != null) {
            Item item = (Item) obj;
            String uri = item.getUri();
            if (TextUtils.isEmpty(uri)) {
                return;
            }

            // The isFromSearch and item_title extras travel inside the intent that jumpToTarget
            // fills in and starts.
            Intent intent = new Intent();
            intent.putExtra("isFromSearch", true);
            String title = item.getTitle();
            if (title != null) {
                intent.putExtra("item_title", title);
            }
            jumpToTarget(uri, intent);
        }

    }

    /***
     * 根据uri跳转指定页面
     */
    private int jumpToTarget(String uriForward, Intent intent) {
        LogUtils.debug("uriForward :" + uriForward);

        int ret = -1;
        String actionName = null;
        String param = null;
        String activityId = null;
        String[] uris = uriForward.split(":");
        if (uris != null && uris.length > 0) {
            if (uris.length > 2) {
                activityId = uris[2];
            }
            if (uris.length > 1) {
                param = uris[1];
            }
            if (uris.length > 0) {
                actionName = uris[0];
            }
        } else {
            LogUtils.debug("the uri is null or empty");
        }
        if (!TextUtils.isEmpty(actionName)) {
            try {
                LogUtils.debug("the uri detail is: actionName=" + actionName + ",param=" + param + ",activityId=" + activityId);
                if (intent == null) {
                    intent = new Intent();
                }
                // Limits resolution of the action to components in this app's own package.
                intent.setPackage(getPackageName());
                intent.setAction(actionName);
                intent.putExtra("param", param);
                intent.putExtra("activityId", activityId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
                ret = 0;
            } catch (Exception exception) {
                LogUtils.debug("start activity fail , actionName is =" + actionName);
                exception.printStackTrace();
            }
        } else {
            LogUtils.debug("the uri actionName is null or empty");
        }

        return ret;
    }

    @Override
    public void onNextPage(int pageIndex, int totalSize, int pageCount, int positionOnPage) {
        LogUtils.debug("onNextPage = " + String.valueOf(pageIndex));
        // Records the requested page before getData, so the request is for the page the wall asked
        // for.
        requestNextPage(pageIndex);
    }

    private void requestNextPage(int pageIndex) {
        mPageIndex = pageIndex;
        getData();
    }

    @Override
    public void showIndex(int curPage, int totalCount, int pageSize) {
        View forward = findViewById(R.id.arrow_forward_page);
        View next = findViewById(R.id.arrow_next_page);
        forward.setVisibility(View.VISIBLE);
        next.setVisibility(View.VISIBLE);

        // Ceiling division. For example, a totalCount of 23 with a pageSize of 10 gives 2 + 1 = 3
        // pages. pageSize must be non-zero.
        int pageTotal = totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);

        // With no results, the label reads 0 of 0. Both arrows then stay hidden, because 0 <= 1
        // hides forward and 0 >= 0 hides next.
        if (pageTotal == 0) {
            curPage = 0;
        }
        if (curPage <= 1) {
            forward.setVisibility(View.INVISIBLE);
        }
        if (curPage >= pageTotal) {
            next.setVisibility(View.INVISIBLE);
        } else {
            next.setVisibility(View.VISIBLE);
        }
        mPageIndexTextView.setVisibility(View.VISIBLE);
        mPageIndexTextView.setText(String.format(getString(R.string.index_and_total), curPage, pageTotal));

        //向前翻箭头
        forward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mVideoContentHolder.pageUp();
            }
        });
        forward.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));

        //向后翻箭头
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoContentHolder.pageDown();
            }
        });
        next.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos" + ":" + "PersonalVideoActivity", "sendPageVisitedQosLog");

        PageVisitedQosLog pageVisitedQosLog = new PageVisitedQosLog();
        pageVisitedQosLog.setPageName("PersonalVideoPage");
        pageVisitedQosLog.setPageType(PageVisitedQosLog.PAGE_TYPE_EPG);
        pageVisitedQosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_VIDEO);
        pageVisitedQosLog.setContentCode("");
        pageVisitedQosLog.setContentCategory("");
        // The enter and leave times come from fields kept by the base activity.
        pageVisitedQosLog.setEnterTime(mEnterCurPageTime);
        pageVisitedQosLog.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy qosProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosProxy.send(pageVisitedQosLog);
    }
}
