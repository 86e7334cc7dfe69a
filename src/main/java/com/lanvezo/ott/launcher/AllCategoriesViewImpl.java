/*
 * Builds and drives a screen of paged category cells: initView measures the display, adds a paged
 * scroll view with its adapter and top and bottom overlay images, styles a one-entry title, asks
 * the presenter for layout data and hides the content for an entrance animation. The presenter
 * answers through layoutUi and bindUiData, or through onError. bindUiData fills the adapter,
 * closes the loading dialog and starts the animation, which slides the pages up and fades in the
 * title. The isDoingAnimation and isPageOnScrolling flags hold back focus highlights and plugin
 * refreshes while motion is running. Focus, hover and click events from the adapter's items come
 * back here and go to the focus-animation helper, the plugin helper, or the jump utility plus a
 * click log. getLayoutInfo and createBlurView reach the presenter only if
 * setAllCategoriesPresenter was called before initView.
 */
package com.lanvezo.ott.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.allcategory.R;
import com.lanvezo.ott.launcher.allcategory.view.AllCategoryRecommendView;
import com.lanvezo.ott.launcher.allcategory.view.SimpleTypeView;
import com.lanvezo.ott.launcher.allcategory.view.TypeView;
import com.lanvezo.ott.launcher.plugin.AllCategoryPlugin;
import com.lanvezo.ott.launcher.plugin.AllCategoryPluginUIHelper;
import com.lanvezo.ott.launcher.ui.LinearScrollView;
import com.lanvezo.ott.launcher.ui.RecommendView;
import com.lanvezo.ott.launcher.ui.TitleScrollView;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.plugin.PluginState;
import com.lanvezo.widget.cell.plugin.PluginUIContainer;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部分类
 */
public class AllCategoriesViewImpl implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener
        , AllCategoriesView , LinearScrollView.OnPageIndexChangedListener, LinearScrollView.OnScrollStateChangedListener, TitleScrollView.OnIndexChangedListener {
    private static final String TAG = "AllCategoriesViewImpl";
    /**
     * Drawable id that createBlurView hands to the presenter together with the screen size.
     */
    private static final int BACK_GROUND_RES = R.drawable.all_category_background;
    private Activity context;
    private AnimatorSet animationSet;
    private FocusAnimationUtils focusAnimationUtils;
    private TitleScrollView titleText;
    private LinearScrollView.LinearScrollViewAdapter allCategoriesViewPagerAdapter;
    private AllCategoriesPresenter allCategoriesPresenter;
    /**
     * Overlay strips on the top and bottom edges of the paged area; onPageIndexChanged and the end
     * of the entrance animation switch their visibility.
     */
    private ImageView headImg,tailImg;

    private LinearScrollView scrollView;
    /**
     * True from onScrollStart until onScrollEnd; while set, onFocusChange skips focus animations.
     */
    private boolean isPageOnScrolling = false;
    /**
     * Starts true, so focus animations and plugin-triggered refreshes stay off until the entrance
     * animation's onAnimationEnd clears it; if that animation never runs, the flag stays true.
     */
    private boolean isDoingAnimation = true;
    private int screenHeight;
    private int screenWidth;

    private RecommendViewJumpUtil mRecommendViewJumpUtil;
    
    private AllCategoryPlugin mPlugins;
    private AllCategoryPluginUIHelper mPluginUiHelper;
    /**
     * Plugin package changes are posted to the activity's UI thread before the adapter is touched;
     * nothing is posted once releaseView has cleared context, and no refresh happens mid-animation
     * because onAnimationEnd refreshes the adapter anyway.
     */
    private AllCategoryPlugin.Callback mPluginCallback = new AllCategoryPlugin.Callback() {
        @Override
        public void onPackageChanged() {
            final Activity activity = context;
            if (activity != null) {
                Runnable notifyRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (!isDoingAnimation) {
                            allCategoriesViewPagerAdapter.notifyDataSetChanged();
                        }
                        LogUtils.error(TAG,"onPackageChanged notifyDataSetChanged");
                    }
                };
                activity.runOnUiThread(notifyRunnable);
            }
        }
    };

    /**
     * Order matters: context must be set before initAllCategoriesViewSize and initTitle use it,
     * and scrollView and titleText must exist before hideViewForAnimation moves them.
     */
    public void initView(View parentView, Activity context) {
        titleText = (TitleScrollView) parentView.findViewById(R.id.all_type_title);
        DisplayMetrics metric = new DisplayMetrics();
        ImageUtils.loadRes(R.drawable.all_category_background, parentView);
        this.context = context;
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // All sizes below scale from a 1080-pixel-high layout by screen height, e.g. the 153 left
        // margin becomes 153*720/1080 = 102 px on a 720-high screen.
        windowManager.getDefaultDisplay().getMetrics(metric);
        screenHeight = metric.heightPixels;
        screenWidth = metric.widthPixels;
        initAllCategoriesViewSize(screenHeight, parentView);
        initTitle(screenHeight);
        initBackground(parentView);
        focusAnimationUtils = new FocusAnimationUtils((ViewGroup) parentView);
        getLayoutInfo();
        mRecommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstancs();
        mRecommendViewJumpUtil.setContext(parentView.getContext());
        hideViewForAnimation(screenHeight);
    }

    private void initBackground(View parentView) {
        createBlurView();
    }

    private void hideViewForAnimation(int screenHeight) {
        // Puts the pages below the screen: on a 1080-high screen the offset is 1182 px, past the
        // bottom edge; this is also the start value of the slide in doAnimation.
        scrollView.setTranslationY(screenHeight * 1182 / 1080);
        titleText.setAlpha(0);
    }

    /**
     * Clearing context and the presenter makes later plugin callbacks and presenter-guarded calls
     * do nothing.
     */
    public void releaseView() {
        dismissDialog();
        context = null;
        allCategoriesPresenter = null;
    }

    private void createBlurView() {
        if (allCategoriesPresenter != null) {
            allCategoriesPresenter.createBlurView(context, BACK_GROUND_RES, screenWidth, screenHeight);
        }
    }

    @Override
    public void getLayoutInfo() {
        // The loading dialog is shown even when no presenter is set; bindUiData or onError close
        // it.
        showLoadingDialog();
        if(allCategoriesPresenter != null){
            allCategoriesPresenter.getAllCategoriesLayoutInfo();
        }
    }

    @Override
    public void checkUiDateInvalid(long uiTime) {
        Log.d("AllCategory", "checkUiDateInvalid: "+allCategoriesViewPagerAdapter.getDateUpdateTime() + " ? " + uiTime);
        // Fetches again only when the adapter holds a positive update time older than uiTime:
        // stored 100 and uiTime 200 fetches, while a stored 0 (no data yet) does not.
        if (allCategoriesViewPagerAdapter != null && allCategoriesViewPagerAdapter.getDateUpdateTime() > 0
                && allCategoriesViewPagerAdapter.getDateUpdateTime() < uiTime) {
            getLayoutInfo();
        }
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        if (!isDoingAnimation) {
        }
    }

    private void initTitle(int screenHeight) {
        // On a 1080-high screen this gives 48 px text, a 62 px title height and a 153 px left
        // margin, which lines the title up with the pages below.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) (titleText.getLayoutParams());
        int marginLeft = screenHeight * 153 / 1080;
        int marginTop = screenHeight * 26 / 1080;
        int textSize = screenHeight * 48 / 1080;
        layoutParams.height = screenHeight * 62 / 1080;
        layoutParams.setMargins(marginLeft, marginTop, 0, screenHeight * 13 / 1080);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        titleText.setTextGap(screenHeight * 50 / 1080);
        titleText.setUnderlineHeight(screenHeight * 4 / 1080);
        titleText.setUnderlineOverLength(screenHeight *6 / 1080);
        List<String> titleList = new ArrayList<>();
        titleList.add(context.getString(R.string.all_type));
        titleText.setTitles(titleList);
        titleText.setOnIndexChangedListener(this);
        titleText.setOnFocusChangeListener(this);
        // Called directly so the title's down-focus target is set before any index change happens.
        onIndexChanged(0);
    }

    private void initAllCategoriesViewSize(int screenHeight, View parentView) {
        scrollView = new LinearScrollView(context);
        scrollView.setId(R.id.all_type_container);
        scrollView.setFocusable(false);
        scrollView.setFocusableInTouchMode(false);
        // For a 1080-high screen the area is 1720 by 937 px at top margin 98, which leaves
        // marginBottom = 1080 - 937 - 98 = 45 px; width also scales from height, not screen width.
        int viewPagerHeight = screenHeight * 937 / 1080;
        int viewPagerWidth = screenHeight * 1720 / 1080;
        int simpleTypeViewWidth = viewPagerWidth;
        int simpleTypeViewHeight = screenHeight * 856 / 1080;
        int grideHorizontalSpace = screenHeight * 48 / 1080;
        int marginLeft = screenHeight * 153 / 1080;
        int marginTop = screenHeight * 98 / 1080;
        int marginBottom = screenHeight - viewPagerHeight - marginTop;
        // The plugin object is made before the adapter so it can be handed to it; the cast holds
        // because the adapter is built as a LinearScrollStrategyAdapter here.
        mPlugins = new AllCategoryPlugin();
        mPlugins.setCallback(mPluginCallback);
        mPluginUiHelper = new AllCategoryPluginUIHelper();
        allCategoriesViewPagerAdapter = new LinearScrollStrategyAdapter(simpleTypeViewWidth, simpleTypeViewHeight, grideHorizontalSpace);
        ((LinearScrollStrategyAdapter)allCategoriesViewPagerAdapter).setPluginInfos(mPlugins);
        allCategoriesViewPagerAdapter.setItemOnClickListener(this);
        allCategoriesViewPagerAdapter.setItemOnFocusChangeListener(this);
        allCategoriesViewPagerAdapter.setItemHoverChangeListener(this);
        scrollView.setAdapter(allCategoriesViewPagerAdapter);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewPagerWidth, viewPagerHeight);
        params.setMargins(marginLeft, marginTop, 0, 0);
        ((ViewGroup)parentView).addView(scrollView, params);
        scrollView.setOnScrollStateChangedListener(this);
        scrollView.setOnPageIndexChangedListener(this);

        // With 1080 px the head strip covers the top 40 px of the area; the tail strip starts at
        // 98 + 937 - 40 = 995 and is 40 + 45 = 85 px high, so it reaches the bottom of the screen.
        int headImgHeight = screenHeight  * 40 / 1080;

        headImg = new ImageView(context);
        headImg.setScaleType(ImageView.ScaleType.FIT_XY);
        // The head strip starts hidden because the first page is shown first; the tail strip keeps
        // its default visibility.
        headImg.setVisibility(View.INVISIBLE);
        tailImg = new ImageView(context);
        tailImg.setScaleType(ImageView.ScaleType.FIT_XY);

        params = new FrameLayout.LayoutParams(viewPagerWidth, headImgHeight);
        params.setMargins(marginLeft, marginTop, 0, 0);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(viewPagerWidth, headImgHeight + marginBottom);
        params2.setMargins(marginLeft, marginTop + viewPagerHeight - headImgHeight, 0, 0);

        ((ViewGroup)parentView).addView(headImg,params);
        ((ViewGroup)parentView).addView(tailImg,params2);
    }

    @Override
    public void layoutUi(List<TabBean> tabBeans, long updateUiTime) {
        // The update time stored here is the value checkUiDateInvalid later compares against.
        allCategoriesViewPagerAdapter.setTabBean(tabBeans, updateUiTime);
    }

    @Override
    public void bindUiData(List<PageDataBean> items) {

        // Each page's cells are added under its tab code; the dialog must be closed before
        // doAnimation, which refuses to run while the loading dialog shows.
        LogUtils.debug(TAG, "bindUiData");

        for (PageDataBean data : items) {
            List<CellDataBean> cellDatas = data.getCellDatas();
            if (allCategoriesViewPagerAdapter != null) {
                allCategoriesViewPagerAdapter.addCellDataBeans(data.getTabCode(), cellDatas);
            }
        }
        dismissDialog();
        doAnimation();
    }

    public void doAnimation() {
        // Runs only with no loading dialog and no set running, so calls during a run are ignored;
        // a later call replays the slide from the hidden offset, since va1 starts at value 0.
        if ((!DialogUtils.getInstance().isLoadingDialogShowing())
                && ((animationSet == null) || (!animationSet.isRunning()))) {
            LogUtils.debug(TAG, "doAnimation");
            ValueAnimator va1 = ValueAnimator.ofFloat(0, 1);
            va1.setDuration(300);
            va1.setInterpolator(new FastOutLinearInInterpolator());
            va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Value 0 gives the full hidden offset and 1 gives zero, bringing the pages
                    // back to their laid-out position.
                    scrollView.setTranslationY((1-value) * screenHeight * 1182 / 1080);
                }
            });

            ValueAnimator va3 = ValueAnimator.ofFloat(0, 1);
            va3.setDuration(200);
            va3.setInterpolator(new LinearInterpolator());
            va3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    titleText.setAlpha(value);
                }
            });

            ValueAnimator va4 = ValueAnimator.ofFloat(0, 1);
            va4.setDuration(200);
            va4.setInterpolator(new LinearInterpolator());
            va4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                }
            });

            animationSet = new AnimatorSet();
            // va3 and va4 start together once the 300 ms slide ends, so the whole entrance takes
            // about 500 ms.
            animationSet.play(va1).before(va3).before(va4);
            animationSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    LogUtils.debug(TAG, "onAnimationStart");
                    isDoingAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtils.debug(TAG, "onAnimationEnd");
                    // Shows data that arrived during the animation, then clears the flag before
                    // requesting focus so the resulting onFocusChange is allowed to animate; the
                    // tail strip shows only when there is more than one page.
                    allCategoriesViewPagerAdapter.notifyDataSetChanged();
                    isDoingAnimation = false;
                    View firstView = scrollView.findViewById(R.id.first_item_in_all_type);
                    if (firstView != null) {
                        firstView.requestFocus();
                    }
                    if (1 < allCategoriesViewPagerAdapter.getItemCount()) {
                        tailImg.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    LogUtils.debug(TAG, "onAnimationCancel");
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animationSet.start();
        }
    }

    public void setAllCategoriesPresenter(AllCategoriesPresenter allCategoriesPresenter) {
        this.allCategoriesPresenter = allCategoriesPresenter;
    }

    @Override
    public void onError(ErrorCodeUtils.ErrorType errorType,String msg) {
        dismissDialog();
        showErrorMsg(errorType,msg);
    }

    private void showErrorMsg(ErrorCodeUtils.ErrorType errorType,String msg) {
        DialogUtils.getInstance().showErrorDlg(context,errorType,msg);
    }

    @Override
    public void setBlurHeadAndTail(Bitmap headBitmap, Bitmap tailBitmap) {
        // A null bitmap leaves that strip's current image in place.
        if(headBitmap != null){
            headImg.setImageBitmap(headBitmap);
        }
        if(tailBitmap != null){
            tailImg.setImageBitmap(tailBitmap);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // TypeView and AllCategoryRecommendView highlight two inner holders, SimpleTypeView and
        // RecommendView highlight the whole view, and any other view resets the highlight;
        // onScrollEnd replays this for highlights skipped during a scroll.
        if (hasFocus) {

            if (v instanceof TypeView || v instanceof AllCategoryRecommendView) {
                if ((!isPageOnScrolling) && (!isDoingAnimation)) {
                    focusAnimationUtils.setDoubleFocusAnimation(v.findViewById(R.id.sub_img_holder), v.findViewById(R.id.bg_img_holder));
                }
            } else if (v instanceof SimpleTypeView || v instanceof RecommendView) {
                if ((!isPageOnScrolling) && (!isDoingAnimation)) {
                    focusAnimationUtils.setDoubleFocusAnimation(null, v);
                }
            }else {
                focusAnimationUtils.resetFocus();
            }
            // The plugin check runs for any view type that implements PluginUIContainer, apart
            // from the highlight branches above.
            if(v instanceof  PluginUIContainer) {
                PluginUIContainer pluginUIContainer = (PluginUIContainer)v;
                final PluginState pluginState = pluginUIContainer.getPlugin();
                if (context != null && pluginState != null) {
                    int state = pluginState.getState();
                    // state 4: ask plugins to sync
                    if (state == 4) {
                        mPlugins.requestSync(context.getApplicationContext());
                    }
                }
            }
        } else {
            immediatelyResetFocusView();
        }
    }


    @Override
    public boolean onHover(View v, MotionEvent event) {
        // Hover enter moves focus to the hovered view by turning on focusable-in-touch-mode only
        // around requestFocus; hover enter and exit report handled, other actions return false.
        boolean isHandled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                v.setFocusableInTouchMode(false);
                isHandled = true;
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                isHandled = true;
                break;
        }
        return isHandled;
    }

    @Override
    public void onIndexChanged(int index) {
        // The index is ignored; pressing down from the title always goes to the view with the
        // first-item id.
        titleText.setNextFocusDownId(R.id.first_item_in_all_type);
    }

    @Override
    public void onClick(View v) {
        // Cell data comes from the view's tag for TypeView and SimpleTypeView and from
        // getContentData for RecommendView; only the first item is used, and an empty or null item
        // list stops the click.
        if (v instanceof TypeView || v instanceof SimpleTypeView) {
            if (v.getTag() != null && v.getTag() instanceof CellDataBean) {

                
                CellDataBean cellDataBean = (CellDataBean) v.getTag();
                if (cellDataBean.getItems() == null || cellDataBean.getItems().isEmpty()) {
                    return;
                }
                int position = 0;
                // The tab is taken from the page shown at click time, and its cells are searched
                // below for the clicked cell's code.
                TabBean tabBean = allCategoriesViewPagerAdapter.getItemAtIndex(scrollView.getPageIndex());
                String cellCode = cellDataBean.getCellCode();
                ItemBean itemBean = cellDataBean.getItems().get(position);
                //插件区域点击事件独立处理
                if (context != null) {
                    // A plugin item is handled by the plugin helper; when the helper returns true
                    // the jump and the click log are skipped, otherwise the click goes on as a
                    // normal jump.
                    if (RecommendViewJumpUtil.isPluginPosition(itemBean.getUri())) {
                        PluginUIContainer pluginUIContainer = (PluginUIContainer) v;
                        if (mPluginUiHelper.handlePluginClick(context, pluginUIContainer)) {
                            return;
                        }
                    }
                }
                mRecommendViewJumpUtil.jump(itemBean);
                CellBean cellBean = null;
                for(CellBean itemCellBean:tabBean.getCells()){
                    if(itemCellBean!=null && cellCode.equals(itemCellBean.getCode())){
                        cellBean = itemCellBean;
                        break;
                    }
                }

                //Only when conditional CellBean cell name matches the click CellBean cell name, in uploads the point data
                if(cellBean != null){
                    QosLogUtils.uploadPositionClickLog(context,tabBean,cellBean,itemBean, QosLogUtils.LauncherPositionClickLog.TabType.CATEGORIES,cellDataBean.getShowType());
                }
            }
        } else if (v instanceof RecommendView) {
            // RecommendView clicks skip the plugin check and always jump with the first item.
            CellDataBean cellDataBean = ((RecommendView) v).getContentData();
            if (cellDataBean.getItems() == null || cellDataBean.getItems().isEmpty()) {
                return;
            }
            //allCategory跳转添加qos点击上报
            ItemBean itemBean = cellDataBean.getItems().get(0);
            mRecommendViewJumpUtil.jump(itemBean);


            TabBean tabBean = allCategoriesViewPagerAdapter.getItemAtIndex(scrollView.getPageIndex());
            CellBean cellBean = null;
            String recommonedViewCellCode = cellDataBean.getCellCode();
            for(CellBean itemCellBean:tabBean.getCells()){
                if(itemCellBean!=null && recommonedViewCellCode.equals(itemCellBean.getCode())){
                   cellBean = itemCellBean;
                    break;
                }
            }
            //Only when conditional CellBean cell name matches the click CellBean cell name, in uploads the point data
            if(cellBean != null){
                QosLogUtils.uploadPositionClickLog(context,tabBean,cellBean,itemBean, QosLogUtils.LauncherPositionClickLog.TabType.CATEGORIES,cellDataBean.getShowType());
            }
        }
    }

    @Override
    public void onScrollStart() {
        // Drops the current highlight at once so it does not stay behind on a view that is
        // scrolling away.
        isPageOnScrolling = true;
        immediatelyResetFocusView();
    }

    @Override
    public void onScrollEnd() {
        isPageOnScrolling = false;
        // After scrolling, the highlight is reset and rebuilt on whatever view now holds focus.
        View view = context.getCurrentFocus();
        if (view != null) {
            focusAnimationUtils.resetFocus();
            onFocusChange(view, true);
        }
    }

    @Override
    public void onPageIndexChanged(int index) {
        // With three pages: page 0 hides the head and shows the tail, page 1 does the same, page 2
        // shows the head and hides the tail; with one page, index 0 is both last and first, so
        // both strips are hidden.
        if (index == allCategoriesViewPagerAdapter.getItemCount() -1) {
            headImg.setVisibility(View.VISIBLE);
            tailImg.setVisibility(View.INVISIBLE);
        } else {
            headImg.setVisibility(View.INVISIBLE);
            tailImg.setVisibility(View.VISIBLE);
        }
        if (index == 0) {
            headImg.setVisibility(View.INVISIBLE);
        }
    }

    private void immediatelyResetFocusView() {
        // Plays the unfocus animation with no target view.
        focusAnimationUtils.setUnFocusAnimation(null);
    }
    
    private void showLoadingDialog() {
        LogUtils.debug(TAG, "showLoadingDialog: ");
        DialogUtils.getInstance().showProgressDlg(context);
    }

    private void dismissDialog() {
        LogUtils.debug(TAG, "dismissDialog: ");
        // Resets the shared DialogUtils instance, which also shows the loading and error dialogs.
        DialogUtils.getInstance().reset();
    }

    /**
     * Lets callers see whether the entrance animation has not yet finished.
     */
    public boolean isDoingAnimation() {
        return isDoingAnimation;
    }
}
