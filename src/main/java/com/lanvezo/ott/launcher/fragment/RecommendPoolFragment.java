/*
 * Runs the launcher's recommendation home page, with a slide-out tab list on the left and a
 * vertical list of floors on the right in which optional smart floors come before the normal
 * floors. Presenters deliver data through bindSmartScreen, bindNormalScreen and tryRefreshScreen,
 * and the fragment filters the normal floors by the age of the selected child profile before
 * handing the same lists to both the adapter and the title decoration. Tabs and floors are kept in
 * step by floor code, walking up from a floor to the first floor that a tab names. Scroll and
 * focus events drive a shared focus highlight, the logos, the status bar and the background.
 * Focusing a smart cell schedules channel playback through a weak-referenced Handler with a 300 ms
 * delay. Key events from the host and from the tab adapter open or close the tab list and the
 * function menu.
 */
package com.lanvezo.ott.launcher.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.HomeScreen;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.data.entity.stream.Tab;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.GuideVideoPlayerActivity;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.adapter.CategoryTabAdapter;
import com.lanvezo.ott.launcher.adapter.FloorAdapter;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.launcher.contract.StreamContract;
import com.lanvezo.ott.launcher.fragment.view.RecommendPoolView;
import com.lanvezo.ott.launcher.plugin.LauncherPlugin;
import com.lanvezo.ott.launcher.plugin.PluginStateUIHelper;
import com.lanvezo.ott.launcher.presenter.LauncherException;
import com.lanvezo.ott.launcher.presenter.RecmdPresenter;
import com.lanvezo.ott.launcher.presenter.RecommendPoolPresenter;
import com.lanvezo.ott.launcher.presenter.guidevideo.GuideVideoSupportManager;
import com.lanvezo.ott.launcher.presenter.impl.RecommendPoolPresenterImpl;
import com.lanvezo.ott.launcher.view.FunMenu;
import com.lanvezo.ott.launcher.view.LogoViewParent;
import com.lanvezo.ott.launcher.view.RecommendPoolBgView;
import com.lanvezo.ott.launcher.widget.MarketingHandler;
import com.lanvezo.ott.launcher.widget.StatusBarView;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.smart.log.RecommendQosLogUtil;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.DeviceUtils;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.DoubleScaleMoveDrawView;
import com.lanvezo.widget.OnKeyInterceptor;
import com.lanvezo.widget.SlideMenuView;
import com.lanvezo.widget.SpaceDecoration;
import com.lanvezo.widget.TvBlockLinearLayoutManager;
import com.lanvezo.widget.TvLinearLayoutManager;
import com.lanvezo.widget.TvRecyclerView;
import com.lanvezo.widget.VerticalTitleDecoration;
import com.lanvezo.widget.cell.ChannelView;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.plugin.PluginState;
import com.lanvezo.widget.floor.FloorView;
import com.lanvezo.widget.floor.ScrollFloorView;
import com.lanvezo.widget.utils.DisplayUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.Pair;

/**
 * 推荐池
 */
public class RecommendPoolFragment extends Fragment implements View.OnClickListener,
        View.OnFocusChangeListener, RecommendViewJumpUtil.Callback, StreamContract.RecommendPoolView,
        RecommendPoolView, LogoViewParent.LogoListener, OnKeyInterceptor, TvRecyclerView.QuickScrollListener,
        ScrollFloorView.OnScrollStateChangeListener {
    private static final String TAG = RecommendPoolFragment.class.getSimpleName();
    /**
     * Assigned in the instance initializer and shared by the vertical floor list and by the
     * adapter's per-floor scroll hook, so vertical and horizontal scrolls settle the highlight the
     * same way.
     */
    private RecyclerView.OnScrollListener onScrollListener;
    private View contentView;
    private View menuView;
    private View mRoot;
    /**
     * Plain background view placed inside the slide menu. onClassifyBgShow shows it only while the
     * classify background is hidden, and shifts it down while the selection is on the smart
     * floors.
     */
    private View firstLineImageView;
    /**
     * Focus highlight drawn over the focused cell. It is reset whenever a list scrolls and moved
     * again when scrolling goes idle.
     */
    private DoubleScaleMoveDrawView doubleScaleMoveDrawView;
    private FloorAdapter floorAdapter;
    private TvRecyclerView recyclerView;
    private TvRecyclerView categoryListView;
    private CategoryTabAdapter categoryTabAdapter;
    private SlideMenuView mSlideMenu;
    private FunMenu mFunMenu;
    private ImageView mLogoImage;    // 左上角的logo
    private ImageView mFunctionImage;
    private RecommendPoolBgView mRecommendBgView;
    private StatusBarView mStatusBar;
    private LogoViewParent mLogoParent;
    /**
     * When false, a smart cell that loses focus while isAiPosShow holds advances the presenter's
     * channel index. It is set false when a smart cell gains focus, and set true by the up key
     * that opens the function menu and by the smart live or hierarchy jumps, which keeps the
     * current channel.
     */
    private boolean mMustKeepCurrent = true;
    private ChannelView channelView;
    private RecmdPresenter mPresenter;
    /**
     * Set only by notifyGuideVideo. It gates resuming live playback after a guide video closes.
     */
    private boolean mFragmentVisibleToUser = false;
    /**
     * Last smart pair bound. bindSmartScreen compares it by identity, so binding the same instance
     * again does nothing.
     */
    private Pair<Tab, Floor> smartScreenBean;
    /**
     * Last normal screen bound. It is the source list for every age filter pass, and
     * bindNormalScreen and tryRefreshScreen skip work when given the same instance.
     */
    private HomeScreen normalScreenBean;
    /**
     * True after onNormalError and false once a normal screen is accepted. While true, the down
     * key retries the normal floor query.
     */
    private boolean mNormalLoss = false;
    /**
     * Created in onCreateView, so messages can only be scheduled after the view exists.
     */
    private ChangeChannelHandler changeChannelHandler;
    /**
     * Holds its own copies of the smart and normal floor lists so it can draw titles and offsets.
     * Every place that replaces the adapter's lists also replaces these, keeping titles aligned
     * with items.
     */
    private VerticalTitleDecoration verticalSpaceItemDecoration;

    /**
     * Registered on the child profile URI in onCreateView and unregistered in onDestroy. A change
     * re-runs the age filter and pushes the new floors to the decoration and the adapter.
     */
    private ContentObserver childInfoObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(TAG, "childInfoObserver onChange: " + selfChange + " uri = " + uri);
            // The platform's two-argument onChange forwards to the one-argument version, so the
            // refiltering below runs for both kinds of notification.
            super.onChange(selfChange, uri);
        }

        @Override
        public boolean deliverSelfNotifications() {
            Log.d(TAG, "childInfoObserver deliverSelfNotifications: ");
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "childInfoObserver onChange: " + selfChange);
            List<Floor> newFloors = filterNormalFloorByChildInfo();
            verticalSpaceItemDecoration.setNormalFloorBeen(newFloors);
            floorAdapter.setNormalFloorBeen(newFloors);
            // RecyclerView rejects data-change notifications while it computes a layout, so the
            // refresh and the jump home happen only when the list is idle. Otherwise the new lists
            // sit in the adapter until a later notify redraws them.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
                LogUtils.debug(TAG, "childInfoObserver floorAdapter.notifyDataSetChanged");
                floorAdapter.notifyDataSetChanged();
                goHome();
            }
        }
    };

    {
        // Instance initializer, which runs before the constructor body. On idle it puts the
        // highlight back on the focused view, asks for a data update check if the first floor has
        // focus, and refreshes the logo, status bar and background. Any other scroll state hides
        // the highlight.
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtils.debug(TAG, "onScrollStateChanged " + newState);

                if (doubleScaleMoveDrawView != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The listener is attached in initView, after the root view exists, so
                        // getView is available when scroll events arrive.
                        View focusView = getView().findFocus();
                        if (focusView != null) {
                            onNormalRecmdFocusChange(focusView, true);
                        }
                        // Update checks run only while the first floor is selected and the tab
                        // menu is closed, so new data never replaces the floors under a user who
                        // has scrolled away.
                        if (isFocusOnFirstFloor() && recommendPoolPresenter != null) {
                            recommendPoolPresenter.tryCheckDataUpdate(RecommendPoolFragment.this);
                        }
                        refreshLogoAndStatusBar();
                        refreshBg();
                    } else {
                        doubleScaleMoveDrawView.resetFocus();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
    }

    private int errorRetryCount = 0;
    private LauncherPlugin mLauncherPlugin;
    /**
     * Registered in onResume and cleared in onPause, so package changes refresh the floors only
     * while the fragment is resumed.
     */
    private LauncherPlugin.Callback mPluginCallback = new LauncherPlugin.Callback() {

        @Override
        public void onPackageChanged() {
            Activity activity = getActivity();
            if (activity != null) {
                Runnable notifyRunnable = new Runnable() {

                    @Override
                    public void run() {
                        floorAdapter.notifyDataSetChanged();
                    }
                };
                // The notify is posted to the UI thread, so it runs there whichever thread
                // delivers the package change.
                activity.runOnUiThread(notifyRunnable);
            }
        }
    };

    private PluginStateUIHelper mPluginUiHelper;
    /**
     * Set when firstCompleteShow cannot find the first normal floor among the attached children,
     * and after binding or going home. onFocusChange then retries the logo, status bar and
     * background refresh on the next focus event.
     */
    private boolean mDelayRefresUI = false;
    /**
     * When a tab gains focus, the floor list scrolls to that tab's floor without moving focus, so
     * the user can browse tabs while the content follows.
     */
    private View.OnFocusChangeListener mCategoryFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtils.debug(TAG, "mCategoryFocusListener.onFocusChange, hasFocus: " + hasFocus);
            if (hasFocus) {
                LogUtils.debug(TAG, "mCategoryFocusListener onFocusChange: mSlideMenu.getState() = " + mSlideMenu.getState());
                triggerFloorScroll(false);
            }
        }
    };

    private Runnable mDelayRefreshLogo = new Runnable() {
        @Override
        public void run() {
            refreshLogoAndStatusBar();
            refreshBg();
        }
    };


    /**
     * Both error dialog buttons retry the normal floor query before dismissing the dialog.
     */
    SweetAlertDialog.OnSweetClickListener cancelListener = new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            getNormalFloor();
            sweetAlertDialog.dismissWithAnimation();
        }
    };
    /**
     * The confirm button also starts the diagnosis log recording and upload service before
     * retrying.
     */
    SweetAlertDialog.OnSweetClickListener confirmListener = new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            DiagnosisLogUtils.startRecordAndUploadLogService(getActivity());
            getNormalFloor();
            sweetAlertDialog.dismissWithAnimation();
        }
    };
    private RecommendViewJumpUtil recommendViewJumpUtil;
    private RecommendPoolPresenter recommendPoolPresenter;

    /**
     * Field initializers run before the constructor body, so mGuideVideoManager already exists
     * when the view holder is registered here.
     */
    public RecommendPoolFragment() {
        recommendPoolPresenter = new RecommendPoolPresenterImpl();

        // The holder lets guide videos stop the live player when they start, and resume it when
        // they end.
        mGuideVideoManager.setViewHolder(new GuideVideoSupportManager.IVideoViewHolder() {

            @Override
            public void onGuideVideoPlay() {
                LogUtils.debug(TAG, "[onGuideVideoPlay]");
                // 停止当前播放
                if (mPresenter != null) {
                    mPresenter.stopPlayer();
                }
            }

            // On low-end devices live playback is not resumed after a guide video closes.
            // Otherwise it resumes only if the presenter has a current channel list and the
            // fragment is visible to the user.
            @Override
            public void onGuideVideoDestroy() {
                LogUtils.debug(TAG, "[onGuideVideoDestroy]");
                if (DeviceUtils.isLowEndDevice()) {
                    return;
                }

                // 视频关闭，继续直播
                if (mPresenter != null && recommendPoolPresenter != null) {
                    List<SmartPlayItemBean> currentChannelPlayItems =
                            recommendPoolPresenter.getCurrentPlayChannelList();

                    if (currentChannelPlayItems != null && !currentChannelPlayItems.isEmpty()
                            && mFragmentVisibleToUser) {
                        LogUtils.debug(TAG, "[onGuideVideoDestroy] resumePlay");
                        mPresenter.resumePlay();
                    }
                }
            }

            // Guide videos may play only when the selection is off the smart floors and the device
            // is not low-end.
            @Override
            public boolean couldGuideVideoPlay() {
                return isGuideVideoCouldPlay();
            }
        });

    }

    /**
     * The view is built once and kept in mRoot, so later calls return the same tree and the setup
     * in this branch runs once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView: ");
        // Setup order matters: the panes and child views must be found before initView and
        // initViewSize use them, and setupBg relies on mSlideMenu already holding its children.
        if (mRoot == null) {
            recommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstancs();
            recommendViewJumpUtil.initParams(getActivity(), this);
            changeChannelHandler = new ChangeChannelHandler(this);

            mRoot = inflater.inflate(R.layout.recommend_pool_fragment, container, false);
            mSlideMenu = (SlideMenuView) mRoot.findViewById(R.id.tab_categories_holder);

            // 获得左侧的菜单栏
            menuView = inflater.inflate(R.layout.recommend_pool_category_list, null);
            // 获得右侧的floor
            contentView = inflater.inflate(R.layout.recommend_pool_content, null);
            // Added to the slide menu before the menu and content panes, so it is drawn beneath
            // them.
            firstLineImageView = new View(getActivity());
            firstLineImageView.setBackgroundResource(R.mipmap.back_ground);
            firstLineImageView.setVisibility(View.VISIBLE);
            mSlideMenu.addView(firstLineImageView);
            mSlideMenu.setView(menuView, contentView);
            recyclerView = (TvRecyclerView) contentView.findViewById(R.id.recommend_rcv);
            doubleScaleMoveDrawView = (DoubleScaleMoveDrawView) contentView.findViewById(R.id.focus_anim_view);
            mLogoImage = (ImageView) menuView.findViewById(R.id.tab_categories_logo);
            mFunctionImage = (ImageView) menuView.findViewById(R.id.tab_function_tip);
            categoryListView = (TvRecyclerView) menuView.findViewById(R.id.tab_categories_list);

            doubleScaleMoveDrawView.setHideScaleItem(false);

            doubleScaleMoveDrawView.setDoAnimation(false);
            initView();
            initViewSize();

            setupStatusBar();
            setupLogos();
            setupBg();
            // The observer is registered only once here, matching the single unregister in
            // onDestroy.
            initRoleChangedObserver();
        }
        return mRoot;
    }

    /**
     * A failure to register is only printed. Profile changes are then picked up only through
     * tryCheckAgeChanged.
     */
    private void initRoleChangedObserver() {
        try {
            getActivity().getContentResolver()
                    .registerContentObserver(RoleInfo.CONTENT_URI, true, childInfoObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, so the observer stops calling into this
        // fragment once it is destroyed.
        getActivity().getContentResolver().unregisterContentObserver(childInfoObserver);
        super.onDestroy();
    }


    /**
     * 初始化VIEW
     */
    private void initView() {
        // The tab list starts hidden. refreshCategoryViews toggles it when the menu opens or
        // closes.
        categoryListView.setVisibility(View.INVISIBLE);
        int screenWidth = DisplayUtil.getWindowWidth(getActivity());
        int screenHeight = DisplayUtil.getWindowHeight(getActivity());

        LinearLayoutManager recycleLayoutManager = new TvLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(recycleLayoutManager);
        // Sizes are scaled from a 1920-wide design. At a window width of 1280 the title height is
        // 1280 * 128 / 1920 = 85 after integer division.
        recyclerView.setItemTitleHeight(screenWidth * 128 / 1920);
        recyclerView.setCenterFocus(true);
        // When focus sits in a cell whose parent is a FloorView, moving up or down searches the
        // neighbouring attached floor using the focused cell's on-screen rectangle, so focus lands
        // on the horizontally nearest cell. Returning null at the first or last attached floor, or
        // for other views, leaves the list's default search in charge.
        recyclerView.setQuickFocusInterceptor(new TvRecyclerView.QuickFocusInterceptor() {
            @Override
            public View findFocus(ViewGroup parentView, View focused, int direction) {
                if (focused.getParent() instanceof FloorView) {
                    View floorView = ((View) focused.getParent());
                    // This index counts attached child views, not adapter positions, so only
                    // floors that are currently laid out can be reached this way.
                    int index = parentView.indexOfChild(floorView);
                    Rect rect = new Rect();
                    focused.getGlobalVisibleRect(rect);
                    if (direction == View.FOCUS_UP) {
                        index -= 1;
                        if (index >= 0) {
                            ViewGroup toFocusViewGroup = ((ViewGroup) parentView.getChildAt(index));
                            return FocusFinder.getInstance().findNextFocusFromRect(toFocusViewGroup, rect, direction);
                        }
                    } else if (direction == View.FOCUS_DOWN) {
                        index += 1;
                        if (index < parentView.getChildCount()) {
                            ViewGroup toFocusViewGroup = ((ViewGroup) parentView.getChildAt(index));
                            return FocusFinder.getInstance().findNextFocusFromRect(toFocusViewGroup, rect, direction);
                        }
                    }
                }
                return null;
            }
        });
        recyclerView.setQuickScrollListener(this);

        // The four sizes follow the same 1920 scaling. At a window width of 1280 they become 85,
        // 24, 17 and 10.
        verticalSpaceItemDecoration = new VerticalTitleDecoration<>(getActivity(),
                screenWidth * 128 / 1920,
                screenWidth * 36 / 1920,
                screenWidth * 26 / 1920,
                screenWidth * 15 / 1920);
        // This is the same fraction of the screen height that bindSmartScreen and onClassifyBgShow
        // use, so the background line starts where the first floor title begins.
        firstLineImageView.setTranslationY((int) (screenHeight * 0.5888889F));
        recyclerView.addItemDecoration(verticalSpaceItemDecoration);
        recyclerView.addOnScrollListener(onScrollListener);

        mPluginUiHelper = new PluginStateUIHelper();
        mLauncherPlugin = new LauncherPlugin();
        floorAdapter = new FloorAdapter();
        // Stable ids let the list keep views and focus for unchanged floors across the full
        // notifyDataSetChanged calls used throughout.
        floorAdapter.setHasStableIds(true);
        // This fragment receives every cell click and focus change through onClick and
        // onFocusChange.
        floorAdapter.setOnItemClickListener(this);
        floorAdapter.setOnItemFocusListener(this);
        floorAdapter.setPluginObservable(mLauncherPlugin);
        // Horizontal floor scrolls are reported through the same listener as vertical ones, and
        // their state changes also reach onScrollStateChange.
        floorAdapter.setOnFloorScrollListener(onScrollListener);
        floorAdapter.setScrollStateChangeListener(this);
        floorAdapter.setProgramInterface(recommendPoolPresenter);
        floorAdapter.setGuideVideoViewManager(mGuideVideoManager);
        recyclerView.setAdapter(floorAdapter);


        TvBlockLinearLayoutManager categoryLayoutManager = new TvBlockLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        categoryListView.setLayoutManager(categoryLayoutManager);
        categoryListView.setCenterFocus(true);


        // Half of the 12-unit design gap is applied, which is 6 pixels at 1920 wide.
        SpaceDecoration categorySpaceDecoration = new SpaceDecoration(screenWidth * 12 / 1920 / 2);
        categoryListView.addItemDecoration(categorySpaceDecoration);

        categoryTabAdapter = new CategoryTabAdapter(getActivity());
        // Key events on tabs come back to onKeyDown(int, KeyEvent) and onKeyUp, which close the
        // tab menu on the right key.
        categoryTabAdapter.setOnKeyInterceptor(this);
        categoryTabAdapter.setOnItemFocusListener(mCategoryFocusListener);
        categoryListView.setAdapter(categoryTabAdapter);
    }


    /**
     * 初始化各个view的大小
     */
    private void initViewSize() {
        // All sizes are proportional to the window width over the 1920 design. At 1280 wide the
        // button area is 66 and the tab list width is 280.
        int windowWidth = DisplayUtil.getWindowWidth(getActivity());
        int categoryButtonAreaWidth = windowWidth * 100 / 1920;
        int categoryListAreaWidth = windowWidth * 420 / 1920;

        int categoryListMarginLeft = windowWidth * 75 / 1920;
        int categoryListMarginTop = windowWidth * 200 / 1920;
        int categoryListMarginBottom = windowWidth * 60 / 1920;
        int logoHeight = windowWidth * 33 / 1920;
        int logoMarginLeft = windowWidth * 58 / 1920;
        int logoMarginTop = windowWidth * 22 / 1920;

        int funWidth = windowWidth * 84 / 1920;
        int funHeight = windowWidth * 84 / 1920;
        int funMarginLeft = windowWidth * 192 / 1920;
        int funMarginTop = windowWidth * 100 / 1920;

        //设置内容列表的左右内边距
        recyclerView.setPadding(categoryButtonAreaWidth, 0, categoryButtonAreaWidth, 0);
        //设置标签列表的宽度
        mSlideMenu.setMenuWidth(categoryListAreaWidth);
        //菜单展开流出菜单按钮的宽度
        mSlideMenu.setContentPadding(2 * categoryButtonAreaWidth);
        //菜单内内容View
        ViewGroup.MarginLayoutParams categoryListLayoutParams = (ViewGroup.MarginLayoutParams) categoryListView.getLayoutParams();
        // The tab list margins are written directly into the existing layout params. They take
        // effect at the next layout pass.
        categoryListLayoutParams.topMargin = categoryListMarginTop;
        categoryListLayoutParams.leftMargin = categoryListMarginLeft;
        categoryListLayoutParams.bottomMargin = categoryListMarginBottom;
        ViewGroup.MarginLayoutParams logoLayoutParams = (ViewGroup.MarginLayoutParams) mLogoImage.getLayoutParams();
        logoLayoutParams.leftMargin = logoMarginLeft;
        logoLayoutParams.topMargin = logoMarginTop;
        // The logo is sized only when the layout already gave it a drawable. Otherwise it keeps
        // the size set in the layout.
        if (mLogoImage.getDrawable() != null) {
            // The logo is scaled to the design height and keeps its aspect ratio. For example,
            // 33 * 200 / 50 = 132 for a 200x50 drawable at 1920 wide.
            logoLayoutParams.width = logoHeight * mLogoImage.getDrawable().getIntrinsicWidth() / mLogoImage.getDrawable().getIntrinsicHeight();
            logoLayoutParams.height = logoHeight;
        }

        // The function tip is a square of 84 design units, 56 pixels at 1280 wide.
        ViewGroup.MarginLayoutParams funLayoutParams = (ViewGroup.MarginLayoutParams) mFunctionImage.getLayoutParams();
        funLayoutParams.leftMargin = funMarginLeft;
        funLayoutParams.topMargin = funMarginTop;
        funLayoutParams.width = funWidth;
        funLayoutParams.height = funHeight;
    }


    /**
     * 获取普通的floor
     */
    private void getNormalFloor() {
        // Passes this fragment to the presenter as the view for the result.
        recommendPoolPresenter.queryNormalFloor(this);
    }

    /**
     * Called by the host with the current focus. A return of true consumes the key. Down hides an
     * open function menu, or retries a failed normal load. Left opens the tab list from a cell
     * with nothing to its left. Up opens the function menu at the top. Menu opens the tab list
     * from a normal cell.
     */
    public boolean onKeyDown(View currentFocus, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (getFunMenu().isFunShow()) {
                if (categoryListView.getVisibility() == View.VISIBLE) {

                }
                hideFunMenu(true);
                return true;
            } else {
                // 普通楼层加载失败时，向下键重试（1.5秒内只触发一次）
                if (mNormalLoss && System.currentTimeMillis() - sLastNormalFloorRetryTime > 1500) {
                    // Stamping the time here throttles retries: after a retry at 0 ms, a press at
                    // 1000 ms does nothing and a press at 1600 ms retries. The stamp is static, so
                    // it is shared by all instances.
                    sLastNormalFloorRetryTime = System.currentTimeMillis();
                    LogUtils.debug(TAG, "KEYCODE_DPAD_DOWN getNormalFloor() retry");
                    getNormalFloor();
                }
            }
            //向左没有可聚焦的View时，把标签栏显示出来
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // State 0 is the closed menu, as set by refreshCategoryViews. Left opens the tab list
            // only while the selection is on the normal floors.
            if (mSlideMenu.getState() == 0 && isAllShow()) {
                if (currentFocus instanceof TypeChangeCellViewGroup) {
                    try {
                        // Searching inside mSlideMenu decides whether any focusable view lies to
                        // the left. Only when none exists does the tab list open in place of
                        // normal focus movement.
                        View nextLeftFocusView = FocusFinder.getInstance().findNextFocus(mSlideMenu, currentFocus, View.FOCUS_LEFT);
                        LogUtils.debug(TAG, "onKeyDown: " + nextLeftFocusView);
                        // The tab list opens and the key is consumed. The focus search above
                        // catches its own exceptions, so a failure there leaves the key unhandled.
                        if (nextLeftFocusView == null) {
                            refreshCategoryViews(false);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            try {
                // With smart floors present, the up key opens the function menu only when
                // isAiPosShow reports the top position.
                if (hasSmartFloors() && isAiPosShow()) {
                    mMustKeepCurrent = true;
                    showFunMenu(true);
                    return true;
                }
                // Without smart floors, the function menu opens either from the first tab of an
                // open tab list, or from the first floor when the focused view sits at the top of
                // its parent.
                if (!hasSmartFloors()) {
                    boolean show = false;

                    if (mSlideMenu.getState() == 1) {
                        if (categoryListView.getSelectedPosition() == 0) {
                            show = true;
                        }
                    } else {
                        View focusView = getView().findFocus();
                        // getTop is relative to the focused view's parent, so 0 means the cell is
                        // in the first row of its floor.
                        if (recyclerView.getSelectedPosition() == 0 && focusView != null && focusView.getTop() == 0) {
                            show = true;
                        }
                    }
                    if (show) {
                        showFunMenu(true);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            //非智能推荐项上按菜单键时显示标签栏
            if (currentFocus != null && currentFocus instanceof TypeChangeCellViewGroup) {
                // Smart cells ignore the menu key. Only normal cells open the tab list with it.
                if (!((TypeChangeCellViewGroup) currentFocus).isAiRecmd()) {
                    refreshCategoryViews(true);
                    return true;
                }
            } else if (currentFocus == null) {
                // No focus means nothing to act on, so the key is passed on.
                return false;
            }
        }
        return false;
    }

    /**
     * Relies on the TvLinearLayoutManager installed in initView. Any other manager would fail this
     * cast.
     */
    private int getFirstPos() {
        TvLinearLayoutManager manager = (TvLinearLayoutManager) recyclerView.getLayoutManager();
        return manager.findFirstVisibleItemPosition();
    }

    /**
     * 是否处于智能栏目或分类栏目的第一个位置
     */
    private boolean isAiPosShow() {
        // Reports whether the function menu may open on the up key. With a smart floor count of 1:
        // the smart floor selected with first visible 0 gives true, and first visible 1 also gives
        // true because it equals the smart count. An open tab list gives true only on tab 0. Focus
        // inside the normal floors gives false straight away.
        boolean allShow = isAllShow();
        if (allShow && recyclerView.hasFocus() && hasSmartFloors()) {
            return false;
        }

        int firstPos = getFirstPos();
        if (allShow || firstPos != 0) {
            if (allShow && mSlideMenu.getState() == 1) {
                if (categoryListView.getSelectedPosition() != 0) {
                    return false;
                }
            } else {
                if (firstPos != floorAdapter.getSmartFloorSize()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Created on first use and attached to the fragment's root view, so it may only be called
     * after onCreateView.
     */
    private FunMenu getFunMenu() {
        if (mFunMenu == null) {
            mFunMenu = new FunMenu(getActivity());
            mFunMenu.setPageName("LauncherPage");
            mFunMenu.init((ViewGroup) getView());
        }
        return mFunMenu;
    }

    private void showFunMenu(boolean anim) {
        getFunMenu().show();
    }

    private void hideFunMenu(boolean anim) {
        getFunMenu().hide(anim);
    }

    /**
     * 显示/隐藏左侧标签列表
     *
     * @param openState 打开/关闭
     */
    private void refreshCategoryViews(boolean openState) {

        // Opening shows the list and function tip, clears the highlight, hides the menu logo when
        // a top-left logo is present, scrolls the tabs to the current floor's tab, marks the state
        // as 1 and focuses the tabs. Closing reverses the visibility, scrolls the floors to the
        // selected tab with focus, and marks the state as 0.
        if (openState) {
            //open tab categories menu
            categoryListView.setVisibility(View.VISIBLE);
            mFunctionImage.setVisibility(View.VISIBLE);
            doubleScaleMoveDrawView.resetDoubleScaleImmediately();
            doubleScaleMoveDrawView.resetFocus();
            menuView.findViewById(R.id.tab_categories_logo).setVisibility(mLogoParent.hasTopLeftLogo() ? View.GONE : View.VISIBLE);
            triggerTabScroll(true);
            mFunctionImage.setFocusable(true);
            mSlideMenu.setCurrentState(1);
            categoryListView.requestFocus();
        } else {
            // close tab categories menu
            categoryListView.setVisibility(View.INVISIBLE);
            mFunctionImage.setVisibility(View.INVISIBLE);
            triggerFloorScroll(true);
            mFunctionImage.setFocusable(false);
            mSlideMenu.setCurrentState(0);
        }
    }

    /**
     * The top logo and status bar show only when the first visible position is at most the smart
     * floor count, the selection is on the normal floors, and the first normal floor is fully on
     * screen with its title. With one smart floor, first visible positions 0 and 1 pass the first
     * test.
     */
    private void refreshLogoAndStatusBar() {
        LogUtils.debug(TAG, "refreshLogoAndStatusBar");

        boolean firstShow = getFirstPos() <= floorAdapter.getSmartFloorSize();
        boolean firstCompleteShow = firstCompleteShow();

        LogUtils.debug(TAG, "refreshLogoAndStatusBar firstShow=" + firstShow + ",firstCompleteShow=" + firstCompleteShow);

        boolean showBars = firstShow && isAllShow() && firstCompleteShow;
        refreshLogos(showBars);
        refreshStatusBar(showBars);
    }

    /**
     * 判断第一个分类混排的位置是否已经完全显示
     */
    private boolean firstCompleteShow() {
        // Maps adapter position smartFloorSize to an attached child index. With one smart floor,
        // first visible 0 gives child 1 and first visible 1 gives child 0. A larger first visible
        // position gives a negative index, getChildAt returns null, and the result is false with a
        // delayed refresh requested.
        int firstPos = getFirstPos();
        boolean firstShow;
        View firstAllView = recyclerView.getChildAt(floorAdapter.getSmartFloorSize() - firstPos);
        mDelayRefresUI = false;
        if (firstAllView != null) {
            Rect r = new Rect(0, 0, firstAllView.getWidth(), firstAllView.getHeight());
            int height = firstAllView.getHeight();
            recyclerView.getChildVisibleRect(firstAllView, r, null);
            LogUtils.debug(TAG, "firstCompleteShow rect=" + r.toString() + ",firstallview " + firstAllView.getTop());
            LogUtils.debug(TAG, "height =" + height + "," + recyclerView.getItemTitleHeight());
            // The floor counts as complete when its top plus its visible height reaches its full
            // height plus the title height. For example, top 100 with height and visible height
            // both 300 and a title of 85 gives 400 >= 385, so true.
            boolean hasTitleIfNeed = firstAllView.getTop() + r.height() >= (height + recyclerView.getItemTitleHeight());
            firstShow = hasTitleIfNeed;
        } else {
            firstShow = false;
            LogUtils.debug(TAG, "firstCompleteShow firstAllView = null");
            mDelayRefresUI = true;
        }
        return firstShow;
    }

    /**
     * Visibility is the only state changed here. setStatusBarVisible also repositions the bar
     * around a top-right logo.
     */
    private void refreshStatusBar(boolean firstShow) {
        LogUtils.debug(TAG, "refreshStatusBar firstShow=" + firstShow);
        setStatusBarVisible(firstShow);
    }

    /**
     * The first flag drives the top logos. The second shows the bottom logo only when the
     * selection is on the normal floors, the last item is visible, and the list cannot scroll down
     * any further.
     */
    private void refreshLogos(boolean firstShow) {
        LogUtils.debug(TAG, "refreshLogos firstShow=" + firstShow);

        // refresh logo
        int lastVisiblePosition = recyclerView.getLastVisiblePosition();
        // canScrollVertically(1) checks for room to scroll down, so a last item that is only
        // partly shown still hides the bottom logo.
        boolean canScrollDown = recyclerView.canScrollVertically(1);
        setLogoVisible(firstShow, isAllShow() && lastVisiblePosition >= recyclerView.getItemCount() - 1 && !canScrollDown);
    }

    /**
     * The classify background is shown only when the selection is on the normal floors and a
     * drawable has actually loaded.
     */
    private void refreshBg() {
        onClassifyBgShow(isAllShow() && mRecommendBgView != null && mRecommendBgView.getDrawable() != null);
    }


    /**
     * A guide video counts as playing only when one is visible and the current position allows
     * guide playback.
     */
    @Override
    public boolean isGuideVideoPlaying() {
        return isGuideVideoVisible() && isGuideVideoCouldPlay();
    }

    private boolean isGuideVideoVisible() {
        return mGuideVideoManager != null && mGuideVideoManager.hasGuideVisible();
    }

    /**
     * Guide playback is blocked while the selection is on position 0 with smart floors present, or
     * on any low-end device.
     */
    private boolean isGuideVideoCouldPlay() {
        boolean isSmartPosition = recyclerView != null && recyclerView.getSelectedPosition() == 0
                && floorAdapter != null && floorAdapter.getSmartFloorSize() > 0;
        boolean isLowEnd = DeviceUtils.isLowEndDevice();

        return !(isSmartPosition || isLowEnd);
    }

    /**
     * True when the selection lies past the smart floors. With one smart floor, positions 1 and up
     * are true. With none, every position from 0 up is true.
     */
    @Override
    public boolean isAllShow() {
        if (recyclerView != null && floorAdapter != null) {
            LogUtils.debug(TAG, "isAllShow: select position = " + recyclerView.getSelectedPosition() + " smartFloorSize = " + floorAdapter.getSmartFloorSize());
            return recyclerView.getSelectedPosition() > floorAdapter.getSmartFloorSize() - 1;
        }
        return false;
    }

    @Override
    public boolean hasSmartContainer() {
        return hasSmartFloors();
    }

    @Override
    public boolean hasWholeBg() {
        return mRecommendBgView != null && mRecommendBgView.getDrawable() != null && mRecommendBgView.getVisibility() == View.VISIBLE;
    }

    /**
     * Time in milliseconds of the last down-key retry of the normal floors. It is static, so all
     * instances share the throttle.
     */
    private static double sLastNormalFloorRetryTime;

    /**
     * A null presenter clears mPresenter without registering a view. Any other presenter must be a
     * RecmdPresenter, or the cast fails.
     */
    @Override
    public void setPresenter(StreamContract.BasePresenter presenter) {
        mPresenter = (RecmdPresenter) presenter;
        if (presenter != null) {
            mPresenter.setView(this);
        }
    }

    /**
     * Cells with a program jump straight to its online URI and send a smart click log. Otherwise
     * plugin cells may be handled by the plugin helper first, and then the recommend decides the
     * route: smart cells go live or to the hierarchy, show type 9 opens the guide video player,
     * show type 10 jumps to smart play, and all others use the generic jump.
     */
    @Override
    public void onClick(View view) {
        if (view instanceof TypeChangeCellViewGroup) {
            Recommend recommend = ((TypeChangeCellViewGroup) view).getRecommendBean();
            //获取推荐项下面的program对象，存在时直接使用节目的onlineUri跳转
            Program program = ((TypeChangeCellViewGroup) view).getProgram();
            // The tab position comes from the upward walk in getTabPositionByFloorPosition, so
            // floors without their own tab are logged under the tab above them.
            if (program != null) {
                recommendViewJumpUtil.gotoClass(program.onlineUri());
                int floorPosition = recyclerView.getSelectedPosition();
                int tabPosition = getTabPositionByFloorPosition(floorPosition);
                RecommendQosLogUtil.sendAiRecommendClickLog(floorAdapter.getItemAtPosition(floorPosition),
                        categoryTabAdapter.getItemAtPosition(tabPosition), recommend, program);
            } else {
                RecommendItem item = ((TypeChangeCellViewGroup) view).getItem();
                Context activity = getActivity();
                // Plugin cells go to the plugin helper first. When it returns true the click is
                // finished and no recommend handling follows.
                if (activity != null && item != null && RecommendViewJumpUtil.isPluginPosition(item.getUri())) {
                    TypeChangeCellViewGroup container = ((TypeChangeCellViewGroup) view);
                    if (mPluginUiHelper.handlePluginClick(activity, this, container)) {
                        return;
                    }
                }

                if (recommend != null) {
                    // A smart cell can jump only when the presenter's current play list starts
                    // with an item that has a program, or a live item with a channel code.
                    // Otherwise a no-channel toast is shown.
                    if (((TypeChangeCellViewGroup) view).isAiRecmd()) {
                        //智能切换则切换fragment
                        boolean couldJump = false;
                        List<SmartPlayItemBean> playItemBeen = recommendPoolPresenter.getCurrentPlayChannelList();
                        if (playItemBeen != null && !playItemBeen.isEmpty()) {
                            SmartPlayItemBean playItemBean = playItemBeen.get(0);
                            couldJump = playItemBean != null && (playItemBean.program != null
                                    || (playItemBean.isLiveChannel() && !TextUtils.isEmpty(playItemBean.channelCode)));
                        }
                        LogUtils.debug(TAG, "jump  ai");

                        // Live cells switch to the live screen. Other smart cells need a valid
                        // smart URI to reach the hierarchy screen, or the no-channel toast is
                        // shown.
                        if (couldJump) {
                            // 直播推荐项跳转到直播业务界面
                            if (((TypeChangeCellViewGroup) view).isLive()) {
                                goLive();
                                mMustKeepCurrent = true;

                            } else {
                                if (item != null && RecommendViewJumpUtil.isValidSmartUri(item.getUri())) {
                                    gotoHierarchy();
                                    mMustKeepCurrent = true;
                                } else {
                                    makeToast(getResources().getString(R.string.no_channel_info));
                                }
                            }
                        } else {
                            makeToast(getResources().getString(R.string.no_channel_info));
                        }
                        int floorPosition = recyclerView.getSelectedPosition();
                        int tabPosition = getTabPositionByFloorPosition(floorPosition);
                        // Smart clicks are logged against a fixed tab built here, not an entry
                        // from the tab adapter.
                        Tab tab = new Tab("智能频道", "", "");
                        RecommendQosLogUtil.recommendClick(floorAdapter.getItemAtPosition(floorPosition),
                                tab, recommend, item);
                    } else if (recommend.getShowType() == 9) {
                        // The player needs at least a play URL or a channel code. When both are
                        // empty, only a warning is logged.
                        String playUrl = mGuideVideoManager.getCurrentPlayUrl(recommend);
                        String channelCode = item == null ? null : item.getItemCode();

                        if (activity != null && (!TextUtils.isEmpty(playUrl) || !TextUtils.isEmpty(channelCode))) {
                            Intent intent = new Intent(activity, GuideVideoPlayerActivity.class);
                            // Setting the package keeps the intent inside this application even
                            // though the activity class is also named.
                            intent.setPackage(activity.getPackageName());
                            intent.putExtra("channel_code", channelCode);
                            intent.putExtra("play_url", playUrl);
                            intent.putExtra("is_live", true);
                            activity.startActivity(intent);

                            int floorPosition = recyclerView.getSelectedPosition();
                            int tabPosition = getTabPositionByFloorPosition(floorPosition);
                            RecommendQosLogUtil.recommendClick(floorAdapter.getItemAtPosition(floorPosition),
                                    categoryTabAdapter.getItemAtPosition(tabPosition),
                                    recommend, item);
                        } else {
                            LogUtils.warn(TAG, "[onClick] can't start live video, activity=" + activity
                                    + ", playUrl=" + playUrl + ", channelCode=" + channelCode);
                        }
                    } else if (recommend.getShowType() == 10 /* LOOP_PROGRAM */ && item != null) {
                        // The guide video manager supplies the program code it is currently
                        // playing, so smart play can continue from that program.
                        String programCode = mGuideVideoManager.getCurrentPlayProgramCode(recommend);
                        LogUtils.debug(TAG, "[" + "LOOP_PROGRAM] program code " + item.getUri() + " | " + programCode);
                        recommendViewJumpUtil.jumpToSmartPlay(item, programCode);

                    } else {
                        // Every other show type uses the generic jump with the item. A missing
                        // item shows the no-channel toast, but the click is still logged.
                        if (item != null) {
                            recommendViewJumpUtil.jump(item);
                        } else {
                            makeToast(getResources().getString(R.string.no_channel_info));
                            LogUtils.error(TAG, "[onClick] activity=" + activity
                                    + ", no recommend item");
                        }
                        int floorPosition = recyclerView.getSelectedPosition();
                        int tabPosition = getTabPositionByFloorPosition(floorPosition);
                        RecommendQosLogUtil.recommendClick(floorAdapter.getItemAtPosition(floorPosition),
                                categoryTabAdapter.getItemAtPosition(tabPosition),
                                recommend, item);
                    }
                }
            }
        }
    }

    /**
     * 获取floor对应的tab的位置
     */
    private int getTabPositionByFloorPosition(int floorPosition) {
        // Only the first floor of a tab carries the tab's floor code, so the walk steps upward
        // until a tab matches. With tabs on floors 0 and 2, position 1 resolves to the tab of
        // floor 0. It yields -1 once floorAdapter gives null for a position.
        Floor floorBean = floorAdapter.getItemAtPosition(floorPosition);
        int tabPosition = -1;
        if (floorBean != null) {
            String floorCode = floorBean.getCode();
            LogUtils.debug(TAG, "triggerTabScroll: floorCode = " + floorCode);
            tabPosition = categoryTabAdapter.getPositionByFloorCode(floorCode);
            LogUtils.debug(TAG, "triggerTabScroll: floor focus on " +
                    floorPosition + "tab scroll to" + tabPosition);
            // Each miss recurses one floor up, so the depth grows with the number of floors
            // between a floor and its tab's first floor.
            if (tabPosition == -1) {
                tabPosition = getTabPositionByFloorPosition(floorPosition - 1);
            }
        }
        return tabPosition;
    }

    //调整楼层滑动
    private void triggerFloorScroll(boolean focus) {
        // Finds the floor that the selected tab names and compares it with the first floor of the
        // tab that owns the current selection. Scrolling happens only when they differ, so a
        // focused tab does not pull the list back while the selection is already inside that tab's
        // floors.
        int categoryPosition = categoryListView.getSelectedPosition();
        Tab tabBean = categoryTabAdapter.getItemAtPosition(categoryPosition);
        if (tabBean != null) {
            String floorCode = tabBean.getFloorCode();
            int floorPosition = floorAdapter.getPositionByFloorCode(floorCode);
            int currentPosition = recyclerView.getSelectedPosition();
            int mainFloorPosition = getMainFloorPosition(currentPosition);
            LogUtils.debug(TAG, "triggerFloorScroll: tab focus on " +
                    categoryPosition + ",floor scroll to " + floorPosition + ",main floor is " + mainFloorPosition);
            //将主楼层对应的分类项移动到主楼层所在的位置
            if (mainFloorPosition != floorPosition) {
                // With focus the list scrolls smoothly and moves focus to the floor. Without it, a
                // plain jump is used so the tab keeps focus.
                if (focus) {
                    recyclerView.smoothScrollToPosition(floorPosition, focus);
                } else {
                    // This one-shot listener removes itself on the first layout after the jump,
                    // then refreshes the logo, status bar and background for the new position.
                    recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            recyclerView.removeOnLayoutChangeListener(this);
                                refreshLogoAndStatusBar();
                                refreshBg();
                        }
                    });
                    // scrollToPosition triggers the layout that the listener above waits for.
                    recyclerView.scrollToPosition(floorPosition);
                }
            }
        }
    }

    //调整标签栏滑动
    private void triggerTabScroll(boolean focus) {
        // The tab list follows the currently selected floor. The argument is not used.
        int floorPosition = recyclerView.getSelectedPosition();
        tabToPositionByFloorPosition(floorPosition, false);
    }

    //移动标签栏到floorPosition对应的主楼层处
    private void tabToPositionByFloorPosition(int floorPosition, boolean focus) {
        // Only scrolls the tab list and never moves focus. It walks up the floors the same way
        // getTabPositionByFloorPosition does.
        Floor floorBean = floorAdapter.getItemAtPosition(floorPosition);
        if (floorBean != null) {
            String floorCode = floorBean.getCode();
            LogUtils.debug(TAG, "triggerTabScroll: floorCode = " + floorCode);
            int tabPosition = categoryTabAdapter.getPositionByFloorCode(floorCode);
            LogUtils.debug(TAG, "triggerTabScroll: floor focus on " +
                    floorPosition + "tab scroll to" + tabPosition);
            //如果floor对应的分类item没有，则向上一个遍历
            if (tabPosition == -1) {
                // A floor with no tab of its own defers to the floor above it, until a tab matches
                // or the adapter gives null.
                tabToPositionByFloorPosition(floorPosition - 1, false);
            } else {
                categoryListView.scrollToPosition(tabPosition);
            }
        }
    }

    /**
     * Returns the position of the floor that starts the tab owning floorPosition, using the same
     * upward walk as getTabPositionByFloorPosition. The result is -1 when no such floor is found.
     */
    private int getMainFloorPosition(int floorPosition) {
        Floor floorBean = floorAdapter.getItemAtPosition(floorPosition);
        if (floorBean != null) {
            String floorCode = floorBean.getCode();
            int tabPosition = categoryTabAdapter.getPositionByFloorCode(floorCode);
            if (tabPosition == -1) {
                return getMainFloorPosition(floorPosition - 1);
            }
        } else {
            return -1;
        }
        return floorPosition;
    }

    /**
     * Only logs. Window focus changes do not alter any state here.
     */
    public void onWindowFocusChanged(boolean focus) {
        LogUtils.debug(TAG, "onWindowFocusChanged: " + focus);
    }

    /**
     * On reconnect, playback resumes under the same conditions as resumePlayer. A disconnect is
     * only logged.
     */
    public void onConnectivityChanged(boolean connected) {
        LogUtils.debug(TAG, "onConnectivityChanged " + connected);
        if (connected) {
            resumePlayer();
        }
    }

    /**
     * Live playback resumes only with smart floors present, a presenter set, and no guide video
     * that is both visible and allowed to play.
     */
    private void resumePlayer() {
        boolean guideVideoPlaying = isGuideVideoCouldPlay() && isGuideVideoVisible();
        if (hasSmartFloors() && mPresenter != null && !guideVideoPlaying) {
            mPresenter.resumePlay();
        }
    }

    /**
     * @param view    当前焦点
     * @param hasFocus 状态
     */
    private void triggerFocusChange(View view, boolean hasFocus) {
        // For cells, gaining focus closes an open tab list, then updates the highlight, plugin
        // sync, smart playback and tab scroll. Other views only drop the highlight.
        if (view instanceof TypeChangeCellViewGroup) {
            if (hasFocus) {// 获取到焦点后直接关闭标签栏
                // While the function menu is animating, the focus gain is ignored entirely, so
                // neither the highlight nor playback reacts to focus passing through during the
                // animation.
                if (getFunMenu().isAnimating()) {
                    LogUtils.debug(TAG, "animating...return");
                    return;
                }
                // The tab menu closes as soon as a floor cell takes focus, so the two never hold
                // focus state at once.
                if (mSlideMenu.getState() == 1) {
                    refreshCategoryViews(false);
                }
            }

            if (hasFocus && ((TypeChangeCellViewGroup) view).isAiRecmd()) {
            }

            LogUtils.debug(TAG, "triggerFocusChange: " + " view = " + view + " focused = " + hasFocus);
            // All three handlers run for both gains and losses. The plugin handler acts only on
            // gains, and the smart handler only on smart cells.
            onNormalRecmdFocusChange(view, hasFocus);
            onPluginFocusChange(view, hasFocus);
            onAiRecmdFocusChange(view, hasFocus);

            triggerTabScroll(false);
        } else { // 重置大焦点
            doubleScaleMoveDrawView.resetFocus();
        }
    }

    /**
     * Receives focus changes from every floor cell through the adapter, and retries a deferred
     * logo and background refresh when one is pending.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        LogUtils.debug(TAG, "onFocusChange: " + hasFocus + " view = " + view);
        triggerFocusChange(view, hasFocus);
        // The flag is cleared or set again inside firstCompleteShow, so the retries continue until
        // the first normal floor is attached.
        if (mDelayRefresUI) {
            refreshLogoAndStatusBar();
            refreshBg();
        }
    }

    /**
     * The highlight follows focus only while the floor list is idle and the view is a cell. During
     * scrolling it is reset, and the scroll-idle callbacks re-apply it.
     */
    private void onNormalRecmdFocusChange(View view, boolean focused) {
        LogUtils.debug(TAG, "onNormalRecmdFocusChange: ");

        //floor  滚动期间丢弃焦点处理
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || !(view instanceof TypeChangeCellViewGroup)) {
            //重置大焦点
            doubleScaleMoveDrawView.resetFocus();
        } else {
            // While a horizontal floor is settling, the highlight is left where it is.
            // onScrollStateChange moves it once the floor goes idle.
            if (focused) {
                if (view.getParent() instanceof ScrollFloorView) {
                    LogUtils.debug(TAG, "onNormalRecmdFocusChange: is idle = " + (((ScrollFloorView) view.getParent()).getScrollState() == RecyclerView.SCROLL_STATE_SETTLING));
                }
                //楼层横向滚动状态为SETTLING时不移动焦点框
                if (!(view.getParent() instanceof ScrollFloorView) ||
                        ((ScrollFloorView) view.getParent()).getScrollState() != RecyclerView.SCROLL_STATE_SETTLING) {
                    // Cell type 6 scales a floating view together with the normal view. Other
                    // types pass only the cell itself.
                    TypeChangeCellViewGroup cellView = (TypeChangeCellViewGroup) view;
                    LogUtils.debug(TAG, "onNormalRecmdFocusChange:  view = " + view + " is focus = " + focused);
                    if (cellView.getCellType() == 6) {
                        doubleScaleMoveDrawView.startDoubleScale(cellView.getFloatView(), cellView.getNormalView());
                    } else {
                        doubleScaleMoveDrawView.startDoubleScale(null, view);
                    }
                }
            } else {
                // Clearing immediately rather than animating avoids a second highlight lingering
                // while the next cell takes over.
                doubleScaleMoveDrawView.resetDoubleScaleImmediately();
            }
        }
    }

    /**
     * On focus, a plugin whose state equals 4 asks the launcher plugin to sync with the
     * application context. Losing focus does nothing here.
     */
    private void onPluginFocusChange(View view, boolean hasFocus) {
        TypeChangeCellViewGroup cellView = (TypeChangeCellViewGroup) view;

        Activity activity = getActivity();
        PluginState plugin = cellView.getPlugin();

        if (hasFocus && activity != null && plugin != null) {
            final int pluginState = plugin.getState();
            if (4 == pluginState) {
                mLauncherPlugin.requestSync(activity.getApplicationContext());
            }
        }
    }

    /**
     * On focus, playback switches to the cell's channel unless the same content is already
     * playing. On loss, low-end devices outside the smart position stop playback, and the channel
     * index may advance.
     */
    private void onAiRecmdFocusChange(View view, boolean focused) {
        LogUtils.debug(TAG, "onAiRecmdFocusChange: focused = " + focused);

        if (((TypeChangeCellViewGroup) view).isAiRecmd()) {
            if (focused) {
                boolean isVideoPause = !mPresenter.isPlayerStartPlay();
                // Cleared so that leaving this cell advances the channel index, unless a later
                // explicit action sets the flag again first.
                mMustKeepCurrent = false;
                TypeChangeCellViewGroup typeChangeCellViewGroup = ((TypeChangeCellViewGroup) view);
                channelView = typeChangeCellViewGroup;
                boolean isSame = false;
                String channelCode = typeChangeCellViewGroup.getChannelCode();

                // Tells the title decoration which smart item has focus, using the cell's channel
                // code.
                verticalSpaceItemDecoration.setFocusSmartItemCode(channelCode);
                LogUtils.debug(TAG, "onAiRecmdFocusChange: channelCode = " + channelCode);

                if (mPresenter != null) {
                    SmartPlayItemBean playingItem = mPresenter.getCrtPlayItemBean();
                    if (playingItem != null) {
                        // A live cell matches only a playing live item with the same channel code.
                        if (typeChangeCellViewGroup.isLive()) {
                            isSame = playingItem.isLiveChannel() && channelCode != null && channelCode.equals(playingItem.channelCode);
                        } else {
                            // A non-live cell with the same code still has to match the program of
                            // the first item in the recommended play list. A playing live item
                            // never matches here.
                            isSame = channelCode != null && channelCode.equals(playingItem.channelCode);
                            if (isSame) {
                                List<SmartPlayItemBean> recommendPlayItems = recommendPoolPresenter.getCurrentPlayChannelList();

                                //轮播时 判断智能推荐的轮播是不是同一个节目
                                if (recommendPlayItems != null && !recommendPlayItems.isEmpty()) {
                                    SmartPlayItemBean recommendPlayItem = recommendPlayItems.get(0);
                                    if (recommendPlayItem != null) {
                                        LogUtils.debug(TAG, "onAiRecmdFocusChange: play = " + playingItem.program + " recommend = " + recommendPlayItem.program);
                                        isSame = !playingItem.isLiveChannel() && playingItem.program != null && playingItem.program.equals(recommendPlayItem.program);
                                    }
                                }
                            }
                        }
                    }
                }

                LogUtils.debug(TAG, "onAiRecmdFocusChange: isSame = " + isSame + " isVideoPause = " + isVideoPause);

                // Play is scheduled when the player has not started, or when the content differs
                // and a channel code exists, but never while the guide video manager reports a
                // playing view.
                if ((isVideoPause || (!isSame && channelCode != null)) && !(mGuideVideoManager.isViewPlayingVideo())) {
                    // Removing any pending message first means quick focus moves collapse into one
                    // switch. Moving across three smart cells each within 300 ms plays only the
                    // last channel.
                    changeChannelHandler.removeMessages(PLAY_CHANNEL);
                    Message message = changeChannelHandler.obtainMessage(PLAY_CHANNEL);
                    message.obj = channelCode;
                    changeChannelHandler.sendMessageDelayed(message, 300);
                }
            } else {

                // When the focus loss is not at the smart or top position, low-end devices stop
                // playback.
                boolean isAiPosShow = isAiPosShow();

                if (!isAiPosShow) {
                    stopBackgroundPlayIfLowEnd();
                }
                LogUtils.debug(TAG, "onAiRecmdFocusChange increaseChannelIndex ? mMustKeepCurrent = " + mMustKeepCurrent + " isAiPosShow = " + isAiPosShow);
                // The index advances only after a plain focus move away from a smart cell.
                // Explicit actions set mMustKeepCurrent to true to keep the current channel.
                if (!mMustKeepCurrent && isAiPosShow) {
                    recommendPoolPresenter.increaseChannelIndex(channelView);
                }
            }
        }
    }

    /**
     * Initialized before the constructor body runs, which registers the guide video view holder on
     * it.
     */
    private GuideVideoSupportManager mGuideVideoManager = new GuideVideoSupportManager();

    /**
     * 跳转智能直播
     */

    private void goLive() {
        // Nothing happens when no presenter has been set.
        if (mPresenter != null) {
            mPresenter.switchFragmts(1, 3);
        }
    }

    /**
     * hierarchy
     */
    private void gotoHierarchy() {
        if (mPresenter != null) {
            mPresenter.switchFragmts(1, 2);
        }
    }

    /**
     * 将该fragment隐藏
     *
     * @param to
     */

    @Override
    public void hide(int to) {
        // Guide videos are paused and the logo and status bar hidden before the fragment is
        // hidden. commitAllowingStateLoss lets this run even after the activity state is saved.
        notifyGuideVideo(false);
        refreshUI(false);
        getActivity().getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
    }

    /**
     * 将该fragment显示
     */
    @Override
    public void show(int from, boolean showChannel, boolean playContentChanged, String uri, String programCode) {
        // The presenter's update time is set to 300 on every show, in the unit the presenter uses.
        if (recommendPoolPresenter != null) {
            recommendPoolPresenter.setUpdateTime(300);
        }
        // An empty pool means the first show or a failed load, so the normal floors are fetched
        // again and the low-end configuration is refreshed.
        if (floorAdapter.getItemCount() == 0) {
            getNormalFloor();
            if (mPresenter != null) {
                mPresenter.updateLowEndDeviceConfig();
            }
        }
        Activity activity = getActivity();
        if (activity != null) {
            LogUtils.debug(TAG, "show: " + "isAdded = " + isAdded());
            // The show transaction runs only while the fragment is added to an activity.
            if (isAdded()) {
                getActivity().getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
            }
        }

        notifyGuideVideo(true);
        if (recommendPoolPresenter != null) {
            // 返回首页，如果当前是首焦点，尝试触发数据更新
            if (isFocusOnFirstFloor()) {
                // Returning to the home page with the first floor focused may pull fresh data
                // immediately.
                recommendPoolPresenter.tryCheckDataUpdate(this);
            }
            LogUtils.debug(TAG, "return home " + "RecommendPoolPre.triggerUpdate");
            // An update is triggered on every show, whichever floor has focus.
            recommendPoolPresenter.triggerUpdate(this);
        }

        refreshUI(true);
    }

    /**
     * Each play error counts toward a limit. With fewer than 5 errors the next channel is tried
     * automatically. From the fifth error on, the presenter shows error toast 19001 instead.
     */
    @Override
    public void onPlayError(int errorType, String errorMsg) {
        LogUtils.debug(TAG, "onPlayError: " + "media auth " + errorMsg);
        errorRetryCount++;
        if (errorRetryCount >= 5) {
            if (mPresenter != null) {
                mPresenter.showErrorToast(getActivity(), 19001);
            }
        } else {
            recommendPoolPresenter.autoPlayNext(channelView, this);
        }

    }

    /**
     * A finished film or preview also advances to the next channel in the rotation.
     */
    @Override
    public void onFilmOrTryseePlayEnd() {
        LogUtils.debug(TAG, "onFilmOrTryseePlayEnd: " + "media auth ");
        recommendPoolPresenter.autoPlayNext(channelView, this);
    }

    /**
     * Activity重新启动后恢复播放
     */
    public void onActivityRestart() {
        // Low-end devices resume playback after a restart only at the smart or top position. Guide
        // videos are notified in every case.
        boolean skipResume = DeviceUtils.isLowEndDevice() && !isAiPosShow();
        LogUtils.debug(TAG, "[onActivityRestart] " + mGuideVideoManager.hasGuideVisible() + " | " + skipResume);
        if (!skipResume) {
            resumePlayer();
        }
        notifyGuideVideo(true);
    }

    /**
     * The presenter records the old item's position in the rotation, so playback can continue from
     * it.
     */
    @Override
    public void onPlayContentChange(SmartPlayItemBean oldPlayItem, SmartPlayItemBean newPlayItem) {
        if (oldPlayItem != null && oldPlayItem.program != null) {
            // Stores where the old item was in the rotation, so playback can continue from it.
            // Items without a program are skipped.
            recommendPoolPresenter.trySetChannelIndex(oldPlayItem.channelCode, oldPlayItem.program.getCode());
        }
    }

    /**
     * Hides the function menu, then either closes an open tab list or scrolls to the top and
     * focuses the list after the next layout. With the tab list open, the list is not scrolled to
     * the top.
     */
    public void goHome() {
        LogUtils.debug(TAG, "goHome: ");
        hideFunMenu(true);
        // Forces the next focus change to retry the logo and background refresh, because the
        // scroll to the top may not be laid out yet.
        mDelayRefresUI = true;
        if (mSlideMenu.getState() == 1) {
            refreshCategoryViews(false);
        } else if (recyclerView != null && recyclerView.getSelectedPosition() != 0) {
            if (doubleScaleMoveDrawView != null) {
                doubleScaleMoveDrawView.resetFocus();
            }
            recyclerView.scrollToPosition(0);
            // Focus is requested in a layout listener, so it lands on views created by the scroll
            // to position 0.
            focusFloor();
        }
    }


    /**
     * Binds at most one smart floor and one tab. It recomputes the first title space from the
     * floor's row scaling, schedules playback of the first smart channel, and refreshes both
     * adapters.
     */
    @Override
    public void bindSmartScreen(Pair<Tab, Floor> smartScreenPair) {
        LogUtils.debug(TAG, "[bindSmartScreen]");

        // The same pair instance is skipped, including two nulls in a row.
        if (smartScreenPair == smartScreenBean) {
            return;
        }

        smartScreenBean = smartScreenPair;

        List<Floor> smartFloors = new ArrayList<>();
        List<Tab> smartTabs = new ArrayList<>();
        if (smartScreenPair != null) {
            Floor smartFloor = smartScreenPair.getSecond();
            if (smartFloor != null) {
                smartFloors.add(smartFloor);
                smartTabs.add(smartScreenPair.getFirst());
                String rowScaling = smartFloor.getRowScaling();
                // The first entry is read as width:height. A malformed entry throws
                // NumberFormatException out of this method.
                String[] rowScales = rowScaling.split(",");
                int screenWidth = DisplayUtil.getWindowWidth(getActivity());
                int screenHeight = DisplayUtil.getWindowHeight(getActivity());
                // For a 1920-wide window the gap is 30. The item width is then the list's layout
                // width over 6 columns, minus that gap.
                int space = screenWidth * 30 / 1920;
                int columnCount = 6;
                //根据布局宽度和space
                int itemWidth = (recyclerView.getLayoutParams().width / columnCount) - space;

                // Example: a layout width of 1600 gives an item width of 1600 / 6 - 30 = 236 and a
                // 16:9 height of 236 * 9 / 16 = 132. A 4:3 row scale gives 236 * 3 / 4 = 177, so
                // difHeight is 132 - 177 = -45.
                int defaultHeight = itemWidth * 9 / 16;
                int difHeight = 0;
                if (rowScales.length > 0) {
                    String rowScale = rowScales[0];
                    String[] widthAndHeight = rowScale.split(":");
                    int width = Integer.parseInt(widthAndHeight[0]);
                    int height = Integer.parseInt(widthAndHeight[1]);
                    int itemHeight = itemWidth * height / width;
                    difHeight = defaultHeight - itemHeight;
                }
                // The first title is pushed down by the shared screen-height fraction plus the
                // 16:9 item height. The item offset uses the same fraction adjusted by difHeight,
                // so a taller scale shifts the floor up.
                recyclerView.setFirstTitleExtra(((int) (screenHeight * 0.5888889F)) + defaultHeight);
                verticalSpaceItemDecoration.setFirstItemOffset((int) (screenHeight * 0.5888889F) + difHeight);
            } else {
                recyclerView.setFirstTitleExtra(0);
                verticalSpaceItemDecoration.setFirstItemOffset(0);
            }

            // Only the first recommend's channel is fetched. Its program callback schedules
            // playback 300 ms later, replacing any pending switch.
            if (smartFloor != null && smartFloor.getRecmds() != null && !smartFloor.getRecmds().isEmpty()
                    && recommendPoolPresenter != null) {
                Recommend firstRecommend = smartFloor.getRecmds().get(0);
                String channelCode = TypeChangeCellViewGroup.getChannelCodeFromRecommend(firstRecommend);
                // The callback reads the local channelCode, not the cell, so it plays the first
                // smart channel even if focus has moved elsewhere.
                recommendPoolPresenter.getProgram(channelCode, new TypeChangeCellViewGroup.ChannelConsumerInterface() {
                    @Override
                    public void bindProgram(Program program, String channelName) {
                        changeChannelHandler.removeMessages(PLAY_CHANNEL);
                        Message message = changeChannelHandler.obtainMessage(PLAY_CHANNEL);
                        message.obj = channelCode;
                        changeChannelHandler.sendMessageDelayed(message, 300);
                    }
                });
            }
        } else {
            // Clearing the pair cancels any pending channel switch and removes the extra space
            // above the first floor.
            changeChannelHandler.removeMessages(PLAY_CHANNEL);
            recyclerView.setFirstTitleExtra(0);
            verticalSpaceItemDecoration.setFirstItemOffset(0);
        }
        //floor标题
        verticalSpaceItemDecoration.setSmartFloorBeen(smartFloors);
        // The adapter and the decoration receive the same list, so titles and items stay in step.
        floorAdapter.setSmartFloorBeen(smartFloors);
        categoryTabAdapter.setSmartTabBeen(smartTabs);
        // The adapter is notified only when idle. The tab adapter is always notified, because its
        // list is not scrolling.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
            floorAdapter.notifyDataSetChanged();
        }
        categoryTabAdapter.notifyDataSetChanged();
        refreshLogoAndStatusBar();
        refreshBg();
    }

    /**
     * The presenter fetches the messages for the title decoration, which arrive through
     * bindMessage.
     */
    private void getMessage() {
        recommendPoolPresenter.getMessage(this);
    }

    /**
     * A new screen is accepted unless both screens exist, the normal floor list is empty and there
     * is no smart floor. In that case only the error dialog is shown. A null screen is accepted
     * and clears the tabs and logos.
     */
    @Override
    public void bindNormalScreen(HomeScreen screenBean) {

        // Binding the same instance again does nothing, not even a refresh.
        if (screenBean == normalScreenBean) {
            LogUtils.debug(TAG, "bindNormalScreen return ");
        } else {
            normalScreenBean = screenBean;
            LogUtils.debug(TAG, "bindNormalScreen: ");

            // The screen is stored before this check, so a rejected screen still becomes the age
            // filter's source and counts as already bound.
            if (normalScreenBean == null || smartScreenBean == null || !normalScreenBean.getFloors().isEmpty() || smartScreenBean.getSecond() != null) {
                mNormalLoss = false;
                setFloorToView();
                // The tabs are not age-filtered, and only the floors below them are.
                // getMainFloorPosition and the tab walks therefore keep working on tab codes whose
                // floors were removed.
                categoryTabAdapter.setNormalTabBeen(screenBean == null ? new ArrayList<Tab>() : screenBean.getTabs());
                categoryTabAdapter.notifyDataSetChanged();

                // Logos and background are refreshed for every accepted screen. A null screen
                // passes an empty logo list and a null background.
                updateLogos(screenBean == null ? new ArrayList<Logo>() : screenBean.getLogos());
                updateRecommendPoolBg(screenBean == null ? null : screenBean.getBgPic());

                // When busy, the new floors reach the adapter but draw at the next notify.
                // mDelayRefresUI makes the next focus change refresh the logo and background.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
                    floorAdapter.notifyDataSetChanged();
                }
                // Messages are fetched after every accepted screen, because title messages belong
                // to the current floors.
                mDelayRefresUI = true;
                getMessage();
            } else {
                showErrorDialog();
            }
        }
    }

    private void setFloorToView() {
        List<Floor> normalFloors = filterNormalFloorByChildInfo();
        verticalSpaceItemDecoration.setNormalFloorBeen(normalFloors);
        floorAdapter.setNormalFloorBeen(normalFloors);
    }

    /**
     * Titles of the form digits_digits name an inclusive age range. Any other title always
     * matches. With a child aged 7, a title of 3_6 fails, 6_9 matches, and a non-numeric title
     * matches. Digit runs too long for an int make Integer.valueOf throw NumberFormatException.
     */
    private boolean isMatchChildRange(String title, int childAge) {
        boolean isMatchChildRange = true;

        // Pattern.matches needs the whole title to fit, so a title with extra text around the
        // numbers is treated as a non-range title and always matches.
        if (Pattern.matches("\\d+_\\d+", title)) {
            String[] ages = title.split("_");
            if (ages != null && ages.length > 1) {
                int age1 = Integer.valueOf(ages[0]);
                int age2 = Integer.valueOf(ages[1]);

                LogUtils.debug(TAG, "isMatchChildRange age1 = " + age1 + " age2 = " + age2 + " childAge = " + childAge);

                if (childAge >= age1 && childAge <= age2) {
                    isMatchChildRange = true;
                } else {
                    isMatchChildRange = false;
                }
            }
        }

        LogUtils.debug(TAG, "isMatchChildRange title = " + title + " childAge = " + childAge + " result = " + isMatchChildRange);

        return isMatchChildRange;
    }

    /**
     * Returns a new list and never modifies the screen's own list. Without a screen it returns an
     * empty list. When the child age is unknown, the two code lists stay empty and every floor is
     * kept.
     */
    private List<Floor> filterNormalFloorByChildInfo() {
        List<Floor> floors;
        if (normalScreenBean == null) {
            floors = new ArrayList<>();
        } else {

            // The list is copied because floors are removed from it below.
            floors = new ArrayList<>(normalScreenBean.getFloors());
            List<Tab> tabs = normalScreenBean.getTabs();

            // getChildAge returns -1 when no profile is selected, which skips all filtering.
            int childAge = getChildAge();
            LogUtils.debug(TAG, "MatchChild childAge = " + childAge);
            List<String> allTabFloorCodes = new ArrayList<>();
            List<String> filterFloorCodes = new ArrayList<>();
            // Every tab's floor code is collected so the walk below knows where each tab's floors
            // start. Codes of tabs whose range excludes the age go into the removal list.
            if (childAge >= 0) {
                for (Tab tab : tabs) {
                    String tabFloorCode = tab.getFloorCode();

                    allTabFloorCodes.add(tabFloorCode);

                    String title = tab.getTitle();
                    boolean isMatchChildRange = isMatchChildRange(title, childAge);
                    if (!isMatchChildRange) {
                        filterFloorCodes.add(tabFloorCode);
                    }
                }
            }
            LogUtils.debug(TAG, "MatchChild allTabFloorCodes = " + allTabFloorCodes);
            LogUtils.debug(TAG, "MatchChild filterTab = " + filterFloorCodes);
            // The flag carries across floors, so floors between two tab starts share the fate of
            // the tab above them. Floors before the first tab code are kept, because the flag
            // starts false.
            boolean isFilterFloor = false;
            // Example: floors A, a1, B, b1 with tab A titled 3_6 and tab B titled 7_9, age 8. A
            // sets the flag and A and a1 are removed; B clears it, and B and b1 stay.
            for (int index = 0; index < floors.size(); ) {
                Floor floor = floors.get(index);
                // A removal code wins over a plain tab code. A floor whose code belongs to no tab
                // keeps the previous flag.
                if (filterFloorCodes.contains(floor.getCode())) {
                    isFilterFloor = true;
                } else if (allTabFloorCodes.contains(floor.getCode())) {
                    isFilterFloor = false;
                }

                LogUtils.debug(TAG, "MatchChild filterCode = " + floor.getCode() + " isFilterFloor = " + isFilterFloor);

                if (isFilterFloor) {
                    // The index is not advanced after a removal, because the next floor slides
                    // into this index.
                    floors.remove(floor);
                } else {
                    index++;
                }
            }
        }
        return floors;
    }

    /**
     * Reads the selected profile's birth year and month and measures whole years against the
     * server time, not the device clock. Returns -1 when no row is selected or when anything in
     * the query throws.
     */
    private int getChildAge() {

        int childAge = -1;
        Cursor cursor = null;

        try {
            // Only the row whose selected column is 1 is read, and only the first matching row is
            // used.
            String where = "selected=1";

            int bornYear, bornMonth;

            cursor = GlobalContext.getInstance().getContext().getContentResolver().query(RoleInfo.CONTENT_URI, null,
                    where, null, null);

            // moveToFirst is false for an empty cursor, so no selected profile leaves the age at
            // -1.
            if (cursor != null && cursor.moveToFirst()) {
                bornYear = cursor.getInt(cursor.getColumnIndex("birth_year"));
                bornMonth = cursor.getInt(cursor.getColumnIndex("birth_month"));

                Calendar date = Calendar.getInstance();
                // Server time keeps the age from depending on the device clock.
                date.setTimeInMillis(AuthenProxy.getInstance().getServerTime());

                int nowYear = date.get(Calendar.YEAR);
                int nowMonth = date.get(Calendar.MONTH) + 1;

                int difYear = nowYear - bornYear;

                LogUtils.debug(TAG, "getChildAge: " +
                        "nowYear = " + nowYear +
                        " bornYear = " + bornYear +
                        " difYear = " + difYear
                        + " nowMonth = " + nowMonth
                        + " bornMonth = " + bornMonth);

                // Whole months are counted, then floored to years. Born in month 9 with the
                // current month 8 and a year difference of 8 gives 8 * 12 + (8 - 9) = 95 months,
                // so the age is 7.
                double difMonth = (difYear * 12) + (nowMonth - bornMonth);
                childAge = (int) Math.floor(difMonth / 12);

                LogUtils.debug(TAG, "getChildAge: bornYear = " + bornYear
                        + " nowYear = " + nowYear
                        + " difMonth = " + difMonth
                        + " childAge = " + childAge);
            }
        } catch (Exception e) {
            // Errors are only printed and -1 is returned, which turns off the age filter.
            e.printStackTrace();
        } finally {
            // The cursor is closed on both the normal and the failing path.
            if (cursor != null) {
                cursor.close();
            }
        }

        LogUtils.debug(TAG, "getChildAge: childAge = " + childAge);

        return childAge;
    }

    /**
     * Refilters the floors and compares the result with the adapter's current normal floors by
     * size, then element by element with equals. Only an actual difference replaces the lists and,
     * when idle, refreshes and goes home.
     */
    @Override
    public void tryCheckAgeChanged() {
        LogUtils.debug(TAG, "tryCheckAgeChanged: ");

        List<Floor> oldFloors = floorAdapter.getNormalFloorBeen();
        List<Floor> newFloors = filterNormalFloorByChildInfo();

        // A size change already proves a change. The loop runs only for equal sizes, so both lists
        // are indexed safely.
        boolean hasChanged = oldFloors.size() != newFloors.size();

        if (!hasChanged) {
            for (int index = 0; index < oldFloors.size(); index++) {
                if (!(oldFloors.get(index).equals(newFloors.get(index)))) {
                    hasChanged = true;
                    break;
                }
            }
        }

        LogUtils.debug(TAG, "tryCheckAgeChanged notifyDataSetChanged floors has changed = " + hasChanged);

        // The same replacement the profile observer performs. When the list is busy, the new lists
        // wait for a later notify.
        if (hasChanged) {
            verticalSpaceItemDecoration.setNormalFloorBeen(newFloors);
            floorAdapter.setNormalFloorBeen(newFloors);
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
                LogUtils.debug(TAG, "childInfoObserver floorAdapter.notifyDataSetChanged");
                floorAdapter.notifyDataSetChanged();
                goHome();
            }
        }
    }

    /**
     * Refreshes only while the fragment is visible. The smart parameter shadows the field and is
     * used only in the acceptance test, so smart floors are not rebound here.
     */
    @Override
    public void tryRefreshScreen(Pair<Tab, Floor> smartScreenBean, HomeScreen screenBean) {
        LogUtils.debug(TAG, "tryRefreshScreen: ");
        if (!isVisible()) {
            return;
        }

        // A null screen skips straight to dismissing the error dialog and fetching messages.
        if (screenBean != null) {
            if (screenBean == normalScreenBean) {
                LogUtils.debug(TAG, "bindNormalScreen return ");
                return;
            }

            normalScreenBean = screenBean;
            LogUtils.debug(TAG, "bindNormalScreen: ");

            // Same acceptance rule as bindNormalScreen, with the parameter's smart pair in place
            // of the stored one.
            if (normalScreenBean == null || smartScreenBean == null || !normalScreenBean.getFloors().isEmpty()
                    || smartScreenBean.getSecond() != null) {
                mNormalLoss = false;
                setFloorToView();
                // Unlike bindNormalScreen, the screen is non-null here, so its tabs, logos and
                // background are read directly.
                categoryTabAdapter.setNormalTabBeen(screenBean.getTabs());
                categoryTabAdapter.notifyDataSetChanged();

                updateLogos(screenBean.getLogos());
                updateRecommendPoolBg(screenBean.getBgPic());

                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
                    if (doubleScaleMoveDrawView != null) {
                        doubleScaleMoveDrawView.resetFocus();
                    }
                    // The focused recommend is recorded on its floor before the data changes, so
                    // the floor can refocus that recommend after the redraw.
                    recordLastFocusRecommendPosition();

                    floorAdapter.notifyDataSetChanged();
                    // Focus returns to the list after the next layout, and marketing content is
                    // scheduled again.
                    requestDefaultFocus();
                }
            } else {
                showErrorDialog();
                return;
            }
        }

        // Reached after an accepted screen or a null one. A rejected screen returns above with the
        // error dialog still shown.
        dismissErrorDialog();
        getMessage();
    }

    /**
     * Stores the focused cell's unique recommend code in an interceptor on its floor. The floor
     * can ask for it during its next focus search. Only a floor cell that currently has focus is
     * recorded.
     */
    private void recordLastFocusRecommendPosition() {
        View view = recyclerView.getFocusedChild();
        if (view instanceof FloorView) {
            FloorView floorView = (FloorView) view;
            View focusChild = ((FloorView) view).getFocusedChild();
            if (focusChild instanceof TypeChangeCellViewGroup) {
                final String recommendUniqueCode = ((TypeChangeCellViewGroup) focusChild).getRecommendBean().getUniqueCode();
                floorView.setFocusSearchInterceptor(new FloorView.FocusSearchInterceptor() {
                    @Override
                    public String lastFocusRecommendCode() {
                        return recommendUniqueCode;
                    }
                });
            }
        }
    }

    /**
     * Moves focus to the floor list once it has laid out, and starts the delayed marketing load.
     */
    @Override
    public void requestDefaultFocus() {
        focusFloor();

        loadMarketingData();
    }

    /**
     * Skipped while the function menu or tab list is open, so those keep focus. The request waits
     * for the next layout pass, so it reaches items created by a data change, and the listener
     * removes itself after one use.
     */
    private void focusFloor() {
        if (!getFunMenu().isFunShow() && mSlideMenu.getState() != 1) {
            recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    recyclerView.requestFocus();
                    recyclerView.removeOnLayoutChangeListener(this);
                }
            });
        }
    }

    /**
     * Each call posts message 1 to a new marketing handler with a delay of 5 seconds.
     */
    private void loadMarketingData() {
        LogUtils.debug(TAG, "@ DesktopFragment:: loadMarketingData");
        Message msg = Message.obtain();
        msg.what = 1;
        MarketingHandler handler = new MarketingHandler(getActivity());
        handler.sendMessageDelayed(msg, 5 * 1000);
    }

    /**
     * An error carrying a LauncherException shows its return code and message. Any other error
     * shows the generic dialog.
     */
    @Override
    public void onSmartError(Throwable ex) {
        LogUtils.debug(TAG, "onSmartError: ");
        if (ex instanceof LauncherException) {
            showErrorDialog((LauncherException) ex);
        } else {
            showErrorDialog();
        }
    }

    /**
     * Marks the normal floors as lost, so the down key retries. With floors already shown, the
     * list just scrolls back to the top with focus. An empty pool shows the error dialog instead.
     */
    @Override
    public void onNormalError(Throwable ex) {
        LogUtils.debug(TAG, "onNormalError: ");

        mNormalLoss = true;
        if (floorAdapter.getItemCount() > 0) {
            recyclerView.smoothScrollToPosition(0, true);
        } else {
            if (ex instanceof LauncherException) {
                showErrorDialog((LauncherException) ex);
            } else {
                showErrorDialog();
            }
        }
    }

    /**
     * Shown only when the pool is empty. A null exception shows nothing. The message comes from
     * EpgErrorCode's conversion of the return code and result message.
     */
    private void showErrorDialog(LauncherException e) {
        if (floorAdapter.getItemCount() <= 0) {
            if (e != null) {
                DialogUtils.getInstance().showErrorDlg(getActivity(),
                        ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL,
                        String.valueOf(e.retCode),
                        EpgErrorCode.INSTANCE.convertErrorMsg(e.retCode, e.resultMsg),
                        confirmListener, cancelListener);
            }
        }
    }

    /**
     * Also shown only when the pool is empty. Both buttons retry the normal query.
     */
    private void showErrorDialog() {
        if (floorAdapter.getItemCount() <= 0) {
            DialogUtils.getInstance().showErrorDlg(getActivity(),
                    ErrorCodeUtils.ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL,
                    confirmListener, cancelListener);
        }
    }

    /**
     * The dialog helper's reset is what takes down a shown error dialog here.
     */
    private void dismissErrorDialog() {
        DialogUtils.getInstance().reset();
    }

    /**
     * Toasts are dropped once the fragment has no activity.
     */
    @Override
    public void makeToast(CharSequence text) {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The root must be a RelativeLayout for this cast. The bar starts at the top right and is
     * created only once.
     */
    private void setupStatusBar() {
        if (mStatusBar == null) {
            mStatusBar = new StatusBarView(getActivity());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // setStatusBarVisible later swaps the right alignment for a margin when a top-right
            // logo is present.
            lp.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
            ((RelativeLayout) mRoot).addView(mStatusBar, lp);
        }
    }

    /**
     * The logo overlay covers the whole root, and this fragment answers its visibility queries
     * through logoShouldShow.
     */
    private void setupLogos() {
        LogUtils.debug(TAG, "setupLogos");
        if (mLogoParent == null) {
            mLogoParent = new LogoViewParent(getActivity());
            mLogoParent.setLogoListener(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((RelativeLayout) mRoot).addView(mLogoParent, lp);
        }
    }

    /**
     * Inserted at index 0, so the background is drawn beneath every other child of the slide menu,
     * and it stays hidden until an image is set.
     */
    private void setupBg() {
        if (mRecommendBgView == null) {
            mRecommendBgView = new RecommendPoolBgView(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mSlideMenu.addView(mRecommendBgView, 0, lp);
            mRecommendBgView.setVisibility(View.GONE);
        }
    }

    /**
     * Before setupLogos has run, the logos are silently not applied.
     */
    private void updateLogos(List<Logo> logos) {
        if (mLogoParent != null) {
            LogUtils.debug(TAG, "updateLogos " + logos.size());
            mLogoParent.setLogos(logos);
        }
    }

    /**
     * The old background is hidden and cleared first. The view is then shown before the image
     * arrives, and BgTarget's setBgDrawable calls refreshBg, which recomputes visibility from the
     * loaded drawable and the selection.
     */
    private void updateRecommendPoolBg(String url) {
        LogUtils.error(TAG, "updateRecommendPoolBg url=" + url);
        // Hiding first also resets the background line, so an empty URL leaves the background line
        // visible.
        onClassifyBgShow(false);

        if (mRecommendBgView != null) {
            mRecommendBgView.clearBg();
        }

        if (mRecommendBgView != null && !TextUtils.isEmpty(url)) {
            mRecommendBgView.refreshBg(url, new BgTarget(this,
                    DisplayUtils.getScreenWidth(getActivity()),
                    DisplayUtils.getScreenHeight(getActivity())));
            // This early show is corrected by refreshBg once a drawable loads or the default is
            // set.
            onClassifyBgShow(true);

        }
    }

    /**
     * The classify background and the background line are mutually exclusive. Showing the
     * background also stops smart playback when there are no smart floors or the selection is on
     * the normal floors.
     */
    private void onClassifyBgShow(boolean show) {
        if (mSlideMenu != null) {
            // mRecommendBgView is created in setupBg during onCreateView. mSlideMenu being set
            // implies that setup has happened.
            mRecommendBgView.setVisibility(show ? View.VISIBLE : View.GONE);
            firstLineImageView.setVisibility(show ? View.GONE : View.VISIBLE);
            if (firstLineImageView.getVisibility() == View.VISIBLE) {
                int screenHeight = DisplayUtil.getWindowHeight(getActivity());
                // On the normal floors the line sits at the top. Over the smart floors it starts
                // lower, by the shared screen-height fraction.
                firstLineImageView.setTranslationY(isAllShow() ? 0 : (int) (screenHeight * 0.5888889F));
            }
        }

        // Smart playback may continue under a background only while the selection is still on the
        // smart floors.
        if (show && (!hasSmartFloors() || isAllShow()) && mPresenter != null) {
            mPresenter.stopPlayer();
        }
    }

    /**
     * Showing replays focus handling for the focused view, so the highlight and playback match the
     * page, then refreshes the logo and background. Hiding only hides the logos and status bar.
     */
    private void refreshUI(boolean show) {
        LogUtils.debug(TAG, "refreshUI");

        if (show) {
            if (doubleScaleMoveDrawView != null) {
                View focusView = getView().findFocus();
                if (focusView != null) {
                    triggerFocusChange(focusView, true);
                }
            }
            refreshLogoAndStatusBar();
            refreshBg();
        } else {
            // Both logo flags are cleared, so neither the top nor the bottom logos remain over
            // other screens.
            setLogoVisible(false, false);
            setStatusBarVisible(false);
        }
    }

    /**
     * Does nothing before setupLogos has created the overlay.
     */
    public void setLogoVisible(boolean firstShow, boolean lastShow) {
        if (mLogoParent != null) {
            mLogoParent.showLogo(firstShow, lastShow);
        }
    }

    /**
     * When the top-right logo's size changes while the status bar is shown, the bar is laid out
     * again beside it.
     */
    @Override
    public void onRightLogoReady() {
        //右上角logo的位置发生变化时，重新布局statusbar
        if (mStatusBar != null && mStatusBar.getVisibility() == View.VISIBLE) {
            LogUtils.error(TAG, "onRightLogoReady");
            setStatusBarVisible(true);
        }
    }

    /**
     * Position 0 uses the same test as the top logos in refreshLogoAndStatusBar, and position 1
     * the same bottom test as refreshLogos. Any other position is never shown.
     */
    @Override
    public boolean logoShouldShow(int position) {
        boolean result = false;
        switch (position) {
            case 0:
                boolean firstShow = getFirstPos() <= floorAdapter.getSmartFloorSize();
                boolean firstCompleteShow = firstCompleteShow();
                result = firstShow && isAllShow() && firstCompleteShow;
                break;
            case 1:
                int lastVisiblePosition = recyclerView.getLastVisiblePosition();
                boolean scrollDownable = recyclerView.canScrollVertically(1);
                result = isAllShow() && lastVisiblePosition >= recyclerView.getItemCount() - 1 && !scrollDownable;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout.
     */
    public void setStatusBarVisible(boolean visible) {
        LogUtils.debug(TAG, "LogoViewParent visible=" + visible);
        if (mStatusBar != null) {
            if (visible) {
                // A positive margin from the logo overlay means a top-right logo takes space. The
                // bar then gives up parent-right alignment and uses that margin, for example a
                // right margin of 200 for a margin of 200.
                int rightLogoWidth = mLogoParent.getTopRightLogoMargin();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
                if (rightLogoWidth > 0) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    lp.rightMargin = rightLogoWidth;
                } else {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.rightMargin = 0;
                }
                mStatusBar.setLayoutParams(lp);
            }
            // The layout params are updated only when showing. Hiding keeps the last position.
            mStatusBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Without smart floors the play request is ignored.
     */
    @Override
    public void playProgram(SmartPlayItemBean playItemBean) {
        if (hasSmartFloors()) {
            mPresenter.play(playItemBean, false, false);
        }
    }

    /**
     * Messages are drawn by the title decoration, not by the adapter, so no notify is needed here.
     */
    @Override
    public void bindMessage(List<String> messages) {
        LogUtils.debug(TAG, "bindMessage: ");

        verticalSpaceItemDecoration.setMessage(messages);
    }

    /**
     * The highlight's animation flags are set to scale and move whenever the highlight view
     * exists. The low-end check itself changes nothing.
     */
    @Override
    public void onLowEndDeviceConfigUpdated(boolean isLowEndDevice) {
        if (doubleScaleMoveDrawView != null) {
            if (DeviceUtils.isLowEndDevice()) {
            }
            doubleScaleMoveDrawView.setAnimationFlag(DoubleScaleMoveDrawView.ANIMATION_SCALE | DoubleScaleMoveDrawView.ANIMATION_MOVE);
        }
    }

    /**
     * Smart floors exist once bindSmartScreen has handed the adapter a non-empty list.
     */
    public boolean hasSmartFloors() {
        boolean hasFloors = floorAdapter != null && floorAdapter.getSmartFloorSize() > 0;
        LogUtils.debug(TAG, "hasSmartFloors: " + hasFloors);
        return hasFloors;
    }

    /**
     * Message codes for ChangeChannelHandler. PLAY_CHANNEL switches the channel; GO_SMART_PLAY
     * switches it and then moves to the hierarchy screen.
     */
    private static final int PLAY_CHANNEL = 1;
    private static final int GO_SMART_PLAY = 2;

    /**
     * Holds the fragment weakly so that delayed messages do not keep it in memory. It is created
     * in onCreateView on the main thread and uses that thread's looper. Messages whose object is
     * not a String, or that arrive after the fragment is gone, are dropped.
     */
    private static class ChangeChannelHandler extends Handler {
        WeakReference<RecommendPoolFragment> recommendPoolFragmentWeakReference;

        ChangeChannelHandler(RecommendPoolFragment recommendPoolFragment) {
            this.recommendPoolFragmentWeakReference = new WeakReference<>(recommendPoolFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is read once per message. A null reference means the fragment was
            // collected and the message is ignored.
            RecommendPoolFragment recommendPoolFragment = recommendPoolFragmentWeakReference.get();
            switch (msg.what) {
                case PLAY_CHANNEL:
                    if (recommendPoolFragment != null && msg.obj instanceof String) {
                        recommendPoolFragment.playChannel((String) msg.obj);
                    }
                    break;
                // Same channel switch as PLAY_CHANNEL, followed by the hierarchy switch.
                case GO_SMART_PLAY:
                    if (recommendPoolFragment != null && msg.obj instanceof String) {
                        recommendPoolFragment.playChannel((String) msg.obj);
                        recommendPoolFragment.gotoHierarchy();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The presenter performs the actual switch and reports back to this fragment.
     */
    private void playChannel(String channelCode) {
        LogUtils.debug(TAG, "playChannel: " + "channelCode = " + channelCode);
        recommendPoolPresenter.switchToChannel(channelCode, this);
    }


    /**
     * Called through the tab adapter's key interceptor. The right key always closes the tab list
     * and is consumed. If the floor list is still scrolling from tab focus, the close waits for
     * idle through a one-shot scroll listener.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        LogUtils.debug(TAG, "onKeyDown, keyCode: " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Closing during a scroll would request focus on floors still moving, so the close is
            // deferred until the list settles.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                LogUtils.debug(TAG, "menu close right now to floor: ");
                refreshCategoryViews(false);
            } else {
                // The listener removes itself on the first idle state, so each right press closes
                // the menu once.
                RecyclerView.OnScrollListener waitScrollIdleRightFocusListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            LogUtils.debug(TAG, "menu close delay to floor: ");
                            recyclerView.removeOnScrollListener(this);
                            refreshCategoryViews(false);
                        }
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                };
                recyclerView.addOnScrollListener(waitScrollIdleRightFocusListener);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * The right key's release is consumed as well, so the interceptor's owner never sees half of
     * the press.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "onKeyUp, keyCode: " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        return false;
    }

    /**
     * Stops the live player before switching. The switch is told whether smart floors are absent,
     * along with the URI and program code.
     */
    @Override
    public void jumpToSmartPlay(String uri, String programCode) {
        LogUtils.debug(TAG, "[jumpToSmartPlay] uri is " + uri + "  programCode " + programCode);

        if (mPresenter != null) {
            mPresenter.stopPlayer();
            // The third argument is true when the page has no smart floors.
            mPresenter.switchFragmts(1, 2, !hasSmartFloors(), uri, programCode);
        }
    }

    /**
     * Pauses guide videos and detaches the logo listener, which onResume attaches again.
     */
    @Override
    public void onStop() {
        LogUtils.debug(TAG, "[onStop]");

        notifyGuideVideo(false);
        if (mLogoParent != null) {
            mLogoParent.setLogoListener(null);
        }

        super.onStop();
    }

    /**
     * Re-registers the plugin callback, resumes guide videos, reattaches the logo listener, and
     * returns focus to the floor list when nothing in the root has focus.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mLauncherPlugin != null && mPluginCallback != null) {
            mLauncherPlugin.setCallback(mPluginCallback);
        }

        mGuideVideoManager.onResume();

        if (mLogoParent != null) {
            mLogoParent.setLogoListener(this);
        }
        // Focus is restored only when no child of the root holds it, so a menu that already has
        // focus keeps it.
        if (((ViewGroup) mRoot).getFocusedChild() == null) {
            focusFloor();
        }
    }

    /**
     * The plugin callback is removed before pausing, so package changes no longer redraw the
     * floors while paused.
     */
    @Override
    public void onPause() {
        if (mLauncherPlugin != null) {
            mLauncherPlugin.setCallback(null);
        }
        mGuideVideoManager.onPause();
        super.onPause();

    }

    /**
     * Records visibility for the guide video holder and tells every attached floor. Recycled or
     * not yet created floors get no call.
     */
    private void notifyGuideVideo(boolean play) {
        LogUtils.debug(TAG, "[notifyGuideVideo] " + play);

        mFragmentVisibleToUser = play;
        // Only attached children are visited, so floors laid out later are not notified by this
        // call.
        for (int index = 0; index < recyclerView.getChildCount(); index++) {
            View childView = recyclerView.getChildAt(index);
            if (childView instanceof FloorView) {
                ((FloorView) childView).notifyActivityStateChanged(play);
            }
        }
    }


    /**
     * 监听返回键
     */
    public boolean onBackKeyDown() {
        // Returns whether back had something to undo: an open function menu, an open tab list, or
        // a list scrolled from the top. That value is computed before the hide or goHome call
        // changes this state.
        LogUtils.debug(TAG, "onBackKeyDown: " + "funMenu = " + getFunMenu().isFunShow()
                + " slide menu is open ? " + (mSlideMenu.getState() == 1) + " floor position is " +
                recyclerView.getFirstVisiblePosition());
        //返回健时，若果是功能菜单/标签菜单可见，先隐藏，再进行下一步
        boolean onBackKeyDeal = getFunMenu().isFunShow() || (mSlideMenu.getState() == 1) || recyclerView.getFirstVisiblePosition() != 0;
        if (getFunMenu().isFunShow()) {
            if (categoryListView.getVisibility() == View.VISIBLE) {

            }
            hideFunMenu(true);
        } else {
            goHome();
        }
        // True tells the host that back was handled. False, at the plain home position, lets the
        // host deal with back itself.
        return onBackKeyDeal;
    }

    /**
     * Only low-end devices stop playback when focus leaves the smart area.
     */
    private void stopBackgroundPlayIfLowEnd() {
        if (DeviceUtils.isLowEndDevice()) {

            if (mPresenter != null) {
                mPresenter.stopPlayer();
            }
        }
    }

    /**
     * Horizontal scroll state of a floor. It mirrors the vertical idle handling but does not check
     * for data updates.
     */
    @Override
    public void onScrollStateChange(int newState) {
        if (doubleScaleMoveDrawView != null) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LogUtils.debug(TAG, "onScrollStateChanged:  idle");
                View focusView = getView().findFocus();
                if (focusView != null) {
                    onNormalRecmdFocusChange(focusView, true);
                }
                refreshLogoAndStatusBar();
                refreshBg();
            } else {
                LogUtils.debug(TAG, "onScrollStateChanged:  scroll");
                doubleScaleMoveDrawView.resetFocus();
            }
        }
    }

    //接口调用处检测并更新数据信息
    public void notifyUsing() {
        // Asks the presenter to check for and apply data updates whenever this page is used.
        if (recommendPoolPresenter != null) {
            recommendPoolPresenter.triggerUpdate(this);
        }
    }

    /**
     * A quick scroll starts by hiding the highlight. The idle callbacks restore it afterwards.
     */
    @Override
    public void quickScrollStart() {
        if (doubleScaleMoveDrawView != null) {
            doubleScaleMoveDrawView.resetFocus();
        }
    }

    /**
     * Sets the background image and lets refreshBg decide whether it is visible for the current
     * selection.
     */
    public void setBgDrawable(Drawable bgDrawable) {
        if (mRecommendBgView != null) {
            mRecommendBgView.setImageDrawable(bgDrawable);
        }
        refreshBg();
    }

    /**
     * Resource variant used by BgTarget's failure path with the default background.
     */
    public void setBgDrawable(int bgDrawable) {
        if (mRecommendBgView != null) {
            mRecommendBgView.setImageResource(bgDrawable);
        }
        refreshBg();
    }

    /**
     * Image load target sized to the screen that holds the fragment weakly. A success or a failure
     * after the fragment is gone is ignored.
     */
    private static class BgTarget extends SimpleTarget<Drawable> {
        private WeakReference<RecommendPoolFragment> mFragmentRef;

        public BgTarget(RecommendPoolFragment target, int width, int height) {
            super(width, height);
            mFragmentRef = new WeakReference<>(target);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            // A loaded image becomes the background through setBgDrawable, which then refreshes
            // visibility.
            if (mFragmentRef != null && mFragmentRef.get() != null) {
                LogUtils.error("RecommendPoolBgView", "onResourceReady");
                mFragmentRef.get().setBgDrawable(resource);
            }
        }

        /**
         * A failed load falls back to the view's default background, so the page never stays on a
         * cleared background.
         */
        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            if (mFragmentRef != null && mFragmentRef.get() != null) {
                mFragmentRef.get().setBgDrawable(RecommendPoolBgView.DEFAULT_BG);
            }
        }
    }

    /**
     * True when position 0 is selected and the tab list is not open. Data update checks on scroll
     * idle and on show depend on this.
     */
    @Override
    public boolean isFocusOnFirstFloor() {
        boolean result = recyclerView != null && recyclerView.getSelectedPosition() == 0
                && mSlideMenu.getState() != 1;
        LogUtils.debug(TAG, "isFocusOnFirstFloor = " + result);
        return result;
    }

    /**
     * A missing adapter counts as empty, as does an adapter with no floors.
     */
    @Override
    public boolean isRecommendPoolEmpty() {
        return floorAdapter == null || floorAdapter.getItemCount() == 0;
    }

    /**
     * Returns the last bound smart pair, which is null before any bind or after a null bind.
     */
    @Override
    public Pair<Tab, Floor> getSmartScreen() {
        return smartScreenBean;
    }

    /**
     * Returns the last stored normal screen, including one that bindNormalScreen rejected with the
     * error dialog.
     */
    @Override
    public HomeScreen getNormalScreen() {
        return normalScreenBean;
    }
}
