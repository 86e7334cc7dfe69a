/*
 * Plays a paged list of short news items from one album, either in a small player window beside a
 * paged list or straight in full screen when the launching intent asks for it. Pages are fetched
 * by requestNewsData, and its tag tells bindData what to do with the page: show it (1000), move
 * playback onto it (1001), or restore a saved position (1002). tailIndex and headIndex bracket the
 * pages already loaded, so later pages are appended and, in full-screen mode, earlier ones are
 * prepended. Choosing an item goes through queryPlayUrlByAlbumItem, which plays a cached URL or
 * requests one; playurlCallBack plays the reply only if it still matches albumItemCode. Key,
 * touch, top-strip and voice events funnel into onPositionKeyDown or autoToPosition, and onEnd
 * chains playback to the next item or page.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.AlbumItemAdapter;
import com.lanvezo.online.adapter.TopicTopViewItemAdapter;
import com.lanvezo.ott.multiscreen.utils.StringUtils;
import com.lanvezo.online.view.TopViewInTopicNews;
import com.lanvezo.online.widget.linearpage.LinearPageInTopicNews;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.view.linearpage.LinearPage;
import com.lanvezo.ott.ui.view.linearpage.LinearPageParams;
import com.lanvezo.ott.ui.view.linearpage.listener.OnItemClickListener;
import com.lanvezo.ott.ui.view.linearpage.listener.OnUpDownListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the base player activity. It listens to the top episode strip (position callbacks) and
 * to the paged list (item clicks, up/down focus moves, page changes and page-index display), so
 * that both views and the player stay on the same item.
 */
public class TopicNewsActivity extends BestvBasePlayer
        implements TopViewInTopicNews.OnPositionListener,
        OnItemClickListener,
        OnUpDownListener,
        OnPageChangedListener,
        PageIndexListener {


    // 专辑code
    private String mItemCode;
    // 专辑code
    private String mCode;
    // 目录code
    private String mCategoryCode;
    // 上一级的itemcode
    private String albumParentCode;
    // 当前单集的code
    private String albumItemCode;
    // 当前单集的AbumItem
    private AlbumItem albumItem;
    // 列表LinearPage
    private LinearPage linearPage;
    // 上翻页标记
    private View frontArrow;
    // 下翻页标记
    private View nextArrow;
    // AlbumItem适配器
    private AlbumItemAdapter albumItemAdapter;
    // AlbumItem列表
    private List<AlbumItem> albumItems;
    // 缓存的播放地址
    private final Map<AlbumItem, String> playUrlCache = new HashMap<AlbumItem, String>();
    // 顶部TopView适配器
    protected TopicTopViewItemAdapter topicTopViewItemAdapter;
    // 页码Index范围 tail-head
    private int index;
    /**
     * tailIndex and headIndex are exclusive bounds around the loaded pages, and both start at the
     * entry page index. Binding page index == tailIndex lowers tailIndex by one, and binding page
     * index == headIndex raises headIndex by one. Entering at page 3 and binding it gives tail 2
     * and head 4, so page 3 counts as loaded. The next page to fetch forward is then 4, and
     * backward it is 2.
     */
    private int tailIndex;
    private int headIndex;

    // 是否全屏播放
    private boolean isFullScreen;

    /**
     * Position of the playing item inside albumItems. It comes from the intent in full-screen
     * mode, and stopPlay saves it before clearing the playing item, so that onStart can resume
     * from it after the screen saver.
     */
    private int currentPosition;

    // 切换全屏后忽略随后的按键抬起
    private boolean switchOnKeyDownFlag = false;

    /**
     * Number of items per page. It is used both for the page request size and for every
     * position-to-page calculation below, so the server must return pages of this size for those
     * calculations to line up.
     */
    private int pageSize;

    /**
     * Set by onEnd in list mode once the last item of the last page has finished. While it is
     * true, clicking the tile of the last played item starts that item again instead of switching
     * to full screen.
     */
    private boolean allItemPlayFinished = false;

    /**
     * Set by stopPlay and cleared by onStart or onNewIntent. It tells onStart that playback was
     * stopped from outside, so the saved position should be played again.
     */
    private boolean screenSaving = false;

    /**
     * The order of these calls matters. initData must run first because initView and getData read
     * isFullScreen and pageSize from it. albumItems does not exist yet when getData runs here, and
     * getItemCodes tolerates that. The final switchPlayerScreen call puts the player straight into
     * full screen in full-screen mode, and into the small window otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(getIntent());
        getData();
        initView();
        setMediaViewLayoutParamsSmall(getMediaViewLayoutParam());
        switchPlayerScreen(isFullScreen);
    }

    @Override
    protected void onStop() {
        LogUtils.debug("TopicNewsActivity", "into onStop");
        super.onStop();
    }

    @Override
    protected void onStart() {
        LogUtils.debug("TopicNewsActivity", "into onStart");
        super.onStart();
        // stopPlay has cleared albumItem and albumItemCode, so the "same item" checks in
        // onPositionKeyDown and autoToPosition pass, and the saved item is requested again rather
        // than skipped.
        if (screenSaving) {
            LogUtils.debug("TopicNewsActivity", "into onStart, from Screen Saver");
            screenSaving = false;
            if (isFullScreen) {
                LogUtils.debug("TopicNewsActivity", "into onStart, full screen");
                onPositionKeyDown(currentPosition);
            } else {
                LogUtils.debug("TopicNewsActivity", "into onStart, small screen");
                autoToPosition(currentPosition);
            }
        }
    }

    @Override
    protected void onRestart() {
        LogUtils.debug("TopicNewsActivity", "into onRestart");
        super.onRestart();
    }

    /**
     * A new intent replaces the whole session. Paging bounds, mode and codes are re-read and the
     * lists are emptied before the first page is fetched again. playUrlCache is not cleared here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug("TopicNewsActivity", "into onNewIntent");
        super.onNewIntent(intent);
        screenSaving = false;
        initData(intent);
        resetAllView();
        getData();
    }

    /**
     * Assumes initView has already created albumItems and topicTopViewItemAdapter. linearPage
     * exists only in list mode, so it is checked for null.
     */
    private void resetAllView() {
        albumItems.clear();
        topicTopViewItemAdapter.notifyDataSetChanged();
        if (linearPage != null) {
            linearPage.removeAllViews();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Closes any loading dialog before the activity leaves the foreground.
        hideDialog();
        super.onPause();
    }

    /**
     * @Title: TopicNewsActivity.java
     * @Description: 页面开始初始化
     */
    private void initData(Intent intent) {
        // Full-screen mode is fixed for the life of the intent, and it is separate from
        // isFullScreenPlay(), which tracks whether the player currently fills the screen. The
        // entry page defaults to 1. Setting tailIndex and headIndex to that page leaves no page
        // counted as loaded yet.
        isFullScreen = intent.getBooleanExtra("isFullScreen", false);
        index = intent.getIntExtra("index", 1);
        tailIndex = index;
        headIndex = index;
        if (isFullScreen) {
            currentPosition = intent.getIntExtra("currentPosition", 0);
            albumItemCode = intent.getStringExtra("albumItemCode");
            albumParentCode = intent.getStringExtra("albumParentCode");
            ((TopViewInTopicNews) mTopContainer).setTitle(intent
                    .getStringExtra("albumItemTitle"));
        }

        // A missing, zero or negative page size falls back to 10. This also keeps the modulo and
        // division used throughout from ever dividing by zero.
        pageSize = intent.getIntExtra("pageSize", 10);
        pageSize = pageSize > 0 ? pageSize : 10;

        mCategoryCode = intent.getStringExtra("AlbumCategoryCode");
        mItemCode = intent.getStringExtra("AlbumCode");
        mCode = mItemCode;
    }

    @Override
    public boolean onInitData() {
        return true;
    }

    /**
     * @Title: TopicNewsActivity.java
     * @Description: 页面初始化View
     */
    private void initView() {
        // The same albumItems list is shared by the top strip adapter and the list adapter, so one
        // change to it updates both views after their notify calls. In full-screen mode no
        // LinearPage, arrows or touch handler are set up, and linearPage stays null, which later
        // methods check for.
        albumItems = new ArrayList<AlbumItem>();
        topicTopViewItemAdapter = new TopicTopViewItemAdapter(albumItems);
        ((TopViewInTopicNews) mTopContainer).setAdapter(topicTopViewItemAdapter);

        // 页面专辑列表信息
        if (!isFullScreen) {
            // LinearPage
            linearPage = (LinearPage) findViewById(R.id.topic_news_holder);
            // The LinearPageParams built next carry pageSize, so the list shows the same number of
            // tiles per page as each request returns.
            linearPage.setBackgroundResource(R.color.topic_category_list_bg);
            LinearPageParams linearPageParams = new LinearPageParams(pageSize);
            albumItemAdapter = new AlbumItemAdapter(linearPageParams, albumItems);
            linearPage.setAdapter(albumItemAdapter);
            linearPage.setOnItemClickListener(this);// 单集点击事件
            linearPage.setPageIndexListener(this);// 上下页回调
            linearPage.setOnPageChangedListener(this);// 页码回调
            linearPage.setOnUpDownListener(this);// 上下建回调
            // 前后翻页标记
            frontArrow = findViewById(R.id.topic_news_arrow_up);
            frontArrow.setOnClickListener(arrowOnClickListener);
            nextArrow = findViewById(R.id.topic_news_arrow_down);
            nextArrow.setOnClickListener(arrowOnClickListener);
            // 全屏播放时触摸暂停
            mMediaview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only a touch-down while the player fills the screen pauses playback.
                    // Returning false leaves the event to the other handlers.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (isFullScreenPlay()) {
                            mStateMachine.pause();
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Full-screen entry starts the requested item at once from the codes in the intent, in
     * parallel with loading its page with tag 1002. The loading dialog that requestNewsData opens
     * is then closed right away, so the player is not covered. List mode only loads the entry page
     * with tag 1000.
     */
    private void getData() {
        // 获取当前列表信息
        if (isFullScreen) {
            queryPlayUrl(albumParentCode, albumItemCode);
            requestNewsData(index, 1002);
            hideDialog();
        } else {
            // 普通列表页面
            requestNewsData(index, 1000);
        }
    }

    /**
     * @param index
     * @param tag
     * @Title: TopicNewsActivity.java
     * @Description: 初始化获取数据
     */
    private void requestNewsData(int index, final int tag) {
        // The callback closes the loading dialog on every outcome. A null result, a failed result,
        // or an empty page each shows the topic-video error and stops the player. Only a non-empty
        // page reaches showBg and then bindData, which receives the tag unchanged.
        showLoadingDialog();
        // 查询专辑节目列表
        OttDataManager.INSTANCE.queryAlbumProgramme(mCode, 2,
                index, pageSize, new EpgDataCallBack() {

                    @Override
                    public void onReceiveEpgData(
                            final BesTVResult object) {
                        hideDialog();
                        if (object == null || !object.isSuccessed()) {
                            if (object == null)
                                showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
                            else
                                showErrorDialog(
                                        ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL,
                                        object.getResultCode(),
                                        object.getResultMsg());
                            return;
                        }
                        AlbumItemListResult result = (AlbumItemListResult) object
                                .getResultObj();
                        if (result == null || result.isEmpty()) {
                            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
                            return;
                        }
                        showBg(result);
                        bindData(result, tag);
                    }
                });
    }


    /**
     * Shared handler for play-URL replies, reached only through the filter in queryPlayUrl. Auth
     * return code 4 and code 10 map to their own error types, and code 10 passes 0 as the code.
     * Anything else that fails shows the empty-URL error. A null message becomes an empty string
     * before it is formatted.
     */
    private EpgDataCallBack playurlCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult object) {
            if (object == null) {
                showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_EMPTY);
                return;
            }
            AuthResult authResult = (AuthResult) object.getResultObj();
            int code = object.getResultCode();
            String message = object.getResultMsg();
            if (message == null) {
                message = "";
            }
            if (authResult == null || !object.isSuccessed()) {
                if (authResult != null && authResult.getReturnCode() == 4) {
                    showErrorDialog(
                            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR,
                            code, message);
                } else if (authResult != null && authResult.getReturnCode() == 10) {
                    showErrorDialog(
                            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL,
                            0, message);
                } else {
                    showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_EMPTY, code, message);
                }
                return;
            }
            // Playback starts only when the reply holds exactly one URL. A non-empty URL is first
            // stored in playUrlCache under the current albumItem, so choosing the same item again
            // skips the request.
            List<String> playURLs = authResult.getPlayURLs();
            if ((playURLs.size() <= 1) && !playURLs.isEmpty()) {
                String playUrl = playURLs.get(0);
                LogUtils.debug(String.format("AlbumItem playUrl=%1$s", playUrl));
                if (!TextUtils.isEmpty(playUrl)) {
                    // 缓存播放地址后播放
                    getUrlFromCache(albumItem, playUrl);
                    videoPlayUrl(playUrl);
                } else {
                    showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_EMPTY);
                }
            }
        }
    };

    /**
     * @return void
     * @Description: 得到播放地址前展示加载框
     */
    private void showLoadingDialog() {
        DialogUtils.getInstance().showProgressDlg(this);//progressDialog
    }


    /**
     * Layout of the small player window, taken from dimension resources: 1202 by 681 design pixels
     * placed 597 from the left and 156 from the top. onCreate hands this layout to the base class
     * as the small-screen size.
     */
    private RelativeLayout.LayoutParams getMediaViewLayoutParam() {
        Resources res = getResources();
        int height = res.getDimensionPixelSize(R.dimen.px681);
        int width = res.getDimensionPixelSize(R.dimen.px1202);
        int left = res.getDimensionPixelSize(R.dimen.px597);
        int topMargin = res.getDimensionPixelSize(R.dimen.px156);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(left, topMargin, 0, 0);
        return params;
    }

    @Override
    protected IViewBase getBottomContainer(ViewGroup parent) {
        // Full-screen mode has no bottom list, so no bottom container is created.
        return this.isFullScreen ? null : new LinearPageInTopicNews(this);
    }

    @Override
    protected IViewBase getTopContainer(ViewGroup parent) {
        // The top strip starts hidden. Its position callbacks (onNextPosition, onPositionKeyDown)
        // come back to this activity.
        TopViewInTopicNews tv = new TopViewInTopicNews(this);
        tv.hide();
        tv.setOnPositionListener(this);
        return tv;
    }


    /**
     * A page counts as loaded only when it lies strictly between tailIndex and headIndex and the
     * list is not empty. With tail 2 and head 5, pages 3 and 4 are loaded. Page 2 or page 5 is
     * not, so it will be bound.
     */
    private boolean hasThePageData(int theIndex) {
        LogUtils.debug(String.format("hasThePageData theIndex=%1$d;tailIndex=%2$d;headIndex=%3$d", theIndex, tailIndex, headIndex));
        return (theIndex > tailIndex && theIndex < headIndex && !albumItems
                .isEmpty());
    }

    /**
     * @return void
     * @Description: 获取数据后填充数据
     */
    protected void bindData(AlbumItemListResult result, int what) {
        // A page that is already loaded is ignored, which keeps repeated replies from adding items
        // twice. Positions are worked out with the old tailIndex and headIndex, and the bounds are
        // widened only at the end, so the order of these steps must be kept.
        if (!hasThePageData(result.getPageIndex())) {
            LogUtils.debug("bindData receive index = " + result.getPageIndex());
            List<AlbumItem> datas = result.getAlbumItems();
            // 设置数据
            int index = result.getPageIndex();
            if (isFullScreen && index == tailIndex) {
                // Only full-screen mode prepends an earlier page. In list mode every new page is
                // appended, so the list positions stay page-ordered from the entry page onward.
                albumItems.addAll(0, datas);
            } else {
                albumItems.addAll(datas);
            }

            if (!isFullScreen && linearPage != null) {
                albumItemAdapter.setTotalSize(result.getTotalCount());
                linearPage.setPageIndex(result.getPageIndex());
                linearPage.notifyDataSetChange();
            }
            topicTopViewItemAdapter.setTotalLength(result.getTotalCount());
            // Tag 1002 restores the position carried in by the intent. The item there is selected
            // in the top strip and started through onPositionKeyDown; if that position is not
            // loaded yet, nothing plays.
            if (what == 1002) {
                topicTopViewItemAdapter.setFocusePosition(this.currentPosition);
                onPositionKeyDown(this.currentPosition);
            } else if (what == 1001) {
                LogUtils.debug(String.format("Auto Page To Index = %1$d,tailIndex = %2$d", index, tailIndex));
                if (isFullScreen) {
                    // When an earlier page is prepended, the item just before the old first item
                    // is now at pageSize - 1. For example, with pageSize 10 it is at position 9.
                    if (index == tailIndex) {
                        int cnPosition = pageSize - 1;
                        onPositionKeyDown(cnPosition);
                        autoToPosition(cnPosition);
                    } else if (index == headIndex) {
                        // This is the first item of a page appended at the head. With tail 2 and
                        // page 4 arriving while page 3 is loaded, (4 - 2 - 1) * 10 = 10, the first
                        // item of page 4.
                        int cnPosition = (result.getPageIndex() - tailIndex - 1)
                                * pageSize;
                        autoToPosition(cnPosition);
                    }

                } else {
                    // List mode assumes the list starts at page 1. Page 3 with pageSize 10 starts
                    // at position 20.
                    int cnposition = (result.getPageIndex() - 1) * pageSize;
                    autoToPosition(cnposition);
                }
            } else if (what == 1000) {
                if (linearPage != null && !isFullScreen) {
                    // Loading page 1 in list mode auto-selects and plays its first tile. Other
                    // pages only refresh the list.
                    if (result.getPageIndex() == 1
                            && linearPage.getChildCount() > 0) {
                        albumItemAdapter.setSelectedItem(datas.get(0));
                        linearPage.getChildAt(0).requestFocus();
                        onItemClick(linearPage.getChildAt(0));
                    } else {
                        linearPage.notifyDataSetChange();
                    }
                }

                // For tag 1000, the top strip's focus moves to the same boundary positions as for
                // tag 1001, but nothing starts playing.
                if (index == tailIndex) {
                    int cnPosition = pageSize - 1;
                    topicTopViewItemAdapter.setFocusePosition(cnPosition);
                    topicTopViewItemAdapter.notifyDataSetChanged();
                    ((TopViewInTopicNews) mTopContainer)
                            .scrollToPosition(cnPosition);
                } else if (index == headIndex) {
                    int cnPosition = (result.getPageIndex() - tailIndex - 1)
                            * pageSize;
                    topicTopViewItemAdapter.setFocusePosition(cnPosition);
                    topicTopViewItemAdapter.notifyDataSetChanged();
                    ((TopViewInTopicNews) mTopContainer)
                            .scrollToPosition(cnPosition);
                }
            }

            // Widen the loaded range past the page just bound, so the next backward or forward
            // fetch asks for the neighbouring page.
            if (index == tailIndex) {
                tailIndex = index - 1;
            }

            if (index == headIndex) {
                headIndex = index + 1;
            }
            topicTopViewItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @Title: TopicNewsActivity.java
     * @Description: 显示是否有背景图
     */
    protected void showBg(final AlbumItemListResult result) {
        // Without album data, or with a blank background URL, the current background stays in
        // place. Otherwise the image loads with a default drawable as the placeholder.
        Album album = result.getAlbum();
        if (album == null) {
            return;
        }
        String bgUrl = album.getBgPic();
        if (!StringUtils.isTrimEmpty(bgUrl)) {
            ImageUtils.displayImageView(bgUrl, (ImageView) findViewById(R.id.topic_background_imageview),
                    R.drawable.online_video_background);
        }
    }

    /**
     * @param errorType
     * @return void
     * @Description: 显示错误对话框
     */
    protected void showErrorDialog(ErrorCodeUtils.ErrorType errorType) {
        // Every error dialog also stops the player. Through onPlayerStop this clears the "now
        // playing" title.
        DialogUtils.getInstance().showErrorDlg(this, errorType);
        onPlayerStop();
    }

    /**
     * @param errorType
     * @return void
     * @Description: 显示错误对话框
     */
    protected void showErrorDialog(ErrorCodeUtils.ErrorType errorType, int errorCode, String errorMsg) {
        // The error code and message are turned into display text by EpgErrorCode, and 0 is passed
        // as the dialog's own code.
        DialogUtils.getInstance().showErrorDlg(this, errorType, 0, EpgErrorCode.INSTANCE.convertErrorMsg(errorCode, errorMsg));
        onPlayerStop();
    }

    /**
     * @return void
     * @Description: 隐藏加载框
     */
    protected void hideDialog() {
        DialogUtils.getInstance().cancelProgressDialog();
    }
    /**
     * @param view
     * @return void
     * @Description: 点单集进行播放，或者切换全屏
     */

    @Override
    public void onItemClick(View view) {
        // Clicks are ignored while the player fills the screen. Clicking the item already playing
        // switches to full screen and arms switchOnKeyDownFlag, so onKeyUp swallows the matching
        // key release. Any other item, or the finished last item, is started, and its tile is
        // marked selected.
        Object item = view.getTag();
        if (item != null && item instanceof AlbumItem) {
            if (!isFullScreenPlay()) {
                // 页面点单集
                AlbumItem tvInfo = (AlbumItem) item;
                if (this.albumItem == tvInfo && !allItemPlayFinished) {
                    switchPlayerScreen(true);
                    switchOnKeyDownFlag = true;
                } else {
                    allItemPlayFinished = false;
                    queryPlayUrlByAlbumItem(tvInfo);
                    // 顶部更新信息
                    topicTopViewItemAdapter.setAlbumItem(tvInfo);
                    // 更新角标和底部的列表
                    updateIndex(tvInfo);
                    albumItemAdapter.setSelectedItem(tvInfo);
                    linearPage.notifyDataSetChange();
                }
            }
        }
    }


    /**
     * Shows "position of total" for the item, counting from 1. Nothing is written when the item is
     * not in the list or the text view does not exist. In full-screen mode the list adapter is
     * null, so this returns early.
     */
    private void updateIndex(AlbumItem albumItem) {
        if (albumItems == null || albumItemAdapter == null) {
            return;
        }
        int curIndex = albumItems.indexOf(albumItem);
        int totalSize = albumItemAdapter.getTotalSize();
        TextView topicNewsIndex = (TextView) findViewById(R.id.topic_news_index);
        if (-1 != curIndex && topicNewsIndex != null)
            topicNewsIndex.setText(String.format(
                    getString(R.string.index_of_total), curIndex + 1,
                    totalSize));
    }


    /**
     * 查询播放地址
     *
     * @param tvInfo
     */
    private void queryPlayUrlByAlbumItem(AlbumItem tvInfo) {
        // The current playback stops before the new item is recorded, and albumItemCode is updated
        // at once. Because of that, a URL reply still pending for the old item no longer matches
        // and is dropped.
        if (getMediaPlayer() != null) getMediaPlayer().stop();
        LogUtils.debug("TopicNewsActivity", "into queryPlayUrlByAlbumItem");
        albumItem = tvInfo;
        albumItemCode = tvInfo.getItemCode();

        String url = getUrlFromCache(tvInfo, null);
        if (!TextUtils.isEmpty(url)) {
            videoPlayUrl(url);
        } else {
            queryPlayUrl(tvInfo.getParentCode(), tvInfo.getItemCode());
        }
    }

    private void queryPlayUrl(String parentCode, String itemCode) {
        // In list mode queryPlayUrlByAlbumItem has already set albumItemCode. Full-screen entry
        // calls this directly with the intent's codes, so the code is recorded here for the reply
        // filter.
        if (isFullScreen) {
            this.albumItemCode = itemCode;
        }
        // A reply that arrives after another item was picked is dropped.
        final String requestedCode = itemCode;
        EpgDataCallBack callBack = new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult object) {
                // albumItemCode is read when the reply arrives, not when the request is made.
                // After stopPlay sets it to an empty string, every pending reply is dropped.
                if (TextUtils.equals(requestedCode, albumItemCode)) {
                    playurlCallBack.onReceiveEpgData(object);
                }
            }
        };
        // The constant chooses between asking for one item's URL and asking for the item plus the
        // rest of its page in one request.
        if (EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH) {
            // 按单个节目获取播放地址
            OttDataManager.INSTANCE.getPlayUrl(parentCode,
                    itemCode, callBack);
        } else {
            // 按当前节目及本页后续节目获取播放地址
            List<String> itemCodes = getItemCodes(itemCode);
            OttDataManager.INSTANCE.getPlayUrl(parentCode,
                    itemCodes, callBack);
        }
    }

    /**
     * The requested code always comes first. It is followed by the codes of the items after it on
     * the same page. With pageSize 10 and the item at position 3, positions 4 to 9 are added; at
     * position 9, position 10 starts a new page, so only the requested code is sent.
     */
    private List<String> getItemCodes(String itemCode) {
        List<String> itemCodes = new ArrayList<String>();
        itemCodes.add(itemCode);

        if (albumItems == null || albumItems.isEmpty()) {
            return itemCodes;
        }
        int cnPosition = -1;
        for (AlbumItem albumItem : albumItems) {
            if (albumItem.getItemCode().equals(itemCode)) {
                cnPosition = albumItems.indexOf(albumItem);
                break;
            }
        }

        // When the code is not found, the counter goes from -1 to 0. Position 0 is a page
        // boundary, so the loop adds nothing.
        if (-1 != ++cnPosition) {
            for (; cnPosition < albumItems.size() && cnPosition % pageSize != 0; cnPosition++) {
                itemCodes.add(albumItems.get(cnPosition).getItemCode());
            }
        }
        return itemCodes;
    }


    /**
     * Does two jobs. It returns the cached URL when the item has an entry, and otherwise, given a
     * non-empty URL, stores it and returns null. Passing null as the URL makes it a pure lookup.
     * An existing entry is never overwritten.
     */
    private String getUrlFromCache(AlbumItem albumItem, String url) {
        String cachedUrl = null;
        if (playUrlCache.containsKey(albumItem)) {
            cachedUrl = playUrlCache.get(albumItem);
        } else if (!TextUtils.isEmpty(url)) {
            playUrlCache.put(albumItem, url);
        }
        return cachedUrl;

    }


    // 获取到总页数后回调
    @Override
    public void showIndex(int index, int totalSize, int pageSize) {
        // The down arrow hides on the last page of the whole album, and the up arrow hides on page
        // 1.
        if (linearPage.isTotalLastPage()) {
            nextArrow.setVisibility(View.INVISIBLE);
        } else {
            nextArrow.setVisibility(View.VISIBLE);
        }
        if (index == 1) {
            frontArrow.setVisibility(View.INVISIBLE);
        } else {
            frontArrow.setVisibility(View.VISIBLE);
        }
    }

    // 翻页标记点击事件
    private View.OnClickListener arrowOnClickListener = new View.OnClickListener() {

        // The arrows page the list in the same way the D-pad does when it reaches a page edge.
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.topic_news_arrow_up) {
                linearPage.pageUp();
            } else if (v.getId() == R.id.topic_news_arrow_down) {
                linearPage.pageDown();
            }
        }

    };

    // 页面上下键回调
    // 获取焦点当前位置
    @Override
    public void onUpOrDown(int index, int totalIndex) {
        // The counter is updated only while a list tile has focus, so focus elsewhere leaves the
        // old count shown. The zero-based index is shown counting from 1.
        TextView topicNewsIndex = (TextView) findViewById(R.id.topic_news_index);
        if (topicNewsIndex != null && linearPage.getFocusedChild() != null) {
            topicNewsIndex.setText(String.format(
                    getString(R.string.index_of_total), index + 1, totalIndex));
        }
    }

    /**
     * The list asks for the page it needs, and it is loaded with tag 1000, so nothing new starts
     * playing.
     */
    @Override
    public void onNextPage(int currentIndex, int totalDataSize,
                           int currentDataSize, int pageSize) {
        // 加载下一页
        requestNewsData(currentIndex, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug("onKeyDown time=" + System.currentTimeMillis());
        LogUtils.debug("onKeyDown getCurrentFocusView=" + getCurrentFocus());
        // While the loading dialog shows, every key goes to the dialog and is consumed, so no
        // navigation or playback key acts on stale data.
        if (DialogUtils.getInstance().isLoadingDialogShowing()) {
            DialogUtils.getInstance().dialogOnKeyDown(keyCode, event);
            return true;
        }

        // In the small-window layout all D-pad and enter keys go to the list. Other keys fall
        // through to the base player.
        if (!isFullScreenPlay()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    return linearPage.onKeyDown(keyCode, event);
            }
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // 如果上下控制栏展示,隐藏
                    if (mTopContainer.isShow() || mPlayerCtrlBar.isShow()) {
                        mTopContainer.hide();
                        hideCtrlPlant();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Left, right and select go to the top strip only when it shows without the
                    // control bar. Otherwise the base player handles them, for example for
                    // seeking.
                    if (mTopContainer.isShow() && !mPlayerCtrlBar.isShow()) {
                        ((TopViewInTopicNews) mTopContainer).onKeyDown(keyCode,
                                event);
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (!mPlayerCtrlBar.isShow()) {
                        showTopView();
                    }
                    break;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.debug("onKeyUp time=" + System.currentTimeMillis());
        // In list mode, and for the first release after switching to full screen, D-pad and select
        // releases are consumed here so they do not also act as a press in the other view.
        if (switchOnKeyDownFlag || !isFullScreenPlay()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    switchOnKeyDownFlag = false;
                    return true;
            }
        } else {
            // While the top strip shows in full screen, up and down releases are consumed, and
            // left, right and select releases go to the strip unless the control bar is up.
            if (isFullScreenPlay() && mTopContainer.isShow()) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (!mPlayerCtrlBar.isShow()) {
                            ((TopViewInTopicNews) mTopContainer).onKeyUp(
                                    keyCode, event);
                            return true;
                        }
                        return super.onKeyUp(keyCode, event);
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void playerCtrlBarShow() {
        // Together with the control bar, the top container shows only its title and time, with the
        // episode strip hidden.
        if (isFullScreenPlay() && mTopContainer != null) {
            mTopContainer.show();
            ((TopViewInTopicNews) mTopContainer).hideRecyclerView();
            ((TopViewInTopicNews) mTopContainer).showTitleTimeView();
        }
        super.playerCtrlBarShow();
    }

    @Override
    public void playerCtrlBarHide() {

        if (isFullScreenPlay() && mTopContainer != null) {
            mTopContainer.hide();
        }
        super.playerCtrlBarHide();
    }

    // 获取当前位置
    private int getCurrentItemPosition() {
        // When albumItem is set, the position is found by list lookup. When it is null
        // (full-screen entry, or after stopPlay), the item is matched on both parent code and item
        // code. Returns -1 when nothing matches, for example after stopPlay sets albumItemCode to
        // an empty string.
        int currentplayPosition = -1;
        LogUtils.debug(String.format("getCurrentItemPosition currentSize=%1$d"
                        + ";albumItem.isNull=%2$s;albumItemCode=%3$s",
                albumItems.size(), String.valueOf(this.albumItem == null),
                albumItemCode));
        if (this.albumItem == null) {
            for (AlbumItem album : albumItems) {
                if (album == null
                        || !album.getParentCode().equals(this.albumParentCode)
                        || !album.getItemCode().equals(albumItemCode)) {
                    continue;
                }
                currentplayPosition = albumItems.indexOf(album);
                break;
            }
        } else {
            currentplayPosition = albumItems.indexOf(this.albumItem);
        }
        return currentplayPosition;
    }

    @Override
    public void onBackPressed() {
        // In list mode, back from full-screen play returns to the small window and stays on this
        // screen.
        if (isFullScreenPlay() && !isFullScreen) {
            switchPlayerScreen(false);
            return;
        }

        if (isFullScreen) {
            Intent resultIntent = new Intent();
            // 从外部直接带入全屏的时候在onBackPressed中返回当前的Index和位置
            int currentplayPosition = getCurrentItemPosition();
            // The page inside the loaded list is ceil((position + 1) / pageSize), and adding
            // tailIndex turns it into the album page number. For example, with tail 2, pageSize 10
            // and position 14: (15 / 10) + 1 = 2, index 4 and position-in-page 4. A position of -1
            // gives index tailIndex and position -1.
            int relativeIndex = (currentplayPosition + 1) / pageSize
                    + ((currentplayPosition + 1) % pageSize == 0 ? 0 : 1);
            LogUtils.debug(String.format(
                    "onBackPressed currentPlayPosition=%1$d,relativityIndex=%2$d", currentplayPosition,
                    relativeIndex));
            int theIndex = relativeIndex + tailIndex;
            int postion = (currentplayPosition) % pageSize;

            resultIntent.putExtra("index", theIndex);
            resultIntent.putExtra("currentPosition", postion);

            LogUtils.debug(String.format(
                    "onBackPressed resultIntent index=%1$d,currentPosition=%2$d tailIndex=%3$d", theIndex, postion,
                    tailIndex));
            // -1000 is the result code the caller receives together with the page and position
            // reached.
            setResult(-1000, resultIntent);
        }
        super.onBackPressed();
    }

    /**
     * 显示顶部View
     */
    private void showTopView() {
        // In full-screen mode the strip is shown only after items are loaded. It focuses and
        // scrolls to the playing item, or to -1 if that item is not found.
        if (!isFullScreen || (albumItems != null && !albumItems.isEmpty())) {
            int toPosition = getCurrentItemPosition();
            mTopContainer.show();
            topicTopViewItemAdapter.setFocusePosition(toPosition);
            ((TopViewInTopicNews) mTopContainer).scrollToPosition(toPosition);
            topicTopViewItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void switchPlayerScreen(boolean isFullScreenPlay) {
        super.switchPlayerScreen(isFullScreenPlay);
        // Returning to the small window hides the bitrate and control bars, moves the list to the
        // page of the playing item and gives focus to its tile. This happens only when the list
        // has children to focus.
        if (!isFullScreenPlay && linearPage != null
                && getCategoryFocuseView() != null) {
            hideBitRate();
            playerCtrlBarHide();
            setLinearPageFocusedPosition(this.albumItem,
                    albumItems.indexOf(this.albumItem));
            getCategoryFocuseView().requestFocus();
        }
        // The media view frame is hidden after every switch, in either direction.
        mMediaviewFrame.setVisibility(View.GONE);
    }

    /**
     * Returns the tile whose tag is the playing item. If no tile matches, it returns the last
     * tile, and it returns null when the list is empty.
     */
    private View getCategoryFocuseView() {
        View curview = null;
        for (int i = 0; i < linearPage.getChildCount(); i++) {
            curview = linearPage.getChildAt(i);
            if (curview.getTag() == albumItem) {
                break;
            }
        }
        return curview;
    }

    @Override
    public void onNextPosition(int currentPosition) {
        // toIndex is overwritten in both branches below and is otherwise only logged. -1 means the
        // strip moved before its first item, so the page below tailIndex is fetched while
        // tailIndex is at least 1. A positive position fetches headIndex. Position 0 fetches
        // nothing.
        int toIndex = (currentPosition + 2) / pageSize
                + ((currentPosition + 2) % pageSize == 0 ? 0 : 1);
        if (-1 == currentPosition && tailIndex >= 1) {
            toIndex = tailIndex;
            requestNewsData(toIndex, 1000);
        } else if (currentPosition > 0) {
            toIndex = headIndex;
            requestNewsData(toIndex, 1000);
        }
        LogUtils.debug("onNextPosition toIndex = " + String.valueOf(toIndex)
                + " currentPosition = " + String.valueOf(currentPosition));
    }


    @Override
    public void onPositionKeyDown(int currentPosition) {
        // The strip always closes. Positions outside the loaded list are then ignored. The counter
        // and top strip are updated for the chosen item, but playback restarts only when it
        // differs from both the current item and the current code.
        mTopContainer.hide();
        if (currentPosition < 0 || currentPosition >= albumItems.size()) {
            return;
        }
        AlbumItem tvInfo = albumItems.get(currentPosition);
        topicTopViewItemAdapter.setAlbumItem(tvInfo);
        updateIndex(tvInfo);
        if (this.albumItem != tvInfo
                && tvInfo != null
                && !tvInfo.getItemCode().equals(albumItemCode)) {
            queryPlayUrlByAlbumItem(tvInfo);
            topicTopViewItemAdapter.notifyDataSetChanged();
            setLinearPageFocusedPosition(tvInfo, currentPosition);
        }
    }

    /**
     * An empty or null title clears the text instead of formatting it into the "now playing"
     * pattern.
     */
    private void updatePlayingTitle(String newTitle) {
        ((TextView) findViewById(R.id.topic_news_playing_title)).setText(TextUtils.isEmpty(newTitle) ? "" : String.format(this.getString(R.string.topic_playing_text), newTitle));
    }

    @Override
    public void onPlayerStop() {
        super.onPlayerStop();
        updatePlayingTitle(null);
    }

    @Override
    public void onNext(int itemCode) {
        // The player reports the item code it moved on to. Only the title, strip, counter and list
        // selection follow it; no URL is requested. A code that is not in the loaded list changes
        // only albumItemCode.
        albumItemCode = String.valueOf(itemCode);
        int toPosition = getIndexByItemCode(albumItemCode);
        if (-1 != toPosition) {
            AlbumItem newAlumItem = albumItems.get(toPosition);
            albumItem = newAlumItem;
            updatePlayingTitle(newAlumItem.getTitle());
            ((TopViewInTopicNews) mTopContainer).setTitle(newAlumItem
                    .getTitle());
            topicTopViewItemAdapter.setAlbumItem(newAlumItem);
            updateIndex(newAlumItem);
            topicTopViewItemAdapter.setFocusePosition(toPosition);
            topicTopViewItemAdapter.notifyDataSetChanged();
            ((TopViewInTopicNews) mTopContainer).scrollToPosition(toPosition);
            setLinearPageFocusedPosition(newAlumItem, toPosition);
        }
    }

    /**
     * Returns the first position whose item code equals the given one, or -1.
     */
    private int getIndexByItemCode(String itemCode) {
        int itemPositon = -1;
        for (AlbumItem albumItem : albumItems) {
            if (albumItem.getItemCode().equals(itemCode)) {
                itemPositon = albumItems.indexOf(albumItem);
                break;
            }
        }
        return itemPositon;
    }


    @Override
    public void onEnd() {
        super.onEnd();
        // The player is stopped before the next item is chosen, so the finished stream does not
        // keep running while a URL or page is loaded.
        if (getMediaPlayer() != null) getMediaPlayer().stop();
        int currentPosition = getCurrentItemPosition();
        LogUtils.debug(String.format("Auto Location LinearPage currentPosition=%1$d" +
                        " TotalCount=%2$d ItemCount=%3$d", currentPosition, topicTopViewItemAdapter.getTotalLength(),
                topicTopViewItemAdapter.getItemCount()));
        // Only the last loaded item needs a page fetch. Any earlier item simply advances by one
        // position.
        if (currentPosition == topicTopViewItemAdapter.getItemCount() - 1) {
            // 当前为已加载的最后一项
            int totalIndex = topicTopViewItemAdapter.getTotalLength();
            // Total pages are ceil(total / pageSize). When that equals headIndex - 1, the last
            // album page is the last one loaded, so the album has been played through. For
            // example, 25 items with pageSize 10 gives 3 pages, which is done once head is 4.
            totalIndex = (totalIndex / pageSize)
                    + (totalIndex % pageSize == 0 ? 0 : 1);
            LogUtils.debug(String.format("Auto Location LinearPage totalIndex=%1$d currentIndex=%2$d",
                    totalIndex, headIndex - 1));
            if (totalIndex == headIndex - 1) {
                // In full-screen mode the activity closes and reports page 1, position 0 to the
                // caller. List mode stays, marks the album finished and returns to the small
                // window.
                if (isFullScreen) {
                    backToFront();
                } else {
                    allItemPlayFinished = true;
                    if (isFullScreenPlay())
                        switchPlayerScreen(false);
                    loadingHide();
                }
                return;
            }
            // Page within the loaded list holding the next item, ceil((pos + 2) / pageSize).
            // Position 9 with pageSize 10 gives page 2. Adding tailIndex gives the real page, which
            // is requested with tag 1001 so bindData moves playback onto it.
            int toIndex = (currentPosition + 2) / pageSize
                    + ((currentPosition + 2) % pageSize == 0 ? 0 : 1);
            LogUtils.debug(
                    "Auto toIndex "
                            + String.valueOf(toIndex));

            requestNewsData(toIndex + tailIndex, 1001);
        } else {
            autoToPosition(++currentPosition);
        }
    }

    private void backToFront() {
        // Uses the same -1000 result code as onBackPressed, with the start of the album as the
        // place reached.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("index", 1);
        resultIntent.putExtra("currentPosition", 0);
        setResult(-1000, resultIntent);
        finish();
    }

    /**
     * The position must lie inside albumItems, because the item is read before any check. The same
     * item as the one playing is left alone. Any other item is played, and the strip, counter and
     * list all move to it.
     */
    private void autoToPosition(int currentPosition) {
        // 更新顶部View
        LogUtils.debug(String.format("Auto Location ToIndex=%1$d", currentPosition));
        AlbumItem albumItem = albumItems.get(currentPosition);
        if (this.albumItem != albumItem) {
            queryPlayUrlByAlbumItem(albumItem);
            topicTopViewItemAdapter.setAlbumItem(albumItem);
            updateIndex(albumItem);
            topicTopViewItemAdapter.setFocusePosition(currentPosition);
            topicTopViewItemAdapter.notifyDataSetChanged();
            ((TopViewInTopicNews) mTopContainer)
                    .scrollToPosition(currentPosition);
            setLinearPageFocusedPosition(albumItem, currentPosition);
        }
    }


    private void setLinearPageFocusedPosition(AlbumItem albumItem,
                                              int currentPosition) {
        // Only list mode has a list to move. The page shown is ceil((position + 1) / pageSize) and
        // the tile is position % pageSize. For example, with pageSize 10, position 14 gives page
        // 2, tile 4.
        if (isFullScreen || linearPage == null) {
            return;
        }
        // 选中当前分页和当前项
        albumItemAdapter.setSelectedItem(albumItem);
        int currentIndex = (currentPosition + 1) / pageSize
                + ((currentPosition + 1) % pageSize == 0 ? 0 : 1);
        linearPage.setPageIndex(currentIndex);
        linearPage.getChildAt(currentPosition % pageSize).requestFocus();
        linearPage.notifyDataSetChange();
    }

    protected void videoPlayUrl(String playUrl) {
        LogUtils.debug("TopicNewsActivity", "into videoPlayUrl, playUrl = " + playUrl);
        // Collects the play-log fields. The album and category codes come from the intent, and the
        // clip code comes from the playing item's album code, or from albumItemCode when no item
        // object is set yet, as on full-screen entry.
        IOTVMediaPlayer.VideoPlayLogItemInfo info = new IOTVMediaPlayer.VideoPlayLogItemInfo();
        info.categroyCode = mCategoryCode;
        info.playUrl = playUrl;
        info.itemCode = mItemCode;
        info.videoClipCode = albumItem == null ? this.albumItemCode : albumItem.getAlbumCode();
        // 视频播放
        info.playType = 1;
        info.itemType = 1;
        if (albumItem != null)
            info.channelName = albumItem.getTitle();
        // Playback starts before the titles are set. The titles are updated only when an item
        // object exists.
        startPlayWithLog(info);
        if (albumItem != null) {
            updatePlayingTitle(albumItem.getTitle());
            ((TopViewInTopicNews) mTopContainer).setTitle(albumItem.getTitle());
        }
    }

    @Override
    protected void setPageVisitedLogParam() {

    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:TopicNewsActivity", "sendPageVisitedQosLog");
        // Records the visit with the album code as content code and the enter and leave times kept
        // by the base class.
        PageVisitedQosLog log = new PageVisitedQosLog();
        log.setPageName("AlbumNewsEpgPage");
        log.setPageType(PageVisitedQosLog.PAGE_TYPE_PLAY);
        log.setContentType(PageVisitedQosLog.CONTENT_TYPE_VIDEO);
        log.setContentCode(mCode);
        log.setContentCategory("");
        log.setEnterTime(mEnterCurPageTime);
        log.setLeaveTime(mLeaveCurPageTime);
        IQosManagerProxy qos = AdapterManager.getInstance().getQosManagerProxy();
        qos.send(log);
    }


    @Override
    public VoiceExecuteResult isVoicePrepared() {
        // While the loading dialog shows, readiness is left to the base class. Otherwise the top
        // strip closes first so voice results are not hidden behind it.
        if(DialogUtils.getInstance().isLoadingDialogShowing()){
            return super.isVoicePrepared();
        }else {
            beforeOnVoice();
            return VoiceExecuteResult.create(true, "");
        }
    }

    @Override
    public void seekToEnd(){
        if(getMediaPlayer() != null) {
            // Seeks to the total duration reported by the player, that is to the end of the
            // current item.
            onSeekTo(getMediaPlayer().getTotalTime());
        }
    }

    private void beforeOnVoice() {
        if (mTopContainer != null && mTopContainer.isShow()) {
            mTopContainer.hide();
        }
    }

    @Override
    public VoiceExecuteResult onVoiceShowEpisodeUi() {
        VoiceExecuteResult epUi;
        // If the strip already shows, the reply tells the user to pick from it. Otherwise the
        // control bar is hidden and the strip opens on the playing item.
        if (mTopContainer.isShow()) {
            epUi = VoiceExecuteResult.create(true, R.string.voice_epi_operated_by_select);
        } else {
            hideCtrlPlant();
            showTopView();
            epUi = VoiceExecuteResult.create(true, R.string.voice_command_episode_UI);
        }
        return epUi;

    }

    @Override
    public VoiceExecuteResult onVoiceEpisodeNext() {
        VoiceExecuteResult nextEpiAction;
        // The playing position is found by code in full-screen mode and by item in list mode, and
        // -1 is answered as still loading. A next item already loaded is played directly. At the
        // end of the loaded list, the next page is fetched with tag 1001, and bindData then starts
        // its first item, unless the album has no further page.
        if (albumItems != null) {
            int currentPosition;
            if (isFullScreen) {
                currentPosition = getIndexByItemCode(albumItemCode);
            } else {
                currentPosition = albumItems.indexOf(this.albumItem);
            }
            if (currentPosition < 0) {
                //update Position failed
                nextEpiAction = VoiceExecuteResult.create(true, R.string.voice_is_loading);
            } else if (currentPosition < albumItems.size() - 1) {
                hideCtrlPlant();
                onPositionKeyDown(currentPosition + 1);
                nextEpiAction = VoiceExecuteResult.create(true, R.string.voice_command_next_piece_feedback);
            } else if (linearPage != null ? linearPage.isTotalLastPage() : isLastPageLoaded()) {
                nextEpiAction = VoiceExecuteResult.create(true, R.string.voice_command_next_piece_feedback_no);
            } else {
                hideCtrlPlant();
                requestNewsData(headIndex, 1001);
                nextEpiAction = VoiceExecuteResult.create(true, R.string.voice_command_next_piece_feedback);
            }
        } else {
            nextEpiAction = VoiceExecuteResult.create(true, R.string.voice_is_loading);
        }
        return nextEpiAction;
    }

    private boolean isLastPageLoaded() {
        // True once the album's total pages, ceil(total / pageSize), equal the last loaded page,
        // headIndex - 1.
        int total = topicTopViewItemAdapter.getTotalLength();
        return (total / pageSize) + (total % pageSize == 0 ? 0 : 1) == headIndex - 1;
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodePrev() {
        VoiceExecuteResult prevEpiAction;
        if (albumItems != null) {
            int currentPosition;
            if (isFullScreen) {
                currentPosition = getIndexByItemCode(albumItemCode);
            } else {
                currentPosition = albumItems.indexOf(this.albumItem);
            }
            if (currentPosition < 0) {
                //update Position failed
                prevEpiAction = VoiceExecuteResult.create(true, R.string.voice_is_loading);
            } else if (currentPosition == 0) {
                // At the first loaded item, full-screen mode fetches the page at tailIndex while
                // it is at least 1, and bindData then plays that page's last item. List mode
                // fetches the page before the entry page, unless every item is loaded or the entry
                // page is 1.
                if (isFullScreen ? tailIndex >= 1
                        : albumItems.size() != albumItemAdapter.getTotalSize() && this.index != 1) {
                    hideCtrlPlant();
                    requestNewsData(isFullScreen ? tailIndex : this.index - 1, 1001);
                    prevEpiAction = VoiceExecuteResult.create(true, R.string.voice_command_prev_piece_feedback);
                } else {
                    prevEpiAction = VoiceExecuteResult.create(true, R.string.voice_command_prev_piece_feedback_no);
                }
            } else {
                hideCtrlPlant();
                onPositionKeyDown(currentPosition - 1);
                prevEpiAction = VoiceExecuteResult.create(true, R.string.voice_command_prev_piece_feedback);
            }
        } else {
            prevEpiAction = VoiceExecuteResult.create(true, R.string.voice_is_loading);
        }
        return prevEpiAction;
    }


    @Override
    public VoiceExecuteResult onVoiceSmallScreenPlay() {
        // Full-screen mode has no list to return to, so the base class handles the command. List
        // mode returns to the small window only when the player fills the screen.
        if (isFullScreen) {
            return super.onVoiceSmallScreenPlay();
        } else {
            VoiceExecuteResult smallScreenAction;
            if (isFullScreenPlay()) {
                switchPlayerScreen(false);
                smallScreenAction = VoiceExecuteResult.create(true, R.string.voice_command_splay_feedback);
            } else {
                smallScreenAction = VoiceExecuteResult.create(true, R.string.voice_command_splay_error_feedback);
            }
            return smallScreenAction;
        }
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
        // The position must be saved before albumItem and albumItemCode are cleared, because
        // getCurrentItemPosition depends on them. Clearing them drops any pending URL reply and
        // lets onStart start the saved item again.
        screenSaving = true;
        currentPosition = getCurrentItemPosition();
        LogUtils.debug("TopicNewsActivity", String.format("into stopPlay currentPosition=%1$d" +
                " TotalCount=%2$d ItemCount=%3$d", currentPosition, topicTopViewItemAdapter.getTotalLength(),
                topicTopViewItemAdapter.getItemCount()));
        albumItem = null;
        albumItemCode = "";
    }

    @Override
    public int getThrottleIntervalMin() {
        // Reads the throttle interval by key, with "5" as the default string.
        return getThrottleIntervalMinByKey(
                "TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN",
                "5");
    }
}
