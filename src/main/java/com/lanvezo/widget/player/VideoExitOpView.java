/*
 * Builds an exit overlay for the player with an exit button, a favorite button, a recommendation
 * tip and five recommendation slots, and routes remote keys and focus among them. initView
 * inflates the layout, looks up the child views and then wires the listeners; subclasses supply
 * data and reactions through the abstract hooks. show makes the overlay visible, hides the tip and
 * slots and, when the favorite button is shown, calls requestShowData. checkAndGet5Item trims the
 * subclass-filtered items to at most five. Focus on any child starts the shared focus animation
 * view, and Back on any child hides the whole overlay.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.DoubleScaleMoveDrawView;
import com.lanvezo.widget.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * T is the recommendation item type; subclasses decide validity in filterValidItem and react to
 * clicks through the abstract hooks.
 */
public abstract class VideoExitOpView<T> extends FrameLayout
        implements View.OnFocusChangeListener {
    private static final String TAG = VideoExitOpView.class.getSimpleName();

    public VideoExitOpView(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    public VideoExitOpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public VideoExitOpView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    protected VideoImageTextView mExitView;
    protected FavVideoImageTextView mFavoriteView;
    protected View mRecmTipBg;
    protected View mRecmTipImg;
    protected View mRecmTipText;

    protected DoubleScaleMoveDrawView doubleScaleMoveDrawView;
    /**
     * Holds the five slots in layout order, so a slot's position here is the index later passed to
     * onRecmViewIClick.
     */
    protected List<IntelRecommendView> mRecommendImageViewList;

    /**
     * Runs from every constructor; the child lookups must finish before initListeners, which
     * attaches listeners to those same fields.
     */
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        LayoutInflater.from(context).inflate(R.layout.video_exit_op_view, this, true);

        mExitView = findViewById(R.id.video_exit_op_exit);
        mFavoriteView = findViewById(R.id.video_exit_op_favorite);
        mRecmTipBg = findViewById(R.id.video_exit_op_recm_tip_bg);
        mRecmTipImg = findViewById(R.id.video_exit_op_recm_tip_img);
        mRecmTipText = findViewById(R.id.video_exit_op_recm_tip_text);

        doubleScaleMoveDrawView = (DoubleScaleMoveDrawView) findViewById(R.id.exit_op_focus_anim_view);
        doubleScaleMoveDrawView.setHideScaleItem(false);
        doubleScaleMoveDrawView.setAnimationFlag(DoubleScaleMoveDrawView.ANIMATION_SCALE | DoubleScaleMoveDrawView.ANIMATION_MOVE);

        mRecommendImageViewList = new ArrayList<>();

        mRecommendImageViewList.add((IntelRecommendView) findViewById(R.id.recommend_img_1));
        mRecommendImageViewList.add((IntelRecommendView) findViewById(R.id.recommend_img_2));
        mRecommendImageViewList.add((IntelRecommendView) findViewById(R.id.recommend_img_3));
        mRecommendImageViewList.add((IntelRecommendView) findViewById(R.id.recommend_img_4));
        mRecommendImageViewList.add((IntelRecommendView) findViewById(R.id.recommend_img_5));

        initListeners();

    }

    /**
     * Filters through the subclass, then keeps five items only when more than five remain,
     * preserving their original order; with five or fewer it returns the filtered list itself
     * rather than a copy.
     */
    protected List<T> checkAndGet5Item(List<T> listRecommend) {
        List<T> validListRecommend = filterValidItem(listRecommend);
        List<T> result = new ArrayList<>();

        Random random = new Random();
        if (validListRecommend.size() > 5) {
            //取5个随机推荐
            int leftNum = 5;
            // Each item is taken with chance leftNum divided by the items not yet visited, so
            // every set of five is equally likely.
            for (int i = 0; i < validListRecommend.size(); i++) {
                // Item i is taken when x < leftNum. For example, with 7 items the first one is
                // taken if nextInt(7) gives 0..4. Once the items left number leftNum,
                // every one is taken, so the five slots always fill.
                int x = random.nextInt(validListRecommend.size() - i);
                if (x < leftNum) {
                    result.add(validListRecommend.get(i));
                    leftNum--;
                    if (leftNum == 0) {
                        break;
                    }
                }
            }
        } else {
            result = validListRecommend;
        }

        return result;
    }

    /**
     * Decides key events that did not get a normal handling, such as key-up events or presses
     * while the view is not shown; the five listed keys are consumed so they do not reach other
     * handlers, and any other key is passed on.
     */
    private boolean keyToDeal(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return true;
        }

        return false;

    }

    /**
     * Every child shares this view as its focus listener; the three key listeners follow one
     * pattern, differing only in the click hook they call.
     */
    protected void initListeners() {

        mExitView.setOnFocusChangeListener(this);
        mFavoriteView.setOnFocusChangeListener(this);
        for (IntelRecommendView view : mRecommendImageViewList) {
            view.setOnFocusChangeListener(this);
        }

        mExitView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only a key-down while the button is shown acts; Up, Down and other unlisted keys
                // leave result false, so the framework's default focus search handles them.
                if (event.getAction() == KeyEvent.ACTION_DOWN && v.isShown()) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            LogUtils.debug(TAG, "mExitView response");
                            result = commonDeal(event.getKeyCode(), v);
                            break;

                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            onExitViewClick();
                            result = true;
                            break;
                    }
                } else {
                    // For example, the key-up of the Enter press that already ran onExitViewClick
                    // lands here and is consumed, so the click runs once per press.
                    result = keyToDeal(event.getKeyCode());
                }
                return result;
            }
        });

        mFavoriteView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && v.isShown()) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            LogUtils.debug(TAG, "mFavoriteView response");
                            result = commonDeal(event.getKeyCode(), v);
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            onFavViewClick();
                            result = true;
                            break;
                    }
                } else {
                    result = keyToDeal(event.getKeyCode());
                }

                return result;
            }
        });

        for (int i = 0; i < mRecommendImageViewList.size(); i++) {
            IntelRecommendView tView = mRecommendImageViewList.get(i);
            // Captures the loop index for the listener, so the third slot always reports index 2
            // however the list changes later.
            final int recmIndex = i;
            tView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean result = false;
                    if (event.getAction() == KeyEvent.ACTION_DOWN && v.isShown()) {
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_BACK:
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                LogUtils.debug(TAG, "mRecommendImageViewList response");
                                result = commonDeal(event.getKeyCode(), v);
                                break;
                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                                onRecmViewIClick(recmIndex);
                                result = true;
                                break;
                        }
                    } else {
                        result = keyToDeal(event.getKeyCode());
                    }

                    return result;
                }
            });


        }
    }

    /**
     * Back hides the overlay; left and right ask the framework for the nearest focusable view in
     * that direction and move focus there. Every branch returns true, so a left or right press is
     * consumed even when no target is found and focus then stays where it is.
     */
    public boolean commonDeal(int keyCode, View view) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                LogUtils.debug(TAG, "[commonDeal] KEYCODE_BACK");
                hide();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                LogUtils.debug(TAG, "[commonDeal] KEYCODE_DPAD_LEFT");
                View focusLeft = view.focusSearch(View.FOCUS_LEFT);
                if (focusLeft != null) {
                    focusLeft.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                LogUtils.debug(TAG, "[commonDeal] KEYCODE_DPAD_RIGHT");
                View focusRight = view.focusSearch(View.FOCUS_RIGHT);
                if (focusRight != null) {
                    focusRight.requestFocus();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * notShowFavBtn true hides the favorite button and skips requestShowData, so the slots stay
     * hidden from setRecmTipVisibility below.
     */
    protected void show(boolean notShowFavBtn) {
        mExitView.setVisibility(View.VISIBLE);

        mFavoriteView.setVisibility(notShowFavBtn ? View.GONE : View.VISIBLE);
        // Pointing right-focus at itself makes focusSearch(FOCUS_RIGHT) from the favorite button
        // resolve to the same button, so commonDeal's right press leaves focus on it.
        mFavoriteView.setNextFocusRightId(mFavoriteView.getId());


        setRecmTipVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        // Focus is requested only after the overlay is made visible.
        requestFocus();

        if (!notShowFavBtn) {
            requestShowData();
        }
    }

    protected abstract void requestShowData();

    protected abstract List<T> filterValidItem(List<T> items);

    /**
     * Besides hiding the overlay, this also hides the tip and all five slots, so the next show
     * starts with them hidden.
     */
    public void hide() {
        LogUtils.debug(TAG, "[hide]");
        setVisibility(View.GONE);
        setRecmTipVisibility(View.GONE);
    }

    protected void setRecmTipVisibility(int visibility) {
        mRecmTipBg.setVisibility(visibility);
        mRecmTipImg.setVisibility(visibility);
        mRecmTipText.setVisibility(visibility);

        // Only GONE touches the slots; passing VISIBLE shows just the three tip views and leaves
        // each slot's visibility as it was.
        if (visibility == GONE) {
            for (IntelRecommendView imageView : mRecommendImageViewList) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    protected abstract void onExitViewClick();

    protected abstract void onFavViewClick();

    protected abstract void onRecmViewIClick(int index);

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A focused child that is not an ImageView is made almost transparent while the animation
        // view is started on it; losing focus restores full opacity and resets the animation at
        // once.
        if (hasFocus) {
            LogUtils.debug(TAG, "[onFocusChange] " + v.getAlpha());
            if (!(v instanceof ImageView))
                v.setAlpha(0.01f);
            doubleScaleMoveDrawView.startDoubleScale(null, v);
        } else {
            if (!(v instanceof ImageView))
                v.setAlpha(1.0f);
            doubleScaleMoveDrawView.resetDoubleScaleImmediately();
        }
    }
}
