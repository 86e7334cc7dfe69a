/*
 * Shows search results as a column of category radio buttons beside a paged LinearPage, with a
 * centred "no result" text in the same holder frame. Callers first hand over the category list
 * with setSearchCategoryResult and raise the keyword-changed flag, then call updateView to rebuild
 * the buttons. setRadioButtonListener and setOnCheckedChangeListener only reach buttons that exist
 * when they are called, so they must follow updateView. The arrow views page the LinearPage up or
 * down. The head and tail checks let callers tell where focus sits at the edges of the result set.
 */
package com.lanvezo.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.onlinevideo.SearchResultCategory;
import com.lanvezo.ott.ui.view.linearpage.LinearPage;
import com.lanvezo.ott.ui.view.linearpage.adapter.LinearPageAdapter;
import com.lanvezo.ott.ui.view.linearpage.listener.OnItemClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.listener.IVoiceTagViewListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.search.R;

import java.util.List;

/**
 * 搜索结果显示
 */
public class SearchResultView extends FrameLayout {
    private RadioGroup mRadioGroup;
    private LinearPage linearPage;
    private TextView mNoResultHintText;
    private List<SearchResultCategory> searchCategoryResult;
    /**
     * Gates updateView: while false, updateView leaves the buttons alone; updateView does not
     * clear it, so the caller resets it.
     */
    private boolean keywordchanged = false;

    public SearchResultView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        Context context = getContext();
        // Inflated without a parent and then added, so the findViewById calls on this view below
        // can find its children.
        View layout = View.inflate(context, R.layout.search_result_view, null);
        this.addView(layout);

        linearPage = new LinearPage(context);
        mNoResultHintText = new TextView(context);
        mNoResultHintText.setVisibility(View.INVISIBLE);
        // The size is taken in raw pixels from the px36 dimension, so it is not scaled again as
        // sp.
        mNoResultHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelOffset(R.dimen.px36));
        mNoResultHintText.setGravity(Gravity.CENTER);
        mNoResultHintText.setTextColor(Color.WHITE);
        mNoResultHintText.setText(R.string.sub_category_search_no_result_hint);

        FrameLayout searchResultHolder = (FrameLayout) layout.findViewById(R.id.search_result_holder);
        searchResultHolder.addView(linearPage);
        searchResultHolder.addView(mNoResultHintText);
        mRadioGroup = (RadioGroup) findViewById(R.id.search_result_category_holder);
        findViewById(R.id.arrow_next_page).setOnClickListener(arrowOnClickListener);
        findViewById(R.id.arrow_pre_page).setOnClickListener(arrowOnClickListener);
        findViewById(R.id.arrow_next_page).setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
        findViewById(R.id.arrow_pre_page).setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
    }

    public boolean isKeywordchanged() {
        return keywordchanged;
    }

    public void setKeywordchanged(boolean keywordchanged) {
        this.keywordchanged = keywordchanged;
    }

    /**
     * Rebuilds one radio button per category, and only when the keyword-changed flag is set; with
     * a null list the group is just emptied.
     */
    public void updateView() {
        if (keywordchanged) {
            mRadioGroup.removeAllViews();
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (searchCategoryResult != null) {
                for (int i = 0; i < searchCategoryResult.size(); i++) {
                    // With a null root, the layout params from the button XML are not applied,
                    // which is why params are set by hand below.
                    RadioButton rdbtn = (RadioButton) mInflater.inflate(R.layout.search_result_radiobutton, null);
                    if (rdbtn instanceof IVoiceViewListener) {
                        LogUtils.showLog("SearchResultView", "rdbtn instanceof IVoiceViewListener");
                    }
                    if (rdbtn instanceof IVoiceTagViewListener) {
                        LogUtils.showLog("SearchResultView", "rdbtn instanceof IVoiceTagViewListener");
                    }
                    RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.px150), getResources().getDimensionPixelSize(R.dimen.px72));
                    param.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.px34));
                    rdbtn.setLayoutParams(param);
                    rdbtn.setId(i);
                    rdbtn.setText(searchCategoryResult.get(i).getName());
                    rdbtn.setFocusable(true);
                    rdbtn.setFocusableInTouchMode(true);
                    rdbtn.setClickable(true);
                    rdbtn.setChecked(true);
                    // For 3 categories the button with id 2 points its focus-down at itself, so
                    // pressing down on the bottom button keeps focus there.
                    if (rdbtn.getId() == searchCategoryResult.size() - 1) {
                        rdbtn.setNextFocusDownId(rdbtn.getId());
                    }
                    mRadioGroup.addView(rdbtn);
                }
            }
        }
    }

    public void setSearchCategoryResult(List<SearchResultCategory> searchCategoryResult) {
        this.searchCategoryResult = searchCategoryResult;
    }

    public void setLinearPageAdapter(LinearPageAdapter albumItemAdapter) {
        this.linearPage.setAdapter(albumItemAdapter);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.linearPage.setOnItemClickListener(onItemClickListener);
    }

    public void setPageIndexListener(PageIndexListener pageIndexListener) {
        this.linearPage.setPageIndexListener(pageIndexListener);
    }

    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        this.linearPage.setOnPageChangedListener(onPageChangedListener);
    }

    /**
     * Binds listeners to each button currently in the group; buttons created by a later updateView
     * get none until this is called again.
     */
    public void setRadioButtonListener(final OnFocusChangeListener focusChangeListener, final OnClickListener clickListener) {
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            RadioButton rdbtn = (RadioButton) mRadioGroup.getChildAt(i);
            rdbtn.setOnFocusChangeListener(focusChangeListener);
            rdbtn.setOnClickListener(clickListener);
            rdbtn.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
            // Pressing right on any category moves focus to the view with id linearpage_firstitem.
            rdbtn.setNextFocusRightId(R.id.linearpage_firstitem);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            RadioButton radiobtn = (RadioButton) mRadioGroup.getChildAt(i);
            radiobtn.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    public void setCheckedChanged(int index) {
        // An index outside 0 to childCount-1 is ignored, so no button changes.
        if ((index < mRadioGroup.getChildCount()) && (index >= 0)) {
            RadioButton rdbtn = (RadioButton) mRadioGroup.getChildAt(index);
            rdbtn.setChecked(true);
        }
    }

    /**
     * Shared by both arrows and dispatched on view id: the previous arrow pages up and the next
     * arrow pages down.
     */
    private OnClickListener arrowOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.arrow_pre_page) {
                linearPage.pageUp();
            } else if (v.getId() == R.id.arrow_next_page) {
                linearPage.pageDown();
            }
        }
    };


    public LinearPage getLinearPage() {
        return linearPage;
    }

    public void setHasResult(boolean hasResult) {
        // The hint is toggled opposite to the LinearPage; GONE here replaces the INVISIBLE set in
        // initView.
        mNoResultHintText.setVisibility(hasResult ? View.GONE : View.VISIBLE);
        linearPage.setVisibility(hasResult ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the views are removed; the stored category list and the keyword-changed flag are kept.
     */
    public void clear() {
        linearPage.removeAllViews();
        mRadioGroup.removeAllViews();
    }

    /**
     * Returns -1 when the view is not a child of the group or the group is null.
     */
    public int indexOfCategory(View view) {
        int index = -1;
        if (mRadioGroup != null) {
            index = mRadioGroup.indexOfChild(view);
        }
        return index;
    }

    /**
     * view是否为结果集（LinearPage）头条目
     */
    public boolean isHeadOfResult(View view) {
        boolean isHeadOfResult = false;
        if (linearPage != null) {
            // True only for the LinearPage's child at index 0 while its getIndex() returns 1.
            if (linearPage.indexOfChild(view) == 0
                    && linearPage.getIndex() == 1) {
                isHeadOfResult = true;
            } else {
                isHeadOfResult = false;
            }
        }
        return isHeadOfResult;
    }

    /**
     * view是否为结果集（LinearPage）尾条目
     */
    public boolean isLastOfResult(View view) {
        boolean isLastOfResult = false;
        // Only checked when isTotalLastPage() is true; otherwise the result is false.
        if (linearPage != null && linearPage.isTotalLastPage()) {
            if (linearPage.indexOfChild(view) == linearPage.getLastItem()) {
                isLastOfResult = true;
            } else {
                isLastOfResult = false;
            }
        }
        return isLastOfResult;
    }
}
