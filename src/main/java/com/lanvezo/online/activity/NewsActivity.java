/*
 * Runs a TV short-news page: a side navigation bar lists the subcategories of the category named
 * in the launching intent, a paged programme list shows one page of items, and a player view plays
 * the chosen item either small or full screen. Data loads through the ShortVideoPresenter model as
 * a chain of categories, then a page of titles, then a play URL, and each callback here starts the
 * next step. Two cursors are kept apart: the browsed page (mPageIndex, mCursorProgrammeIndex) and
 * the played page (mCurPlayingPageIndex, mCurPlayingItemIndex, mCurPlayingPage). The flags
 * mPlayingPageChanged and mCategoryChanged tell the title callback which cursor a response belongs
 * to. Key, touch, hover and voice input move focus among nav bar, list and player and share the
 * same paging and playback helpers.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.baseplayer.manager.PlayerState;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.ProgrammeHorizontalAdapter;
import com.lanvezo.online.adapter.ProgrammeListAdapter;
import com.lanvezo.online.presenter.ShortVideoPresenter;
import com.lanvezo.online.view.BottomContainer;
import com.lanvezo.online.view.NewsListView;
import com.lanvezo.online.view.NewsTopContainer;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.mvp.framework.MvpHelper;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.model.NavItemBean;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView;
import com.lanvezo.ott.ui.view.sidenavbar.OnNavSideBarItemClickListener;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves at once as list listener, presenter callback, full-screen top container callback and
 * nav-bar click listener, so every event source writes into the same index fields below and reads
 * them back.
 */
public class NewsActivity extends BestvBasePlayer implements View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        ShortVideoPresenter.Callback, NewsTopContainer.NewsTopActionCallback, OnNavSideBarItemClickListener {
    /**
     * One-based page number of the page the playing item came from; it is the page requested
     * whenever the playing page has to be reloaded.
     */
    private int mCurPlayingPageIndex = 1; 
    /**
     * One-based page number shown in the small-screen list; paging moves it away from
     * mCurPlayingPageIndex without interrupting playback.
     */
    private int mPageIndex = 1;
    /**
     * Zero-based position of the playing item inside mCurPlayingPage; every get on that list
     * relies on it being inside the page.
     */
    private int mCurPlayingItemIndex = 0;
    /**
     * Item position taken from the "ItemIndex" extra, -1 when absent; onResume copies it into
     * mCurPlayingItemIndex on a full reload.
     */
    private int inputPlayingItemIndex = 0;
    /**
     * Zero-based cursor row on the browsed page; restored by setProgrammeListFocused and set to
     * the last or first row by paging.
     */
    private int mCursorProgrammeIndex = 0;
    /**
     * Items of the page being played; the reset helpers compare adapter lists to it by reference
     * to tell whether a list is showing the playing page.
     */
    private List<Item> mCurPlayingPage;
    private TextView mProgrammeTitleTextView;
    private LinearLayout mArrowGroup;
    private NewsListView mProgrammeListView;
    private TextView mCategoryTitleTextView;
    private TextView mPageInfoTextView;
    
    private NewsTopContainer mCustomTopContainer;
    private BottomContainer mCustomBottomContainer;
    
    private ProgrammeListAdapter mProgrammeListAdapter;
    private ProgrammeHorizontalAdapter mProgrammeHorizontalAdapter;
    
    /**
     * Total item count of the current subcategory, updated only from title responses that arrive
     * with mCategoryChanged set.
     */
    private int mTotalProgrammeCountOfCurCategory;
    /**
     * Number of pages, rounded up from the total count and the page size of the response.
     */
    private int mProgrammePageCount;
    /**
     * Seek time from the "SeekTime" extra, -1 when absent; playNewsVideo passes it on once and
     * then replaces it with 0.
     */
    private int mSeekTime;
        private String mParentCategoryCode;
    private String mChildCategoryCode;
    private Category mCurCategory;
    private Item mCurPlayingItem;
    /**
     * Set only when the intent carries both ItemIndex and SeekTime; the next successful title load
     * switches to full screen and clears it.
     */
    private boolean jumpFullScreen = false;
    /**
     * True when the next title response is the page to play: it then replaces mCurPlayingPage and
     * a play URL is fetched. Paging clears it so that browsing only refreshes the list.
     */
    private boolean mPlayingPageChanged = true;
    /**
     * True when the next title response must recompute the category title and page count.
     */
    private boolean mCategoryChanged = true;
    /**
     * Set in onDestroy so that a play URL arriving afterwards does not start playback.
     */
    private boolean mDestroyed = false;
    
    /**
     * isFirst and isNewIntent make onResume take the full reload path; otherwise it only fetches
     * the URL of the playing item again.
     */
    private boolean isFirst = true;
    private boolean isNewIntent = false;
        /**
         * Parent category name with "-" appended, used as the prefix of the title shown in
         * updateCategoryInfo.
         */
        private String parentCategoryTitle = "";

    
    private NavSideBarView mNavBar;
    private int mSelectedCategoryIndex;
    
    /**
     * Fills the nav bar's function list from the shortcut page result; a null or failed result
     * sets the list size to 0 and leaves the items untouched.
     */
    private EpgDataCallBack shortcutCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (result != null && result.isSuccessed()) {
                ShortcutPage page = (ShortcutPage)result.getResultObj();
                List<ShortcutItem> items  = page.getShortcutItems();
                mNavBar.setFunListSize(items.size());
                mNavBar.setItemList(items);
                
            } else {
                mNavBar.setFunListSize(0);
            }
        }
    };
  
    /**
     * Binds the presenter, reads the intent and builds the views, then puts the state machine in
     * its mode-3 state; data loading waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedFinish(false);
        MvpHelper.bind(this);
        parseIntent(getIntent());
        
        setupViews();
        PlayerState playerState = mStateMachine.getStatebyMode(3);
        mStateMachine.setState(playerState);
        
                // Keeps the first onResume on the full reload path.
                isFirst = true;
    }

    /**
     * Reads the category codes and the two int extras, which default to -1 when missing. For
     * example ItemIndex 4 with SeekTime 120 sets jumpFullScreen, while ItemIndex 4 alone does not.
     * A null intent leaves every field as it was.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            mParentCategoryCode = intent.getStringExtra("CategoryCode");
            mChildCategoryCode = intent.getStringExtra("CategoryItemCode");
            inputPlayingItemIndex = intent.getIntExtra("ItemIndex", -1);
            mSeekTime = intent.getIntExtra("SeekTime", -1);
            if (inputPlayingItemIndex != -1 && mSeekTime != -1) {
                jumpFullScreen = true;
            }
        }
    }

    /**
     * Finds the views, wires list, nav bar, player and arrow listeners, and starts the
     * asynchronous shortcut request; it runs once from onCreate.
     */
    private void setupViews() {
        ImageUtils.loadRes(R.drawable.online_video_background, mRootView);
        
        mCategoryTitleTextView = (TextView) findViewById(R.id.category_title);
        mPageInfoTextView = (TextView) findViewById(R.id.page_info);
        mProgrammeTitleTextView = (TextView) findViewById(R.id.programme_title);
        mArrowGroup = (LinearLayout) findViewById(R.id.arrow_group);
                mProgrammeListView = (NewsListView) findViewById(R.id.programme_list);
        // Lets rows inside the list take focus, which the reflection step in
        // setProgrammeListFocused relies on to place focus on the cursor row.
        mProgrammeListView.setItemsCanFocus(true);
        mProgrammeListView.setOnItemClickListener(this);
        mProgrammeListView.setOnItemSelectedListener(this);
        // Pulls past the top or bottom edge of the list page exactly as the arrow keys and buttons
        // do.
        mProgrammeListView.setPullToLoadListener(new NewsListView.PullToLoadListener() {
            @Override
            public void onPageUp() {
                LogUtils.error("NewsListView", ">> onPageUp");
                pageUp();
            }

            @Override
            public void onPageDown() {
                LogUtils.error("NewsListView", ">> onPageDown");
                pageDown();
            }
        });
        
                // The nav bar starts non-focusable so that first focus goes to the programme list;
                // LEFT or MENU make it focusable through setNavBarMenuFocused.
                mNavBar = (NavSideBarView)findViewById(R.id.news_nav_sidebar_test);
        mNavBar.setMenuFocusable(false);
        mNavBar.setFocusable(false);
        mNavBar.setFocusableInTouchMode(false);
        mNavBar.setOnNavSideBarItemClickListener(this);
        mNavBar.setOnFocusChangeListener(this);
        mNavBar.setPageName("NewsPage");
        mNavBar.setPageType(PageVisitedQosLog.PAGE_TYPE_PLAY);
        mNavBar.setContentType(PageVisitedQosLog.CONTENT_TYPE_VIDEO);
        // Asks for shortcut page 1; the result arrives in shortcutCallBack, possibly after the
        // rest of setup has run.
        OttDataManager.INSTANCE.getShortcutPage(1, shortcutCallBack);
        
        
        initVoiceView();
        
                // In touch mode a frame background, if present, is removed and replaced by colour
                // 0, which is fully transparent.
                if (mMediaviewFrame != null && mMediaviewFrame.isInTouchMode()) {
            Drawable background = mMediaviewFrame.getBackground();
            if (background != null) {
                mMediaviewFrame.setBackgroundResource(0);
                mMediaviewFrame.setBackgroundColor(0);
            }
        }
        
        if (mMediaview != null) {
            // A press on the player pauses it in full screen and enlarges it in small screen;
            // returning false lets the view still handle the rest of the gesture.
            mMediaview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (isFullScreenPlay()) {
                            mStateMachine.pause();
                        } else {
                            switchToFullScreenPlay(true);
                        }
                    }
                    return false;
                }
            });
        }
        
        if (mMediaview != null) {
            // Hover only matters in small screen: entering takes focus, exiting drops
            // focusability; true is returned only for those two actions.
            mMediaview.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View view, MotionEvent motionEvent) {
                    boolean handle = false;
                    if (!isFullScreenPlay()) {
                        int action = motionEvent.getActionMasked();
                        switch (action) {
                            case MotionEvent.ACTION_HOVER_ENTER:
                                view.setHovered(true);
                                // In touch mode requestFocus only succeeds on a view focusable in
                                // touch mode, so the flag is switched on just long enough to take
                                // focus.
                                if(!view.isFocusableInTouchMode()) {
                                    view.setFocusableInTouchMode(true);
                                    view.requestFocus();
                                    view.setFocusableInTouchMode(false);
                                } else {
                                    view.requestFocus();
                                }
                                handle = true;
                                break;
                            case MotionEvent.ACTION_HOVER_EXIT:
                                view.setHovered(false);
                                view.setFocusableInTouchMode(false);
                                view.setFocusable(false);
                                handle = true;
                                break;
                            default:
                                break;
                        }
                    }
                    return handle;
                }
            });
        }
    }
    
    /**
     * Gives the up and down arrows voice registration bags for previous and next page, and routes
     * voice, click and hover on them to pageUp and pageDown. The arrow views have to implement
     * IVoiceViewListener, or the casts throw.
     */
    private void initVoiceView() {
        
        ((IVoiceViewListener)findViewById(R.id.arrow_up)).setVoiceRegBag(VoiceTagRepository.getInstance().getPrePageRegBag(getApplicationContext()));
        ((IVoiceViewListener)findViewById(R.id.arrow_up)).setVoiceClickListener(new IVoiceClickListener(){
            @Override
            public VoiceExecuteResult onClick(View view, String regId, Intent intent) {
                
                pageUp();
                
                return VoiceExecuteResult.create(true, regId);
            }
        });
        
        
        ((IVoiceViewListener)findViewById(R.id.arrow_down)).setVoiceRegBag(VoiceTagRepository.getInstance().getNextPageRegBag(getApplicationContext()));
        ((IVoiceViewListener)findViewById(R.id.arrow_down)).setVoiceClickListener(new IVoiceClickListener(){
            @Override
            public VoiceExecuteResult onClick(View view, String regId, Intent intent) {
                
                pageDown();
                
                return VoiceExecuteResult.create(true, regId);
            }
        });
        
        findViewById(R.id.arrow_up).setOnClickListener(new View.OnClickListener() {  
          @Override  
          public void onClick(View v) {
            pageUp();
          }  
        });          
        
        
        findViewById(R.id.arrow_up).setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
        
        
        findViewById(R.id.arrow_down).setOnClickListener(new View.OnClickListener() {  
          @Override  
          public void onClick(View v) {
            pageDown();
          }  
        });          
        
        
        findViewById(R.id.arrow_down).setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
    }

    /**
     * Shows the loading dialog and asks the model for the subcategories of the parent code; the
     * answer comes back in onCategoryLoadScceeded or onCategoryLoadFailed.
     */
    private void loadShortVideoCategories() {
        showLoadingDialog();
        ShortVideoPresenter.Model model = MvpHelper.getModel(this, ShortVideoPresenter.Model.class);
        if (model != null) {
            model.loadShortVideoCategories(mParentCategoryCode);
        }
    }

    /**
     * Checks first so that repeated loads never stack a second progress dialog.
     */
    private void showLoadingDialog() {
        if (!DialogUtils.getInstance().isLoadingDialogShowing()) {
            DialogUtils.getInstance().showProgressDlg(this);
        }
    }
    
    @Override
    public void onCategoryLoadScceeded(CategoryItem categoryItem) {
        bindCategoryData(categoryItem.getCategorys());
                updateCategoryTitle(categoryItem);
        hideLoadingDialog();
        loadShortVideoTitles(); 
    }

     /**
      * A parent named "News" gives the prefix "News-".
      */
     private void updateCategoryTitle(CategoryItem categoryItem) {
         Category parentCategory = categoryItem.getCategory();
         String parentCategoryTitle = parentCategory.getName();
         this.parentCategoryTitle = parentCategoryTitle + "-";
     }
     
     /**
      * Picks the first category by default, and replaces a child code that fails
      * isCategoryItemCodeValid with that category's code. It then searches for the category whose
      * code matches. With codes "A#1" and "A#2" and child "A#2", index 1 is selected. Finally it
      * fills the nav bar.
      */
     private void bindCategoryData(List<Category> categoryList) {
        int categoryCount = categoryList.size();
        Category category;
        if (categoryCount > 0) {
            mCurCategory = categoryList.get(0);
            mSelectedCategoryIndex = 0;
        }
        if (!isCategoryItemCodeValid(mChildCategoryCode)) {
            mChildCategoryCode = mCurCategory.getCode();
        }
        for (int i=0; i<categoryCount; i++) {
            category = categoryList.get(i);
            String code = category.getCode();
            if (TextUtils.equals(code, mChildCategoryCode)) {
                mSelectedCategoryIndex = i;
                mCurCategory = category;
                break;
            }
        }
        // Nav items are built in list order, so a nav position equals the index in categoryList.
        ArrayList<NavItemBean> itemList = new ArrayList<NavItemBean>();
        for (int i = 0; i < categoryCount; i++) {
            NavItemBean item = new NavItemBean(categoryList.get(i).getName(),categoryList.get(i).getCode(),categoryList.get(i));    
            itemList.add(item);
        }
        
                     mNavBar.setmNavItemList(itemList);
          mNavBar.setCurrentCategory(mChildCategoryCode);
    }
 
     /**
      * Requests the titles of the playing page, not of the browsed one; it is used by the initial
      * load chain.
      */
     private void loadShortVideoTitles() {
        showLoadingDialog();
        ShortVideoPresenter.Model model = MvpHelper.getModel(this, ShortVideoPresenter.Model.class);
        if (model != null) {
            model.loadShortVideoTitles(mChildCategoryCode, mCurPlayingPageIndex);
        }
    }

    @Override
    public void onCategoryLoadFailed() {
        hideLoadingDialog();
        showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_CATEGORY_LIST_FAIL);
    }

    /**
     * Receives both browse and play responses; the two flags decide whether this page becomes the
     * playing page, whether counts are recomputed and whether playback starts.
     */
    @Override
    public void onTitleLoadSucceeded(ItemResult itemResult) {
        if (mPlayingPageChanged) {
            mCurPlayingPage = itemResult.getItems();
            mPageIndex = mCurPlayingPageIndex;
        }
        
        // Must run before updatePageInfo and bindProgrammeData, which read the page count it
        // computes.
        if (mCategoryChanged) {
            updateCategoryInfo(itemResult);
        }
        updatePageInfo();
        
        // Both containers come from the base class through getBottomContainer and getTopContainer,
        // so binding waits until both exist.
        if (mCustomBottomContainer != null && mCustomTopContainer != null) {
            bindProgrammeData(itemResult.getItems());
            
        }
        // Restores the cursor in both the small list and the full-screen strip after the adapters
        // swap lists.
        mProgrammeListView.setSelection(mCursorProgrammeIndex);
        
        mCustomTopContainer.setSelection(mCursorProgrammeIndex);
        hideLoadingDialog();
        // Happens at most once, for the first page load after an intent that carried both
        // ItemIndex and SeekTime.
        if (jumpFullScreen) {
            switchToFullScreenPlay(true);
            jumpFullScreen = false;
        }
        // Only a playing-page response starts a URL request, so browsing other pages never
        // restarts the video.
        if (mPlayingPageChanged) {
            fetchVideoPlayUrl();
        }
    }

    /**
     * Creates the two adapters on the first response and reuses them afterwards; both are told the
     * playing item so it can be highlighted. The page indicator of the top container shows the
     * browsed page.
     */
    private void bindProgrammeData(List<Item> programmeList) {
        if (mPlayingPageChanged) {
            // mCurPlayingItemIndex must lie inside the new page, for example an ItemIndex from the
            // intent or 9 set by playLastProgrammeInPrevPage.
            mCurPlayingItem = mCurPlayingPage.get(mCurPlayingItemIndex);
        }
        
        if (mProgrammeListAdapter == null) {
            mProgrammeListAdapter = new ProgrammeListAdapter(this, programmeList);
            mProgrammeListAdapter.setCurrentPlayingItem(mCurPlayingItem);
            mProgrammeListView.setAdapter(mProgrammeListAdapter);
        } else {
            mProgrammeListAdapter.setCurrentPlayingItem(mCurPlayingItem);
            mProgrammeListAdapter.setProgrammeList(programmeList);
        }
        
        if (mProgrammeHorizontalAdapter == null) {
            mProgrammeHorizontalAdapter = new ProgrammeHorizontalAdapter(this, programmeList);
            mProgrammeHorizontalAdapter.setCurrentPlayingItem(mCurPlayingItem);
            mCustomTopContainer.setAdapter(mProgrammeHorizontalAdapter);
        } else {
            mProgrammeHorizontalAdapter.setCurrentPlayingItem(mCurPlayingItem);
            mProgrammeHorizontalAdapter.setProgrammeList(programmeList);
        }
        
        mCustomTopContainer.setPageInfo(mProgrammePageCount, mPageIndex);
    }

    @Override
    public void onTitleLoadFailed() {
        hideLoadingDialog();
        showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
    }

     /**
      * Builds the title as prefix plus subcategory name and rounds the page count up. With 23
      * items and page size 10, 23/10 is 2 and the remainder 3 adds one page, giving 3; with 20
      * items it stays 2.
      */
     private void updateCategoryInfo (ItemResult itemResult) {
        String subCateCode = null;
        String subCateName = "";
        if(mCurCategory == null) {
            subCateCode = mChildCategoryCode;
        } else {
            subCateCode = mCurCategory.getCode();
            subCateName = mCurCategory.getName();
        }
        String curCategoryTitle = parentCategoryTitle + subCateName;
    
        mCategoryTitleTextView.setText(curCategoryTitle);
        
        mTotalProgrammeCountOfCurCategory = itemResult.getTotalCount();
        int pageSize = itemResult.getPageSize();
        mProgrammePageCount = mTotalProgrammeCountOfCurCategory / pageSize;
        if (mTotalProgrammeCountOfCurCategory % pageSize != 0) {
            mProgrammePageCount++;
        }
        
    }
    
    /**
     * Shows the paging arrows only when there is more than one page, then fills the news_page_info
     * format with the browsed page and the page count, for example page 2 of 3.
     */
    private void updatePageInfo() {
        if (mProgrammePageCount > 1) {
            mArrowGroup.setVisibility(View.VISIBLE);
        } else {
            mArrowGroup.setVisibility(View.GONE);
        }
        
        String format = getResources().getString(R.string.news_page_info);
        String pageInfo = String.format(format, mPageIndex, mProgrammePageCount);
        mPageInfoTextView.setText(pageInfo);
    }
       
    /**
     * Clears both titles until playNewsVideo sets them again, re-reads the playing item and marks
     * it in both adapters. Depending on GET_SINGLE_SHORT_URL_BY_AUTH it then requests either URLs
     * for the rest of the page or one URL. Without a current category nothing is requested.
     */
    private void fetchVideoPlayUrl() {
        mProgrammeTitleTextView.setText("");
        mCustomTopContainer.setTitle("");
        if (mCurCategory != null) {
            String categoryCode = mCurCategory.getCode();
            LogUtils.debug("SMP:NewsActivity", ">>>> @ fetchVideoPlayUrl, GET_SINGLE_SHORT_URL_BY_AUTH = " + EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH + ", mCurCategory = " + mCurCategory);
            mCurPlayingItem = mCurPlayingPage.get(mCurPlayingItemIndex);
            mProgrammeListAdapter.setCurrentPlayingItem(mCurPlayingItem);
            mProgrammeHorizontalAdapter.setCurrentPlayingItem(mCurPlayingItem);
            if (!EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH) {
                // On a page of 10 with the playing index at 7, the codes of items 7, 8 and 9 are
                // sent.
                List<String> selectedItemCodes = getCurPlayingPageItemCodes(mCurPlayingItemIndex);
                ShortVideoPresenter.Model model = MvpHelper.getModel(this, ShortVideoPresenter.Model.class);
                if (model != null) {
                    model.loadShortVideoBatchPlayUrl(categoryCode, selectedItemCodes);
                }
                LogUtils.debug("SMP:NewsActivity", ">>>> @ fetchVideoPlayUrl, selectedItemCodes = " + selectedItemCodes);
            } else {
                ShortVideoPresenter.Model model = MvpHelper.getModel(this, ShortVideoPresenter.Model.class);
                if (model != null) {
                    model.loadShortVideoPlayUrl(categoryCode, mCurPlayingPage.get(mCurPlayingItemIndex).getCode());
                }
            }
        }
    }
    
    /**
     * Returns the codes from startPlayIndex to the end of the playing page; a start at or past the
     * size gives an empty list.
     */
    private List<String> getCurPlayingPageItemCodes(int startPlayIndex) {
        int size = mCurPlayingPage.size();
        List<String> selectedItemCodes = new ArrayList<String>();
        for (int i=startPlayIndex; i<size; i++) {
            String itemCode = mCurPlayingPage.get(i).getCode();
            selectedItemCodes.add(itemCode);
        }
        return selectedItemCodes;
    }
    
    /**
     * Ignores URLs that arrive after onDestroy.
     */
    @Override
    public void onVideoPlayUrlLoadSucceeded(String videoPlayUrl) {
        if (!mDestroyed) {
            playNewsVideo(videoPlayUrl);
        }
    }
    
    /**
     * Resets the recorded time only when the presenter asks for it.
     */
    @Override
    public void onShowRecordSeek(boolean isResetTime) {
        if (isResetTime) {
            resetRecordTime();
        }
    }
    
    /**
     * Passes the intent's seek time once and then sets it to 0, so later plays record time 0. It
     * builds the play log info from the current category and item, starts playback with it and
     * only afterwards shows the item's title.
     */
    private void playNewsVideo(String videoPlayUrl) {
        if (mSeekTime >= 0) {
            setRecordTime(mSeekTime);
            mSeekTime = 0;
        }  
        
        IOTVMediaPlayer.VideoPlayLogItemInfo info = new IOTVMediaPlayer.VideoPlayLogItemInfo();
        info.playUrl = videoPlayUrl;
        info.categroyCode = mCurCategory.getCode();
        info.itemCode = mCurPlayingItem.getCode();
        info.playType = 1;
        info.channelName = mCurPlayingItem.getTitle();
        info.itemType = 1;
        
        startPlayWithLog(info);
        
        LogUtils.showLog("SMP:NewsActivity", ">>>> @ playNewsVideo, playUrl: " + videoPlayUrl);
        mProgrammeTitleTextView.setText(mCurPlayingItem.getTitle());
        mCustomTopContainer.setTitle(mCurPlayingItem.getTitle());
    }

    @Override
    public void onVideoPlayUrlLoadFailed() {
        showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_EMPTY);
    }   
    
    /**
     * An error code of 0 is reported as an operator auth failure and every other code as a
     * platform error, each with the converted message.
     */
    @Override
    public void onVideoPlayUrlLoadFailed(int errorCode, String errorMsg) {
        if (errorCode == 0) {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL, errorCode, errorMsg);
        } else {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR, errorCode, errorMsg);
        }
    }
    
        /**
         * Turns the code and message into display text through EpgErrorCode and then shows it;
         * like the other overload it stops playback and clears the titles.
         */
        private void showErrorDialog(ErrorCodeUtils.ErrorType type, int errorCode, String errorMsg) {
        String msg = EpgErrorCode.INSTANCE.convertErrorMsg(errorCode, errorMsg);
        DialogUtils.getInstance().showErrorDlg(this,type, 0, msg);
         resetPlayerAndTitle();
    }
        
    private void showErrorDialog(ErrorCodeUtils.ErrorType type) {
        DialogUtils.getInstance().showErrorDlg(this, type);
        resetPlayerAndTitle();
    }

    /**
     * Stops the player if there is one and blanks both titles, so no title is left over from an
     * item that failed.
     */
    private void resetPlayerAndTitle() {
        IOTVMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            getMediaPlayer().stop();
        }
        mProgrammeTitleTextView.setText("");
        mCustomTopContainer.setTitle("");
    }
    
    /**
     * Binds the presenter again and parses the new extras; the isNewIntent flag makes the
     * following onResume do a full reload with them.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MvpHelper.bind(this);
        parseIntent(intent);
        isNewIntent = true;
    }
    
    /**
     * Always reports the data as ready; loading is started from onResume instead.
     */
    @Override
    public boolean onInitData() {
        return true;
    }
        
    /**
     * Called by the base class; a new container is built only for a non-null parent, otherwise the
     * previous one, possibly null, is returned.
     */
    @Override
    protected IViewBase getBottomContainer(ViewGroup parent) {
        if (parent != null) {
            mCustomBottomContainer = new BottomContainer(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mCustomBottomContainer.getView().setLayoutParams(lp);
        }
        return mCustomBottomContainer;
    }
        
    /**
     * The top container starts hidden and is shown by switchToFullScreenPlay(true); it reports
     * paging, play and hide actions back through this activity's callback methods.
     */
    @Override
    protected IViewBase getTopContainer(ViewGroup parent) {
        if (parent != null) {
            mCustomTopContainer = new NewsTopContainer(this); 
            mCustomTopContainer.setPageActionCallback(this);
            mCustomTopContainer.hide();
        }
        return mCustomTopContainer;
    }
        
    /**
     * Handles paging on key down and blocks small-screen keys that onKeyUp handles itself. With
     * nothing focused, keys reach the base class only in full screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View focusView = getCurrentFocus();
        if (focusView == null) {
            if (isFullScreenPlay()) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }
        
        switch (keyCode) {
            // On the top row UP pages back, wrapping from page 1 to the last page; otherwise it
            // records the row the list will move from.
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (focusView.getId() == R.id.programme_list) {
                    if (mCursorProgrammeIndex == 0 && mPageIndex >= 1) {
                        pageUp();
                    } else {
                        mCursorProgrammeIndex = mProgrammeListView.getSelectedItemPosition();
                    }
                }
                break;
            }
            // DOWN pages forward only from the last row of a page, as canPageDown decides;
            // otherwise it records the current row.
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (focusView.getId() == R.id.programme_list) {
                    if (canPageDown()) {
                        pageDown();
                    } else {
                        mCursorProgrammeIndex = mProgrammeListView.getSelectedItemPosition();
                    }
                }
                break;
            }
            // In small screen these keys are used up here so that only onKeyUp acts on them. In
            // full screen with the episode strip open, false is returned without calling the base
            // class.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: {
                if (isFullScreenPlay()) {
                    if (mCustomTopContainer.isEpisodeSetViewVisible()) {
                        return false;
                    }
                } else {
                    return true;
                }
                break;
            }
        }
        
            return super.onKeyDown(keyCode, event);
        
    }
        
    /**
     * Moves focus and drives full-screen behaviour on key up. With nothing focused, full screen is
     * treated as if the player had focus, and small screen uses the key up.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        View focusView = getCurrentFocus();
        if (focusView == null) {
            if (isFullScreenPlay()) {
                focusView = mMediaview;
            } else {
                return true;
            }
        }
        switch (keyCode) {
            // In full screen BACK removes one layer per press: the control panel first, then the
            // episode strip or title view, and only when none was visible does it leave full
            // screen. A mode-2 state is also unpaused. In small screen, BACK on the player or
            // outside the nav views exits; inside the nav it returns focus to the list.
            case KeyEvent.KEYCODE_BACK: {
                if (focusView.getId() == mMediaview.getId()) {
                    if (isFullScreenPlay()) {
                        boolean ctrlPlantHidden = hideCtrlPlant();
                        if (mStateMachine.getState() != null
                                && mStateMachine.getState().equals(mStateMachine.getStatebyMode(2))) {
                            mCustomTopContainer.hideTitleTimeView();
                            onPlayerUnPause();
                        }
                        if (!ctrlPlantHidden) {
                            boolean hasEpisodeSetViewHiden = mCustomTopContainer.hideEpisodeSetView();
                            boolean hasTitleViewHiden = mCustomTopContainer.hideTitleTimeView();
                            // Nothing left to hide: leave full screen
                            if (!hasEpisodeSetViewHiden && !hasTitleViewHiden) {
                                switchToFullScreenPlay(false);
                            }
                        }
                        return true;
                    }
                    exit();
                    return true;
                }
                if (focusView.getId() != R.id.news_nav_sidebar_test && focusView.getId() != R.id.nav_category_menu
                        && focusView.getId() != R.id.nav_listview) {
                    exit();
                    return true;
                }
                mNavBar.onKeyUp(keyCode, event);
                setNavBarMenuUnfocused();
                setProgrammeListFocused();
                return true;
            }
            // On the full-screen player with the episode strip closed, DOWN opens the strip at the
            // playing item and breaks out so the base class also sees the key; otherwise it is
            // used up. Keys from an item_container return false.
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (focusView.getId() == mMediaview.getId()) {
                    if (isFullScreenPlay() && !mCustomTopContainer.isEpisodeSetViewVisible()) {
                        setMediaViewUnfocused();
                        resetFullScreenListIfNeeded();
                        mCustomTopContainer.showEpisodeSetView(mCurPlayingItemIndex);
                        break;
                    }
                    return true;
                } else if (focusView.getId() == R.id.item_container) {
                    LogUtils.debug("SMP:NewsActivity", " @ NewsActivity, onKeyUp.");
                    return false;
                }
                break;
            }
            // Same handling as DOWN: UP on the full-screen player opens the episode strip at the
            // playing item.
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (focusView.getId() == mMediaview.getId()) {
                    if (isFullScreenPlay() && !mCustomTopContainer.isEpisodeSetViewVisible()) {
                        setMediaViewUnfocused();
                        resetFullScreenListIfNeeded();
                        mCustomTopContainer.showEpisodeSetView(mCurPlayingItemIndex);
                        break;
                    }
                    return true;
                } else if (focusView.getId() == R.id.item_container) {
                    LogUtils.debug("SMP:NewsActivity", " @ NewsActivity, onKeyUp.");
                    return false;
                }
                break;
            }
            // LEFT moves focus from the list to the nav bar and from the small player to the list.
            // In full screen without the strip it falls through to the base class, and inside the
            // nav views it is used up.
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if (focusView.getId() == R.id.programme_list) {
                    setProgrammeListUnfocused();
                    setNavBarMenuFocused();
                    return true;
                } else if (focusView.getId() != R.id.news_nav_sidebar_test
                        && focusView.getId() != R.id.nav_category_menu
                        && focusView.getId() != R.id.nav_listview) {
                    if (focusView.getId() == mMediaview.getId()) {
                        if (isFullScreenPlay()) {
                            if (mCustomTopContainer.isEpisodeSetViewVisible()) {
                                return false;
                            } else {
                                break;
                            }
                        } else {
                            setMediaViewUnfocused();
                            setProgrammeListFocused();
                            return false;
                        }
                    } else if (focusView.getId() == R.id.item_container) {
                        LogUtils.debug("SMP:NewsActivity", " @ NewsActivity, onKeyUp.");
                        return false;
                    }
                } else {
                    return true;
                }
                break;
            }
            
            // On the small player CENTER goes full screen. In full screen without the strip it
            // shows the title and time view in the mode-0 state and hides it in the mode-2 state,
            // then lets the base class act; with the strip open it is used up.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: {
                if (focusView.getId() == mMediaview.getId()) {
                    if (isFullScreenPlay()) {
                        if (!mCustomTopContainer.isEpisodeSetViewVisible()) {
                            if (mStateMachine.getState() != null
                                    && mStateMachine.getState().equals(
                                            mStateMachine.getStatebyMode(0))) {
                                mCustomTopContainer.showTitleTimeView();
                            } else if (mStateMachine.getState() != null
                                    && mStateMachine.getState().equals(
                                            mStateMachine.getStatebyMode(2))) {
                                mCustomTopContainer.hideTitleTimeView();
                            }
                        } else {
                            return true;
                        }
                    } else {
                        switchToFullScreenPlay(true);
                        return true;
                    }
                }
                break;
            }
            // RIGHT moves focus from the list to the player. Inside the nav views it forwards the
            // key to the nav bar, closes the category list and returns focus to the list.
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (focusView.getId() == R.id.programme_list) {
                    setProgrammeListUnfocused();
                    setMediaViewFocused();
                    return true;
                } else if (focusView.getId() != R.id.news_nav_sidebar_test && focusView.getId() != R.id.nav_category_menu
                        && focusView.getId() != R.id.nav_listview) {
                    if (focusView.getId() == mMediaview.getId()) {
                        if (isFullScreenPlay()) {
                            if (mCustomTopContainer.isEpisodeSetViewVisible()) {
                                return false;
                            }
                        } else {
                            return true;
                        }
                    } else if (focusView.getId() == R.id.item_container) {
                        LogUtils.debug("SMP:NewsActivity", " @ NewsActivity, onKeyUp.");
                        return false;
                    }
                } else {
                    mNavBar.onKeyUp(keyCode, event);
                    mNavBar.hideCategoryList();
                    setNavBarMenuUnfocused();
                    setProgrammeListFocused();
                    return true;
                }
                break;
            }
            // Ignored in full screen. Otherwise it toggles: with the category list open it closes
            // it and focuses the list, otherwise it moves focus to the nav menu.
            case KeyEvent.KEYCODE_MENU: {
                if (isFullScreenPlay()) {
                    return true;
                }
                if (mNavBar.getCategoryListStatus() == true) {
                    mNavBar.hideCategoryList();
                    setMediaViewUnfocused();
                    setProgrammeListFocused();
                    setNavBarMenuUnfocused();                
                } else {
                    setMediaViewUnfocused();
                    setProgrammeListUnfocused();
                    setNavBarMenuFocused();
                }
                return true;    
            }
        }
        
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Makes the list focusable, selects the cursor row and then, after the pending layout,
     * requests focus on it.
     */
    private void setProgrammeListFocused() {
        mProgrammeListView.setFocusable(true);
        mProgrammeListView.setFocusableInTouchMode(true);
        mProgrammeListView.setSelection(mCursorProgrammeIndex);
        mProgrammeListView.post(new Runnable() {
            @Override
            public void run() {
                // Force the pending selection so focus lands on the cursor item
                try {
                    Field field = AdapterView.class.getDeclaredField("mNextSelectedPosition");
                    field.setAccessible(true);
                    field.set(mProgrammeListView, mCursorProgrammeIndex);
                } catch (Exception e) {
                    
                }

                mProgrammeListView.requestFocus();
            }
        });
    }

    private void setProgrammeListUnfocused() {
        mProgrammeListView.setFocusable(false);
        mProgrammeListView.setFocusableInTouchMode(false);
    }
    
    private void setNavBarMenuFocused() {
        mNavBar.setFocusable(true);
        mNavBar.setFocusableInTouchMode(true);
        mNavBar.setMenuFocusable(true);
        mNavBar.requestFocus();
    }

    private void setNavBarMenuUnfocused() {
        mNavBar.setMenuFocusable(false);
        mNavBar.setFocusable(false);
        mNavBar.setFocusableInTouchMode(false);
    }
    
        /**
         * Before the screen switch both lists are brought back to the playing page, so the strip
         * or the list opens on the item being played. Afterwards focus goes to the player in full
         * screen and to the list in small screen.
         */
        private void switchToFullScreenPlay(boolean isFullScreenPlay) {
        if (isFullScreenPlay) {
            mCustomTopContainer.show();
            resetFullScreenListIfNeeded();
        } else {
            mCustomTopContainer.hide();
            hideBitRate();
            resetSmallScreenListIfNeeded();
        }
        switchPlayerScreen(isFullScreenPlay);
        
        if (isFullScreenPlay) {
            setProgrammeListUnfocused();
            setMediaViewFocused();
        } else {
            setMediaViewUnfocused();
            setProgrammeListFocused();
        }
    }
    
    /**
     * Puts the playing page into the strip when it is showing another page, with the playing page
     * number in its indicator, and then resets the small list too.
     */
    private void resetFullScreenListIfNeeded() {
        List<Item> curDisplayPage = mProgrammeHorizontalAdapter.getProgrammeList();
        if (curDisplayPage != mCurPlayingPage) {
            mProgrammeHorizontalAdapter.setProgrammeList(mCurPlayingPage);
            mCustomTopContainer.setPageInfo(mProgrammePageCount, mCurPlayingPageIndex);
        }
        resetSmallScreenListIfNeeded();
    }
    
    /**
     * If the small list shows another page, it swaps in the playing page and moves the cursor and
     * browsed page back to it; otherwise it only aligns the cursor. Either way the playing row is
     * selected.
     */
    private void resetSmallScreenListIfNeeded() {
        List<Item> curDisplayPage = mProgrammeListAdapter.getProgrammeList();
        if (curDisplayPage != mCurPlayingPage) {
             mProgrammeListAdapter.setProgrammeList(mCurPlayingPage);
             mCursorProgrammeIndex = mCurPlayingItemIndex;
             mPageIndex = mCurPlayingPageIndex;
             updatePageInfo();
        } else if (mCursorProgrammeIndex != mCurPlayingItemIndex) {  
            mCursorProgrammeIndex = mCurPlayingItemIndex;
        }      
        mProgrammeListView.setSelection(mCurPlayingItemIndex);  
    }
    
    private void setMediaViewFocused() {
        mMediaview.setFocusable(true);
        mMediaview.requestFocus();
    }
    
    private void setMediaViewUnfocused() {
        mMediaview.setFocusable(false);
    }
    
    /**
     * Moves the browsed page back and wraps. With 23 items on 3 pages, page 1 goes to page 3,
     * whose last row is (22 % 10) + 1 = 3 items, so the cursor is 2; any other page goes back one
     * with the cursor on row 9. Both flags are cleared so the response only refreshes the list.
     */
    private void pageUp() { 
        if (mPageIndex == 1) { 
            mPageIndex = mProgrammePageCount;
            int itemCountOfLastPage = (mTotalProgrammeCountOfCurCategory - 1) % 10 + 1;
            mCursorProgrammeIndex = itemCountOfLastPage - 1;
        } else {
            mPageIndex--;
            mCursorProgrammeIndex = 9;
        }    
        mCategoryChanged = false;
        mPlayingPageChanged = false;
        ShortVideoPresenter.Model model = MvpHelper.getModel(this, ShortVideoPresenter.Model.class);
        if (model != null) {
            model.loadShortVideoTitles(mCurCategory.getCode(), mPageIndex); 
        }    
    }
    
    /**
     * True only when the cursor is on the last row. With 23 items on the last page (3) it needs
     * cursor 2, and on other pages cursor 9: page 2 with cursor 9 gives true, cursor 5 gives
     * false.
     */
    private boolean canPageDown() {
        boolean bFlag = true;
        if (mPageIndex == mProgrammePageCount) {
            int itemCountOfLastPage = (mTotalProgrammeCountOfCurCategory - 1) % 10 + 1;
            if (mCursorProgrammeIndex != (itemCountOfLastPage - 1)) {
                bFlag = false;
            }
        } else {
            if (mCursorProgrammeIndex != 9
                    || mPageIndex >= mProgrammePageCount) {
                bFlag = false;
            }
        }
        return bFlag;
    }
    
    /**
     * Moves the browsed page forward, wrapping from the last page to page 1, puts the cursor on
     * the top row and requests that page without touching playback.
     */
    private void pageDown() { 
        if (mPageIndex == mProgrammePageCount) {
            mPageIndex = 1;
        } else {
            mPageIndex++;
        }
        
        mCursorProgrammeIndex = 0;
        mCategoryChanged = false;
        mPlayingPageChanged = false;
        
        ShortVideoPresenter.Model model = MvpHelper.getModel(this, ShortVideoPresenter.Model.class);
        if (model != null) {
            model.loadShortVideoTitles(mCurCategory.getCode(), mPageIndex);
        }
    }
    
    /**
     * After the first start or a new intent this resets both cursors, applies the intent's item
     * index, reloads categories and focuses the list. Any other resume only fetches the playing
     * item's URL again, which restarts playback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        if (!isFirst && !isNewIntent) {
            fetchVideoPlayUrl();
        } else {
            mPlayingPageChanged = true;
            mCategoryChanged = true;
            mCurPlayingPageIndex = 1;
            mCurPlayingItemIndex = 0;
            if (inputPlayingItemIndex != -1) {
                mCurPlayingItemIndex = inputPlayingItemIndex;
            }
            mCursorProgrammeIndex = 0;

            loadShortVideoCategories();
            setProgrammeListFocused();
            
            isFirst = false;
            isNewIntent = false;

            mNavBar.hideCategoryList();
        }
    }

    /**
     * The flag is set before unbinding so that a URL arriving during teardown is dropped.
     */
    @Override
    protected void onDestroy() {
        mDestroyed = true;
        MvpHelper.unBind(this);
        super.onDestroy();
    }
    
    /**
     * Starts the player at the small-screen position and marks the state as not full screen.
     */
    @Override
    protected RelativeLayout.LayoutParams getInitMediaLayoutParam() {
        RelativeLayout.LayoutParams mp = getMediaViewLayoutParam();
        setMediaViewLayoutParamsSmall(mp);
        setFullScreenPlayFlag(false);
        return mp;
    }
    
    /**
     * Small-screen size and offset come from dimension resources, aligned to the parent's left
     * edge with left and top margins.
     */
    private RelativeLayout.LayoutParams getMediaViewLayoutParam() {
        int width = getResources().getDimensionPixelSize(R.dimen.px1130); 
        int height = getResources().getDimensionPixelSize(R.dimen.px636);
        int left = getResources().getDimensionPixelSize(R.dimen.px659);
        int top = getResources().getDimensionPixelSize(R.dimen.px143);
        
        RelativeLayout.LayoutParams mp = new RelativeLayout.LayoutParams(width, height);
        mp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mp.setMargins(left, top, 0, 0); 
        return mp;
    }
    
    /**
     * Clicking the playing item on the playing page goes full screen. Clicking another item
     * restyles the rows, makes the list's page the playing page, stops the player, resets the
     * state machine and fetches the new URL.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mProgrammeListView) {
            Item item = (Item) mProgrammeListAdapter.getItem(position);
            boolean isSameProgramme = TextUtils.equals(item.getCode(), mCurPlayingItem.getCode());
            if (!isSameProgramme) {
                TextView curPlayingTextView = (TextView) mProgrammeListView.getChildAt(mCurPlayingItemIndex);
                if (curPlayingTextView != null) {
                    curPlayingTextView.setTextColor(getResources().getColorStateList(R.color.category_item_text_color));
                    ImageUtils.loadRes(R.drawable.news_programme_item_normal, curPlayingTextView);
                }
                
                ((TextView)view).setTextColor(Color.WHITE);
                ImageUtils.loadRes(R.drawable.news_programme_item_selected, view);
            }
            mCursorProgrammeIndex = position;
            if (mCurPlayingItemIndex == position && isSameProgramme) {
                switchToFullScreenPlay(true);
            } else { 
                // The strip is un-highlighted at the old index before the indexes change, and
                // highlighted at the new one afterwards.
                mCustomTopContainer.updateProgrammeItemState(mCurPlayingPage, mCurPlayingItemIndex, R.drawable.full_play_item_bg, false);
                mCurPlayingItemIndex = position;
                mCurPlayingItem = item;
                mCurPlayingPage = mProgrammeListAdapter.getProgrammeList();
                mCurPlayingPageIndex = mPageIndex; 
                mCustomTopContainer.updateProgrammeItemState(mCurPlayingPage, mCurPlayingItemIndex, R.drawable.full_play_item_selected, true);
                if (getMediaPlayer() != null)
                {
                    getMediaPlayer().stop();    
                }
                mStateMachine.reset();
                PlayerState playerState = mStateMachine.getStatebyMode(3);
                mStateMachine.setState(playerState);
                fetchVideoPlayUrl();
            }
        }
    }
    
    /**
     * Moves on to the next item and then refreshes the playing item, its highlight and both
     * titles.
     */
    @Override
    public void onNext(int itemId) {           
        LogUtils.debug("SMP:NewsActivity", ">>>> @ onNext: itemId = " + itemId);  
        playNextProgrammeIfNeeded();
        updatePlayingItem();
    }
    
    /**
     * Reads the playing item again from mCurPlayingPage at the current index and shows its title
     * in both views.
     */
    private void updatePlayingItem() {
        mCurPlayingItem = mCurPlayingPage.get(mCurPlayingItemIndex);  
        mProgrammeListAdapter.setCurrentPlayingItem(mCurPlayingItem);
        mProgrammeHorizontalAdapter.setCurrentPlayingItem(mCurPlayingItem);
        mProgrammeTitleTextView.setText(mCurPlayingItem.getTitle());
        mCustomTopContainer.setTitle(mCurPlayingItem.getTitle());
    }
    
    @Override
    public void onEnd() {
        LogUtils.debug("SMP:NewsActivity", ">>>> @ onEnd.");        
        playNextProgrammeIfNeeded();
    }
    
    /**
     * Un-highlights the playing row and steps forward. Inside the page it highlights the new row,
     * and in single-URL mode fetches its URL; in batch mode nothing is requested here. Past the
     * page end it requests the next page with mPlayingPageChanged set, wrapping: on page 3 of 3
     * the index becomes 0, then 1. A browsed page equal to the playing page moves along with it.
     */
    private void playNextProgrammeIfNeeded() {
        updateProgrammeItemState(R.drawable.news_programme_item_normal, false);
        mCustomTopContainer.updateProgrammeItemState(mCurPlayingPage, mCurPlayingItemIndex, R.drawable.full_play_item_bg, false);
        mCurPlayingItemIndex++;
        
        if (mCurPlayingItemIndex < mCurPlayingPage.size()) {
            updateProgrammeItemState(R.drawable.news_programme_item_selected, true);
            mCustomTopContainer.updateProgrammeItemState(mCurPlayingPage, mCurPlayingItemIndex, R.drawable.full_play_item_selected, true);
                        if (EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH) {
                fetchVideoPlayUrl();
            }
        } else {
            if (mCurPlayingPageIndex >= mProgrammePageCount) {
                mCurPlayingPageIndex = 0;
            }
            if (mPageIndex == mCurPlayingPageIndex) {
                mPageIndex++;
            }
            mCurPlayingPageIndex++;
            mPlayingPageChanged = true;
            mCurPlayingItemIndex = 0; 
            mCursorProgrammeIndex = 0;
            ShortVideoPresenter.Model model = MvpHelper.getModel(this, ShortVideoPresenter.Model.class);
            if (model != null) {
                model.loadShortVideoTitles(mCurCategory.getCode(), mCurPlayingPageIndex);
            }
        }
    }

    /**
     * Restyles the list row at the playing index only when its tagged item has the playing item's
     * code, so a row showing another page is left alone.
     */
    private void updateProgrammeItemState(int resid, boolean selected) {
        TextView itemView = (TextView)mProgrammeListView.getChildAt(mCurPlayingItemIndex);
        if (itemView != null) {
            Item item = (Item)itemView.getTag();
            Item curPlayingItem = mCurPlayingPage.get(mCurPlayingItemIndex);
            if (TextUtils.equals(item.getCode(), curPlayingItem.getCode())) {
                ImageUtils.loadRes(resid, itemView);
                if (selected) {
                    itemView.setTextColor(Color.WHITE);
                } else {
                    itemView.setTextColor(getResources().getColorStateList(R.color.category_item_text_color));
                }
            }
        }
    }

    /**
     * Paging from the full-screen strip uses the same pageUp and pageDown as the list.
     */
    @Override
    public void onPageLeft() {
        pageUp();
    }

    @Override
    public void onPageRight() {
        pageDown();
    }
    
    /**
     * Picks from the strip do nothing for the playing item on the playing page; otherwise they
     * simulate a list click so onItemClick does the work. This needs the row view to exist.
     */
    @Override
    public void onPlay(int position) {
        if (mProgrammeListAdapter.getProgrammeList() == mCurPlayingPage 
                && mCurPlayingItemIndex == position) {
            return;
        }
        final View itemView = mProgrammeListView.getChildAt(position);
        if (itemView != null) {
            mProgrammeListView.performItemClick(itemView, position, mCurPlayingItemIndex);
            mProgrammeListView.setSelection(mCurPlayingItemIndex);
        } 
    }

    /**
     * When the strip closes, focus goes back to the player.
     */
    @Override
    public void onHide(int curSelectedIndex) {
        setMediaViewFocused();
    }
    
    @Override
    protected void setPageVisitedLogParam() {
    
    }
    
    /**
     * Reports the page visit with the subcategory code as both content code and category, using
     * the enter and leave times kept by the base class.
     */
    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:NewsActivity", "sendPageVisitedQosLog");
        PageVisitedQosLog pageVisitedLog = new PageVisitedQosLog();
        pageVisitedLog.setPageName("NewsPage");
        pageVisitedLog.setPageType(PageVisitedQosLog.PAGE_TYPE_PLAY);
        pageVisitedLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_VIDEO);
        pageVisitedLog.setContentCode(mChildCategoryCode);
        pageVisitedLog.setContentCategory(mChildCategoryCode);
        pageVisitedLog.setEnterTime(mEnterCurPageTime);
        pageVisitedLog.setLeaveTime(mLeaveCurPageTime);
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(pageVisitedLog);
        }
    
    /**
     * Cancels the progress dialog only when one is showing.
     */
    private void hideLoadingDialog() {
        if (DialogUtils.getInstance().isLoadingDialogShowing()) {
            DialogUtils.getInstance().cancelProgressDialog();
        }
    }

    /**
     * Ignores the category already shown. A new one resets both cursors to page 1, item 0, and
     * sets both flags, so the title response rebuilds counts, list and playback. The player is
     * stopped only when the loading dialog is not already showing.
     */
    @Override
    public void OnNavSideBarItemClick(AdapterView<?> parent, View view, int position, long id) {
         Category category = (Category)view.getTag();
         boolean isSameCategory = TextUtils.equals(category.getCode(), mCurCategory.getCode());
         if (!isSameCategory) {
             mSelectedCategoryIndex = position;
             mCurCategory = category;
             mCategoryChanged = true;
             mPlayingPageChanged = true;
             mCurPlayingPageIndex = 1;
             mPageIndex = 1;
             mCurPlayingItemIndex = 0; 
             mCursorProgrammeIndex = 0; 
             if (!DialogUtils.getInstance().isLoadingDialogShowing()) {
                if (getMediaPlayer() != null)
                {
                    getMediaPlayer().stop();    
                }
                DialogUtils.getInstance().showProgressDlg(this);
            }
             
             mChildCategoryCode = mCurCategory.getCode();
             ShortVideoPresenter.Model model = MvpHelper.getModel(this, ShortVideoPresenter.Model.class);
               if (model != null) {
                   model.loadShortVideoTitles(mCurCategory.getCode(), mCurPlayingPageIndex);
               }
         }
    }

    /**
     * When the nav bar itself gets focus it passes it on to its menu.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == mNavBar) {
            if (hasFocus==true) {
                mNavBar.requestMenuFocus();
            }                 
        }
        
    }
    
    /**
     * Valid codes split on "#" into exactly two parts with a non-empty second part. "abc#12" is
     * valid; "abc#" splits into just "abc" because split drops trailing empty strings, and "a#b#c"
     * gives three parts.
     */
    private boolean isCategoryItemCodeValid(String CategoryItemCode) {
           return !(TextUtils.isEmpty(CategoryItemCode))
               && CategoryItemCode.split("#").length == 2
               && !TextUtils.isEmpty(CategoryItemCode.split("#")[1]);
    }
    
    /**
     * Callers keep the new index inside the page: the voice handlers only call this away from the
     * page edges. It un-highlights the old item, steps, stops the player, resets the state
     * machine, fetches the URL and highlights the new item.
     */
    private void playPrevOrNextInPage(boolean isPlayNext) {
        updateStateBeforeOrAfterPlay(false);
        
        if (isPlayNext) { 
            mCurPlayingItemIndex++;
        } else {
            mCurPlayingItemIndex--;
        }
        mCurPlayingItem = mCurPlayingPage.get(mCurPlayingItemIndex);
        IOTVMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            getMediaPlayer().stop();
        }
        mStateMachine.reset();
        
        PlayerState playerState = mStateMachine.getStatebyMode(3);
        mStateMachine.setState(playerState);
        fetchVideoPlayUrl();
        
        updateStateBeforeOrAfterPlay(true);
    }
    
    /**
     * Applies the normal or selected style to the playing item in both the small list and the
     * strip.
     */
    private void updateStateBeforeOrAfterPlay(boolean isPlayingItem) {
        int resId = R.drawable.news_programme_item_normal;
        if (isPlayingItem) {
            resId = R.drawable.news_programme_item_selected;
        }
        updateProgrammeItemState(resId, isPlayingItem);
        mCustomTopContainer.updateProgrammeItemState(mCurPlayingPage, mCurPlayingItemIndex,
                isPlayingItem ? R.drawable.full_play_item_selected : R.drawable.full_play_item_bg,
                isPlayingItem);
    }
    
    /**
     * Goes to the last item of the previous page and wraps. With 23 items, page 1 goes to page 3
     * with index 22 % 10 = 2; otherwise one page back with index 9. The title response then binds
     * that item and fetches its URL.
     */
    private void playLastProgrammeInPrevPage() {
        updateStateBeforeOrAfterPlay(false);
        
        if (mCurPlayingPageIndex == 1) {
            mCurPlayingPageIndex = mProgrammePageCount;
            mCurPlayingItemIndex = (mTotalProgrammeCountOfCurCategory - 1) % 10;
        } else { 
            mCurPlayingPageIndex--;
            mCurPlayingItemIndex = 9;
        }
        
        mPlayingPageChanged = true;
        ShortVideoPresenter.Model model = MvpHelper.getModel(this, ShortVideoPresenter.Model.class);
        if (model != null) {
            model.loadShortVideoTitles(mCurCategory.getCode(), mCurPlayingPageIndex);
        }
    }
    
    /**
     * Closes the episode strip and the exit tips, if open, before a voice command acts.
     */
    private void beforeOnVoice() {
        if (mCustomTopContainer != null && mCustomTopContainer.isEpisodeSetViewVisible()) {
            mCustomTopContainer.hideEpisodeSetView();
        }
        if (mCustomTopContainer != null && mCustomTopContainer.isExitTipsViewVisible()) {
            mCustomTopContainer.hideExitTipsView();
        }
    }
    
    @Override
    public VoiceExecuteResult isVoicePrepared() {
        beforeOnVoice();
        return VoiceExecuteResult.create(true, null);
    }
    /**
     * In full screen the base class handles the command; in small screen it switches to full
     * screen and reports success.
     */
    @Override
    public VoiceExecuteResult onVoiceFullScreenPlay() {
        VoiceExecuteResult ret = null;
        if (isFullScreenPlay()) {
            ret = super.onVoiceFullScreenPlay();
        } else {
            switchToFullScreenPlay(true);
            ret = VoiceExecuteResult.create(true, R.string.voice_command_fplay_feedback);
        }
        return ret;
    }
    /**
     * Leaves full screen when it is active; in small screen it reports the error feedback.
     */
    @Override
    public VoiceExecuteResult onVoiceSmallScreenPlay() {
        VoiceExecuteResult ret = null;
        if (isFullScreenPlay()) {
            switchToFullScreenPlay(false);
            ret = VoiceExecuteResult.create(true, R.string.voice_command_splay_feedback);
        } else {
            ret = VoiceExecuteResult.create(true, R.string.voice_command_splay_error_feedback);
        }
        return ret;
    }
    
    /**
     * At the last item of the page it uses onEnd to continue on the next page; otherwise it plays
     * the next item on this page.
     */
    @Override
    public VoiceExecuteResult onVoiceEpisodeNext() {
        hideCtrlPlant();
        
        if (mCurPlayingItemIndex == mCurPlayingPage.size() - 1 ) {
            onEnd();
        } else {
            playPrevOrNextInPage(true);
        }
        return VoiceExecuteResult.create(true, R.string.voice_command_next_piece_feedback);
    }
    
    /**
     * At the first item of the page it goes to the previous page's last item; otherwise it plays
     * the previous item on this page.
     */
    @Override
    public VoiceExecuteResult onVoiceEpisodePrev() {
        hideCtrlPlant();
        
        if (mCurPlayingItemIndex == 0 ) {
            playLastProgrammeInPrevPage();
        } else {
            playPrevOrNextInPage(false);
        }
        return VoiceExecuteResult.create(true, R.string.voice_command_prev_piece_feedback);
    }
    
    /**
     * Opens the episode strip at the playing item only in full screen when it is not already open;
     * every other case reports the command as unsupported.
     */
    @Override
    public VoiceExecuteResult onVoiceShowEpisodeUi() {
        VoiceExecuteResult ret = null;
        if (isFullScreenPlay()) {
            if (!mCustomTopContainer.isEpisodeSetViewVisible()) {
                hideCtrlPlant();
                setMediaViewUnfocused();
                resetFullScreenListIfNeeded();
                mCustomTopContainer.showEpisodeSetView(mCurPlayingItemIndex);  
                ret = VoiceExecuteResult.create(true, R.string.voice_command_episode_UI);
            } else {
                ret = VoiceExecuteResult.create(true, R.string.voice_command_not_support);
            }
        } else { 
            ret = VoiceExecuteResult.create(true, R.string.voice_command_not_support);
        }
        return ret;
    }
    
    /**
     * Seeks to the total time reported by the player, when one exists.
     */
    @Override
    public void seekToEnd() {
        if (getMediaPlayer()!= null) {
            onSeekTo(getMediaPlayer().getTotalTime());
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
    
    /**
     * Reads the interval from the TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN setting, with "5" as the
     * default.
     */
    @Override
    public int getThrottleIntervalMin() {
        return getThrottleIntervalMinByKey("TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN", "5");
    }
    
    /**
     * Keeps the cursor in step with list selection, including selection moved by keys or
     * setSelection.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mCursorProgrammeIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    
    /**
     * Does nothing.
     */
    @Override
    public void resumePlay() {
    }

    /**
     * Stops, closes and releases the player, in that order.
     */
    @Override
    public void stopPlay() {
        if (getMediaPlayer() != null) {
            getMediaPlayer().stop();
            getMediaPlayer().close();
            getMediaPlayer().release();
        }
    }

}
