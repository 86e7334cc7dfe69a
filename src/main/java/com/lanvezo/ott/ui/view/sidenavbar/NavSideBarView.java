/*
 * Builds a side navigation bar: a menu icon plus a panel (mContainer) that slides in from the left
 * and lists navigation entries. The pagetype attribute, read in the two-argument constructor,
 * decides how initView fills the panel. Types 0 and 3 get an empty vertical holder, type 1 gets
 * fixed filter and charlist entries, and type 2 gets a list view backed by NavListTitleAdapter.
 * setItemList then runs updateView, which adds one entry per ShortcutItem, loads its icon
 * asynchronously with Glide and sets D-pad focus loops. The show and dismiss animations keep
 * isShowCategoryList current, and the touch, key and click handlers read it to close the panel.
 * Most clicks go to the click callbacks and are reported through sendPageVisitedQosLog.
 */
package com.lanvezo.ott.ui.view.sidenavbar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.ui.model.NavFunBean;
import com.lanvezo.ott.ui.model.NavItemBean;
import com.lanvezo.ott.ui.utils.ViewIdGenerator;
import com.lanvezo.ott.ui.view.BestvListView;
import com.lanvezo.ott.utils.CustomGlideExtension;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.ott.voice.view.BestvTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/* 侧边栏（导航栏+侧边分类语）
 *
 */
public class NavSideBarView extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener {

    private static final String TAG = "NavSideBarView";
    /**
     * Serves as both the SharedPreferences file name and the boolean key inside it. A missing
     * value reads as true, which selects the charlist label.
     */
    private static final String keyStyle = "style_type";
    private BestvListView mCategoryListView;
    private LinearLayout mContainer;
    private List<NavFunBean> mNavFunList = new ArrayList<>();
    /**
     * Stays null until setItemList is called. showCategoryList and updateView's focus rules treat
     * null as meaning there are no dynamic entries.
     */
    private List<ShortcutItem> mItemList;
    private NavListTitleAdapter mNavListTitleAdapter;
    /**
     * Vertical LinearLayout inside mContainer that holds the entry views. initPageDefaultList
     * creates a new one on each call. For pagetype 2 it is the inflated nav_t_news layout instead.
     */
    private LinearLayout mViewHolder;
    private Context mContext;
    private ImageView mMenu;
    private OnNavSideBarItemClickListener mOnNavSideBarItemClickListener;
    /**
     * Set by the animation listeners, not by visibility. It becomes false as soon as the dismiss
     * animation starts, while mContainer stays VISIBLE until that animation ends.
     */
    private boolean isShowCategoryList = false;
    private boolean blockRightKeyEvent = false;
    /**
     * Set in onInterceptTouchEvent when a touch outside the panel closed it. onTouchEvent then
     * consumes the remaining outside events of that gesture.
     */
    private boolean mIntercept = false;
    /**
     * False while updateView rebuilds the entries. showCategoryList refuses to open the panel
     * until it is true again.
     */
    private boolean isUpdateViewDone = true;
    private NextFocusRightHandler mNextFocusRightHandler;
    /**
     * showCategoryList honours this only when pagetype is 1.
     */
    private boolean keepClose=false;    //表示是否保持自动关闭状态
    private TranslateAnimation animator;
    private TranslateAnimation dismissAnimator;
    /**
     * Count of function rows at the top of the type-2 list. onItemClick treats positions below it
     * as jump entries. setCurrentCategory adds it to a category's index.
     */
    private int funListSize = 0;
    private List<NavItemBean> mNavItemList = new ArrayList<>();
    private ICallbackCharlistClick charlistcallback;
    private VoiceHoverListenerImpl mVoiceHoverListener;

    private String mPageName;
    private int mPageType;
    private int mContentType;

    /**
     * Read in the two-argument constructor with a default of 0. The one-argument constructor
     * neither reads it nor inflates the layout.
     */
    private int pagetype;   //侧边栏布局区别类别

    public void setKeepClose(boolean keepclose) {
        this.keepClose = keepclose;
    }

    /**
     * A null or empty list leaves the panel as it is. Otherwise updateView adds entries to
     * whatever mViewHolder already holds, unless clear or reset ran first.
     */
    public void setItemList(List<ShortcutItem> itemList) {
        this.mItemList = itemList;
        if (mItemList != null && mItemList.size() > 0) {
            updateView();
        }
    }

    public void setFunListSize(int funListSize) {
        this.funListSize = funListSize;
    }

    /**
     * Maps view ids produced by ViewIdGenerator to the action URL of their ShortcutItem.
     * matchDefaultNavItemTextViewID fills it. onClick and onItemClick read it for entries with no
     * fixed id, and nothing in this class removes keys.
     */
    private HashMap<Integer, String> jumpContent;

    /**
     * For pagetype 1 this also removes the fixed filter and charlist entries; only reset recreates
     * them.
     */
    public void clear() {
        mViewHolder.removeAllViews();
    }

    /**
     * Has an effect only for pagetype 1. It sets isUpdateViewDone back to true so showCategoryList
     * can open again, then builds a fresh holder with the two fixed entries.
     */
    public void reset() {
        if (pagetype == 1/*侧边栏公用*/) {
            isUpdateViewDone = true;
            mViewHolder.removeAllViews();
            initPageDefaultList();
        }
    }

    /**
     * Creates a new holder containing filter and then charlist. Filter's focus-up and charlist's
     * focus-down point at themselves, so D-pad focus cannot leave the panel past either end.
     * updateView later adjusts these loops once shortcut entries are inserted around them.
     */
    private void initPageDefaultList() {

        mContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mViewHolder = new LinearLayout(getContext());
        mViewHolder.setLayoutParams(lp);
        mViewHolder.setOrientation(LinearLayout.VERTICAL);
        mViewHolder.setFocusable(false);

        BestvTextView t = generateNavItemTextView(R.id.nav_filter, getResources().getString(R.string.nav_fliter),
                R.drawable.nav_filter_click_selector);
        mViewHolder.addView(t);
        t = generateNavItemTextView(R.id.nav_charlist, getResources().getString(R.string.nav_charlist),
                R.drawable.nav_charlist_click_selector);
        mViewHolder.addView(t);

        mContainer.addView(mViewHolder);
        findViewById(R.id.nav_filter).setVisibility(VISIBLE);
        findViewById(R.id.nav_charlist).setVisibility(VISIBLE);
        findViewById(R.id.nav_filter).setNextFocusUpId(R.id.nav_filter);
        findViewById(R.id.nav_charlist).setNextFocusDownId(R.id.nav_charlist);

        // The saved boolean picks the charlist entry's label and icon. True, the default, shows
        // the charlist text; false shows the image-wall text.
        SharedPreferences spfLayout = getContext().getSharedPreferences(keyStyle, Context.MODE_PRIVATE);

        boolean show_post = spfLayout.getBoolean(keyStyle, true);
        if (show_post) {
            ((BestvTextView) findViewById(R.id.nav_charlist)).setText(R.string.nav_charlist);
            ((BestvTextView) findViewById(R.id.nav_charlist)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav_charlist_click_selector, 0, 0, 0);
        } else {
            ((BestvTextView) findViewById(R.id.nav_charlist)).setText(R.string.nav_imgwall);
            ((BestvTextView) findViewById(R.id.nav_charlist)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav_imgwall_click_selector, 0, 0, 0);
        }
        showCharlist(true);
    }


    public NavSideBarView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * pagetype must be read before initView, which branches on it. The layout is inflated directly
     * into this view, so view.findViewById and this.findViewById search the same tree.
     */
    public NavSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.navigationsidebar, this, true);
        // 初始化页面类型
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavFillType);
        pagetype = typedArray.getInt(R.styleable.NavFillType_pagetype, 0);
        typedArray.recycle();

        jumpContent = new HashMap<>();
        initView(view, pagetype);
        // callback and mNavSideBarCallback are the same object. getNavSideBarCallback hands it out
        // so callers can configure the handler that onClick and onItemClick invoke.
        mNavSideBarCallback = new CallbackNavSideBarClick(context);
        callback = mNavSideBarCallback;

    }

    private CallbackNavSideBarClick mNavSideBarCallback;
    private ICallbackNavSideBarClick callback;

    public boolean getCategoryListStatus() {
        return isShowCategoryList;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Cleared on every event so an interception from an earlier gesture does not carry into a
        // new one.
        mIntercept = false;

        //侧边栏打开且点击区外拦截此事件
        if (isShown()) {
            // Only an open panel is closed. A touch outside mContainer's hit rectangle starts the
            // dismiss animation and marks the gesture as intercepted.
            if (isShowCategoryList) {
                Rect rect = new Rect();
                mContainer.getHitRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    hideCategoryList();
                    mIntercept = true;

                }
            }
        }
        // Returning true sends the rest of the gesture to this view's onTouchEvent instead of to
        // its children.
        return mIntercept ? true : super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //若拦截此事件则全部拦截
        if (mIntercept) {
            Rect rect = new Rect();
            mContainer.getHitRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    // 设定Nav_filter有无的方法
    public void hasFilter(boolean hasFilter) {
        // Applies only to pagetype 1. GONE removes the entry from layout and focus search, and
        // updateView and showCategoryList check this visibility.
        if (pagetype == 1/*侧边栏公用*/) {
            if (hasFilter) {
                findViewById(R.id.nav_filter).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.nav_filter).setVisibility(View.GONE);
            }
        }
    }

    public CallbackNavSideBarClick getNavSideBarCallback() {
        return mNavSideBarCallback;
    }

    //图片墙接口回调
    public void setCharlistcallback(ICallbackCharlistClick charlistcallback) {
        this.charlistcallback = charlistcallback;
    }


    public void showCharlist(boolean show) {
        if (pagetype == 1/*侧边栏公用*/) {
            if (show) {
                findViewById(R.id.nav_charlist).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.nav_charlist).setVisibility(View.GONE);
            }
        }
    }

    /**
     * mNavListTitleAdapter is created only for pagetype 2, so this method depends on that layout.
     */
    public void setmNavItemList(List<NavItemBean> navItemList) {
        mNavItemList = navItemList;
        mNavListTitleAdapter.setNavItemList(mNavItemList);
        mNavListTitleAdapter.notifyDataSetChanged();
    }

    /**
     * When the menu gains focus, onFocusChange opens the panel. Making it unfocusable therefore
     * also stops focus from opening it.
     */
    public void setMenuFocusable(boolean isfocus) {

        mMenu.setFocusableInTouchMode(isfocus);
        mMenu.setFocusable(isfocus);

    }

    private void initView(View view, int pagetype) {
        mVoiceHoverListener = new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW);
        mMenu = (ImageView) view.findViewById(R.id.nav_category_menu);

        mMenu.setOnClickListener(this);
        mMenu.setOnHoverListener(mVoiceHoverListener);
        mContainer = (LinearLayout) view.findViewById(R.id.nav_category_container);
        ImageUtils.loadRes(R.drawable.nav_category_container_bg, mContainer);


        // Slides the panel from one full width left of its place (-1 relative to self) to its
        // place over 300 ms.
        animator = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The flag is set when the animation starts, so key handling treats the panel as
                // open while it is still sliding in.
                isShowCategoryList = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isShowCategoryList = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animator.setDuration(300);

        dismissAnimator = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1
                , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        dismissAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The flag is cleared when the animation starts, so key and touch handlers stop
                // treating the panel as open immediately. The container is hidden only in
                // onAnimationEnd.
                isShowCategoryList = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    if (mContainer != null) {
                        mContainer.setVisibility(GONE);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        dismissAnimator.setDuration(300);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Types 0 and 3 start with an empty holder that updateView fills from the item list.
        if (pagetype == 0  /*AppContainer*/ || pagetype == 3  /*看中国poweredby*/ ) {
            mContainer.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mViewHolder = new LinearLayout(getContext());
            mViewHolder.setLayoutParams(lp);
            mViewHolder.setOrientation(LinearLayout.VERTICAL);
            mViewHolder.setFocusable(false);
            mContainer.addView(mViewHolder);

        } else if (pagetype == 1/*侧边栏公用*/) {
            initPageDefaultList();
        } else if (pagetype == 2 /*think news*/) {
            // Type 2 keeps its entries in a list view found in the inflated root. The adapter is
            // built on mNavFunList, which updateView later refills.
            mViewHolder = (LinearLayout) inflater.inflate(R.layout.nav_t_news, null);
            mViewHolder.setFocusable(false);
            mContainer.addView(mViewHolder);

            mCategoryListView = (BestvListView) view.findViewById(R.id.nav_listview);
            mNavListTitleAdapter = new NavListTitleAdapter(getContext(), mNavFunList);
            mCategoryListView.setAdapter(mNavListTitleAdapter);
            mCategoryListView.setOnItemClickListener(this);
        }
        mMenu.setOnFocusChangeListener(this);
    }


    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are fixed here to a px37
     * square. The int overload below uses the drawable's intrinsic size instead. Both give the
     * entry a px360 width, the same paddings and text size, and this view as click listener.
     */
    private BestvTextView generateNavItemTextView(int id, String funName, Drawable leftIcon) {
        BestvTextView textView = new BestvTextView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources()
                .getDimensionPixelSize(R.dimen.px360), RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        int topPadding = getResources().getDimensionPixelSize(R.dimen.px21);
        int bottomPadding = getResources().getDimensionPixelSize(R.dimen.px21);
        int leftPadding = getResources().getDimensionPixelSize(R.dimen.px72);
        textView.setPadding(leftPadding, topPadding, 0, bottomPadding);
        int h = getResources().getDimensionPixelSize(R.dimen.px37);
        int w = getResources().getDimensionPixelSize(R.dimen.px37);
        leftIcon.setBounds(0, 0, w, h);
        textView.setCompoundDrawables(leftIcon, null, null, null);
        int drawPadding = getResources().getDimensionPixelSize(R.dimen.px30);
        textView.setCompoundDrawablePadding(drawPadding);
        textView.setText(funName);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px30));
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(false);
        ImageUtils.loadRes(R.drawable.nav_item_background, textView);
        textView.setTextColor(getResources().getColorStateList(R.color.nav_item_text_color));
        textView.setId(id);
        textView.setOnClickListener(this);
        textView.setOnHoverListener(mVoiceHoverListener);
        return textView;
    }

    //左边图标为资源ID时生成布局
    private BestvTextView generateNavItemTextView(int id, String funName, int leftIconId) {
        BestvTextView textView = new BestvTextView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources()
                .getDimensionPixelSize(R.dimen.px360), RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        int topPadding = getResources().getDimensionPixelSize(R.dimen.px21);
        int bottomPadding = getResources().getDimensionPixelSize(R.dimen.px21);
        int leftPadding = getResources().getDimensionPixelSize(R.dimen.px72);
        textView.setPadding(leftPadding, topPadding, 0, bottomPadding);
        textView.setCompoundDrawablesWithIntrinsicBounds(leftIconId, 0, 0, 0);
        int drawPadding = getResources().getDimensionPixelSize(R.dimen.px30);
        textView.setCompoundDrawablePadding(drawPadding);
        textView.setText(funName);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px30));
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(false);
        ImageUtils.loadRes(R.drawable.nav_item_background, textView);
        textView.setTextColor(getResources().getColorStateList(R.color.nav_item_text_color));
        textView.setId(id);
        textView.setOnClickListener(this);
        textView.setOnHoverListener(mVoiceHoverListener);
        return textView;
    }


    /**
     * Known action URLs map to fixed ids, so onClick can route them to dedicated callbacks. Any
     * other URL gets a new id that is recorded in jumpContent. For example, an unknown URL "u"
     * gets id N, and a later click on N calls onGeneraClick("u"). A null URL makes the String
     * switch throw NullPointerException.
     */
    private int matchDefaultNavItemTextViewID(String actionName) {
        int ret = 0;
        switch (actionName) {
            case "bestv.ott.action.categories":
                ret = R.id.nav_all_classification;
                break;
            case "bestv.ott.action.search":
                ret = R.id.nav_search;
                break;
            case "bestv.ott.action.online.entertainment.filter":
                ret = R.id.nav_filter;
                break;
            case "bestv.ott.action.record":
                ret = R.id.nav_recoder;
                break;
            case "bestv.ott.action.diagnosis":
                ret = R.id.nav_fault_detection;
                break;
            default:
                ret = ViewIdGenerator.generateViewId();
                jumpContent.put(ret, actionName);
                break;
        }
        return ret;
    }

    /**
     * Runs only when mItemList is non-empty. For pagetype 2 it rebuilds mNavFunList with
     * placeholder icons. For the other types it appends text views to mViewHolder.
     */
    private void updateView() {
        isUpdateViewDone = false;
        final int listSize = mItemList.size();
        if (pagetype == 2 /*think news*/) {
            mNavFunList.clear();
            for (int i = 0; i < listSize; i++) {
                NavFunBean bean = new NavFunBean(matchDefaultNavItemTextViewID(mItemList.get(i)
                        .getUrl()), mItemList.get(i).getTitle(),
                        ResourcesCompat.getDrawable(getResources(), R.drawable.nav_filter_click_selector, null));
                mNavFunList.add(i, bean);
            }
            mNavListTitleAdapter.setNavFunItemList(mNavFunList);
            // Each icon load replaces its bean's icon when the bitmap arrives. Only the callback
            // for the last index hands the list back to the adapter: with 3 items, only index 2's
            // load does that.
            for (int i = 0; i < listSize; i++) {
                final int finalI = i;
                Glide.with(getContext())
                        .asBitmap()
                        .load(ImageUtils.buildFinalImageUrl(mItemList.get(finalI).getPic()))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Drawable d = new BitmapDrawable(getResources(), resource);
                                if (ImageUtils.checkGrayModel()) {
                                    d.setColorFilter(CustomGlideExtension.getGrayColorFilter());
                                }
                                mNavFunList.get(finalI).setLeftIcon(d);
                                if (finalI == listSize - 1) {
                                    mNavListTitleAdapter.setNavFunItemList(mNavFunList);
                                }
                            }
                        });
            }
        } else {
            for (int i = 0; i < listSize; i++) {
                // For pagetype 1 the first item is inserted ahead of the fixed entries and the
                // rest are appended. Items A, B, C give the order A, filter, charlist, B, C.
                if (pagetype == 1 /*侧边栏公用*/ && i == 0) {
                    generateTextViewfromNet(matchDefaultNavItemTextViewID(mItemList.get(i).getUrl()), mItemList
                            .get(i).getTitle(), mItemList.get(i).getPic(), 0);
                } else {
                    generateTextViewfromNet(matchDefaultNavItemTextViewID(mItemList.get(i).getUrl()), mItemList
                            .get(i).getTitle(), mItemList.get(i).getPic());
                }
            }
        }

        if (pagetype != 1 /*侧边栏公用*/) {
            // The first child's focus-up and the last child's focus-down point at themselves, so
            // D-pad focus stays inside the panel.
            mViewHolder.getChildAt(0).setNextFocusUpId(mViewHolder.getChildAt(0).getId());
            mViewHolder.getChildAt(mViewHolder.getChildCount() - 1).setNextFocusDownId(mViewHolder
                    .getChildAt(mViewHolder.getChildCount() - 1).getId());
        } else {
            mViewHolder.getChildAt(0).setNextFocusUpId(mViewHolder.getChildAt(0).getId());
            // With one item the order is A, filter, charlist. Filter's up self-loop is cleared so
            // up returns to A. The down loop goes on whichever of the two is the last visible one,
            // or on A when both are hidden.
            if (listSize == 1) {
                findViewById(R.id.nav_filter).setNextFocusUpId(View.NO_ID);
                if (findViewById(R.id.nav_filter).getVisibility() != VISIBLE && findViewById(R.id.nav_charlist).getVisibility() != VISIBLE) {
                    mViewHolder.getChildAt(0).setNextFocusDownId(mViewHolder.getChildAt(0).getId());
                } else if (findViewById(R.id.nav_filter).getVisibility() == VISIBLE && findViewById(R.id.nav_charlist).getVisibility() != VISIBLE) {
                    findViewById(R.id.nav_filter).setNextFocusDownId(R.id.nav_filter);
                } else if (findViewById(R.id.nav_filter).getVisibility() != VISIBLE && findViewById(R.id.nav_charlist).getVisibility() == VISIBLE) {
                    findViewById(R.id.nav_charlist).setNextFocusDownId(R.id.nav_charlist);
                }
            } else {
                // With more than one item, filter and charlist sit in the middle of the holder.
                // The self-loops that initPageDefaultList set on them are cleared here.
                // View.NO_ID restores normal focus search.
                findViewById(R.id.nav_charlist).setNextFocusDownId(View.NO_ID);
                findViewById(R.id.nav_filter).setNextFocusUpId(View.NO_ID);
                mViewHolder.getChildAt(mViewHolder.getChildCount() - 1).setNextFocusDownId(mViewHolder
                        .getChildAt(mViewHolder.getChildCount() - 1).getId());

            }
        }
        isUpdateViewDone = true;
    }

    /**
     * Shows the nav_common placeholder at once; changeIconByNet later replaces it.
     */
    private void generateTextViewfromNet(int id, String title, String picUrl) {
        Drawable leftIcon = ImageUtils.loadRes(R.drawable.nav_common);
        BestvTextView t = generateNavItemTextView(id, title, leftIcon);

        mViewHolder.addView(t);
        changeIconByNet(id, picUrl);

    }

    /**
     * Same as the overload above but inserts at index pos; updateView passes 0 to put an entry
     * before the fixed ones.
     */
    private void generateTextViewfromNet(int id, String title, String picUrl, int pos) {
        Drawable leftIcon = ImageUtils.loadRes(R.drawable.nav_common);
        BestvTextView t = generateNavItemTextView(id, title, leftIcon);
        mViewHolder.addView(t, pos);
        changeIconByNet(id, picUrl);

    }

    /**
     * Skips loading when ImageUtils says the context is not valid for Glide. The view is looked up
     * by id only when the bitmap arrives, so if the entry was removed by then, nothing changes.
     */
    private void changeIconByNet(final int id, String picUrl) {
        Context context = getContext();
        if (!ImageUtils.isValidContextForGlide(context)) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .load(ImageUtils.buildFinalImageUrl(picUrl))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Bitmap bitmap = ImageUtils.checkGrayBitmap(resource);
                        Drawable d = new BitmapDrawable(getResources(), bitmap);
                        int h = getResources().getDimensionPixelSize(R.dimen.px37);
                        int w = getResources().getDimensionPixelSize(R.dimen.px37);
                        d.setBounds(0, 0, w, h);
                        if (findViewById(id) != null) {
                            ((BestvTextView) findViewById(id)).setCompoundDrawables(d, null, null, null);
                        }
                    }
                });
    }


    public void showCategoryList() {
        LogUtils.error(TAG, "show isShowCategoryList=" + isShowCategoryList);
        // Because && binds tighter than ||, pagetype 1 with keepClose returns early. For pagetype
        // 0 with a null list, !(false||false||false) is true, so the method returns before
        // mItemList.size() is ever evaluated.
        if (pagetype == 1/*侧边栏公用*/ && keepClose || (mContainer.getVisibility() == VISIBLE) || isShowCategoryList ||
                !(pagetype == 1/*侧边栏公用*/ || pagetype == 2/*think news*/ || mItemList != null) ||
                        (pagetype == 0 || pagetype == 3/*看中国poweredby*/ ) && mItemList.size() == 0) {
            return;
        }

        // For pagetype 1, with both fixed entries hidden and no shortcut items, there is nothing
        // to show.
        if (pagetype == 1/*侧边栏公用*/ && findViewById(R.id.nav_filter).getVisibility() != VISIBLE && findViewById(R.id.nav_charlist).getVisibility() != VISIBLE && mItemList == null) {
            return;
        }

        if (!isUpdateViewDone) {
            return;
        }
        mContainer.setVisibility(VISIBLE);
        if (mViewHolder != null && mViewHolder.getChildAt(0) != null) {
            // With no items and filter GONE, child 0 is the hidden filter, so focus goes to child
            // 1, the charlist entry.
            if (pagetype == 1/*侧边栏公用*/ && mItemList == null && findViewById(R.id.nav_filter).getVisibility() != VISIBLE) {
                mViewHolder.getChildAt(1).requestFocus();
            } else {
                mViewHolder.getChildAt(0).requestFocus();
            }
        }
        mContainer.setAnimation(animator);
        mContainer.startAnimation(animator);
    }

    public void hideCategoryList() {
        LogUtils.error(TAG, "hide isShowCategoryList=" + isShowCategoryList);
        // The isShowCategoryList flag is not checked here; the dismiss listener clears it and
        // hides the container when the animation ends.
        if (mContainer.getVisibility() == VISIBLE) {
            mContainer.setAnimation(dismissAnimator);
            mContainer.startAnimation(dismissAnimator);
        }
    }

    @Override
    public void onClick(View v) {

        final int viewId = v.getId();

        // While the panel is open, the clicked entry also takes focus in touch mode.
        if (isShowCategoryList) {
            v.requestFocusFromTouch();
        }
        if (viewId == R.id.nav_all_classification) {

            callback.onAllClassificationNewClick();
            sendPageVisitedQosLog("bestv.ott.action.categories", getContext().getString(R.string.nav_all));
        } else if (viewId == R.id.nav_search) {
            callback.onSearchNewClick();
            sendPageVisitedQosLog("bestv.ott.action.search", getContext().getString(R.string.nav_search));
        } else if (viewId == R.id.nav_filter) {

            callback.onFliterNewClick();
            sendPageVisitedQosLog("bestv.ott.action.online.entertainment.filter", getContext().getString(R.string.nav_fliter));
        } else if (viewId == R.id.nav_charlist) {
            // The current label decides the toggle. The charlist label switches to image wall and
            // calls back with false; otherwise it switches back and calls back with true. The
            // saved style preference is not updated here.
            if (TextUtils.equals(((BestvTextView) findViewById(R.id.nav_charlist)).getText(), getContext().getString(R.string.nav_charlist))) {
                sendPageVisitedQosLog(getContext().getString(R.string.nav_charlist), getContext().getString(R.string.nav_charlist));
                ((BestvTextView) findViewById(R.id.nav_charlist)).setText(R.string.nav_imgwall);
                ((BestvTextView) findViewById(R.id.nav_charlist)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav_imgwall_click_selector, 0, 0, 0);
                charlistcallback.onCharlistNewClick(false);
            } else {
                sendPageVisitedQosLog(getContext().getString(R.string.nav_imgwall), getContext().getString(R.string.nav_imgwall));
                ((BestvTextView) findViewById(R.id.nav_charlist)).setText(R.string.nav_charlist);
                ((BestvTextView) findViewById(R.id.nav_charlist)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav_charlist_click_selector, 0, 0, 0);
                charlistcallback.onCharlistNewClick(true);
            }
        } else if (viewId == R.id.nav_recoder) {
            callback.onRecoderNewClick();
            sendPageVisitedQosLog("bestv.ott.action.record", getContext().getString(R.string.nav_record));
        } else if (viewId == R.id.nav_fault_detection) {
            callback.onFaultDetectionNewClick();
            sendPageVisitedQosLog("bestv.ott.action.diagnosis", getContext().getString(R.string.nav_fault_detection));
        } else if (viewId == R.id.nav_category_menu) {
            // The menu icon toggles the panel and sends no QoS log.
            if (isShowCategoryList) {
                hideCategoryList();
            } else {
                showCategoryList();
            }
        } else {
            // Any other id is an entry whose id was generated, so its action URL comes from
            // jumpContent; an id missing from the map yields null.
            callback.onGeneraClick(jumpContent.get(viewId));
            sendPageVisitedQosLog(jumpContent.get(viewId), jumpContent.get(viewId));

        }

    }

    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first press of a key is handled here; auto-repeats go straight to the default
        // dispatch.
        if (event.getRepeatCount() == 0) {
            if (isShowCategoryList && pagetype != 2 /*think news*/) {
                // While the panel is open and pagetype is not 2, RIGHT or MENU closes it. The
                // handler's result is returned, or true when no handler is set.
                if ((KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode() || KeyEvent.KEYCODE_MENU
                        == event.getKeyCode()) && event.getAction() == KeyEvent
                        .ACTION_DOWN) {
                    hideCategoryList();
                    if (mNextFocusRightHandler != null) {
                        return mNextFocusRightHandler.handleNextFocusRightEvent();
                    } else {
                        return true;
                    }
                } else if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction()
                        == KeyEvent.ACTION_DOWN) { // 按下的如果是BACK，同时没有重复
                    hideCategoryList();
                    if (mNextFocusRightHandler != null) {
                        return mNextFocusRightHandler.handleNextFocusRightEvent();
                    } else {
                        return true;
                    }
                } else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode() && event.getAction()
                        == KeyEvent.ACTION_DOWN) {
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On key up, RIGHT or MENU closes the panel and is consumed unless blockRightKeyEvent is
        // set. BACK closes it and is always consumed.
        if (isShowCategoryList) {
            if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode() || KeyEvent.KEYCODE_MENU ==
                    event.getKeyCode()) {
                hideCategoryList();
                if (!blockRightKeyEvent) {
                    return true;
                }
            } else if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                hideCategoryList();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int child_id = view.getId();
        // Only clicks from the type-2 list are handled. Fixed ids route as in onClick. Positions
        // below funListSize are jump entries. The remaining rows are categories: they go to
        // mOnNavSideBarItemClickListener and are logged from the Category held in the row's tag.
        if (parent == mCategoryListView) {
            if (child_id == R.id.nav_all_classification) {
                callback.onAllClassificationNewClick();
                sendPageVisitedQosLog("bestv.ott.action.categories", getContext().getString(R.string.nav_all));
            } else if (child_id == R.id.nav_search) {
                callback.onSearchNewClick();
                sendPageVisitedQosLog("bestv.ott.action.search", getContext().getString(R.string.nav_search));
            } else if (child_id == R.id.nav_filter) {
                callback.onFliterNewClick();
                sendPageVisitedQosLog("bestv.ott.action.online.entertainment.filter", getContext().getString(R.string.nav_fliter));
            } else if (child_id == R.id.nav_charlist) {
                if (TextUtils.equals(((BestvTextView) findViewById(R.id.nav_charlist)).getText(), getContext().getString(R.string.nav_charlist))) {
                    sendPageVisitedQosLog(getContext().getString(R.string.nav_charlist), getContext().getString(R.string.nav_charlist));
                    ((BestvTextView) findViewById(R.id.nav_charlist)).setText(R.string.nav_imgwall);
                    ((BestvTextView) findViewById(R.id.nav_charlist)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav_imgwall_click_selector, 0, 0, 0);
                    charlistcallback.onCharlistNewClick(false);
                } else {
                    sendPageVisitedQosLog(getContext().getString(R.string.nav_imgwall), getContext().getString(R.string.nav_imgwall));
                    ((BestvTextView) findViewById(R.id.nav_charlist)).setText(R.string.nav_charlist);
                    ((BestvTextView) findViewById(R.id.nav_charlist)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav_charlist_click_selector, 0, 0, 0);
                    charlistcallback.onCharlistNewClick(true);
                }
            } else if (child_id == R.id.nav_recoder) {
                callback.onRecoderNewClick();
                sendPageVisitedQosLog("bestv.ott.action.record", getContext().getString(R.string.nav_record));
            } else if (child_id == R.id.nav_fault_detection) {
                callback.onFaultDetectionNewClick();
                sendPageVisitedQosLog("bestv.ott.action.diagnosis", getContext().getString(R.string.nav_fault_detection));
            } else if (position < funListSize) {

                mNavListTitleAdapter.setSelectedItem(position);
                mCategoryListView.setItemChecked(position, true);
                callback.onGeneraClick(jumpContent.get(child_id));
                sendPageVisitedQosLog(jumpContent.get(child_id), jumpContent.get(child_id));
            } else {
                mNavListTitleAdapter.setSelectedItem(position);
                mOnNavSideBarItemClickListener.OnNavSideBarItemClick(parent, view, position, id);
                mCategoryListView.setItemChecked(position, true);
                Category c = (Category) view.getTag();
                if(c != null) {
                    sendPageVisitedQosLog(c.getCode(), c.getName());
                }
            }
        }
    }

    public void setOnNavSideBarItemClickListener(OnNavSideBarItemClickListener onNavSideBarItemClickListener) {
        mOnNavSideBarItemClickListener = onNavSideBarItemClickListener;
    }

    public void requestMenuFocus() {
        // Posting defers the request until after pending layout. When the menu gains focus,
        // onFocusChange opens the panel.
        post(new Runnable() {
            @Override
            public void run() {
                mMenu.requestFocus(0);
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus on the menu opens the panel, subject to the checks in showCategoryList.
        if (v == mMenu && hasFocus) {
            showCategoryList();
        }
    }

    /**
     * A category at index i in mNavItemList maps to list row funListSize + i + 1. With funListSize
     * 2, a match at i 0 gives row 3. A null code or no match selects row 0.
     */
    public void setCurrentCategory(String CategoryCode) {
        int position = 0;
        if (mNavItemList != null && CategoryCode != null) {
            for (int i = 0; i < mNavItemList.size(); i++) {
                if (mNavItemList.get(i).getCode().equals(CategoryCode)) {
                    position = funListSize + i + 1;
                    break;
                }
            }
        }
        mNavListTitleAdapter.setSelectedItem(position);
        mCategoryListView.setItemChecked(position, true);
    }

    /**
     * Called when RIGHT, MENU or BACK closes the open panel. Its return value becomes
     * dispatchKeyEvent's result.
     */
    public interface NextFocusRightHandler {
        boolean handleNextFocusRightEvent();
    }

    public void setNextFocusRightHandler(NextFocusRightHandler mNextFocusRightHandler) {
        this.mNextFocusRightHandler = mNextFocusRightHandler;
    }

    public View getMenuView() {
        return mMenu;
    }

    public void setPageName(String pageName) {
        this.mPageName = pageName;
    }

    public void setPageType(int pageType) {
        this.mPageType = pageType;
    }

    public void setContentType(int contentType) {
        this.mContentType = contentType;
    }

    /**
     * Page name, page type and content type come from the setters above and are sent as they are,
     * even if never set. Enter and leave times are fixed at 0 for these click events.
     */
    public void sendPageVisitedQosLog(String pageElementID, String pageElementName) {
        LogUtils.debug("Qos:NavSideBarView", "sendPageVisitedQosLog, mPageName : " + mPageName + ", mPageType : " + mPageType
                + ", mContentType : " + mContentType + ", pageElementID : " + pageElementID + ", pageElementName : " + pageElementName);
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName(mPageName);
        qosLog.setPageType(mPageType);
        qosLog.setContentType(mContentType);
        qosLog.setPageElementID(pageElementID);
        qosLog.setPageElementName(pageElementName);
        qosLog.setEnterTime(0L);
        qosLog.setLeaveTime(0L);
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }
}
