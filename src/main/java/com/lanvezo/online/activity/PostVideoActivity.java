/*
 * Shows a category page with an optional row of first-level categories across the top, a list of
 * sub-categories on the left, a side navigation bar, and one of three content views stacked in a
 * shared frame: an item poster wall, an album poster wall or a recommend view. Loading starts from
 * the intent's category code: getData fetches the sub-category list, showSubCategories picks a
 * default entry, and requestNextPageData sends it to the recommend, album or normal query, whose
 * callback fills the matching view. Focusing a first-level entry reloads the whole page, while a
 * focused sub-category is loaded through a 510 ms debounce in CategoryRefreshHandler. Marketing
 * rules fetched after the category reply build an enter dialog, shown by a delayed message after
 * resume, and an exit dialog shown on a back press. mLoadVideoDataResult, set by successful
 * content callbacks and cleared on errors, gates both dialogs.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.FirstLevelCategoryAdapter;
import com.lanvezo.online.adapter.SubListTitleAdapter;
import com.lanvezo.online.widget.poster.adapter.AlbumPoserWallAdapter;
import com.lanvezo.online.widget.poster.adapter.ItemPosterWallAdapter;
import com.lanvezo.online.widget.recommend.RecommendView;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.callback.MarketDataListener;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult;
import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.entity.onlinevideo.Position;
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.linearview.HorizontalLinearCategoryList;
import com.lanvezo.ott.ui.view.linearview.LinearCategoryList;
import com.lanvezo.ott.ui.view.linearview.LinearParams;
import com.lanvezo.ott.ui.view.linearview.listener.TailVisibleListener;
import com.lanvezo.ott.ui.view.loopposter.LoopPosterWithIndicator;
import com.lanvezo.ott.ui.view.loopposter.listener.OnLoopPosterFocusedAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.ui.view.sidenavbar.ICallbackCharlistClick;
import com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.widget.utils.FocusAnimationUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostVideoActivity extends OnlineVideoBaseActivity
        implements View.OnClickListener, View.OnFocusChangeListener, MarketDataListener,
        TailVisibleListener, OnLoopPosterFocusedAnimationExecutor,
        OnFocusedViewAnimationExecutor, OnPageChangedListener, OnPosterClickListener,
        PageIndexListener, ICallbackCharlistClick {
    /**
     * Top row of first-level entries. initView blocks focus from entering it, and onFocusChange
     * opens it again on any focus change it hears of.
     */
    private HorizontalLinearCategoryList<CategoryEntry> FirstLevelCategoriesLinear;
    private FirstLevelCategoryAdapter FirstLevelAdapter;
    /**
     * Item wall for normal categories, in grid or list style from the "style_type" preference.
     * requestNormalCategoryData, getAlbumList and requestRecommendData each make one of this wall,
     * mAlbumHolder and recommendView visible and hide the other two.
     */
    private MultiPosterWallImplWithAdapter<Item> videoContentHolder;
    private MultiPosterWallImplWithAdapter<Album> mAlbumHolder;
    /**
     * Sub-category whose content is on screen. showContentByCategory compares by reference, and
     * resetAllView nulls it so that the next selection always reloads.
     */
    private Category category;
    /**
     * One list instance, created in initView, cleared and refilled by showSubCategories and handed
     * to videoSubCategories.
     */
    private List<Category> categories;
    /**
     * Parent category code, from the intent or from a focused first-level entry. It keys the
     * category query, the filter map, the marketing rules and the page-visit log.
     */
    private String categoryCode;
    /**
     * Sub-category code from the intent; getPosition turns it into the default index, with 0 when
     * nothing matches.
     */
    private String categoryItemCode;
    private String categoryTitle;
    private String searchType;

    /**
     * Codes of the two recommend positions, taken from the category's extra code.
     * showRecommendPosters matches each reply against them.
     */
    private String recommendLoopPosterCode;
    private String recommendGridPosterCode;
    /**
     * Replies for those two positions. requestRecommendData nulls both before it queries, so a
     * reply left over from an earlier category cannot complete the pair.
     */
    private Position recommendLoopPosterData;
    private Position recommendGridPosterData;
    private LinearCategoryList<Category> videoSubCategories;
    private SubListTitleAdapter subListTitleAdapter;

    /**
     * Carries the debounced sub-category load (what 8001) and the delayed enter dialog (what
     * 8002). onDestroy sets it to null.
     */
    private CategoryRefreshHandler categoryRefreshHandler;
    private NavSideBarView mNavSideBarView;
    private BesTVMarketDialog mEnterMarketDialog;
    private BesTVMarketDialog mExitMarketDialog;
    private MarketRule mEnterMarketRule;
    private MarketRule mExitMarketRule;
    private TextView indexTextView;
    private ImageView listForwardArrow;
    private ImageView listNextArrow;
    private RelativeLayout mRootRelativeLayout;
    /**
     * Side bar shortcut items for recommend, normal and album content. The shortcut callbacks fill
     * them asynchronously, and each stays null until a successful reply; the setNavContentBy
     * methods read them at every content switch.
     */
    private List<ShortcutItem> Recommend_ItemList;
    private List<ShortcutItem> Common_ItemList;
    private List<ShortcutItem> Album_ItemList;

    /**
     * Focus target to the right of the sub-category list while the item wall shows: the grid or
     * list selected id. It stays View.NO_ID until initView reads the saved style.
     */
    private int categoryItemRightFocusId = View.NO_ID;
    /**
     * Focus target to the right of the sub-category list while the album wall shows.
     */
    private int categoryItemAlbumFocusId = R.id.album_grid_selected_id;

    /**
     * Background of the parent category, used when a sub-category has none. currentBgImageUrl
     * holds the URL requested last; an image that finishes loading for any other URL is dropped.
     */
    private String parentBgImage = "";
    private String currentBgImageUrl = "";

    /**
     * Set by the back press that shows the exit dialog, so the next back press skips the dialog,
     * clears the flag and leaves.
     */
    private boolean mCanExit = false;
    /**
     * True once content for the current view has loaded; error paths clear it. Neither marketing
     * dialog shows while it is false.
     */
    private boolean mLoadVideoDataResult = false;
    /**
     * Set once the enter dialog has been shown, after which onResume no longer schedules it for
     * this activity instance.
     */
    private boolean mEnterMarketDialogShowed = false;
    /**
     * True when the page was reloaded from a focused first-level entry. showSubCategories then
     * starts at index 0 instead of the intent's sub-category code.
     */
    private boolean isFirstLevelCategoryFocus = false;
    /**
     * Filter flag for the current parent, read from FilterBycategoryCode in showContentByCategory;
     * a code with no entry counts as false.
     */
    private boolean hasFilter;

    private RecommendView recommendView;
    private FrameLayout frameLayout;
    private FrameLayout firstLevelCategoryFrameLayout;
    // 分类
    private List<CategoryEntry> FirstLevelCategories;
    /**
     * Maps a parent category code to whether its filter button should show. It is filled from each
     * category reply and read when a sub-category is shown.
     */
    private HashMap<String, Boolean> FilterBycategoryCode = new HashMap<String, Boolean>();

    /**
     * Plays the focus animation for views handed to executeFocusedViewAnimation. It is built on
     * the inflated root view.
     */
    private FocusAnimationUtils mFocusAnimationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated into a plain view first so that its root can also be handed to
        // FocusAnimationUtils.
        View mainView = LayoutInflater.from(this).inflate(R.layout.video_post_page, null);
        setContentView(mainView);
        mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup) mainView);
        mFocusAnimationUtils.setAnimationFlag(2);

        ImageUtils.loadRes(R.drawable.online_video_background, mainView);

        categoryRefreshHandler = new CategoryRefreshHandler(this);
        mNavSideBarView = (NavSideBarView) findViewById(R.id.nav_newsidebar_movie);
        mNavSideBarView.setCharlistcallback(this);
        mNavSideBarView.setPageName("CategoryPage");// 页面名称
        mNavSideBarView.setPageType(PageVisitedQosLog.PAGE_TYPE_EPG);// 页面类型
        mNavSideBarView.setContentType(PageVisitedQosLog.CONTENT_TYPE_VIDEO);// 页面内容类型
        // initData needs mNavSideBarView, because it sets the side bar's category code. initView
        // must run before getData, because the data callbacks fill the views that it creates.
        initData(getIntent());
        initView();
        getData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The existing views are reused. The new intent's codes replace the old ones, focus counts
        // as coming from the intent rather than the top row, and all content is cleared before the
        // top row and the category list are loaded again.
        initData(intent);
        isFirstLevelCategoryFocus = false;
        resetAllView();
        showFirstLevelCategories();
        getData();
    }

    @Override
    public boolean allowScreenSaver() {
        // Lets the screen saver start while this page is shown.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The right-focus handler is set again on every resume. The enter dialog timer is
        // restarted because onPause cancels it.
        mNavSideBarView.setNextFocusRightHandler(mNavSideBarNextFocusHandle);
        delayToShowEnterMarketDialog();
    }

    /**
     * Clears all state that belongs to the current parent so that the next category reply starts
     * empty. It needs initView to have run, since it uses the lists and views created there.
     */
    private void resetAllView() {
        mNavSideBarView.hideCategoryList();
        categories.clear();
        videoSubCategories.removeCategories();
        videoSubCategories.notifySelectedChange();
        category = null;
        recommendGridPosterData = null;
        recommendLoopPosterData = null;
        recommendView.clear();
        videoContentHolder.clear();
        mAlbumHolder.clear();
    }

    /**
     * Returns the index of the first sub-category whose code equals categoryCod, or 0 when none
     * matches. A null categoryCod also yields 0, since equals(null) is false. For codes [a, b, c],
     * "b" gives 1 and "x" gives 0.
     */
    protected int getPosition(String categoryCod, List<Category> categories) {
        int position = 0;
        for (Category tCategory : categories) {
            if (tCategory.getCode().equals(categoryCod)) {
                position = categories.indexOf(tCategory);
                break;
            }
        }
        return position;
    }

    /**
     * Returns the index of the entry whose code equals categoryCode, or -1 when the code is null,
     * the list is null or empty, or nothing matches. The call runs on categoryCode, so an entry
     * with a null code is just a non-match. For [x#, y#] and "y#" the result is 1.
     */
    protected int getFirstLevelCategoryPosition(String categoryCode,
            List<CategoryEntry> ctegoryEntrys) {
        int position = -1;

        if (categoryCode == null || ctegoryEntrys == null || ctegoryEntrys.size() <= 0) {
            return position;
        }

        for (CategoryEntry tCategoryEntry : ctegoryEntrys) {
            if (categoryCode.equals(tCategoryEntry.getCode())) {
                position = ctegoryEntrys.indexOf(tCategoryEntry);
                break;
            }
        }

        return position;
    }

    @Override
    public void showIndex(final int index, int totalSize, int pageSize) {
        View forwardArrow = findViewById(R.id.arrow_forward_page);
        View nextArrow = findViewById(R.id.arrow_next_page);
        forwardArrow.setVisibility(View.VISIBLE);
        nextArrow.setVisibility(View.VISIBLE);

        // totalSize is an item count divided by pageSize, so pageSize must not be zero. This is
        // ceiling division. For 23 items and pageSize 10: 23 / 10 = 2, the
        // remainder 3 adds 1, giving 3 pages. Page 1 hides the back arrow and page 3 hides the
        // forward arrow.
        int extraPage = (totalSize % pageSize == 0) ? 0 : 1;
        final int pageCount = (totalSize / pageSize) + extraPage;

        if (index == 1) {
            forwardArrow.setVisibility(View.INVISIBLE);
        }
        if (index == pageCount) {
            nextArrow.setVisibility(View.INVISIBLE);
        }

        indexTextView.setVisibility(View.VISIBLE);
        indexTextView.setText(
                String.format(getString(R.string.index_and_total), index, pageCount));

        // The listeners are replaced on every call, so the captured index and pageCount are
        // always those of the current page.
        final MultiPosterWallImplWithAdapter<?> wall =
                mAlbumHolder.getVisibility() == View.VISIBLE ? mAlbumHolder : videoContentHolder;
        forwardArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from page 2 lands on page 1, where this arrow is hidden, so focus is
                // moved into the wall first.
                if (index == 2) {
                    wall.getChildAt(0).requestFocus();
                }
                wall.pageUp();
            }
        });
        forwardArrow.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
        nextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward from the second-to-last page lands on the last page, where this
                // arrow is hidden, so focus is moved into the wall first.
                if (index == pageCount - 1) {
                    wall.getChildAt(0).requestFocus();
                }
                wall.pageDown();
            }
        });
        nextArrow.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
    }

    /**
     * Reads the filter flag under the side bar's category code, which initData and onFocusChange
     * keep equal to categoryCode. A category equal by reference to the shown one changes nothing;
     * a new one clears both walls, loads page 1 and switches the background.
     */
    protected void showContentByCategory(Category category) {
        Boolean filter = FilterBycategoryCode
                .get(mNavSideBarView.getNavSideBarCallback().getCategoryCode());
        hasFilter = filter != null && filter;
        if (category != this.category) {
            this.category = category; // 将当前表头设置为当前页表头

            indexTextView.setVisibility(View.INVISIBLE);
            videoSubCategories.notifySelectedChange();
            // 只有表头改变时才需要更新栏目内容
            videoContentHolder.clear();
            mAlbumHolder.clear();
            requestNextPageData(category, 1);
            updateBackground(category.getBackgroundPic());
        }
    }

    private void initView() {
        mRootRelativeLayout = (RelativeLayout) findViewById(R.id.rl_video_post_page);
        frameLayout = (FrameLayout) findViewById(R.id.video_post_content);

        // Item wall adapter; its page size comes from the paged replies that showVideoPosters
        // hands to addData.
        PosterWallParams gridParamsGrid = new PosterWallParams(2, 5, 8, 8);
        ItemPosterWallAdapter adapter = new ItemPosterWallAdapter(gridParamsGrid);
        videoContentHolder = new MultiPosterWallImplWithAdapter<>(this, adapter, false, false);
        videoContentHolder.setPageIndexListener(this);
        videoContentHolder.setOnPageChangedListener(this);
        videoContentHolder.setOnItemClickListener(this);
        videoContentHolder.setLeftFocusId(R.id.category_list_selected_id);
        videoContentHolder.setUpFocusId(R.id.first_level_category_list_selected_id);
        videoContentHolder.setVisibility(View.INVISIBLE);

        // Reads the saved wall style. true, which is also the default when nothing is saved,
        // selects the grid; onCharlistNewClick writes the same key.
        SharedPreferences sp = getSharedPreferences("style_type", MODE_PRIVATE); // 获取海报墙展示样式
        boolean show_post = sp.getBoolean("style_type", true);
        if (show_post) {
            videoContentHolder.changeType(PosterWallType.GRID_POSTER);
            categoryItemRightFocusId = R.id.video_grid_selected_id;
        } else {
            videoContentHolder.changeType(PosterWallType.LIST_POSTER);
            categoryItemRightFocusId = R.id.video_list_selected_id;
        }

        videoContentHolder.setFirstFocusViewId(categoryItemRightFocusId);

        Resources r = this.getResources();
        PosterWallParams gridParamsAlbum = new PosterWallParams(3, 3,
                r.getDimensionPixelOffset(R.dimen.px8), r.getDimensionPixelOffset(R.dimen.px24));
        gridParamsAlbum.setSmallImageScale(0.49056605f);
        AlbumPoserWallAdapter albumAdapter = new AlbumPoserWallAdapter(gridParamsAlbum);
        // Album wall. getAlbumList requests its pages 9 albums at a time.
        mAlbumHolder = new MultiPosterWallImplWithAdapter<>(this,
                albumAdapter, false, false);
        mAlbumHolder.setPageIndexListener(this);
        mAlbumHolder.setOnPageChangedListener(this);
        mAlbumHolder.setOnItemClickListener(this);
        mAlbumHolder.setFirstFocusViewId(categoryItemAlbumFocusId);
        mAlbumHolder.setLeftFocusId(R.id.category_list_selected_id);
        mAlbumHolder.setUpFocusId(R.id.first_level_category_list_selected_id);
        mAlbumHolder.setVisibility(View.INVISIBLE);
        mAlbumHolder.setGridFocusedViewAnimationExecutor(this);

        recommendView = new RecommendView(this);

        recommendView.setLeftFocusId(R.id.category_list_selected_id);
        recommendView.setUpFocusId(R.id.first_level_category_list_selected_id);
        recommendView.setVisibility(View.INVISIBLE);
        recommendView.setOnClickListener(this);

        videoContentHolder.setGridFocusedViewAnimationExecutor(this);
        recommendView.setGridFocusedViewAnimationExecutor(this);
        recommendView.setFocusedViewAnimationExecutor(this);

        // The three content views share one FrameLayout. Visibility alone picks the one that
        // shows.
        frameLayout.addView(videoContentHolder);

        frameLayout.addView(recommendView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        frameLayout.addView(mAlbumHolder, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        categories = new ArrayList<>();
        subListTitleAdapter = new SubListTitleAdapter();

        FrameLayout categoryFrameLayout =
                (FrameLayout) findViewById(R.id.video_sub_title_list_holder);

        videoSubCategories = new LinearCategoryList<>(this, subListTitleAdapter, new LinearParams(
                getResources().getDimensionPixelOffset(R.dimen.px8)));
        subListTitleAdapter.setSelectedId(R.id.category_list_selected_id);

        // Falls back to the grid target if the preference branch left the id unset.
        if (categoryItemRightFocusId == View.NO_ID) {
            categoryItemRightFocusId = R.id.video_grid_selected_id;
        }
        setCategoryRightFocusId(categoryItemRightFocusId);
        // menuview_icon
        setCategoryLeftFocusId(mNavSideBarView.getMenuView().getId());

        videoSubCategories.setOnCategoryClickListener(this);
        videoSubCategories.setAutoScroll(true);
        videoSubCategories.setOnCategoryFocusChangeListener(this);
        categoryFrameLayout.addView(videoSubCategories, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        indexTextView = (TextView) findViewById(R.id.video_post_index);
        indexTextView.setVisibility(View.INVISIBLE);

        listForwardArrow = (ImageView) findViewById(R.id.list_arrow_up);
        listNextArrow = (ImageView) findViewById(R.id.list_arrow_down);
        // Hovering the up arrow drops focus from any sub-category entry and shows the small arrow
        // drawable; leaving restores a transparent background.
        listForwardArrow.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                boolean handled = false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        clearCategoryFocus();
                        listForwardArrow
                                .setBackgroundResource(R.drawable.arrow_up_small);
                        handled = true;
                        break;

                    case MotionEvent.ACTION_HOVER_EXIT:
                        listForwardArrow
                                .setBackgroundResource(R.color.transparent);
                        handled = true;
                        break;
                }
                return handled;
            }
        });

        // Moves the selection one entry up, clamped at the first entry. With the selection at 0,
        // the click just focuses entry 0 again.
        listForwardArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentSelectedPosition = subListTitleAdapter.getSelectedPosition();
                if (currentSelectedPosition > 0) {
                    videoSubCategories.getListItem(currentSelectedPosition - 1).requestFocus();
                    videoSubCategories.setSlectedPosition(currentSelectedPosition - 1);
                } else {
                    videoSubCategories.getListItem(currentSelectedPosition).requestFocus();
                    videoSubCategories.setSlectedPosition(currentSelectedPosition);
                }
            }
        });

        // Same hover handling as the up arrow, with the down drawable.
        listNextArrow.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                boolean handled = false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        clearCategoryFocus();
                        listNextArrow
                                .setBackgroundResource(R.drawable.arrow_down_small);
                        handled = true;
                        break;

                    case MotionEvent.ACTION_HOVER_EXIT:
                        listNextArrow
                                .setBackgroundResource(R.color.transparent);
                        handled = true;
                        break;
                }
                return handled;
            }
        });

        // Moves the selection one entry down, clamped at the last one. With 5 entries and the
        // selection at 4, entry 4 keeps focus.
        listNextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentSelectedPosition = subListTitleAdapter.getSelectedPosition();
                if (currentSelectedPosition < subListTitleAdapter.getCount() - 1) {
                    videoSubCategories.getListItem(currentSelectedPosition + 1).requestFocus();
                    videoSubCategories.setSlectedPosition(currentSelectedPosition + 1);
                } else {
                    videoSubCategories.getListItem(currentSelectedPosition).requestFocus();
                    videoSubCategories.setSlectedPosition(currentSelectedPosition);
                }
            }
        });

        firstLevelCategoryFrameLayout =
                (FrameLayout) findViewById(R.id.video_first_level_category_list_holder);

        FirstLevelAdapter = new FirstLevelCategoryAdapter();

        FirstLevelCategoriesLinear = new HorizontalLinearCategoryList<>(this, FirstLevelAdapter,
                new LinearParams(getResources().getDimensionPixelOffset(R.dimen.px20)));

        FirstLevelAdapter.setSelectedId(R.id.first_level_category_list_selected_id);
        FirstLevelCategoriesLinear.setOnCategoryClickListener(this);
        FirstLevelCategoriesLinear.setAutoScroll(true);
        FirstLevelCategoriesLinear.setOnCategoryFocusChangeListener(this);
        // Focus cannot enter the top row until onFocusChange sets FOCUS_BEFORE_DESCENDANTS.
        FirstLevelCategoriesLinear
                .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        firstLevelCategoryFrameLayout.addView(FirstLevelCategoriesLinear, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Fills the top row, so it must run after the row has been created above.
        showFirstLevelCategories();

        // Down from the top row goes to the selected sub-category, and up from that entry returns
        // to the selected top entry.
        setFirstLevelCategoryDownFocusId(R.id.category_list_selected_id);
        setCategoryUpFocusId(R.id.first_level_category_list_selected_id);

    }

    /**
     * Clears focus only when the focused view is an entry of the sub-category list (indexOfList
     * not negative); focus anywhere else is kept.
     */
    private void clearCategoryFocus() {
        View v = getCurrentFocus();
        int position = videoSubCategories.indexOfList(v);
        if (position >= 0) {
            v.clearFocus();
        }

    }

    /**
     * The loading overlay stays until categoryCallBack's reply is handled.
     */
    private void getData() {
        showFullScreenLoading();
        OttDataManager.INSTANCE.getCategoryItem(categoryCode, categoryCallBack);
    }

    /**
     * Reads the codes from the intent extras. A missing CategoryCode opens the error dialog that
     * exits, and a missing title is replaced by a default string resource.
     */
    private void initData(Intent intent) {
        categoryCode = intent.getStringExtra("CategoryCode");
        categoryItemCode = intent.getStringExtra("CategoryItemCode");
        categoryTitle = intent.getStringExtra("TITLE");

        LogUtils.error("Market:initData",
                ">> categoryCode: " + categoryCode + ", categoryItemCode: " + categoryItemCode);

        if (categoryCode == null) {
            mLoadVideoDataResult = false;
            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL);
        }

        if (categoryTitle == null) {
            categoryTitle = getResources().getString(R.string.title_kdp);
        }

        // The shortcut pages are requested again with every intent. Their replies arrive later and
        // take effect the next time content switches.
        OttDataManager.INSTANCE.getShortcutPage(3, Recommend_shortcutCallBack);
        OttDataManager.INSTANCE.getShortcutPage(4, Album_shortcutCallBack);
        OttDataManager.INSTANCE.getShortcutPage(4, Common_shortcutCallBack);

        mNavSideBarView.getNavSideBarCallback().setCategoryCode(categoryCode);

        updateTitle();
    }

    /**
     * Adds "#" to each first-level code that does not already end with it, so "abc" becomes "abc#"
     * once and a later pass leaves it as it is. Because matching uses equals, an intent code
     * matches an entry only if it ends with "#" as well.
     */
    private void initFirstLevelCategories() {
        FirstLevelCategories = new ArrayList<CategoryEntry>();
        FirstLevelCategories = OttDataManager.INSTANCE.getCategoryEntries();
        // 给一级栏目的 code 追加 # 标识
        if (FirstLevelCategories.size() > 0) {
            for (CategoryEntry tCategoryEntry : FirstLevelCategories) {
                String code = tCategoryEntry.getCode();
                if (null != code) {
                    if (!code.endsWith("#")) {
                        tCategoryEntry.setCode(code + "#");
                    }
                }
            }
        }
    }

    /**
     * An empty title leaves the previous text in place.
     */
    private void updateTitle() {
        TextView title = (TextView) findViewById(R.id.video_post_page_title);
        if (!TextUtils.isEmpty(categoryTitle)) {
            title.setText(categoryTitle);
        }
    }

    /**
     * Picks the query by category kind: the recommend kind ignores pageIndex, the album kind asks
     * for pages of 9, and all others go to the programme query. It is called with page 1 from
     * showContentByCategory and with the wall's page from onNextPage.
     */
    public void requestNextPageData(Category category, int pageIndex) {
        showFullScreenLoading();
        if (category.isRecommendType()) {
            setNavContentByRecommendType();
            requestRecommendData(category);
        } else if (category.isAlbumCategory()) {
            setNavContentByAlbumType();
            getAlbumList(category.getAlbumCategoryCode(), pageIndex, 9);
        } else {
            setNavContentByCommonType();
            requestNormalCategoryData(category, pageIndex);
        }
    }

    /**
     * Resets the side bar for recommend content without the char list. While the recommend
     * shortcuts have not arrived, nav_filter's down focus points to itself and the bar shows only
     * if its filter or char list button is visible.
     */
    private void setNavContentByRecommendType() {
        mNavSideBarView.reset();
        mNavSideBarView.showCharlist(false);
        mNavSideBarView.hasFilter(hasFilter);
        if (Recommend_ItemList == null) {
            findViewById(R.id.nav_filter).setNextFocusDownId(R.id.nav_filter);
            mNavSideBarView.setItemList(null);
            showNavIconByCondition();
        } else {
            mNavSideBarView.setItemList(Recommend_ItemList);
            showNavIcon();
        }

    }

    /**
     * Same as the recommend case, using the album shortcut list.
     */
    private void setNavContentByAlbumType() {
        mNavSideBarView.reset();
        mNavSideBarView.showCharlist(false);
        mNavSideBarView.hasFilter(hasFilter);
        if (Album_ItemList == null) {
            findViewById(R.id.nav_filter).setNextFocusDownId(R.id.nav_filter);
            mNavSideBarView.setItemList(null);
            showNavIconByCondition();
        } else {
            mNavSideBarView.setItemList(Album_ItemList);
            showNavIcon();
        }

    }

    /**
     * Normal content also shows the char list. The else branch is taken whenever hasFilter is
     * true, even if Common_ItemList is still null, and then passes that null list on.
     */
    private void setNavContentByCommonType() {
        mNavSideBarView.reset();
        mNavSideBarView.showCharlist(true);
        mNavSideBarView.hasFilter(hasFilter);
        if (Common_ItemList == null && !hasFilter) {
            findViewById(R.id.nav_charlist).setNextFocusUpId(R.id.nav_charlist);
            mNavSideBarView.setItemList(null);
            showNavIconByCondition();
        } else {
            mNavSideBarView.setItemList(Common_ItemList);
            showNavIcon();
        }
    }

    /**
     * Hides the whole side bar when neither its filter button nor its char list button is visible.
     * The ids come from the UI library's R class.
     */
    private void showNavIconByCondition() {
        if (findViewById(com.lanvezo.ott.ui.R.id.nav_filter).getVisibility() == View.VISIBLE
                || findViewById(com.lanvezo.ott.ui.R.id.nav_charlist).getVisibility() == View.VISIBLE) {
            mNavSideBarView.setVisibility(View.VISIBLE);
        } else {
            mNavSideBarView.setVisibility(View.INVISIBLE);
        }
    }

    private void showNavIcon() {
        mNavSideBarView.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the item wall, hides the others and sets its right focus target before querying the
     * page.
     */
    private void requestNormalCategoryData(Category category, int pageIndex) {
        if (categoryItemRightFocusId == View.NO_ID) {
            categoryItemRightFocusId = R.id.video_grid_selected_id;
        }
        setCategoryRightFocusId(categoryItemRightFocusId);
        recommendView.setVisibility(View.INVISIBLE);
        mAlbumHolder.setVisibility(View.INVISIBLE);
        videoContentHolder.setVisibility(View.VISIBLE);

        indexTextView.setVisibility(View.VISIBLE);
        OttDataManager.INSTANCE.queryProgramme(category.getCode(), pageIndex, programmeCallBack);
    }

    /**
     * Shows the recommend view with no paging arrows or index, then queries its two positions.
     */
    private void requestRecommendData(Category category) {

        LogUtils.debug("requestNextPageData", "category.getExtraCode()=" + category.getExtraCode());
        // View.NO_ID is the same "no target" value used for categoryItemRightFocusId; recommend
        // content sets no fixed right target.
        setCategoryRightFocusId(View.NO_ID);

        recommendView.setVisibility(View.VISIBLE);
        recommendView.clear();
        videoContentHolder.setVisibility(View.INVISIBLE);
        mAlbumHolder.setVisibility(View.INVISIBLE);

        findViewById(R.id.arrow_forward_page)
                .setVisibility(View.INVISIBLE);
        findViewById(R.id.arrow_next_page)
                .setVisibility(View.INVISIBLE);
        indexTextView.setVisibility(View.INVISIBLE);

        // The extra code holds two codes split at "|". "L|G" gives loop L and grid G. "L" alone,
        // or "L|", whose trailing empty part split drops, gives one part and ends in the error
        // dialog; "|G" gives an empty loop code and ends the same way.
        String[] recommendCodes = category.getExtraCode().split("\\|");
        String LoopPosterCode = null;
        String GridPosterCode = null;
        if (recommendCodes.length > 1) {
            LoopPosterCode = recommendCodes[0];
            GridPosterCode = recommendCodes[1];
        }

        if (!TextUtils.isEmpty(LoopPosterCode) && !TextUtils.isEmpty(GridPosterCode)) {
            recommendLoopPosterCode = LoopPosterCode;
            recommendGridPosterCode = GridPosterCode;
            recommendGridPosterData = null;
            recommendLoopPosterData = null;
            // Both queries share positionCallBack, and their replies may arrive in either order.
            OttDataManager.INSTANCE.queryPosition(recommendLoopPosterCode, positionCallBack);
            OttDataManager.INSTANCE.queryPosition(recommendGridPosterCode, positionCallBack);
        } else {
            // 步骤停止提示错误页面
            mLoadVideoDataResult = false;
            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL);
        }

    }

    /**
     * Loads the wall's requested page for the category that is currently shown.
     */
    @Override
    public void onNextPage(int index, int totalDataSize, int currentDataSize, int pageSize) {
        requestNextPageData(category, index);
    }

    /**
     * This and the three setters below change one focus link on the list adapter and rebind the
     * list. Before initView has built the list and the adapter they do nothing.
     */
    private void setCategoryLeftFocusId(int id) {
        if (videoSubCategories != null && subListTitleAdapter != null) {
            subListTitleAdapter.setLeftFocusId(id);
            videoSubCategories.notifySelectedChange();
        }
    }

    private void setCategoryRightFocusId(int id) {
        if (videoSubCategories != null && subListTitleAdapter != null) {
            subListTitleAdapter.setRightFocusId(id);
            videoSubCategories.notifySelectedChange();
        }
    }

    private void setCategoryUpFocusId(int id) {
        if (videoSubCategories != null && subListTitleAdapter != null) {
            subListTitleAdapter.setUpFocusId(id);
            videoSubCategories.notifySelectedChange();
        }
    }

    private void setFirstLevelCategoryDownFocusId(int id) {
        if (FirstLevelCategoriesLinear != null && FirstLevelAdapter != null) {
            FirstLevelAdapter.setDownFocusId(id);
            FirstLevelCategoriesLinear.notifySelectedChange();
        }
    }

    @Override
    public void onPosterClick(View v) {
        Object object = v.getTag();

        if (object != null) {
            if (object instanceof Item) {
                onProgrammeItemClick((Item) object);
            } else if (object instanceof Album) {
                onAlbumClick((Album) object);
            }
        }
    }

    private void onAlbumClick(Album album) {
        // Builds a pipe-separated URI from a fixed prefix, the album's template type, an empty
        // field, its code and its parent code.
        String uri = "bestv.ott.action.online.topic:|" + album.getTemplateType() + "||"
                + album.getCode() + "|" + album.getParentCode();
        uiutils.uriForward(this, uri);
    }

    private void onProgrammeItemClick(Item item) {
        Intent intent = new Intent();
        // setPackage limits the detail action to activities of this app. An exception from
        // startActivity is caught, and the click then has no visible effect.
        intent.setPackage(getPackageName());
        intent.putExtra("CategoryCode", item.getParentCode());
        intent.putExtra("ItemType", item.getType());
        intent.putExtra("ItemCode", item.getCode());
        intent.setAction("com.lanvezo.online.detail");

        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Opens the top row to focus; initView blocked it.
        FirstLevelCategoriesLinear.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        if (v instanceof TextView) {
            TextView tv = (TextView) v;

            // On focus loss the text goes back to an end ellipsis and the bottom line drawable is
            // removed.
            if (!hasFocus) {
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setMarqueeRepeatLimit(0);
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                return;
            }

            Object object = v.getTag();
            if (object == null) {
                return;
            }

            // Only category entries react to focus gain; other tagged text views keep the marquee
            // state they had.
            if (!(object instanceof Category) && !(object instanceof CategoryEntry)) {
                return;
            }

            // A marquee runs without limit (-1) only on devices that MarqueeSwitcher reports as
            // supporting it.
            if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee() && hasFocus) {
                tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tv.setMarqueeRepeatLimit(-1);
                tv.setSelected(true);
            } else {
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setMarqueeRepeatLimit(0);
                tv.setSelected(false);
            }

            if (object instanceof CategoryEntry) {
                isFirstLevelCategoryFocus = true;
                LogUtils.debug("onFocusChange", "FirstLevelCategories focused");

                Drawable bottomDrawable = getResources()
                        .getDrawable(R.drawable.first_level_category_bottom_line_focus_and_selected);
                // The underline is as wide as the text area, the view width minus both paddings,
                // and px4 tall.
                bottomDrawable.setBounds(0, 0,
                        tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(),
                        getResources().getDimensionPixelSize(R.dimen.px4));
                tv.setCompoundDrawables(null, null, null, bottomDrawable);

                CategoryEntry tCatgoryEntry = (CategoryEntry) object;
                // Refocusing the entry that is already loaded keeps the page as it is.
                if (tCatgoryEntry.getCode().equals(categoryCode)) {
                    return;
                } else {
                    // A different top entry replaces the parent: the code, title and side bar code
                    // are switched, all content is cleared and the category list is fetched again.
                    FirstLevelCategoriesLinear.setSelectedItem(object);

                    categoryCode = tCatgoryEntry.getCode();
                    categoryTitle = tCatgoryEntry.getName();
                    if (categoryCode == null) {
                        // 步骤停止提示错误页面
                        showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL);
                    }
                    if (categoryTitle == null) {
                        categoryTitle = getResources().getString(R.string.title_kdp);
                    }
                    LogUtils.debug("test", "onFocusChange, categoryCode = " + categoryCode
                            + ", categoryTitle = " + categoryTitle);
                    mNavSideBarView.getNavSideBarCallback().setCategoryCode(categoryCode);

                    updateTitle();
                    resetAllView();

                    getData();

                    return;
                }
            } else {
                // A focused sub-category keeps the side bar closed and its menu unfocusable. The
                // programme, position and album callbacks undo this once data arrives.
                LogUtils.debug("onFocusChange", "SubCategories focused");
                isFirstLevelCategoryFocus = false;
                mNavSideBarView.setKeepClose(true);
                mNavSideBarView.findViewById(R.id.nav_category_menu).setFocusable(false);
                Category category = (Category) object;
                // The side bar content is switched at once, while the content load goes through
                // the 510 ms debounce, so quick scrolling through entries loads only the last one.
                if (category != this.category) {
                    if (category.isRecommendType()) {
                        setNavContentByRecommendType();
                    } else if (category.isAlbumCategory()) {
                        setNavContentByAlbumType();
                    } else {
                        setNavContentByCommonType();
                    }
                    if (!mNavSideBarView.getCategoryListStatus()) {
                        setCategoryRightFocusId(R.id.category_list_selected_id);

                        refreshContentByCategory(category);

                        videoSubCategories.setSelectedItem(object);

                    } else {
                        // While the side bar's category list is open, focus is sent back to the
                        // selected sub-category and no load starts.
                        findViewById(R.id.category_list_selected_id).requestFocus();
                    }
                } else {
                    // Refocusing the shown sub-category reopens the side bar at once, since no
                    // load is pending.
                    mNavSideBarView.setKeepClose(false);
                    mNavSideBarView.findViewById(R.id.nav_category_menu).setFocusable(true);
                }
            }

        }

    }

    @Override
    public void onMarketDataChange() {
        // Fetches both rules again with the current categoryCode.
        getMarketingData();
    }

    private void getMarketingData() {
        getMarketingRule(MarketRule.POSTER_ACTIVITY_ENTER);
        getMarketingRule(MarketRule.POSTER_ACTIVITY_EXIT);
    }

    /**
     * Asks the cache for one rule type of the current category. Success is posted to the main
     * thread, where the dialog is built; a null rule only logs and keeps any earlier dialog.
     * Failure clears that type's rule and dialog.
     */
    private void getMarketingRule(final int type) {
        MarketDataCache.INSTANCE.getMarketRuleByParams(type, categoryCode, "",
                new MarketDataCallback<MarketRule>() {

                    @Override
                    public void onReceiveMarketDataSuccess(final MarketRule result) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (result != null) {
                                    initMarketingDialog(result, type);
                                } else {
                                    LogUtils.error("Market:PostVideoActivity",
                                            " receive market rule but rule is null !!");
                                }
                            }
                        });
                    }

                    @Override
                    public void onReceiveMarketDataFail(int errorType) {
                        LogUtils.error("Market:PostVideoActivity", ">> @ onReceiveMarketDataFailed");

                        resetMarketingDialog(type);
                    }

                }, this);
    }

    /**
     * Keeps one dialog per type: the old one is released before the new one is created, bound to
     * the rule and category, and starts loading its page.
     */
    private void initMarketingDialog(MarketRule rule, int type) {
        LogUtils.error("Market:PostVideoActivity",
                ">> @ initMarketingDialog, type = " + type + ", rule = " + rule);
        if (type == MarketRule.POSTER_ACTIVITY_ENTER) {
            mEnterMarketRule = rule;
            BesTVMarketDialog.release(mEnterMarketDialog);
            mEnterMarketDialog = new BesTVMarketDialog(this);
            mEnterMarketDialog.setMarketRule(mEnterMarketRule);
            mEnterMarketDialog.setCurrentCategoryCode(categoryCode);
            mEnterMarketDialog.loadUrl();
        } else if (type == MarketRule.POSTER_ACTIVITY_EXIT) {
            mExitMarketRule = rule;
            BesTVMarketDialog.release(mExitMarketDialog);
            mExitMarketDialog = new BesTVMarketDialog(this);
            mExitMarketDialog.setMarketRule(mExitMarketRule);
            mExitMarketDialog.setCurrentCategoryCode(categoryCode);
            mExitMarketDialog.loadUrl();
        } else {
            LogUtils.error("Market:PostVideoActivity",
                    ">> @ initMarketingDialog, unsupported type: " + type);
        }
    }

    /**
     * Drops the rule and dialog of one type, so the show checks, which test for a null dialog,
     * skip it.
     */
    private void resetMarketingDialog(int type) {
        LogUtils.error("Market:PostVideoActivity", ">> @ resetMarketingDialog, type = " + type);
        if (type == MarketRule.POSTER_ACTIVITY_ENTER) {
            mEnterMarketRule = null;
            BesTVMarketDialog.release(mEnterMarketDialog);
            mEnterMarketDialog = null;
        } else if (type == MarketRule.POSTER_ACTIVITY_EXIT) {
            mExitMarketRule = null;
            BesTVMarketDialog.release(mExitMarketDialog);
            mExitMarketDialog = null;
        }
    }

    @Override
    public void executeFocusedViewAnimation(View itemView, boolean isGainFocus) {
        if (itemView != null && itemView.getContext() != null) {
            if (isGainFocus) {
                mFocusAnimationUtils.setFocusAnimation(itemView);
            } else {
                mFocusAnimationUtils.resetFocus();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();

        if (object != null) {
            if (object instanceof PositionItem) {
                PositionItem positionItem = (PositionItem) object;
                String uri = positionItem.getUri();
                if (!TextUtils.isEmpty(uri)) {
                    uiutils.uriForward(this, uri);
                }
            } else if (object instanceof Category) {
                Category category = (Category) object;
                refreshContentByCategory(category);
            }

        }
    }

    @Override
    protected void setPageVisitedLogParam() {
        // 上报数据在 sendPageVisitedQosLog() 中
    }

    /**
     * The current categoryCode serves as both content code and category. The enter and leave times
     * come from the fields of the base activity.
     */
    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:PostVideoActivity", "sendPageVisitedQosLog");
        PageVisitedQosLog pageVisitedQosLog = new PageVisitedQosLog();

        pageVisitedQosLog.setPageName("CategoryPage");// 页面名称
        pageVisitedQosLog.setPageType(PageVisitedQosLog.PAGE_TYPE_EPG);// 页面类型
        pageVisitedQosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_VIDEO);// 页面内容类型

        pageVisitedQosLog.setContentCode(categoryCode);
        pageVisitedQosLog.setContentCategory(categoryCode);

        pageVisitedQosLog.setEnterTime(mEnterCurPageTime);// 进入时间
        pageVisitedQosLog.setLeaveTime(mLeaveCurPageTime);// 离开时间

        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(pageVisitedQosLog);
    }

    @Override
    public void isTailVisible(boolean visible) { }

    /**
     * Shows the top row when categoryCode matches one of its entries and selects that entry;
     * otherwise the plain title shows in its place.
     */
    public void showFirstLevelCategories() {
        initFirstLevelCategories();

        int defaultPosition = getFirstLevelCategoryPosition(categoryCode, FirstLevelCategories);
        LogUtils.debug("test", "showFirstLevelCategories, categoryCode = " + categoryCode
                + ", defaultPosition = " + defaultPosition);
        TextView title = (TextView) findViewById(R.id.video_post_page_title);
        if (defaultPosition >= 0) {
            // 显示一级栏目
            title.setVisibility(View.INVISIBLE);
            firstLevelCategoryFrameLayout.setVisibility(View.VISIBLE);
            FirstLevelCategoriesLinear.setListData(FirstLevelCategories, defaultPosition, false);
        } else {
            title.setVisibility(View.VISIBLE);
            firstLevelCategoryFrameLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the sub-category list from a CategoryItem reply and stores the parent's filter flag
     * under categoryCode.
     */
    public void showSubCategories(BesTVResult result) {
        CategoryItem categoryMgr = (CategoryItem) result.getResultObj();
        categories.clear();
        categories.addAll(categoryMgr.getCategorys());

        if (categoryMgr.getCategory() != null) {
            FilterBycategoryCode.put(categoryCode, categoryMgr.getCategory().shouldShowFilter());
        }

        // After a top-row switch the page starts at the first sub-category; otherwise it starts at
        // the one named in the intent.
        int defaultPosition = 0;
        if (!isFirstLevelCategoryFocus) {
            defaultPosition = getPosition(categoryItemCode, categories);
        }

        videoSubCategories.setListData(categories, defaultPosition,
                (!isFirstLevelCategoryFocus) ? true : false);

        // With an empty list neither branch runs, no content is requested, and searchType keeps
        // its previous value.
        if (categories.size() > defaultPosition) {
            searchType = categories.get(defaultPosition).getTemplateCode();
            showContentByCategory(categories.get(defaultPosition));
        } else if (categories.size() > 0) {
            searchType = categories.get(0).getTemplateCode();
            showContentByCategory(categories.get(0));
        }

        // The side bar gets the template code of the sub-category that was shown.
        mNavSideBarView.getNavSideBarCallback().setSearchType(searchType);
    }

    /**
     * Stores the reply as grid or loop data, or both if one code names both positions. Only once
     * both are set are they checked: an empty item list in either ends in the error dialog, and
     * otherwise both go to the recommend view.
     */
    public void showRecommendPosters(BesTVResult result) {
        Position position = (Position) result.getResultObj();

        if (position.getCode().equals(recommendGridPosterCode)) {
            recommendGridPosterData = position;
        }
        if (position.getCode().equals(recommendLoopPosterCode)) {
            recommendLoopPosterData = position;
        }
        if (recommendLoopPosterData != null && recommendGridPosterData != null) {
            if (recommendGridPosterData.getPositionItems().size() == 0
                    || recommendLoopPosterData.getPositionItems().size() == 0) {
                mLoadVideoDataResult = false;
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL,
                        EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),
                                result.getResultMsg()));
            } else {
                recommendView.setGridPosterData(recommendGridPosterData.getPositionItems());
                LogUtils.debug(
                        "LoopPosterSize" + recommendLoopPosterData.getPositionItems().size() + "");
                recommendView.setRecommendLoopData(recommendLoopPosterData.getPositionItems());
                mLoadVideoDataResult = true;
            }
        }
    }

    /**
     * Hands one page of items with its index, size and total count to the item wall, which calls
     * back showIndex and onNextPage.
     */
    public void showVideoPosters(BesTVResult result) {
        ItemResult itemResult = (ItemResult) result.getResultObj();
        videoContentHolder.addData(itemResult.getPageIndex(), itemResult.getPageSize(),
                itemResult.getTotalCount(), itemResult.getItems());

        mLoadVideoDataResult = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        resetlistarrowstatus();
        View focus = getCurrentFocus();
        // 轮播的时候阻止向下按键
        if ((focus != null && (focus instanceof LoopPosterWithIndicator)
                && keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!mNavSideBarView.getCategoryListStatus()) {
                mNavSideBarView.showCategoryList();
            } else {
                mNavSideBarView.hideCategoryList();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Makes both list arrows non-focusable, so that key navigation skips them.
     */
    private void resetlistarrowstatus() {
        listForwardArrow.setFocusable(false);
        listForwardArrow.setFocusableInTouchMode(false);
        listNextArrow.setFocusable(false);
        listNextArrow.setFocusableInTouchMode(false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Also consumes the key-up of D-pad down on the loop poster, matching onKeyDown, so
        // neither half of that press reaches the base class.
        View focus = getCurrentFocus();
        if ((focus != null && (focus instanceof LoopPosterWithIndicator)
                && keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void delayToShowEnterMarketDialog() {
        // Restarts the 8000 ms timer: a message still pending from an earlier resume is removed
        // first, so only one enter check is ever queued.
        if (mEnterMarketDialogShowed == false) {
            if (categoryRefreshHandler.hasMessages(8002)) {
                categoryRefreshHandler.removeMessages(8002);
            }
            Message msg = categoryRefreshHandler.obtainMessage(8002);
            categoryRefreshHandler.sendMessageDelayed(msg, 8000L);
        }
    }

    private void showEnterPosterMarketDialog() {
        LogUtils.error("Market:PostVideoActivity", ">> @ showEnterPosterMarketDialog");
        // Shows the enter dialog only when content has loaded, the dialog exists, is hidden and
        // has finished loading its page, both the dialog and the cache allow the rule, and no exit
        // dialog is showing.
        if (mLoadVideoDataResult && mEnterMarketDialog != null && !mEnterMarketDialog.isShowing()
                && mEnterMarketDialog.isPageLoadFinished() && mEnterMarketDialog.shouldShow()
                && MarketDataCache.INSTANCE.shouldShowMarkRule(mEnterMarketRule)
                && (mExitMarketDialog == null
                        || mExitMarketDialog != null && !mExitMarketDialog.isShowing())) {
            mEnterMarketDialog.show();
            mEnterMarketDialogShowed = true;
            MarketDataCache.INSTANCE.notifyShowMarketRule(mEnterMarketRule);
        }
    }

    @Override
    public void onPause() {
        // Cancels the pending enter dialog so it cannot open while the page is paused.
        if (categoryRefreshHandler.hasMessages(8002)) {
            categoryRefreshHandler.removeMessages(8002);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // While the side bar's category list is open, back does nothing here. Otherwise the first
        // back press that meets the exit conditions shows the exit dialog and sets mCanExit; the
        // next one, or any press that fails the conditions, clears the flag and leaves.
        LogUtils.error("Market:PostVideoActivity", ">> @ onBackPressed");
        if (mNavSideBarView != null && mNavSideBarView.getCategoryListStatus()) {
        } else {
            if (mLoadVideoDataResult && mExitMarketDialog != null && !mExitMarketDialog.isShowing()
                    && mExitMarketDialog.isPageLoadFinished() && mExitMarketDialog.shouldShow()
                    && mCanExit == false
                    && MarketDataCache.INSTANCE.shouldShowMarkRule(mExitMarketRule)) {
                mExitMarketDialog.show();
                mCanExit = true;
                MarketDataCache.INSTANCE.notifyShowMarketRule(mExitMarketRule);
            } else {
                mCanExit = false;
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        return super.dispatchKeyEvent(ev);
    }

    /**
     * The isFinishing check drops replies that arrive while the activity is finishing.
     */
    private EpgDataCallBack categoryCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(BesTVResult result) {
            LogUtils.debug("test", "onReceiveEpgData");
            if (isFinishing()) {
                return;
            }

            onReceiveCategory(result);
        }
    };

    /**
     * A null reply or an unsuccessful or empty one ends in the error dialog. On success the
     * loading overlay hides first, then the sub-categories load their content, and the title,
     * marketing rules and parent background follow.
     */
    private void onReceiveCategory(BesTVResult result) {
        if (result == null) {
            mLoadVideoDataResult = false;
            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_CATEGORY_LIST_FAIL);
        } else if (result.isSuccessed() && result.getResultObj() instanceof CategoryItem
                && !((CategoryItem) result.getResultObj()).isEmpty()) {
            hideFullScreenLoading();
            showSubCategories(result);
            updateCategoryTitle(result);
            getMarketingData();
            updateParentBgImage(result);
        } else {
            mLoadVideoDataResult = false;
            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_CATEGORY_LIST_FAIL,
                    EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),
                            result.getResultMsg()));
        }
    }

    /**
     * Saves the parent's background as the fallback for sub-categories and shows it.
     */
    private void updateParentBgImage(BesTVResult result) {
        CategoryItem categoryMgr = (CategoryItem) result.getResultObj();
        Category parentCategory = categoryMgr.getCategory();
        if (parentCategory != null) {
            parentBgImage = parentCategory.getBackgroundPic();
            updateBackground(parentBgImage);
        }
    }

    /**
     * An empty URL falls back to the parent background. With parent P, a sub-category that has no
     * image loads P, and one with image S loads S; either way currentBgImageUrl is the URL that
     * was asked for.
     */
    private void updateBackground(String bgImageUrl) {
        String imageUrl = bgImageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = parentBgImage;
        }
        currentBgImageUrl = imageUrl;

        loadPosterBgImage(imageUrl);
    }

    /**
     * Loads the image at its original size through a Glide target, and the last argument passes
     * the default background drawable to the helper.
     */
    private void loadPosterBgImage(final String imageUrl) {
        ImageUtils.displayImageView(this, imageUrl,
                new SimpleTarget<Drawable>(
                        SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL) {

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                            @Nullable Transition<? super Drawable> transition) {

                        // Drops the image if a newer URL was requested meanwhile. When P is still
                        // loading after S has been asked for, P's result is ignored.
                        if (resource != null && imageUrl.equals(currentBgImageUrl)) {
                            mRootRelativeLayout.setBackgroundDrawable(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Restores the default background only if this failed URL is still the
                        // current one.
                        if (imageUrl.equals(currentBgImageUrl)) {
                            ImageUtils.loadRes(R.drawable.online_video_background,
                                    mRootRelativeLayout);
                        }
                    }
                }, R.drawable.online_video_background);
    }

    /**
     * initData and onFocusChange replace a null title with a default string, so this fills the
     * title from the parent category only when it was an empty string.
     */
    private void updateCategoryTitle(BesTVResult result) {
        if (TextUtils.isEmpty(categoryTitle)) {
            CategoryItem categoryMgr = (CategoryItem) result.getResultObj();
            categoryTitle = categoryMgr.getCategory().getName();
            updateTitle();
        }
    }

    /**
     * Debounces sub-category loads: each call removes the pending 8001 message and queues a new
     * one 510 ms later. Focusing A, B and C within that time loads only C.
     */
    private void refreshContentByCategory(Category category) {
        if (categoryRefreshHandler != null) {
            categoryRefreshHandler.removeMessages(8001);
            Message msg =
                    categoryRefreshHandler.obtainMessage(8001);
            msg.obj = category;
            categoryRefreshHandler.sendMessageDelayed(msg, 510L);
        }
    }

    /**
     * The handler holds the activity only weakly, so a queued message does not keep a destroyed
     * activity reachable. Messages that arrive after it is gone are dropped.
     */
    static class CategoryRefreshHandler extends Handler {

        final WeakReference<PostVideoActivity> weakReference;

        CategoryRefreshHandler(PostVideoActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PostVideoActivity activity;
            switch (msg.what) {
                case 8001:
                    if (weakReference != null) {
                        activity = weakReference.get();
                        if (activity != null) {
                            activity.showContentByCategory((Category) msg.obj);
                        }
                    }
                    break;

                case 8002:
                    if (weakReference != null) {
                        activity = weakReference.get();
                        if (activity != null) {
                            activity.showEnterPosterMarketDialog();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Clears the reference, so any message still delivered afterwards is ignored.
         */
        public void release() {
            weakReference.clear();
        }
    }

    /**
     * showGrid true selects the grid wall and stores true, the same value onCreate reads as grid.
     * The choice persists in the "style_type" preferences.
     */
    @Override
    public void onCharlistNewClick(boolean showGrid) {
        SharedPreferences sp = getSharedPreferences("style_type", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (showGrid) {
            categoryItemRightFocusId = R.id.video_grid_selected_id;
            videoContentHolder.setFirstFocusViewId(categoryItemRightFocusId);
            videoContentHolder.changeType(PosterWallType.GRID_POSTER);
            editor.putBoolean("style_type", true);
        } else {
            categoryItemRightFocusId = R.id.video_list_selected_id;
            videoContentHolder.setFirstFocusViewId(categoryItemRightFocusId);
            videoContentHolder.changeType(PosterWallType.LIST_POSTER);
            editor.putBoolean("style_type", false);
        }
        // commit writes the preference synchronously before returning.
        editor.commit();
        // 还原焦点
        if (videoContentHolder.getVisibility() == View.VISIBLE
                && mAlbumHolder.getVisibility() != View.VISIBLE) {
            // The right focus link moves to the new style's target only while the item wall is the
            // visible view; the album and recommend views set their own targets.
            setCategoryRightFocusId(categoryItemRightFocusId);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed and the handler is released before the base class is
        // destroyed. The null handler then makes refreshContentByCategory skip.
        hideFullScreenLoading();
        categoryRefreshHandler.removeMessages(8001);
        categoryRefreshHandler.removeMessages(8002);
        categoryRefreshHandler.release();
        categoryRefreshHandler = null;
        BesTVMarketDialog.release(mExitMarketDialog);
        BesTVMarketDialog.release(mEnterMarketDialog);
        super.onDestroy();
    }

    /**
     * A successful position reply hides the loading overlay, feeds showRecommendPosters and
     * reopens the side bar that onFocusChange kept closed.
     */
    private EpgDataCallBack positionCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isFinishing()) {
                return;
            }

            if (result == null) {
                mLoadVideoDataResult = false;
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL);
            } else if (result.isSuccessed() && result.getResultObj() != null) {
                hideFullScreenLoading();
                showRecommendPosters(result);
                mNavSideBarView.setKeepClose(false);
                mNavSideBarView.findViewById(R.id.nav_category_menu).setFocusable(true);
            } else {
                mLoadVideoDataResult = false;
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL,
                        EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),
                                result.getResultMsg()));
            }
        }
    };

    /**
     * A failed or missing reply sets the list to null, so the side bar is shown only when its own
     * buttons are visible. The same applies to the normal and album lists below.
     */
    private EpgDataCallBack Recommend_shortcutCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isFinishing()) {
                return;
            }

            if (result == null || !result.isSuccessed()) {

                Recommend_ItemList = null;
            } else {
                ShortcutPage mShortcutPage = (ShortcutPage) result.getResultObj();
                Recommend_ItemList = mShortcutPage.getShortcutItems();
            }
        }
    };
    private EpgDataCallBack Common_shortcutCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isFinishing()) {
                return;
            }

            if (result == null || !result.isSuccessed()) {

                Common_ItemList = null;
            } else {
                ShortcutPage mShortcutPage = (ShortcutPage) result.getResultObj();
                Common_ItemList = mShortcutPage.getShortcutItems();
            }
        }
    };

    private EpgDataCallBack Album_shortcutCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isFinishing()) {
                return;
            }

            if (result == null || !result.isSuccessed()) {

                Album_ItemList = null;
            } else {
                ShortcutPage mShortcutPage = (ShortcutPage) result.getResultObj();
                Album_ItemList = mShortcutPage.getShortcutItems();
            }
        }
    };

    /**
     * A successful page reply fills the item wall and reopens the side bar; a null or failed reply
     * ends in the error dialog.
     */
    private EpgDataCallBack programmeCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isFinishing()) {
                return;
            }

            if (result == null) {
                mLoadVideoDataResult = false;
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
            } else if (result.isSuccessed() && result.getResultObj() != null) {
                hideFullScreenLoading();
                showVideoPosters(result);
                mNavSideBarView.setKeepClose(false);
                mNavSideBarView.findViewById(R.id.nav_category_menu).setFocusable(true);
            } else {
                mLoadVideoDataResult = false;
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL,
                        EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),
                                result.getResultMsg()));
            }

        }
    };

    /**
     * Shows the album wall, hides the other views and sets its right focus target before querying
     * the page.
     */
    public void getAlbumList(String categoryCode, int pageNo, int pageSize) {

        if (categoryItemAlbumFocusId == View.NO_ID) {
            categoryItemAlbumFocusId = R.id.album_grid_selected_id;
        }
        setCategoryRightFocusId(categoryItemAlbumFocusId);
        recommendView.setVisibility(View.INVISIBLE);
        mAlbumHolder.setVisibility(View.VISIBLE);
        videoContentHolder.setVisibility(View.INVISIBLE);

        indexTextView.setVisibility(View.VISIBLE);
        OttDataManager.INSTANCE.queryAlbumList(categoryCode, pageNo, pageSize, albumListCallBack);
    }

    /**
     * The total count is set before the page is added, so the wall can work out its page count
     * from it.
     */
    protected void onAlbumPosterDataResult(AlbumListResult albumListResult) {
        mAlbumHolder.setTotalSize(albumListResult.getTotalCount());
        mAlbumHolder.addData(albumListResult.getPageIndex(), albumListResult.getPageSize(),
                albumListResult.getTotalCount(), albumListResult.getAlbums());
        mLoadVideoDataResult = true;
    }

    /**
     * The loading overlay is hidden before the reply is checked, so it hides for every reply. An
     * empty album list also ends in the error dialog.
     */
    private EpgDataCallBack albumListCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isFinishing()) {
                return;
            }
            hideFullScreenLoading();
            if (result == null) {
                mLoadVideoDataResult = false;
                showErrorDialogAndExit(
                        ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_ITEMS_FAIL);
            } else if (result.isSuccessed() && result.getResultObj() != null) {
                AlbumListResult albumListResult =
                        (AlbumListResult) result.getResultObj();
                if (albumListResult == null || albumListResult.isEmpty()) {
                    showErrorDialogAndExit(
                            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_ITEMS_FAIL);
                } else {
                    onAlbumPosterDataResult(albumListResult);
                    mNavSideBarView.setKeepClose(false);
                    mNavSideBarView.findViewById(R.id.nav_category_menu).setFocusable(true);
                }
            } else {
                mLoadVideoDataResult = false;
                showErrorDialogAndExit(
                        ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_ITEMS_FAIL,
                        EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),
                                result.getResultMsg()));
            }

        }
    };

    /**
     * Right from the side bar goes to the selected sub-category entry; false is returned when that
     * entry is not found.
     */
    NavSideBarView.NextFocusRightHandler mNavSideBarNextFocusHandle =
            new NavSideBarView.NextFocusRightHandler() {
                @Override
                public boolean handleNextFocusRightEvent() {
                    View view = findViewById(R.id.category_list_selected_id);
                    boolean ret = false;
                    if (view != null) {
                        view.requestFocus();
                        ret = true;
                    }
                    return ret;
                }
            };
}
