/*
 * Shows a filterable poster wall of programmes for one category. On start it fetches the retrieval
 * conditions for the category code from the intent, builds one selectable list column per
 * condition type, then requests matching programmes page by page and feeds them to the poster
 * wall. Column selections live in selectedMap, keyed by condition type, and the chosen quick sort
 * tab lives in quickCategoryTV; both are read back whenever a request is built. Any change of
 * selection or sort reloads from page 1, while the wall's next-page callback asks for the
 * following server page. D-pad keys over the columns are intercepted in dispatchKeyEvent to scroll
 * and to carry the row position across columns.
 */
package com.lanvezo.online.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.widget.poster.adapter.ItemPosterWallAdapter;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.entity.onlinevideo.RetrieveConditionItem;
import com.lanvezo.ott.data.entity.onlinevideo.RetrieveConditionList;
import com.lanvezo.ott.data.entity.onlinevideo.RetrieveConditions;
import com.lanvezo.ott.data.entity.param.RetrieveRequest;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * The activity also serves as the click, item, page, poster and focus-animation listener for its
 * own views, so most callbacks below arrive from the columns, the quick sort tabs or the poster
 * wall.
 */
public class EntertainmentFilterActivity extends OnlineVideoBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, OnFocusedViewAnimationExecutor,
        OnPageChangedListener, OnPosterClickListener, PageIndexListener {

    /**
     * Holds the page/total text, set by showIndex, and set to 1 of 1 when a result is empty.
     */
    private TextView indexTextView;

    TextView filterTextView;
    private String parentCode;
    /**
     * Last server page requested, 1-based; onNextPage asks for this plus one.
     */
    private int requestPageIndex = 1;
    /**
     * Last wall page reported by showIndex; it is 0 after a reload, so the next result starts
     * again from the first wall page.
     */
    private int showPageIndex = 0;
    TextView newestTextView;
    TextView hotestTextView;
    TextView scoreTextView;
    /**
     * Quick sort tab currently chosen; its view id picks the sort value sent with each request. It
     * starts as the newest tab.
     */
    TextView quickCategoryTV;
    TextView noVideoTV;
    RetrieveConditions retrieveConditions;
    /**
     * Maps a condition type to the selected row in that type's column. Row 0 is the inserted
     * all-entry, and row n maps to index n of the matching condition list.
     */
    HashMap<String, Integer> selectedMap = new HashMap<String, Integer>();
    /**
     * Maps a condition type to the cover image placed over that column while it is scrolled.
     */
    HashMap<String, ImageView> upCoverImageMap = new HashMap<String, ImageView>();
    View forwardArrow;
    View nextArrow;
    /**
     * Key code of the latest dispatched event, read by onKeyEventDown.
     */
    int lastKeyCode;

    private ImageView arrow_up_tag;
    private ImageView arrow_up_area;
    private ImageView arrow_up_issueyear;
    LinearLayout tagNameLayout = null;
    LinearLayout tagListLayout = null;
    LinearLayout tagListCoverLayout = null;
    private ImageView arrow_down_tag;
    private ImageView arrow_down_area;
    private ImageView arrow_down_issueyear;

    private String searchType;

    private MultiPosterWallImplWithAdapter<Item> videoContentHolder;

    private FocusAnimationUtils mFocusAnimationUtils;

    /**
     * Views, including the poster wall, must exist before getData runs, because the conditions
     * callback fills the columns and loads the first page into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        getData();
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    /**
     * Reads the category code and search type from the launching intent and starts the
     * asynchronous conditions fetch. conditionsCallBack continues the flow, and the loading screen
     * stays up until programmeCallBack hides it.
     */
    private void getData() {

        /*程序的开始，必须要清空*/
        selectedMap.clear();

        Intent intent = getIntent();
        // The category code is reused for every programme request and for the visit log.
        parentCode = intent.getStringExtra("CategoryCode");
        searchType = intent.getStringExtra("SearchType");

        this.showFullScreenLoading();
        OttDataManager.INSTANCE.getRetrieveConditions(parentCode, conditionsCallBack);
    }

    private void initView(){
        View mainView = LayoutInflater.from(this).inflate(R.layout.entertainment_filter_layout, null);
        setContentView(mainView);
        // The focus animation helper works over the whole inflated layout and later animates
        // focused posters in executeFocusedViewAnimation.
        mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup) mainView);
        mFocusAnimationUtils.setAnimationFlag(2);
        VoiceHoverListenerImpl mVoiceHoverListenerImpl = new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW);

        indexTextView = (TextView) findViewById(R.id.page_index_in_filter);
        forwardArrow = findViewById(R.id.arrow_forward_page);
        forwardArrow.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
        nextArrow = findViewById(R.id.arrow_next_page);
        nextArrow.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));

        filterTextView = (TextView) findViewById(R.id.filter_text);
        noVideoTV = (TextView) findViewById(R.id.no_video);

        newestTextView = (TextView) findViewById(R.id.newest);
        // The newest tab starts as the chosen sort: it gets the selected background here and white
        // text below, and quickCategoryTV is pointed at it.
        ImageUtils.loadRes(R.drawable.filter_quick_bg_selected_selector,newestTextView);
        hotestTextView = (TextView) findViewById(R.id.hotest);
        ImageUtils.loadRes(R.drawable.filter_quick_bg_selector, hotestTextView);
        scoreTextView = (TextView) findViewById(R.id.score);
        ImageUtils.loadRes(R.drawable.filter_quick_bg_selector, scoreTextView);

        // Pointing each tab's up focus at itself keeps the D-pad up key from moving focus off the
        // tab row.
        newestTextView.setNextFocusUpId(R.id.newest);
        hotestTextView.setNextFocusUpId(R.id.hotest);
        scoreTextView.setNextFocusUpId(R.id.score);

        newestTextView.setOnClickListener(this);
        newestTextView.setOnHoverListener(mVoiceHoverListenerImpl);
        newestTextView.setTextColor(Color.rgb(255, 255, 255));
        hotestTextView.setOnClickListener(this);
        hotestTextView.setOnHoverListener(mVoiceHoverListenerImpl);
        scoreTextView.setOnClickListener(this);
        scoreTextView.setOnHoverListener(mVoiceHoverListenerImpl);

        quickCategoryTV = newestTextView;

        // The left and right links chain the three tabs in the order newest, hotest, score.
        newestTextView.setNextFocusRightId(R.id.hotest);
        hotestTextView.setNextFocusRightId(R.id.score);
        hotestTextView.setNextFocusLeftId(R.id.newest);
        scoreTextView.setNextFocusLeftId(R.id.hotest);

        // These three rows each get one child per condition type, added in the same order by
        // generateRetrieval, so child i of each row belongs to the same column.
        tagNameLayout = (LinearLayout) findViewById(R.id.filter_name_layout);
        tagListLayout = (LinearLayout) findViewById(R.id.filter_retrieval_layout);
        tagListCoverLayout = (LinearLayout) findViewById(R.id.filter_retrieval_images);

        /*解决加载完成后默认的getDefocus的view*/
        new FilterHandler(this).sendEmptyMessageDelayed(1003, 300);
        initListArrow();
        initVideoContent();
    }

    /**
     * Delayed focus request for the newest tab. It holds the activity only weakly, so a pending
     * message does not keep a finished activity alive, and the message is dropped once the
     * activity has been collected.
     */
    private static final class FilterHandler extends Handler {
        private final WeakReference<EntertainmentFilterActivity> mActivityWeakReference;

        FilterHandler(EntertainmentFilterActivity act) {
            mActivityWeakReference = new WeakReference<> (act);
        }

        @Override
        public void handleMessage(Message msg) {
            EntertainmentFilterActivity activity = mActivityWeakReference.get();

            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1003:
                    activity.newestTextView.requestFocusFromTouch();
                    break;
            }
        }
    }

    /**
     * Wires the up and down arrows of the three fixed column types Tag, Area and IssueYear. Each
     * arrow shows its drawable on hover and steps that column's selection through
     * filterHoverClick. For a type that has no column, the click does nothing.
     */
    private void initListArrow() {
        arrow_down_tag = (ImageView) findViewById(R.id.filter_arrow_down_tag);
        arrow_down_area = (ImageView) findViewById(R.id.filter_arrow_down_area);
        arrow_down_issueyear = (ImageView) findViewById(R.id.filter_arrow_down_issueyear);

        arrow_up_tag = (ImageView) findViewById(R.id.filter_arrow_up_tag);
        arrow_up_area = (ImageView) findViewById(R.id.filter_arrow_up_area);
        arrow_up_issueyear = (ImageView) findViewById(R.id.filter_arrow_up_issueyear);



        setImageOnHoverListerner(arrow_down_tag, R.drawable.arrow_down_small);
        arrow_down_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterHoverClick("Tag", false);
            }
        });
        setImageOnHoverListerner(arrow_down_area, R.drawable.arrow_down_small);
        arrow_down_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterHoverClick("Area", false);
            }
        });
        setImageOnHoverListerner(arrow_down_issueyear, R.drawable.arrow_down_small);
        arrow_down_issueyear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterHoverClick("IssueYear", false);
            }
        });
        setImageOnHoverListerner(arrow_up_tag, R.drawable.arrow_up_small);
        arrow_up_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterHoverClick("Tag", true);
            }
        });
        setImageOnHoverListerner(arrow_up_area, R.drawable.arrow_up_small);
        arrow_up_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterHoverClick("Area", true);
            }
        });
        setImageOnHoverListerner(arrow_up_issueyear, R.drawable.arrow_up_small);
        arrow_up_issueyear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterHoverClick("IssueYear", true);
            }
        });

    }

    /**
     * Moves one filter column's selection one step up or down from an arrow click, redraws the
     * highlight, updates the summary text and reloads from page 1. The column is found in
     * tagListLayout by its type; nothing happens if that type has no column.
     */
    private void filterHoverClick(String filterType, boolean isUP) {
        // Both the stored row and the column must exist; types absent from the conditions have
        // neither.
        Integer selected = selectedMap.get(filterType);
        ListView selected_list = findFilterList(filterType);
        if (selected == null || selected_list == null) {
            return;
        }
        int pos = selected;
        // 清除之前的选择
        if (selected_list.getChildAt(pos - selected_list.getFirstVisiblePosition()) != null) {
            TextView selectedTextView = (TextView) selected_list.getChildAt(pos - selected_list.getFirstVisiblePosition()).findViewById(R.id.filter_item_textview);
            ImageUtils.loadRes(R.drawable.filter_item_selector, selectedTextView);
            selectedTextView.setTextColor(getResources().getColorStateList(R.color.category_item_text_color));
        }
        // The height of a visible child is used as the scroll step for one row.
        int itemHeight = selected_list.getChildAt(selected_list.getFirstVisiblePosition()).getHeight();
        // At the first or last row the position stays the same, but the column is still refocused,
        // re-highlighted and reloaded.
        if (isUP) {
            if (pos != 0) {
                if (selected_list.getScrollY() > 0) {
                    selected_list.scrollBy(0, -itemHeight);
                }
                pos--;
            }
        } else {
            if (pos != selected_list.getCount() - 1) {
                // From row 7 on, the list is scrolled by hand one row per step. For example,
                // moving down from row 7 scrolls one row height and selects row 8.
                if (pos >= 7) {
                    selected_list.scrollBy(0, itemHeight);
                }
                pos++;
            }
        }

                /*设置选中的效果*/
        selected_list.requestFocusFromTouch();
        selected_list.setSelection(pos);
        // Stored before getFilterText and the reload, because both read selectedMap.
        selectedMap.put(filterType, pos);

        TextView textView = (TextView) selected_list.getChildAt(pos).findViewById(R.id.filter_item_textview);
        textView.setTextColor(Color.rgb(255, 255, 255));
        ImageUtils.loadRes(R.drawable.filter_item_selected_selector, textView);

        filterTextView.setText(getFilterText());
        getRetrievePrograme(1);
    }

    /**
     * Scans the column row for the list whose adapter carries the given type. Every child there is
     * a ListView with a FilterArrayAdapter, since generateRetrieval adds only those. Returns null
     * when no column has that type.
     */
    private ListView findFilterList(String type) {
        for (int i = 0; i < tagListLayout.getChildCount(); i++) {
            ListView listView = (ListView) tagListLayout.getChildAt(i);
            if (type.equals(((FilterArrayAdapter) listView.getAdapter()).adapterType)) {
                return listView;
            }
        }
        return null;
    }

    /**
     * Shows the given drawable as background while a pointer hovers over the image and clears it
     * on exit. Other hover events are left unconsumed, so default handling still runs.
     */
    private void setImageOnHoverListerner(final ImageView img, @DrawableRes final int resid) {
        img.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                boolean consumed = true;
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_HOVER_ENTER:
                        img.setBackgroundResource(resid);
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        img.setBackgroundResource(R.color.transparent);
                        break;
                    default:
                        consumed = false;
                        break;
                }
                return consumed;
            }
        });
    }

    /**
     * Builds the poster wall from an adapter and layout parameters, registers this activity for
     * page index, page change, item click and focus animation callbacks, and places the wall in
     * the content frame.
     */
    private void initVideoContent() {

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.video_post_content);

        ItemPosterWallAdapter itemPosterWallAdapter = new ItemPosterWallAdapter(new PosterWallParams(2,4,20,20));
        videoContentHolder = new MultiPosterWallImplWithAdapter<Item>(this,itemPosterWallAdapter);
        videoContentHolder.setPageIndexListener(this);
        videoContentHolder.setOnPageChangedListener(this);
        videoContentHolder.setOnItemClickListener(this);
        videoContentHolder.setOnPageChangedListener(this);
        videoContentHolder.setGridFocusedViewAnimationExecutor(this);
        frameLayout.addView(videoContentHolder);
    }

    /**
     * Stores the conditions and builds the columns. Conditions come in one of two shapes. With
     * List null, only the fixed Tag, Area and IssueYear lists are used, each one when present.
     * Otherwise each entry of List becomes a column with its own name and type. Null conditions
     * build no columns.
     */
    @SuppressWarnings("PMD.CollapsibleIfStatements")
    private void setListViewDatas(RetrieveConditions retrieveConditions) {
        // Stored before the null check; getRetrievePrograme checks for null and then sends
        // nothing.
        this.retrieveConditions = retrieveConditions;

        if (retrieveConditions == null) {
            LogUtils.error("retrieveConditions is null.");
            return;
        } else if (retrieveConditions.List == null) {
            //生成列表
            if (retrieveConditions.Tag != null) {
                generateRetrieval(retrieveConditions.Tag, getString(R.string.filter_type), "Tag");
            }
            if (retrieveConditions.Area != null) {
                generateRetrieval(retrieveConditions.Area, getString(R.string.filter_area), "Area");
            }
            if (retrieveConditions.IssueYear != null) {
                generateRetrieval(retrieveConditions.IssueYear, getString(R.string.filter_year), "IssueYear");
            }
        } else {
            List<RetrieveConditionList> conditionList = retrieveConditions.List;
            int size = (conditionList == null) ? 0 : conditionList.size();

            // An empty List builds no columns, and the first page is still requested with no
            // condition parameters.
            if (size < 1) {
                return;
            }

            List<RetrieveConditionList> realConditionList = conditionList;

            //只显示前面4类，其余不显示
            if (size > 4) {
                realConditionList = conditionList.subList(0, 4);
            }

            int count = realConditionList.size();
            // Null entries are skipped, so fewer than four columns can appear even when List has
            // four or more entries.
            for (int i = 0; i < count; i++) {
                RetrieveConditionList list = realConditionList.get(i);
                if (list != null) {
                    generateRetrieval(list.Item, list.Name, list.Type);
                }
            }
        }
    }

    /**
     * Adds one column: a name label, a list of items with an all-entry at the top, and a cover
     * image. They are appended to the three rows in that order so their indexes line up.
     */
    private void generateRetrieval(List<RetrieveConditionItem> items, String name, String type) {

        if (items == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
            return;
        }

        // The all-entry is inserted into the given list itself, which is the same list held in
        // retrieveConditions. This shifts every server item down by one, so a stored row n reads
        // list index n directly. For example, server items [A, B] become [All, A, B], and row 2
        // maps to B.
        RetrieveConditionItem itemAllTag = new RetrieveConditionItem();

        itemAllTag.Name = getResources().getString(R.string.filter_all);
        items.add(0, itemAllTag);
        //生成筛选分类名
        TextView nameView = (TextView) inflateView(R.layout.entertainment_filter_type, tagNameLayout);
        nameView.setText(name);
        tagNameLayout.addView(nameView);
        //生成筛选分类的内容列表
        ListView listView = (ListView) inflateView(R.layout.entertainment_filter_item_list, tagListLayout);
        tagListLayout.addView(listView);
        listView.setOnItemClickListener(this);
        listView.setOnItemSelectedListener(this);
        FilterArrayAdapter adapter = new FilterArrayAdapter(this, R.layout.filter_listview_item, items, type);
        listView.setAdapter(adapter);
        // Every new column starts on the all-entry.
        selectedMap.put(type, 0);

        //生成筛选分类的cover
        ImageView coverImage = (ImageView) inflateView(R.layout.entertainment_filter_cover, tagListCoverLayout);
        tagListCoverLayout.addView(coverImage);
        upCoverImageMap.put(type, coverImage);
    }

    /**
     * Inflates against the parent only for its layout parameters; the caller adds the view itself.
     */
    private View inflateView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(this).inflate(layoutId, parent, false);
    }

    /**
     * Records every key code, then lets the D-pad handlers consume down events. Anything they
     * leave unhandled, and all up events, go through normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        lastKeyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (onKeyEventDown()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Routes the four D-pad directions to their handlers; any other key returns false.
     */
    private boolean onKeyEventDown() {

        return lastKeyCode == KeyEvent.KEYCODE_DPAD_LEFT ? onLeftKeyDown() :
                lastKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? onRightKeyDown() :
                        lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN
                                ? onDownKeyDown()
                                :
                                lastKeyCode == KeyEvent.KEYCODE_DPAD_UP && onUpKeyDown();
    }

    /**
     * Acts only when a column list itself has focus. Above the first row, it scrolls back one row
     * if the list is scrolled and selects the previous row. On row 0 it returns false, so normal
     * key handling decides where focus goes.
     */
    private boolean onUpKeyDown() {
        boolean handled = false;
        if (tagListLayout.indexOfChild(getCurrentFocus()) != -1) {
            ListView focusListView = (ListView) getCurrentFocus();
            int itemHeight = focusListView.getChildAt(focusListView.getFirstVisiblePosition()).getHeight();
            if (focusListView.getSelectedItemId() != 0) {
                if (focusListView.getScrollY() > 0) {
                    focusListView.scrollBy(0, -itemHeight);
                }
                focusListView.setSelection((int) focusListView.getSelectedItemId() - 1);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * On the last row the key is consumed, so focus stays in the column. From row 7 on, the
     * handler scrolls one row height and selects the next row itself. Below row 7 it returns
     * false, and the list's own handling moves the selection.
     */
    private boolean onDownKeyDown() {
        boolean handled = false;
        if (tagListLayout.indexOfChild(getCurrentFocus()) != -1) {
            ListView focusListView = (ListView) getCurrentFocus();
            if (focusListView.getSelectedItemId() == focusListView.getCount() - 1) {
                return true;
            }
            int itemHeight = focusListView.getChildAt(focusListView.getFirstVisiblePosition()).getHeight();
            if (focusListView.getSelectedItemId() >= 7) {
                focusListView.scrollBy(0, itemHeight);
                focusListView.setSelection((int) focusListView.getSelectedItemId() + 1);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Moves to the next column only when a column list has focus and is not the last one.
     * indexOfChild returns -1 for any other focused view, so the key is then left alone.
     */
    private boolean onRightKeyDown() {
        boolean handled = false;
        int index = tagListLayout.indexOfChild(getCurrentFocus());
        if (index >= 0 && index < tagListLayout.getChildCount() - 1) {
            jumpBetweenListview((ListView) tagListLayout.getChildAt(index), (ListView) tagListLayout.getChildAt(index + 1));
            handled = true;
        }
        return handled;
    }

    /**
     * Moves to the previous column when focus is on any column but the first.
     */
    private boolean onLeftKeyDown() {
        boolean handled = false;
        int index = tagListLayout.indexOfChild(getCurrentFocus());
        if (index >= 1) {
            jumpBetweenListview((ListView) tagListLayout.getChildAt(index), (ListView) tagListLayout.getChildAt(index - 1));
            handled = true;
        }
        return handled;
    }

    /**
     * Keeps the selected row at the same visible height when focus moves between columns. Each
     * list's scroll offset is converted to rows, and the source row's offset within its window is
     * applied to the target window. For example, with rows 50 high, a source scrolled 100 with row
     * 5 selected gives offset 5 - 2 = 3; a target scrolled 0 then selects row 3.
     */
    private void jumpBetweenListview(ListView fromListView, ListView toListView) {
        LogUtils.showLog("fromListView = " + fromListView + " toListView = " + toListView);

        int itemHeight = fromListView.getChildAt(fromListView.getFirstVisiblePosition()).getHeight();
        int fromScrollPosition = fromListView.getScrollY() / itemHeight;
        int fromOffPositon = fromListView.getSelectedItemPosition() - fromScrollPosition;
        int toScrollPosition = toListView.getScrollY() / itemHeight;
        /*计算listview间移动的问题*/

        if (fromOffPositon == 0) {
            if (toScrollPosition != 0) {
                fromOffPositon = 1;
            }
        }

        toListView.requestFocus();
        int toSelection = toScrollPosition + fromOffPositon;
        if (toScrollPosition + fromOffPositon > toListView.getCount() - 1) {
            toListView.setSelection(toListView.getCount() - 1);
        }
        toListView.setSelection(toSelection);
    }

    /**
     * Handles the three quick sort tabs. All three are reset to the unselected look, and the
     * clicked one gets the selected background and white text and becomes quickCategoryTV. The
     * wall then reloads from page 1 with the new sort.
     */
    @Override
    public void onClick(View view) {
        // The tab is focusable in touch mode only for the focus request below, so a touch click
        // can move focus to it; the setting is switched off again right after.
        view.setFocusableInTouchMode(true);

        ImageUtils.loadRes(R.drawable.filter_quick_bg_selector, newestTextView);
        newestTextView.setTextColor(getResources().getColorStateList(R.color.filter_item_textcolor_selector));

        ImageUtils.loadRes(R.drawable.filter_quick_bg_selector, hotestTextView);
        hotestTextView.setTextColor(getResources().getColorStateList(R.color.filter_item_textcolor_selector));

        ImageUtils.loadRes(R.drawable.filter_quick_bg_selector, scoreTextView);
        scoreTextView.setTextColor(getResources().getColorStateList(R.color.filter_item_textcolor_selector));

        ImageUtils.loadRes(R.drawable.filter_quick_bg_selected_selector, view);
        ((TextView) view).setTextColor(Color.rgb(255, 255, 255));

        quickCategoryTV = (TextView) view;

        view.requestFocus();
        view.setFocusableInTouchMode(false);
        getRetrievePrograme(1);
    }

    /**
     * Called by the wall when it needs more data. It asks the server for the page after the last
     * one requested, whatever index the wall reports.
     */
    @Override
    public void onNextPage(int index, int totalDataSize, int currentDataSize, int pageSize) {
        LogUtils.debug("onNextPage = " + String.valueOf(index));

        getRetrievePrograme(requestPageIndex + 1);
    }

    /**
     * Computes the total page count by rounding up: 41 items at 8 per page give 41 / 8 = 5, plus 1
     * for the remainder, so 6 pages. Both arrows are made visible and wired to page the wall. The
     * back arrow is then hidden on page 1 and the next arrow on the last page, so a single page
     * hides both.
     */
    @Override
    public void showIndex(int index, int totalSize, int pageSize) {
        int pageCount = 0;
        if (totalSize % pageSize == 0) {
            pageCount = 0;
        } else {
            pageCount = 1;
        }
        pageCount = totalSize / pageSize + pageCount;
        LogUtils.debug("showindex index " + index + " totalPageCount " + totalSize + " pageSize:" + pageSize + "totalPageSize:" + pageCount);
        forwardArrow.setVisibility(View.VISIBLE);
        forwardArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoContentHolder.pageUp();
            }
        });
        nextArrow.setVisibility(View.VISIBLE);
        nextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoContentHolder.pageDown();
            }
        });

        if (index == 1) {
            forwardArrow.setVisibility(View.INVISIBLE);
        }
        if (index == pageCount) {
            nextArrow.setVisibility(View.INVISIBLE);
        }
        // Saved so that programmeCallBack adds the next server result after this page.
        showPageIndex = index;
        indexTextView.setText(String.format(getString(R.string.index_and_total), index, pageCount));
    }

    /**
     * Opens the detail screen for the poster's Item through an action intent limited to this
     * package, passing the item's parent code, type and code. Views whose tag is not an Item are
     * ignored. Any exception from startActivity, such as no matching activity, is caught, so the
     * click simply does nothing.
     */
    @Override
    public void onPosterClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof Item) {
            Item item = (Item) tag;
            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.putExtra("CategoryCode", item.getParentCode());
            intent.putExtra("ItemType", item.getType());
            intent.putExtra("ItemCode", item.getCode());
            intent.setAction("com.lanvezo.online.detail");
            try {
                startActivity(intent);
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Makes the column's cover image visible while the list is scrolled away from the top and
     * hides it at scroll 0.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        String adapterType = ((FilterArrayAdapter) parent.getAdapter()).adapterType;
        if (parent.getScrollY() == 0) {
            upCoverImageMap.get(adapterType).setVisibility(View.INVISIBLE);
        } else {
            upCoverImageMap.get(adapterType).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Moves a column's highlight to the clicked row, records it, updates the summary text and
     * reloads page 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        String adapterType = ((FilterArrayAdapter) parent.getAdapter()).adapterType;
        /*清楚之前的选择效果*/
        int selectedPosition = selectedMap.get(adapterType);
        // Only a visible old row has a child view to un-highlight; rows off screen get the right
        // look from getView when they come back.
        if (parent.getChildAt(selectedPosition - parent.getFirstVisiblePosition()) != null) {
            TextView selectedTextView = (TextView) parent.getChildAt(selectedPosition - parent.getFirstVisiblePosition()).findViewById(R.id.filter_item_textview);
            ImageUtils.loadRes(R.drawable.filter_item_selector, selectedTextView);
            selectedTextView.setTextColor(getResources().getColorStateList(R.color.category_item_text_color));
        }
        /*设置选中的效果*/
        TextView textView = (TextView) view.findViewById(R.id.filter_item_textview);
        textView.setTextColor(Color.rgb(255, 255, 255));
        ImageUtils.loadRes(R.drawable.filter_item_selected_selector, textView);

        selectedMap.put(adapterType, position);

        // The page arrows stay hidden until showIndex runs for the new result.
        forwardArrow.setVisibility(View.INVISIBLE);
        nextArrow.setVisibility(View.INVISIBLE);
        filterTextView.setText(getFilterText());
        getRetrievePrograme(1);
        // Refocusing and reselecting afterwards keeps the column focused on the clicked row.
        parent.requestFocusFromTouch();
        parent.setSelection(position);
    }

    /**
     * Builds the summary of chosen conditions in column order, skipping any column on its
     * all-entry (index 0). It reads retrieveConditions, which is set before any column exists to
     * be clicked. With the fixed lists, Tag comes first, and Area and IssueYear each add a leading
     * space. With List, each name is followed by a space and the end is trimmed, so picks named B
     * and X give "B X".
     */
    @SuppressWarnings("PMD.NPathComplexity")
    private String getFilterText() {
        String filterText = "";
        if (retrieveConditions.List == null) {
            int typeConditionIndex = selectedMap.containsKey("Tag") ? selectedMap.get("Tag") : 0;
            int areaConditionIndex = selectedMap.containsKey("Area") ? selectedMap.get("Area") : 0;
            int yearConditionIndex = selectedMap.containsKey("IssueYear") ? selectedMap.get("IssueYear") : 0;
            if (typeConditionIndex != 0) {
                String typeCondition = retrieveConditions.Tag.get(typeConditionIndex).Name;
                filterText = filterText.concat(typeCondition);
            }
            if (areaConditionIndex != 0) {
                String areaCondition = retrieveConditions.Area.get(areaConditionIndex).Name;
                filterText = filterText.concat(" ").concat(areaCondition);
            }

            if (yearConditionIndex != 0) {
                String yearCondition = retrieveConditions.IssueYear.get(yearConditionIndex).Name;
                filterText = filterText.concat(" ").concat(yearCondition);
            }
        } else {
            for (RetrieveConditionList list : retrieveConditions.List) {
                Integer index = selectedMap.get(list.Type);
                if (index != null && index != 0) {
                    String filterItem = list.Item.get(index).Name;
                    filterText = filterText.concat(filterItem).concat(" ");
                }
            }
            filterText = filterText.trim();
        }
        return filterText;
    }

    /**
     * Adapter for one condition column. adapterType is the condition type that keys selectedMap
     * and upCoverImageMap and lets the handlers find the column.
     */
    class FilterArrayAdapter extends ArrayAdapter<RetrieveConditionItem> {

        public String adapterType;
        Boolean firstBirth = true;
        Context ctx;
        private int mResourceId;
        List<RetrieveConditionItem> objects;

        public FilterArrayAdapter(Context context, int resource, List<RetrieveConditionItem> objects, String adapterType) {
            super(context, resource, objects);
            ctx = context;
            mResourceId = resource;
            this.adapterType = adapterType;
            this.objects = objects;
        }

        /**
         * Rows are inflated once and then reused, and the hover listener is attached only on
         * inflation, so recycled rows keep it. Each bind sets the name and picks the selected or
         * plain look by comparing the position with the column's entry in selectedMap, so
         * highlights stay right while scrolling.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(mResourceId, null);
                convertView.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View v, MotionEvent event) {
                        boolean consumed = true;
                        // findViewById below is the enclosing activity's method, so hover enter
                        // moves focus to the activity's title view rather than a view in the row.
                        switch(event.getActionMasked()){
                            case MotionEvent.ACTION_HOVER_ENTER:
                                /**
                                 *  进入卡片是将自己内部的文本滚动停止，转移到对应的标题
                                 */
                                findViewById(R.id.title).requestFocus();
                                v.setSelected(true);
                                break;
                            case MotionEvent.ACTION_HOVER_EXIT:
                                v.setSelected(false);
                                break;
                            default:
                                consumed = false;
                                break;
                        }
                        return consumed;
                    }
                });
            }

            TextView textView = (TextView) convertView.findViewById(R.id.filter_item_textview);

            textView.setText(getItem(position).Name);

            if (position == selectedMap.get(adapterType)) {
                ImageUtils.loadRes(R.drawable.filter_item_selected_selector, textView);
                textView.setTextColor(Color.rgb(255, 255, 255));
            } else {
                ImageUtils.loadRes(R.drawable.filter_item_selector, textView);
                textView.setTextColor(getResources().getColorStateList(R.color.category_item_text_color));
            }
            return convertView;
        }

        /**
         * The count comes from the list handed in, which includes the all-entry.
         */
        @Override
        public int getCount() {
            return objects.size();
        }
    }

    /**
     * Builds and sends one page request from the current selections and sort; the result arrives
     * in programmeCallBack. Page 1 means a fresh query: the wall is cleared and showPageIndex
     * reset before anything else, even if conditions are missing.
     */
    private void getRetrievePrograme(int requestPageIndex) {
        if (requestPageIndex == 1) {
            videoContentHolder.clear();
            showPageIndex = 0;
        }
        if (retrieveConditions == null) {
            LogUtils.error("retrieveConditions is null.");
            return;
        }
        this.showFullScreenLoading();
        RetrieveRequest req = new RetrieveRequest();
        // Fixed-list shape: each type present in selectedMap sends the Code of its selected entry.
        // For row 0 that is the inserted all-entry, whose Code this class never sets.
        if (retrieveConditions.List == null) {
            if (selectedMap.get("Tag") != null) {
                req.setTag(retrieveConditions.Tag.get(selectedMap.get("Tag")).Code);
            }
            if (selectedMap.get("Area") != null) {
                req.setArea(retrieveConditions.Area.get(selectedMap.get("Area")).Code);
            }
            if (selectedMap.get("IssueYear") != null) {
                req.setIssueYear(retrieveConditions.IssueYear.get(selectedMap.get("IssueYear")).Code);
            }
        } else {
            // List shape: each column type maps to its selected item's Code, or to null while on
            // the all-entry. Types with no column are skipped.
            req.setReqPara(new HashMap<String, String>());
            for (RetrieveConditionList list : retrieveConditions.List) {
                if (list == null || list.Type == null) {
                    continue;
                }
                String type = list.Type;
                Integer temp = selectedMap.get(type);

                if (temp == null) {
                    continue;
                }

                int selectedIndex = temp;

                if (selectedMap.get(type) != 0) {
                    req.getReqPara().put(type, list.Item.get(selectedIndex).Code);
                } else {
                    req.getReqPara().put(type, null);
                }
            }
        }
        // The chosen tab's view id picks the sort value.
        if (quickCategoryTV.getId() == R.id.newest) {
            req.setSort("0");
        } else if (quickCategoryTV.getId() == R.id.hotest) {
            req.setSort("2");
        } else if (quickCategoryTV.getId() == R.id.score) {
            req.setSort("1");
        }

        req.setCategoryCode(parentCode);
        // The search type is "1" only for EPISODE, compared case-insensitively, and "0" otherwise.
        if (searchType.equalsIgnoreCase("EPISODE")) {
            req.setSearchType("1");
        } else {
            req.setSearchType("0");
        }
        req.setPageIndex(requestPageIndex);

        req.setPageSize(40);
        OttDataManager.INSTANCE.retrieveProgramme(req, programmeCallBack);

        // Stored only after the request is sent, so onNextPage continues from this page.
        this.requestPageIndex = requestPageIndex;
    }


    /**
     * Handles the conditions fetch. A null result, a failed one, or conditions that fail
     * isRetrieveConditionsCorrect show an error dialog and leave the screen. Valid conditions
     * build the columns and request the first page. For a failed result, its code and message are
     * converted into the dialog text.
     */
    private EpgDataCallBack conditionsCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(BesTVResult result) {

            if (result == null) {
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL);
            } else if (result.isSuccessed() && result.getResultObj() != null) {
                RetrieveConditions itemResult = (RetrieveConditions) result.getResultObj();
                if (isRetrieveConditionsCorrect(itemResult)) {
                    setListViewDatas(itemResult);
                    getRetrievePrograme(1);
                } else {
                    LogUtils.error("conditionsCallBack", "RetrieveConditions itemResult = " + itemResult.toString());
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL);
                }


            } else {
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL,
                        EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
            }
        }
    };
    /**
     * Handles each page result, and hides the loading screen first in every case. A non-zero total
     * adds the items to the wall after showPageIndex. A zero total makes the empty text visible
     * and sets the index to 1 of 1. Null or failed results show an error dialog and leave the
     * screen.
     */
    private EpgDataCallBack programmeCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            hideFullScreenLoading();

            if (result == null) {
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_RETRIEVE_DATA_FAIL);
            } else if (result.isSuccessed() && result.getResultObj() != null) {

                ItemResult programResult = (ItemResult) result.getResultObj();

                LogUtils.debug("TYPE_RETRIEVE_PROGRAMME feedback pageindex: " +
                        programResult.getPageIndex() + " pagesize :" + programResult.getPageSize()
                        + "TotalCount " + programResult.getTotalCount());

                if (programResult.getTotalCount() != 0) {
                    noVideoTV.setVisibility(View.INVISIBLE);
                    videoContentHolder.addData(showPageIndex + 1, 8,
                            programResult.getTotalCount(), programResult.getItems());
                } else {
                    noVideoTV.setVisibility(View.VISIBLE);
                    indexTextView.setText(String.format(getString(R.string.index_and_total), 1, 1));
                }

            } else {
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_RETRIEVE_DATA_FAIL,
                        EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),
                                result.getResultMsg()));
            }
        }
    };

    @Override
    protected void setPageVisitedLogParam() {

    }

    /**
     * Reports a page visit for this screen, with the category code as both content code and
     * category, and with enter and leave times taken from fields kept by the base activity.
     */
    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:EntertainmentFilterActivity", "sendPageVisitedQosLog");

        PageVisitedQosLog qosLog = new PageVisitedQosLog();

        qosLog.setPageName("EnterFilterPage");
        qosLog.setPageType(PageVisitedQosLog.PAGE_TYPE_EPG);
        qosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_VIDEO);
        qosLog.setContentCode(parentCode);
        qosLog.setContentCategory(parentCode);
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }


    /**
     * Called by the wall as posters gain or lose focus. Where the device supports marquee, a
     * focused poster title scrolls without limit (repeat limit -1), and an unfocused one returns
     * to an end ellipsis. The title must also be selected for TextView to run the marquee. The
     * focus helper then animates the focused view or resets.
     */
    @Override
    public void executeFocusedViewAnimation(View focusView, boolean hasFocus) {
        if (focusView == null || focusView.getContext() == null) {
            return;
        }

        TextView titleView = ((TextView) focusView.findViewById(R.id.item_poster_title));
        if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee() && titleView != null) {
            if (hasFocus) {
                titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                titleView.setMarqueeRepeatLimit(-1);
            } else {
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setMarqueeRepeatLimit(0);
            }
            titleView.setSelected(hasFocus);
        }


        if (hasFocus) {
            mFocusAnimationUtils.setFocusAnimation(focusView);
        } else {
            mFocusAnimationUtils.resetFocus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * Checks that the conditions can build columns. With List present, every entry must be
     * non-null with a non-empty name, type and item list; the first bad entry fails the check,
     * while an empty List passes. With List null, at least one of Area, IssueYear and Tag must be
     * non-empty. Null conditions fail.
     */
    public boolean isRetrieveConditionsCorrect(RetrieveConditions allConditions) {
        boolean correct = false;
        if (allConditions != null) {
            List<RetrieveConditionList> list = allConditions.List;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    RetrieveConditionList condition = list.get(i);

                    if (condition == null) {
                        return correct;
                    }

                    if (TextUtils.isEmpty(condition.Name)) {
                        return correct;
                    }

                    if (TextUtils.isEmpty(condition.Type)) {
                        return correct;
                    }

                    if (condition.Item == null || condition.Item.size() <= 0) {
                        return correct;
                    }
                }

                correct = true;
                return correct;

            } else {
                if ((allConditions.Area == null || allConditions.Area.size() <= 0)
                        && (allConditions.IssueYear == null || allConditions.IssueYear.size() <= 0)
                        && (allConditions.Tag == null || allConditions.Tag.size() <= 0)) {
                    return correct;
                }
            }

            correct = true;
        }

        return correct;
    }
}
