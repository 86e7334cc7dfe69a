/*
 * Shows one page of album items in a grid, with a position label and previous/next arrows, and
 * turns pages from the D-pad, the arrow views or voice commands. Paging only moves currentPage and
 * asks the fetch callback for that page. The view never reloads items by itself: new items arrive
 * only through updateData, which stores the page, recomputes allPage from the total, rebinds the
 * adapter, refreshes the arrows and restores focus and selection. Selection and click listeners
 * keep pos, the index inside the page, in step with the label and the highlighted holder. A click
 * opens TopicNewsActivity with the item and the paging state.
 */
package com.lanvezo.online.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.activity.TopicNewsActivity;
import com.lanvezo.online.adapter.TopicMixedNewsAdapter;
import com.lanvezo.online.callback.ICallbackFetchData;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.lanvezo.ott.voice.proxy.IVoicePageListener;
import com.lanvezo.ott.voice.proxy.IVoicePrepared;
import com.lanvezo.ott.voice.proxy.VoicePageProxy;
import com.lanvezo.ott.voice.view.BestvLinearLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TopicMixedNewsView extends BestvLinearLayout implements View.OnClickListener,AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private final String TAG = "TopicMixNewsView";
    /**
     * Items of the page shown now; replaced by each non-null list passed to updateData and rebound
     * when updateData gets null.
     */
    private List<AlbumItem> onlineData = new ArrayList<>();
    private TextView tvPos;
    private TopicMixedNewsAdapter newsAdapter;
    /**
     * Holder that last got the selected look, so the next selection or onNothingSelected can clear
     * it.
     */
    TopicMixedNewsAdapter.NewsViewHolder prevNewsView;
    private GridView newsGridView;
    /**
     * 0-based index of the selected item within the current page, combined with currentPage for
     * the label and the page-turn checks.
     */
    private int pos = 0;
    /**
     * 1-based page number, changed by the paging actions and by setCurPage.
     */
    private int currentPage = 1;
    private int allPage = 0; //how many page will display the Topic
    private final int sizeInPage= 10; //current page will display 10 items
    private int  allDataSize = 0;
    private final String PAGE_UNIT = "条";
    private ICallbackFetchData fetchDataCallback;
    private Context mContext;
    /**
     * When the grid loses focus, every method named setSelectionInt declared on GridView is found
     * by reflection and invoked on the view with -1, so no item stays selected; any failure of the
     * lookup or the call is only printed.
     */
    private View.OnFocusChangeListener itemFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            LogUtils.debug(TAG, "enter itemFocusChangeListener,  hasFocus" + hasFocus);
            if (!hasFocus) {
                try {
                    Class<?> clazz = Class.forName("android.widget.GridView");
                    Method[] methods = clazz.getDeclaredMethods();
                    for (Method method : methods) {
                        if ("setSelectionInt".equals(method.getName())) {
                            method.setAccessible(true);
                            method.invoke(view, -1);//-1 for set selection None
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private String mCategoryCode;
    private View forwardArrow;
    private View nextArrow;

    public TopicMixedNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public TopicMixedNewsView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Inflates the layout into this view and wires the grid to an adapter that starts with no
     * items. It registers this view for selection, click, key and focus events, and builds the
     * voice proxy last so executeVoice has one to call.
     */
    private void initView() {
        LogUtils.debug(TAG, "enter initView");
        LayoutInflater.from(getContext()).inflate(R.layout.topic_mixed_news_view, this, true);
        tvPos = (TextView) findViewById(R.id.news_pos_tv1);
        newsAdapter = new TopicMixedNewsAdapter(getContext(), null);
        newsGridView = (GridView) findViewById(R.id.topic_news_gridview);
        forwardArrow = findViewById(R.id.arrow_forward_page);
        forwardArrow.setOnClickListener(this);
        nextArrow = findViewById(R.id.arrow_next_page);
        nextArrow.setOnClickListener(this);
        newsGridView.setAdapter(newsAdapter);
        // allDataSize is still 0 here, so allPage starts at 0 until updateData supplies a total.
        allPage =  allDataSize % sizeInPage == 0? (allDataSize / sizeInPage) : (allDataSize / sizeInPage + 1);
        newsGridView.setOnItemSelectedListener(this);
        newsGridView.setOnKeyListener(gridKeyListener);
        newsGridView.setOnItemClickListener(this);
        newsGridView.setOnFocusChangeListener(itemFocusChangeListener);
        initVoicePageProxy();
    }

    /**
     * The list must not be null, since its size is logged before it reaches the adapter.
     */
    public void bindAdapterData(List<AlbumItem> onlineDataPage) {
        LogUtils.debug(TAG, "enter updatePageData onlineDataPage size is : " + onlineDataPage.size());
        newsAdapter.updateItems(onlineDataPage);
    }

    /**
     * Applies a page from the host. A null onlineDataPage rebinds the stored list and keeps the
     * old allPage; otherwise the list replaces the stored one. Focus is then requested and
     * selected becomes the grid selection.
     */
    public void updateData(List<AlbumItem> onlineDataPage, String categoryCode, int allsize, final int selected) {
        LogUtils.debug(TAG, "enter bindData");
        allDataSize = allsize;
        mCategoryCode = categoryCode;
        // The label is refreshed here only on the first load or while an item of the grid has
        // focus; otherwise onItemSelected refreshes it when the selection lands.
        if (onlineData.isEmpty() || (newsGridView.getFocusedChild() != null)) {
            updatePosView();
        }
        if (onlineDataPage == null) {
            bindAdapterData(onlineData);
        } else {
            onlineData = onlineDataPage;
            LogUtils.debug(TAG, "onlineData size : " + onlineData.size());
            // Ceiling of total over page size: 23 items give 23 % 10 = 3, so 23 / 10 + 1 = 3
            // pages, while 20 items give exactly 2.
            allPage =  allDataSize % sizeInPage == 0? (allDataSize / sizeInPage) : (allDataSize / sizeInPage + 1);
            bindAdapterData(onlineDataPage);
        }
        updateArrow();
        newsGridView.requestFocus();
        newsGridView.setSelection(selected);
    }

    /**
     * Records the selected index, updates the label and moves the selected look from the previous
     * holder to this one; the row view's tag must be a NewsViewHolder.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.showLog("onItemSelected  " + position);
        pos = position;
        LogUtils.debug(TAG, "pos is : " + pos);
        updatePosView();
        TopicMixedNewsAdapter.NewsViewHolder vh = (TopicMixedNewsAdapter.NewsViewHolder) view.getTag();
        if (prevNewsView != null && prevNewsView != vh) {
            prevNewsView.setSelectedState(false);
        }
        vh.setSelectedState(true);
        prevNewsView = vh;
    }

    /**
     * The back arrow shows only after the first page; the next arrow is hidden only when
     * currentPage equals allPage exactly.
     */
    private void updateArrow() {
        if (forwardArrow != null) {
            if (currentPage > 1) {
                forwardArrow.setVisibility(VISIBLE);
            } else {
                forwardArrow.setVisibility(INVISIBLE);
            }
        }
        if (nextArrow != null) {
            if (currentPage == allPage) {
                nextArrow.setVisibility(INVISIBLE);
            } else {
                nextArrow.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        LogUtils.showLog(TAG, " TopicMixedNewsView onNothingSelected");
        if (prevNewsView != null) {
            prevNewsView.setSelectedState(false);
        }
    }


    /**
     * Shows the absolute 1-based position over the total: page 2, pos 4 and a total of 23 give (2
     * - 1) * 10 + 4 + 1 = 15, so the label reads 15/23.
     */
    private void updatePosView() {
        tvPos.setText(((currentPage - 1) * sizeInPage + pos + 1) + "/" + allDataSize);
    }

    private View.OnKeyListener gridKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                LogUtils.debug(TAG, "in gridKeyListener  pos is : " + pos);
                // UP on the first item turns to the previous page, and DOWN from index
                // sizeInPage - 1 or later turns to the next page. Returning true consumes the key.
                // Otherwise the key falls through to the GridView's normal movement.
                if (pos == 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (pageUpAction()) {
                        newsGridView.setSelection(0);
                        updatePosView();
                        return true;
                    }
                } else if (pos >= sizeInPage - 1 && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (pageDownAction()) {
                        newsGridView.setSelection(0);
                        return true;
                    }
                }
            }

            return false;
        }
    };

    /**
     * Moves back one page and requests it from the callback, returning true. On the first page it
     * changes nothing and returns false. currentPage changes even when no callback is set.
     */
    private boolean pageUpAction() {
        boolean ret = true;
        LogUtils.debug(TAG, "enter pageUpAction,  currentPage is : " + currentPage);
        if (currentPage > 1) {
            currentPage--;
            LogUtils.debug(TAG, "currentPage : " + currentPage);
            if (fetchDataCallback != null) {
                fetchDataCallback.getPageData(currentPage);
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Moves forward one page while currentPage is below allPage and requests it. It returns false
     * on the last page, and also while allPage is still 0.
     */
    private boolean pageDownAction() {
        boolean ret = false;
        LogUtils.debug(TAG, "enter pageDownAction, currentPage is :" + currentPage + ",  allPage is : " + allPage);
        if (currentPage < allPage) {
            currentPage++;
            LogUtils.debug(TAG, "currentPage : " + currentPage);
            if (fetchDataCallback != null) {
                fetchDataCallback.getPageData(currentPage);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Opens TopicNewsActivity for the clicked item, passing the total, page size, page and
     * position so paging can go on there. Item code, parent code and title are added only when the
     * holder's title view carries an AlbumItem tag. mContext must be an Activity, because it is
     * cast to one to start the activity with request code 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.debug(TAG, "enter onItemClick , currentPage is :" + currentPage);
        LogUtils.debug(TAG, "enter onItemClick , position is :" + position);
        pos = position;
        updatePosView();
        Intent intent = new Intent(getContext(), TopicNewsActivity.class);
        intent.setPackage(mContext.getPackageName());
        AlbumItem albumItem;
        Object object = view.getTag();
        if (object != null && object instanceof TopicMixedNewsAdapter.NewsViewHolder) {
            TopicMixedNewsAdapter.NewsViewHolder newsHolder = (TopicMixedNewsAdapter.NewsViewHolder) object;
            if (newsHolder.title.getTag() != null && newsHolder.title.getTag() instanceof AlbumItem) {
                albumItem = (AlbumItem) newsHolder.title.getTag();
                intent.putExtra("albumItemCode", albumItem.getItemCode());
                intent.putExtra("albumParentCode", albumItem.getParentCode());
                intent.putExtra("albumItemTitle", albumItem.getTitle());
            }
        }
        intent.putExtra("isFullScreen", true);
        intent.putExtra("AlbumCode", mCategoryCode);
        intent.putExtra("totalSize", allDataSize);
        intent.putExtra("pageSize", sizeInPage);
        intent.putExtra("index", currentPage);
        intent.putExtra("currentPosition", position);
        ((Activity) mContext).startActivityForResult(intent, 1);
    }

    /**
     * Receiver of page requests; with none set, paging still moves currentPage but nothing is
     * fetched.
     */
    public void setCallBack(ICallbackFetchData fetchDataCallback) {
        this.fetchDataCallback = fetchDataCallback;
    }
    /**
     * Sets currentPage without fetching anything and refreshes the arrows to match.
     */
    public void setCurPage(int page){
        currentPage = page;
        updateArrow();
    }

    /**
     * Voice words come from the shared repository's page bag for this context.
     */
    @Override
    public VoiceRegBag getVoiceRegBag() {
        return VoiceTagRepository.getInstance().getPageRegBag(getContext());
    }
    private VoicePageProxy mPageProxy;
    @Override
    public VoiceExecuteResult executeVoice(String command, Intent voiceIntent) {
        VoiceExecuteResult result = VoiceExecuteResult.create();
        if(!TextUtils.isEmpty(command) && VoiceTagRepository.getInstance().isPageAction(voiceIntent)) {
            LogUtils.debug(TAG, "==> onVoice: isPageAction");
            result = mPageProxy.onVoice(command, voiceIntent);
        }
        return result;
    }
    /**
     * Voice next and previous reuse the paging actions of the keys and arrows. They answer with
     * feedback when a page turned and with a no-more-pages message otherwise. Jumping to a page
     * index is not handled and returns the default result.
     */
    private void initVoicePageProxy() {
        mPageProxy = new VoicePageProxy(new IVoicePrepared() {
            @Override
            public VoiceExecuteResult isVoicePrepared() {
                return VoiceExecuteResult.create(true, com.lanvezo.ott.ui.R.string.voice_command_not_support);
            }
        }, new IVoicePageListener() {
            @Override
            public VoiceExecuteResult onVoicePageNext() {
                return (pageDownAction()) ? VoiceExecuteResult.create(true, R.string.voice_command_next_page_feedback) : VoiceExecuteResult.create(true, R.string.voice_no_next_page);
            }

            @Override
            public VoiceExecuteResult onVoicePagePrev() {
                return  (pageUpAction()) ? VoiceExecuteResult.create(true, R.string.voice_command_prev_page_feedback) : VoiceExecuteResult.create(true, R.string.voice_no_prev_page);
            }

            @Override
            public VoiceExecuteResult onVoicePageIndex(int index) {
                return VoiceExecuteResult.create();
            }
        });
    }

    /**
     * Arrow views page like the D-pad but ignore whether a page actually turned.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.arrow_forward_page) {
            pageUpAction();
        } else if (v.getId() == R.id.arrow_next_page) {
            pageDownAction();
        }
    }
}
