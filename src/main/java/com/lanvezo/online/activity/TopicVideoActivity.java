/*
 * Shows one album's programme items in a single-row horizontal grid, bundled four at a time into
 * groups that the adapter renders, with an "n/total" position counter and a background image. The
 * album code and optional background URL come from the launching intent: onCreate and onNewIntent
 * both read them and request page 1. The callback sets the counter and background, then appends
 * the items to the groups. Focus changes drive the focus animation, the item mark and the counter,
 * but while the grid settles after a scroll the counter and animation wait until the scroll
 * listener replays focus at idle. Clicking an item of show type 1 opens the detail screen.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.TopicVideoAdapter;
import com.lanvezo.ott.multiscreen.utils.StringUtils;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicVideoActivity extends OnlineVideoBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private String bg, mCode;
    /**
     * Last total reported by the server; kept when updateIndex is passed -1 so focus moves can
     * change only the position part.
     */
    private int totalCountSize;
    private HorizontalGridView mRecyclerView;
    private FocusAnimationUtils mFocusAnimationUtils;
    private TextView mIndexText;
    private ImageView mImageBackground;
    private TopicVideoAdapter mTopicVideoNewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.topic_video_new_main, null);
        ImageUtils.loadRes(R.drawable.online_video_background,
                (ImageView) contentView.findViewById(R.id.bg));
        setContentView(contentView);
        mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup) contentView);
        mFocusAnimationUtils.setAnimationFlag(2);
        // initView must run first: initData may load into mImageBackground and the callback fills
        // the lists and adapter that initView creates.
        initView();
        initData(getIntent());
        getData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The lists are cleared before the new request, otherwise the old album's items would stay
        // on screen and addAlbumToGroup would drop a reopened album as a duplicate of its first
        // item.
        initData(intent);
        resetAllView();
        getData();
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    private void resetAllView() {
        mAlbumItems.clear();
        mAlbumItemGroups.clear();
        mTopicVideoNewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * A total of -1 keeps the stored total, e.g. updateIndex(1, 57) shows "1/57" and a later
     * updateIndex(5, -1) shows "5/57".
     */
    protected void updateIndex(int from, int total) {
        if (-1 != total && total != totalCountSize) {
            totalCountSize = total;
        }
        mIndexText.setText(new StringBuilder().append(from).append("/").append(totalCountSize).toString());
    }

    private void initData(Intent intent) {
        this.mCode = intent.getStringExtra("AlbumCode");
        this.bg = intent.getStringExtra("BgImage");
        if (!TextUtils.isEmpty(this.bg)) {
            updateBgImage(this.bg);
        }
    }

    private void initView() {
        mImageBackground = (ImageView) findViewById(R.id.bg);
        mIndexText = (TextView) findViewById(R.id.video_pos_tv);
        RelativeLayout pagerHolder = (RelativeLayout) findViewById(R.id.rlt_topic_video_parent);
        // The grid itself is not focusable, so D-pad focus lands on the item views inside it; it
        // is created in code and added to the holder layout.
        mRecyclerView = new HorizontalGridView(this);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setNumRows(1);
        mRecyclerView.addOnScrollListener(mPageOnScrollListener);
        pagerHolder.addView(mRecyclerView);

        mAlbumItems = new ArrayList<>();
        mAlbumItemGroups = new ArrayList<>();
        // The adapter gets the same list object that addAlbumToGroup mutates, so
        // notifyDataSetChanged is enough to show new groups; the 4 here matches the AlbumItemGroup
        // capacity used below.
        mTopicVideoNewPagerAdapter = new TopicVideoAdapter(mAlbumItemGroups, 4, this, this);
        mRecyclerView.setAdapter(mTopicVideoNewPagerAdapter);
    }

    private void getData() {
        // Only page 1 is ever requested here; the result comes back through programmeListCallBack.
        requestTopicVideos(1);
    }

    private void updateBgImage(String url) {
        if (!StringUtils.isTrimEmpty(url)) {
            ImageUtils.displayImageView(url, this.mImageBackground);
        }
    }

    private void requestTopicVideos(int pageNo) {
        DialogUtils.getInstance().showProgressDlg(this);
        OttDataManager.INSTANCE.queryAlbumProgramme(mCode, 1, pageNo, 30, this.programmeListCallBack);
    }

    protected void addAlbumToGroup(AlbumItemListResult result) {
        boolean isFirstAddedFlag;

        List<AlbumItem> items = result.getAlbumItems();
        if (items != null && !items.isEmpty()) {
            // If the first item of this result is already held, the whole result is treated as
            // already added and ignored.
            if (mAlbumItems.contains(items.get(0))) {
                return;
            }
            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) this.mRecyclerView.getLayoutParams();
            RelativeLayout.LayoutParams mIndexParams = (RelativeLayout.LayoutParams) this.mIndexText.getLayoutParams();
            Resources resources = this.getResources();
            // Default grid and counter offsets; bgPosition 1 and 2 select other offsets, and any
            // other value keeps these.
            int top = resources.getDimensionPixelSize(R.dimen.px356);
            int indexTop = resources.getDimensionPixelSize(R.dimen.px296);
            mIndexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.px30));
            if (result.getBgPosition() == 1) {
                top = resources.getDimensionPixelSize(R.dimen.px538);
                indexTop = resources.getDimensionPixelSize(R.dimen.px490);
            } else if (result.getBgPosition() == 2) {
                top = resources.getDimensionPixelSize(R.dimen.px72);
                indexTop = resources.getDimensionPixelSize(R.dimen.px28);
            }
            // The layout params objects are changed in place rather than replaced.
            mLayoutParams.setMargins(0, top, 0, 0);
            mIndexParams.setMargins(mIndexParams.leftMargin, indexTop, resources.getDimensionPixelSize(R.dimen.px196), mIndexParams.bottomMargin);
            // Must be read before addAll, since it tells whether this is the first batch and so
            // whether to move focus below.
            isFirstAddedFlag = this.mAlbumItems.isEmpty();
            this.mAlbumItems.addAll(items);
            // Filling resumes in the last existing group so a partial group from an earlier batch
            // is topped up, e.g. 30 items left 7 full groups plus one of 2, and the next batch's
            // first 2 items complete that one.
            AlbumItemGroup group = null;
            if (mAlbumItemGroups.size() > 0) {
                group = mAlbumItemGroups.get(mAlbumItemGroups.size() - 1);
            } else {
                group = new AlbumItemGroup(4);
            }

            // When addItem returns false the group is full: it is stored if not yet listed and a
            // new group starts with the item, so 10 items give groups of 4, 4 and 2.
            for (AlbumItem item : items) {
                if (!group.addItem(item)) {
                    if (!mAlbumItemGroups.contains(group)) {
                        mAlbumItemGroups.add(group);
                    }
                    group = new AlbumItemGroup(4);
                    group.addItem(item);
                }
            }
            // Group is never null here; this stores the trailing partial group, and contains
            // compares by identity since AlbumItemGroup does not override equals.
            if (null != group) {
                if (!mAlbumItemGroups.contains(group)) {
                    mAlbumItemGroups.add(group);
                }
            }

            mTopicVideoNewPagerAdapter.notifyDataSetChanged();

            // After the first batch, the first item of the first group is focused 300 ms later; if
            // the grid has no laid-out children yet the cast or null access throws and is silently
            // ignored.
            if (isFirstAddedFlag) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ((ViewGroup) mRecyclerView.getChildAt(0)).getChildAt(0).requestFocus();
                        } catch (Exception e) {
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * Fixed-capacity bucket of items; the constructor rejects a capacity below 1 and addItem
     * signals a full bucket by returning false instead of throwing.
     */
    public class AlbumItemGroup {

        private final int mGroupMaxSize;
        private final List<AlbumItem> mItems;

        public AlbumItemGroup(int groupMaxSize) {
            if (groupMaxSize < 1) {
                throw new IllegalArgumentException("mGroupMaxSize can not be small than 1");
            }
            this.mGroupMaxSize = groupMaxSize;
            mItems = new ArrayList<>();
        }

        public boolean addItem(AlbumItem albumItem) {
            boolean addedSuccessFlag = false;
            if (mItems.size() < mGroupMaxSize) {
                mItems.add(albumItem);
                addedSuccessFlag = true;
            }
            return addedSuccessFlag;
        }

        /**
         * Throws IndexOutOfBoundsException for positions at or beyond getItemCount.
         */
        public AlbumItem getItem(int position) {
            return mItems.get(position);
        }

        public int getItemCount() {
            return mItems.size();
        }

    }

    /**
     * The mark is toggled only when it is not GONE, so items whose mark is hidden entirely stay
     * hidden. The counter position is the item's index in the flat mAlbumItems list plus one,
     * found with equals on the view tag.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view != null) {
            TextView mark = (TextView) view.findViewById(R.id.topic_video_item_mark);
            if (mark != null && View.GONE != mark.getVisibility()) {
                mark.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
            TextView desc = (TextView) view.findViewById(R.id.topic_video_item_title);
            if (hasFocus) {
                if (view.getContext() != null && !isPageOnScrolling) {
                    mFocusAnimationUtils.setFocusAnimation(view);
                    Object item = view.getTag();
                    if (item != null && item instanceof AlbumItem) {
                        int pos = mAlbumItems.indexOf(item);
                        if (pos >= 0) {
                            updateIndex(pos + 1, -1);
                        }
                    }
                }
            } else {
                // Losing focus resets the animation even while scrolling.
                mFocusAnimationUtils.resetFocus();
            }
        }
    }

    /**
     * Only show type 1 navigates, to the detail action inside this package with category, type and
     * item codes; types 2 to 4 and others only log.
     */
    @Override
    public void onClick(View v) {
        Object item = v.getTag();
        if (item != null && item instanceof AlbumItem) {
            AlbumItem albumItem = (AlbumItem) item;
            int showType = albumItem.getShowType();
            LogUtils.showLog("setContent mainRl onClick " + albumItem.getItemCode());
            switch (showType) {
                case 1:
                    LogUtils.debug("TopicVideoActivity", "-----SHOWTYPE_YS-------");
                    Intent intent = new Intent();
                    intent.setPackage(getPackageName());
                    intent.putExtra("CategoryCode", albumItem.getParentCode());
                    intent.putExtra("ItemType", albumItem.getItemType());
                    intent.putExtra("ItemCode", albumItem.getItemCode());
                    intent.setAction("com.lanvezo.online.detail");
                    startActivity(intent);
                    break;
                case 2:
                    LogUtils.debug("TopicVideoActivity", "-----SHOWTYPE_LB-------");
                    break;
                case 3:
                    LogUtils.debug("TopicVideoActivity", "-----SHOWTYPE_ZB_HK-------");
                    break;
                case 4:
                    LogUtils.debug("TopicVideoActivity", "-----SHOWTYPE_FL-------");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * SETTLING marks the grid as scrolling and IDLE clears it and replays onFocusChange for the
     * focused view, so the animation and counter catch up once motion stops; DRAGGING leaves the
     * flag unchanged.
     */
    private final RecyclerView.OnScrollListener mPageOnScrollListener =
            new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            isPageOnScrolling = false;
                            View curFocused = getCurrentFocus();
                            if (curFocused != null) {
                                // 重新刷新下界面
                                onFocusChange(curFocused, true);
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            isPageOnScrolling = true;
                            break;
                    }
                }
            };
    private boolean isPageOnScrolling = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View curView = getCurrentFocus();
        LogUtils.debug("TopicVideoNewActivity getCurrentFocus=" + curView);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * mAlbumItems is the flat list used for the duplicate check and counter index;
     * mAlbumItemGroups is the list the adapter displays.
     */
    private List<AlbumItemGroup> mAlbumItemGroups;
    private List<AlbumItem> mAlbumItems;

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:TopicVideoActivity","sendPageVisitedQosLog");

        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("TopicVideoPage");
        qosLog.setPageType(4);
        qosLog.setContentType(1);
        qosLog.setContentCode("");
        // The album code is reported as the content category with an empty content code.
        qosLog.setContentCategory(mCode);
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);
        IQosManagerProxy qosManagerproxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerproxy.send(qosLog);
    }

    private EpgDataCallBack programmeListCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            hideFullScreenLoading();
            // A null result and a failed result both end in the error dialog and exit; only the
            // failed one passes a converted server message.
            if (result == null || !result.isSuccessed()) {
                if (result == null) {
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
                } else {
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL,
                            EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),result.getResultMsg()));
                }
            } else {
                AlbumItemListResult albumResult = (AlbumItemListResult) result.getResultObj();
                // A successful reply without items or without an album is treated as a failure
                // too.
                if (albumResult == null || albumResult.isEmpty() || albumResult.getAlbum() == null) {
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
                } else {
                    int totalCount = albumResult.getTotalCount();
                    updateIndex(1, totalCount);
                    Album album = albumResult.getAlbum();
                    String bgPic = album.getBgPic();
                    // The album's background replaces the one from the intent only when its URL is
                    // not blank.
                    updateBgImage(bgPic);
                    addAlbumToGroup(albumResult);
                }
            }
        }
    };
}
