/*
 * Runs a TV-style search screen. An on-screen keyboard, either full or T9, builds a keyword
 * buffer, and each change reruns a paged search. One frame holds three panels: hot
 * recommendations, paged results with category tabs, and a no-result view; the show helpers
 * display one at a time. Startup waits for the shared loader, then getData fetches hot
 * recommendations and, if the intent carries a keyword, searches for it. Searches go to the data
 * manager directly or through a search proxy; both answer on onReceiveEpgData, which drops stale
 * first pages and hands data to showSearchResult.
 */
package com.lanvezo.search;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem;
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult;
import com.lanvezo.ott.data.entity.onlinevideo.SearchResultCategory;
import com.lanvezo.ott.data.entity.param.SearchKeyParams;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.RecommendProgram;
import com.lanvezo.ott.framework.LoaderBaseActivity;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.linearpage.LinearPage;
import com.lanvezo.ott.ui.view.linearpage.LinearPageParams;
import com.lanvezo.ott.ui.view.linearpage.listener.OnItemClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.search.adapter.KeyboardAdapter;
import com.lanvezo.search.adapter.SearchResultAdapter;
import com.lanvezo.search.adapter.T9KeyboardAdapter;
import com.lanvezo.search.constant.SearchParamsConstant;
import com.lanvezo.search.epgproxy.SearchEpgDataBuilder;
import com.lanvezo.search.epgproxy.SearchEpgDataProxy;
import com.lanvezo.search.utils.T9KeyBoardUnit;
import com.lanvezo.search.utils.UriForward;
import com.lanvezo.search.widget.SearchNoResultView;
import com.lanvezo.search.widget.SearchRecommendView;
import com.lanvezo.search.widget.SearchResultView;
import com.lanvezo.widget.DoubleScaleMoveDrawView;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click, focus, checked-change, search-callback, item-click, paging and page-index
 * listener itself, so the keyboard, result views and data sources all call back into this one
 * instance; page enter and leave times for the visit log come from the base class.
 */
public class SearchActivity extends LoaderBaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, EpgDataCallBackWithParam,
        OnItemClickListener, OnPageChangedListener, PageIndexListener {

    // 按键是否切换成T9输入法
    private boolean isT9KeyBoard = false;
    // 键盘输入的内容
    protected StringBuffer keywords = new StringBuffer();
    // 搜索关键字结果显示
    protected EditText keywordText;
    // 相关视频分页显示
    private TextView indexText;
    // 键盘适配器
    protected BaseAdapter mKeyboardAdapter;
    //t9键盘适配器。
    protected T9KeyboardAdapter mT9KeyboardAdapter;
    /**
     * Switches between the full and T9 layouts; after each press its label names the layout the
     * next press will switch to.
     */
    protected Button mSwitchKeyboardBtn;
    // 搜索结果展示的分页控件
    protected LinearPage linearPage;
    // 推荐展示
    private SearchRecommendView mSearchRecommendView;
    // 搜索结果展示
    protected SearchResultView mSearchResultView;
    /**
     * Shown when the first page of a search reports zero results; it is bound to the same filtered
     * recommendation programs as the recommend panel.
     */
    private SearchNoResultView mSearchNoResultView;
    /**
     * Items of every page fetched so far for the current query and type, appended page by page;
     * the same list is given to searchResultAdapter, and hasThePageData counts its size to decide
     * whether a page is already loaded.
     */
    private List<Item> searchItemResult;
    /**
     * Category facets from the latest keyword-changed page; this list instance is handed to the
     * result view, so it is cleared and refilled in place rather than replaced.
     */
    private List<SearchResultCategory> searchCategoryResult;
    private SearchResultAdapter searchResultAdapter;

    /**
     * Search type of the current request; every keyword edit resets it to the default string, and
     * choosing a category tab replaces it with that category's type.
     */
    protected String mSearchType = "0000000111111111";
    /**
     * Type of the previous tab selection; doClickRadioButton starts a new page-1 search only when
     * the newly chosen type differs from it.
     */
    private String mLastSearchType = "0000000111111111";
    /**
     * Intent delivered by onNewIntent; getData prefers it over the launch intent, and initData
     * clears it.
     */
    private Intent mNewIntent = null;
    private SearchHandler mSearchHandler;
    /**
     * Table holding the key rows; it is emptied and refilled on each layout switch, and the child
     * indexes used by requestFirstKeyFocus and setKeyboardRightfocus depend on which layout it
     * currently holds.
     */
    private TableLayout mKeyboardView;
    /**
     * Started in onCreate and stopped in onDestroy.
     */
    private HomeKeyWatcher mHomeKeyWatcher;
    /**
     * Title and name radio buttons select the search method; focusing either one checks it, and
     * checking it reruns the current query.
     */
    private RadioButton mTitleRBn;
    private RadioButton mNameRBn;

    /**
     * Set by getData when the intent carries a keyword; showSearchData then leaves the search in
     * front instead of applying the normal recommendation layout.
     */
    private boolean mIsSearchkeyEvent = false;
    /**
     * Subscription for the hot recommendation request, disposed in onDestroy.
     */
    private Disposable mHotRecommendDisposable;
    /**
     * Params object of the latest page-1 request; onReceiveEpgData compares page-1 responses
     * against it by reference, so only the newest query's first page is shown.
     */
    private SearchKeyParams mFirstPageParams;
    /**
     * Chooses between the direct data-manager search and the proxy search; it is also passed to
     * the adapter and the linear page, and changes how hasThePageData counts pages.
     */
    public boolean mIsHaveOneSearchSource = true;

    /**
     * Floating enlarged label drawn over the focused full-keyboard key; created lazily and
     * recreated whenever it has lost its parent.
     */
    private TextView keyboardItemFocusView;
    /**
     * Moves the focus highlight between recommendation posters; set and reset in onFocusChange.
     */
    private FocusAnimationUtils mFocusAnimationUtils;
    /**
     * These three views switch between the normal, partial and no-result recommendation layouts
     * through the show helpers.
     */
    private TextView noResultRecommendTitle;
    private LinearLayout noResultRecommendView;
    private LinearLayout normalResultRecommendView;
    /**
     * Holds the activity only through a weak reference, so a delayed message still in the queue
     * does not keep a finished activity reachable; messages that arrive after the activity is
     * collected are ignored.
     */
    private static final class SearchHandler extends Handler {
        private final WeakReference<SearchActivity> mActivityWeakReference;

        public SearchHandler(SearchActivity activity) {
            mActivityWeakReference = new WeakReference<SearchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SearchActivity activity = mActivityWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // 1003 is the only message code this activity posts; it is sent with a 300 ms
                // delay after creation and after each new intent, and it moves focus to the
                // starting key.
                case 1003:
                    activity.requestFirstKeyFocus();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Category index of the tab last chosen; every keyword change resets it to 0, and
     * doClickRadioButton compares against it to clear the page views when the tab changes.
     */
    protected int lastCheckedIndex = 0;
    /**
     * Order matters here: the layout and focus helper are set up first, initData creates the
     * handler that initView posts to, and startLoader runs last because getData uses the views
     * built by initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mainView = LayoutInflater.from(this).inflate(R.layout.search_new_activity_layout, null);
        ImageUtils.loadRes(R.drawable.search_bg, mainView);
        setContentView(mainView);

        mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup)mainView);
        // Poster focus changes use the move-style animation.
        mFocusAnimationUtils.setAnimationFlag(DoubleScaleMoveDrawView.ANIMATION_MOVE);

        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                LogUtils.debug("NewSearchActivity", "onHomePressed ");
                // Pressing Home closes this screen.
                finish();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug("NewSearchActivity", "onHomeLongPressed ");
            }
        });
        mHomeKeyWatcher.startWatch();

        initData();
        initView();

        startLoader();
    }

    @Override
    public boolean allowScreenSaver(){
        return true;
    }

    /**
     * Reuses this instance for a new request: it re-posts the focus message, empties the keyword
     * buffer and box, clears the results, stores the intent and restarts the load path.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSearchHandler.sendEmptyMessageDelayed(1003, 300L);
        clearStringbuffer(keywords);
        keywordText.setText(keywords.toString());
        mSearchResultView.clear();
        mNewIntent = intent;
        // startLoader leads back to getData, which reads the mNewIntent stored just above.
        startLoader();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mNewIntent = null;
        mSearchHandler = new SearchHandler(this);
        clearStringbuffer(keywords);
    }

    /**
     * Runs once the shared loader is ready, from startLoader or onLoaded. It shows the loading
     * dialog and starts the hot recommendation request. It also starts a keyword search when the
     * intent supplies one. Both results arrive later on the main thread.
     */
    private void getData() {
        Intent inputIntent = getIntent();
        if (mNewIntent != null) {
            inputIntent = mNewIntent;
        }
        showLoadingDialog();
        String[] keyWords = parserIntent(inputIntent);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.format(new Date());
        // Requests hot recommendations for the two listed content types with a count argument of
        // 6, keeping the subscription so onDestroy can dispose it. A null result, an unsuccessful
        // result and a thrown error all fall back to the no-result recommendation layout.
        mHotRecommendDisposable = OttDataManager.INSTANCE.getHotRecommend("movie,series", "6")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<BesTVResult>() {
                            @Override
                            public void accept(final BesTVResult besTVResult) throws Exception {
                                hideFullScreenLoading();
                                if (besTVResult == null) {
                                    LogUtils.error("SearchActivity","besTVResult is null");
                                    showNoResultRecommendView();
                                    showRecommendView();
                                } else if(!besTVResult.isSuccessed()){
                                    LogUtils.error("SearchActivity","besTVResult is not successed");
                                    showNoResultRecommendView();
                                    showRecommendView();
                                } else {
                                    showSearchData(besTVResult);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.error("SearchActivity", "other exception");
                                hideFullScreenLoading();
                                showNoResultRecommendView();
                                showRecommendView();
                            }
                        }
                );

        // The flag is reset before the check, so an intent without a keyword lets showSearchData
        // bring the recommendations forward. Example: a param of "news" gives ["news"], so the
        // flag turns true and a title search for news starts.
        mIsSearchkeyEvent = false;
        if (keyWords != null && keyWords.length > 0 && !TextUtils.isEmpty(keyWords[0])) {
            mIsSearchkeyEvent = true;
            doSearchVoiceKeyWords(keyWords);
        }
    }

    /**
     * Loads through the shared loader only once. If it is not loaded yet, loading starts with this
     * activity as the callback, and onLoaded continues to getData later.
     */
    @Override
    protected void startLoader() {
        ILoader loader = AdapterManager.getInstance().getLoader();
        if (!loader.isLoaded()) {
            loader.startLoader(this);
        } else {
            getData();
        }
    }

    @Override
    public void onLoaded(Object obj) {
        // Skips the fetch when the activity is already finishing, since loading can complete after
        // the page has been left.
        if (!isFinishing()) {
            getData();
        }
    }

    /**
     * 解析传过来的intent中的参数
     */
    private String[] parserIntent(Intent inputIntent) {
        // Returns the pipe-separated fields of the "param" extra, or a one-element array holding
        // an empty string when the action does not match or the extra is missing. Example:
        // "movie||1" gives ["movie", "", "1"]; field 0 is the keyword and field 2 the method.
        // String.split drops trailing empty fields, so "movie|" gives ["movie"].
        String[] keyWords = { "" };
        if (inputIntent != null && "bestv.ott.action.search".equals(inputIntent.getAction())) {
            Log.i("SearchActivity", "praseIntent action:" + inputIntent.getAction());
            String inputExtraUri = inputIntent.getStringExtra("param");
            Log.i("SearchActivity", "praseIntent inputExtraUri:" + inputExtraUri);
            keyWords = null;
            if (inputExtraUri != null) {
                keyWords = inputExtraUri.split("\\|");// split("|")会按正则解析，需转义
            }

            // A param of "|" splits to an empty array, which is replaced here so callers always
            // get at least one element.
            if (keyWords != null && keyWords.length > 0) {
                Log.i("SearchActivity", "praseIntent keyWords:" + keyWords[0]);
            } else {
                keyWords = new String[] { "" };
            }
        }
        return keyWords;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 搜索提示
        inithintText();
        // 切换键盘
        mSwitchKeyboardBtn = (Button) findViewById(R.id.search_keyboard_switch);
        ImageUtils.loadRes(R.drawable.bg_keyboard_switch,mSwitchKeyboardBtn);
        ((IVoiceViewListener) mSwitchKeyboardBtn).setVoiceRegBag(
                new VoiceRegBag(
                        getString(R.string.search_change_keyboard),
                        getString(R.string.search_change_keyboard)));
        // Each press flips the layout flag, removes every key row and builds the other keyboard
        // from its adapter.
        mSwitchKeyboardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isT9KeyBoard) {
                    isT9KeyBoard = false;
                    mKeyboardView.removeAllViews();
                    mSwitchKeyboardBtn.setText(R.string.search_t9keyboard);
                    initKeyboardView();
                } else {
                    isT9KeyBoard = true;
                    mKeyboardView.removeAllViews();
                    mSwitchKeyboardBtn.setText(R.string.search_keyboard);
                    initT9KeyboardView();
                }
            }
        });
        // 键盘
        mKeyboardView = (TableLayout) findViewById(R.id.keyboard_holder);
        // Both adapters must exist before the first build; the full keyboard is the starting
        // layout, matching the initial false of isT9KeyBoard.
        initKeyViewAdapter();
        initKeyboardView();
        // 键盘删除
        findViewById(R.id.search_delete_all).setOnClickListener(this);
        ImageUtils.loadRes(R.drawable.search_delete_all_background_selector, findViewById(R.id.search_delete_all));
        findViewById(R.id.search_delete).setOnClickListener(this);
        ImageUtils.loadRes(R.drawable.search_delete_background_selector, findViewById(R.id.search_delete));
        // Touching a delete button takes focus first; returning false leaves the event unconsumed,
        // so the click still fires.
        findViewById(R.id.search_delete_all).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocus();
                return false;
            }
        });
        findViewById(R.id.search_delete).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocus();
                return false;
            }
        });
        // 语音相关
        findViewById(R.id.search_delete_all).setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
        findViewById(R.id.search_delete).setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));

        // 搜索框
        keywordText = (EditText) findViewById(R.id.search_edittext);
        ImageUtils.loadRes(R.drawable.search_box, keywordText);
        // The three panels share one frame and start invisible; showRecommendView, showResultView
        // and showNoResultView each make exactly one of them visible.
        FrameLayout searchResultHolder = (FrameLayout) findViewById(R.id.search_result_holder);
        mSearchRecommendView = new SearchRecommendView(this);
        mSearchRecommendView.setVisibility(View.INVISIBLE);
        mSearchResultView = new SearchResultView(this);
        mSearchResultView.setVisibility(View.INVISIBLE);
        mSearchNoResultView = new SearchNoResultView(this);
        mSearchNoResultView.setVisibility(View.INVISIBLE);
        searchResultHolder.addView(mSearchRecommendView);
        searchResultHolder.addView(mSearchResultView);
        searchResultHolder.addView(mSearchNoResultView);
        searchItemResult = new ArrayList<Item>();
        searchCategoryResult = new ArrayList<SearchResultCategory>();
        mSearchRecommendView.setPosterOnFocusChangeListener(this);
        mSearchRecommendView.setChildOnClickListener(this);
        mSearchResultView.setOnItemClickListener(this);
        mSearchNoResultView.setChildOnClickListener(this);
        // The page size of 10 here matches the size-10 requests in searchByKeyword and the divisor
        // in hasThePageData; changing one means changing the others.
        searchResultAdapter = new SearchResultAdapter(new LinearPageParams(10), searchItemResult);
        searchResultAdapter.setIsHavaOneSouceData(mIsHaveOneSearchSource);
        mSearchResultView.setSearchCategoryResult(searchCategoryResult);
        mSearchResultView.setLinearPageAdapter(searchResultAdapter);
        mSearchResultView.setOnPageChangedListener(this);
        mSearchResultView.setPageIndexListener(this);
        indexText = (TextView) findViewById(R.id.search_index_text);
        linearPage = mSearchResultView.getLinearPage();
        linearPage.setIsHavaOneSouceData(mIsHaveOneSearchSource);

        // Hook for subclasses; it runs after all views and listeners above are set up and does
        // nothing here.
        initSpecialSearchView();

        // 请求第一个按键获得焦点
        mSearchHandler.sendEmptyMessageDelayed(1003, 300L);

        // 标题&人物 控件
        mTitleRBn = (RadioButton) findViewById(R.id.video_title);
        mNameRBn = (RadioButton) findViewById(R.id.name);
        // Moving up from either delete button goes to the radio button of the current method; the
        // checked listeners below retarget this when the method changes.
        findViewById(R.id.search_delete_all).setNextFocusUpId(R.id.video_title);
        findViewById(R.id.search_delete).setNextFocusUpId(R.id.video_title);
        mTitleRBn.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
        mNameRBn.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
        // Moving focus onto a method button checks it, so navigating alone switches the search
        // method.
        mTitleRBn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean isFocus) {
                if (isFocus) {
                    mTitleRBn.setChecked(true);
                }
            }
        });
        mNameRBn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean isFocus) {
                if (isFocus) {
                    mNameRBn.setChecked(true);
                }
            }
        });
        // On selection this clears the open result category and switches the method and the
        // adapter's title flag. With a keyword it reruns page 1 with the default type; with an
        // empty buffer only the method changes.
        mTitleRBn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    findViewById(R.id.search_delete_all).setNextFocusUpId(R.id.video_title);
                    findViewById(R.id.search_delete).setNextFocusUpId(R.id.video_title);
                    //clear最后打开的结果分类项
                    mSearchResultView.clear();
                    mSearchMethod = SearchParamsConstant.getStringParamsBySearchMethod(SearchParamsConstant.SearchMethod.By_Title);
                    searchResultAdapter.setSearchByTitle(true);
                    if(!keywords.toString().isEmpty()) {
                        mSearchResultView.setKeywordchanged(true);
                        searchByKeyword(1, "0000000111111111");
                        linearPage.setLeftid(0);
                        lastCheckedIndex = 0;
                    }
                }
            }});
        mNameRBn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    findViewById(R.id.search_delete_all).setNextFocusUpId(R.id.name);
                    findViewById(R.id.search_delete).setNextFocusUpId(R.id.name);
                    //clear最后打开的结果分类项
                    mSearchResultView.clear();
                    mSearchMethod = SearchParamsConstant.getStringParamsBySearchMethod(SearchParamsConstant.SearchMethod.By_Name);
                    searchResultAdapter.setSearchByTitle(false);
                    if(!keywords.toString().isEmpty()) {
                        mSearchResultView.setKeywordchanged(true);
                        searchByKeyword(1, "0000000111111111");
                        linearPage.setLeftid(0);
                        lastCheckedIndex = 0;
                    }
                }
            }
        });

        // Starts in the normal recommendation layout: the alternate container is hidden, and the
        // normal container and the title are shown.
        noResultRecommendView = (LinearLayout)findViewById(R.id.recommend_no_result);
        noResultRecommendView.setVisibility(View.GONE);
        normalResultRecommendView = (LinearLayout) findViewById(R.id.recommend_result);
        normalResultRecommendView.setVisibility(View.VISIBLE);
        noResultRecommendTitle = (TextView)findViewById(R.id.no_result_recommend_title);
        noResultRecommendTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Used when no recommendation can be shown: the alternate container is visible, and the normal
     * container and the title are both hidden.
     */
    private void showNoResultRecommendView()  {
        noResultRecommendView.setVisibility(View.VISIBLE);
        normalResultRecommendView.setVisibility(View.GONE);
        noResultRecommendTitle.setVisibility(View.GONE);
    }

    /**
     * Used when fewer than three programs remain: the alternate container with its title.
     */
    private void showNotAllResultRecommendView()  {
        noResultRecommendView.setVisibility(View.VISIBLE);
        normalResultRecommendView.setVisibility(View.GONE);
        noResultRecommendTitle.setVisibility(View.VISIBLE);
    }

    private void showNormalResultRecommendView()  {
        noResultRecommendView.setVisibility(View.GONE);
        normalResultRecommendView.setVisibility(View.VISIBLE);
        noResultRecommendTitle.setVisibility(View.VISIBLE);
    }

    // 键盘适配器初始化
    protected void initKeyViewAdapter() {
        // Subclasses may override this to supply another full-keyboard adapter, since that field
        // is typed as BaseAdapter; the T9 adapter keeps its fixed type.
        mKeyboardAdapter = new KeyboardAdapter();
        mT9KeyboardAdapter = new T9KeyboardAdapter();
    }

    // 控件初始化后，初始化客制化控件
    protected void initSpecialSearchView() {

    }

    // 搜索提示
    private void inithintText() {
        TextView hintText1 = (TextView)findViewById(R.id.search_hint_col_one);
        TextView  hintText2 = (TextView)findViewById(R.id.search_hint_col_two);
        TextView hintText3 = (TextView)findViewById(R.id.search_hint_col_three);
        TextView hintText4 = (TextView)findViewById(R.id.search_hint_col_four);

        // Hint strings are parsed as HTML, so markup in the resources is rendered.
        hintText1.setText(Html.fromHtml(getResources().getString(R.string.search_hint_one)));
        hintText2.setText(Html.fromHtml(getResources().getString(R.string.search_hint_two)));
        hintText3.setText(Html.fromHtml(getResources().getString(R.string.search_hint_three)));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    // 初始化键盘布局
    private void initKeyboardView() {
        // The full keyboard has 4 rows of 10 keys, and the adapter position is row times 10 plus
        // column, so row 2, column 5 asks for position 25 and the keys cover 0 to 39. Weight sums
        // of 4 and 10, with weight 1 per row and per key, split the space evenly.
        int lineTotalCount = 4;
        int rowTotalCount = 10;
        mKeyboardView.setOrientation(LinearLayout.VERTICAL);
        mKeyboardView.setWeightSum(lineTotalCount);
        mKeyboardView.setBackgroundColor(Color.TRANSPARENT);

        for (int lineNum = 0; lineNum < lineTotalCount; lineNum++) {
            TableRow line = new TableRow(this);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setWeightSum(rowTotalCount);
            for (int rowNum = 0; rowNum < rowTotalCount; rowNum++) {
                View childView = mKeyboardAdapter.getView(lineNum * rowTotalCount + rowNum, null,
                        line);
                initSKeywordView(line, childView);
            }
            mKeyboardView.addView(line);
            // The row's layout params are read after addView, when the row has them, and changed
            // in place to give each row one share.
            TableLayout.LayoutParams params = (TableLayout.LayoutParams) line.getLayoutParams();
            params.weight = 1;
        }
    }

    // 客制化的适配时，可以用此方法修改基本键盘
    protected void initSKeywordView(TableRow line, View childView) {
        // Wires a full-keyboard key for click, touch-to-focus and the focus label. The key is
        // added to the row only when it has no parent, since a view can belong to just one parent.
        // Subclasses can override this to change the keys.
        if (childView != null) {
            childView.setOnClickListener(mKeyboardClickListener);
            childView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.requestFocus();
                    return false;
                }
            });
            childView.setOnFocusChangeListener(mKeyboardFocusChangeListener);
            if (childView.getParent() == null) {
                line.addView(childView);
                TableRow.LayoutParams params = (TableRow.LayoutParams) childView.getLayoutParams();
                params.weight = 1;
            }
        }
    }
    /**
     * Builds the 3 by 3 T9 grid at adapter positions 0 to 8. Rows get 1-pixel margins on the
     * sides, above the first row and below the last, so the darker table color shows as a thin
     * frame around the lighter rows. Clicks are taken on each cell's inner text view, not on the
     * cell.
     */
    private void initT9KeyboardView() {
        int lineTotalCount = 3;
        int rowTotalCount = 3;
        mKeyboardView.setOrientation(LinearLayout.VERTICAL);
        mKeyboardView.setWeightSum(lineTotalCount);
        mKeyboardView.setBackgroundColor(Color.parseColor("#123859"));
        for (int lineNum = 0; lineNum < lineTotalCount; lineNum++) {
            TableRow line = new TableRow(this);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setWeightSum(rowTotalCount);
            line.setBackgroundColor(Color.parseColor("#051e33"));
            TableLayout.LayoutParams tableRowParams =
                    new TableLayout.LayoutParams
                            (TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            if(lineNum==0) {
                tableRowParams.setMargins(1, 1, 1, 0);
            } else if(lineNum == 1) {
                tableRowParams.setMargins(1, 0, 1, 0);
            } else {
                tableRowParams.setMargins(1, 0, 1, 1);
            }
            line.setLayoutParams(tableRowParams);
            for (int rowNum = 0; rowNum < rowTotalCount; rowNum++) {
                View childView = mT9KeyboardAdapter.getView(lineNum * rowTotalCount + rowNum, null,
                        line);
                if (childView != null) {
                    childView.findViewById(R.id.t9keyboard_item_text).setOnClickListener(mT9KeyboardClickListener);
                    if (childView.getParent() == null) {
                        line.addView(childView);
                        TableRow.LayoutParams params = (TableRow.LayoutParams) childView.getLayoutParams();
                        params.weight = 1;
                    }
                }
            }
            // The same params object is given to setLayoutParams and addView, so the margins hold,
            // and its weight is then set in place.
            mKeyboardView.addView(line, tableRowParams);
            TableLayout.LayoutParams params = (TableLayout.LayoutParams) line.getLayoutParams();
            params.weight = 1;
        }
    }
    // 显示推荐列表
    private void showRecommendView() {
        mSearchRecommendView.setVisibility(View.VISIBLE);
        mSearchResultView.setVisibility(View.INVISIBLE);
        mSearchNoResultView.setVisibility(View.INVISIBLE);
    }

    // 显示无搜索结果的提示信息
    private void showNoResultView() {
        mSearchRecommendView.setVisibility(View.INVISIBLE);
        mSearchResultView.setVisibility(View.INVISIBLE);
        mSearchNoResultView.setVisibility(View.VISIBLE);
    }

    // 显示搜索到的资料
    private void showResultView() {
        // Also marks the result view as having results.
        mSearchRecommendView.setVisibility(View.INVISIBLE);
        mSearchResultView.setVisibility(View.VISIBLE);
        mSearchResultView.setHasResult(true);
        mSearchNoResultView.setVisibility(View.INVISIBLE);
    }

    //键盘点击事件监听器
    private View.OnClickListener mKeyboardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onKeyDownListener(v);
        }
    };
    /**
     * Shared by all nine T9 cells; it forwards to onT9KeyDown, which acts only when the clicked
     * view is a T9KeyBoardUnit.
     */
    private View.OnClickListener mT9KeyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onT9KeyDown(v);
        }
    };

    // 按下键盘按键时调用此方法
    public void onKeyDownListener(View view) {
        // A key's text comes from its String tag, and views without one are ignored. Each key
        // press appends to the buffer and resets the type, left id and tab index. It also flags
        // the keyword as changed so the category bar is rebuilt, then searches page 1. Example:
        // buffer "ab" plus key "c" searches "abc".
        if (view != null) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof String) {
                String key = (String) tag;
                keywords.append(key);
                Log.i("SearchActivity", "onKeyDownListener:" + key + ",keywords:"
                        + keywords);
                keywordText.setText(keywords.toString());
                mSearchType = "0000000111111111";
                linearPage.setLeftid(0);
                lastCheckedIndex = 0;
                mSearchResultView.setKeywordchanged(true);
                searchByKeyword(1,mSearchType);
            }
        }
    }
    // 按下t9键盘时调用此方法
    private void onT9KeyDown(View v) {
        // Runs the same reset-and-search sequence as the full keyboard, with the character read
        // from the unit's current selection.
        if(v instanceof T9KeyBoardUnit) {
            String key = ((T9KeyBoardUnit)v).getCurrentChar();
            keywords.append(key);
            Log.i("SearchActivity", "onKeyDownListener:" + key + ",keywords:"
                    + keywords);
            keywordText.setText(keywords.toString());
            mSearchType = "0000000111111111";
            linearPage.setLeftid(0);
            lastCheckedIndex = 0;
            mSearchResultView.setKeywordchanged(true);
            searchByKeyword(1,mSearchType);
        }
    }

    // 根据传入的关键字执行搜索
    protected void doSearchVoiceKeyWords(String[] keyWords) {
        // Field 2 selects the method: "1" searches by name, and anything else searches by title,
        // including a missing, empty or non-numeric value. Example: ["tom", "", "1"] sets method 1
        // and checks the name button.
        if (keyWords != null && keyWords.length > 0 && !TextUtils.isEmpty(keyWords[0])) {
            String keyword = keyWords[0];
            String methodString = null;
            int method;
            if (keyWords.length > 2) {
                methodString = keyWords[2];
            }
            LogUtils.debug("SearchActivity", "[doSearchVoiceKeyWords] keyWords=" + keyword + ", method=" + methodString);

            try {
                method = TextUtils.isEmpty(methodString) ? 0 : Integer.parseInt(methodString);
            } catch (NumberFormatException e) {
                LogUtils.warn("SearchActivity", "[doSearchVoiceKeyWords] illegal method string");
                method = 0;
            }
            if(method == 1) {
                mSearchMethod = SearchParamsConstant.getStringParamsBySearchMethod(SearchParamsConstant.SearchMethod.By_Name);
                // The radio states are set before the buffer is replaced; their checked listeners
                // search only when the buffer is non-empty, and onNewIntent and initData empty it
                // beforehand.
                mNameRBn.setChecked(true);
                mNameRBn.requestFocus();
                mTitleRBn.setChecked(false);
            } else {
                mSearchMethod = SearchParamsConstant.getStringParamsBySearchMethod(SearchParamsConstant.SearchMethod.By_Title);
                mNameRBn.setChecked(false);
                mTitleRBn.setChecked(true);
                mTitleRBn.requestFocus();
            }
            // Replaces rather than appends, so the intent's keyword becomes the whole query.
            keywords.delete(0, keywords.length()).append(keyword);
            keywordText.setText(keywords.toString());
            mSearchType = "0000000111111111";
            linearPage.setLeftid(0);
            lastCheckedIndex = 0;
            mSearchResultView.setKeywordchanged(true);
            searchByKeyword(1, mSearchType);
        }
    }

    // 根据关键字搜索
    protected void searchByKeyword(int index, String mSearchType) {
        // Searches with the current buffer contents.
        searchByKeyword(keywords.toString(), index, mSearchType);
    }

    /**
     * Method string sent with every request; it stays on title until a radio selection or the
     * intent changes it.
     */
    private String mSearchMethod = SearchParamsConstant.getStringParamsBySearchMethod(SearchParamsConstant.SearchMethod.By_Title);
    /**
     * Proxy used when mIsHaveOneSearchSource is false; it is rebuilt for each new query and
     * stopped in onDestroy.
     */
    private SearchEpgDataProxy mSearchEpgDataProxy = null;

    /**
     * Applies the subtype display rule first, even for empty input. Empty input returns to
     * recommendations. Otherwise it shows loading, clears items on page 1 and builds a 10-item
     * request from the keyword buffer. Page-1 requests become the newest token; the request goes
     * to the direct search or the proxy, and results return through onReceiveEpgData.
     */
    private void searchByKeyword(String words, int index, String mSearchType) {
        setResultcatsShowType(mSearchType);
        if (TextUtils.isEmpty(words)) {
            showRecommendView();
            mSearchResultView.clear();
        } else {
            showLoadingDialog();
            if (1 == index) {
                searchItemResult.clear();
            }
            SearchKeyParams searchKeyParams = new SearchKeyParams(
                    keywords.toString(), index, 10, mSearchType, mSearchMethod);
            if (1 == index) {
                mFirstPageParams = searchKeyParams;
            }
            if(mIsHaveOneSearchSource) {
                OttDataManager.INSTANCE.searchProgramme(
                        searchKeyParams,
                        this);
            } else {
                searchByKeywordWithProxy(searchKeyParams);
            }
        }
    }

    /**
     * On page 1 any running proxy task is stopped and a fresh proxy is built, so the previous
     * query's task does not go on; later pages reuse the proxy and build one only if none exists.
     */
    void searchByKeywordWithProxy(SearchKeyParams searchKeyParams) {
        if(1 == searchKeyParams.getPageIndex()) {
            searchItemResult.clear();
            if(mSearchEpgDataProxy != null) {
                mSearchEpgDataProxy.stopSearchProxyTask();
            }
            mSearchEpgDataProxy = SearchEpgDataBuilder.INSTANCE.BuildEpgData();
        }
        if(mSearchEpgDataProxy == null) {
            mSearchEpgDataProxy = SearchEpgDataBuilder.INSTANCE.BuildEpgData();
        }
        mSearchEpgDataProxy.searchProgram(searchKeyParams, this);
    }

    /**
     * 焦点移动
     */
    private View.OnFocusChangeListener mKeyboardFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            onChildFocusAnimationListener(v, hasFocus);
        }
    };

    /**
     * Shows the floating label over a focused full-keyboard key and hides it on focus loss. The
     * label is px110 square and centered on the key's visible rectangle: a key centered at x 500
     * with width 110 gets setX(445).
     */
    public void onChildFocusAnimationListener(View childView, boolean focused) {
        if (childView != null) {
            View view = childView.findViewById(R.id.keyboard_item_text);
            if (view != null && view instanceof TextView) {
                TextView textView = (TextView) view;
                int itemWidth = getResources().getDimensionPixelOffset(R.dimen.px110);
                int itemHeight = getResources().getDimensionPixelOffset(R.dimen.px110);
                // addContentView attaches the label to the content root above the layout.
                if (keyboardItemFocusView == null || keyboardItemFocusView.getParent() == null) {
                    keyboardItemFocusView = new TextView(this);
                    addContentView(keyboardItemFocusView, new ViewGroup.LayoutParams(itemWidth, itemHeight));
                    keyboardItemFocusView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.px54));
                    keyboardItemFocusView.setGravity(Gravity.CENTER);
                    ImageUtils.loadRes(R.drawable.keyboard_item_focus, keyboardItemFocusView);
                    keyboardItemFocusView.setTextColor(Color.WHITE);
                }
                keyboardItemFocusView.setVisibility(focused ? View.VISIBLE : View.INVISIBLE);

                if (focused) {
                    Rect rect = new Rect();
                    // Global coordinates are used because the label lives in the content root, not
                    // inside the key's row.
                    textView.getGlobalVisibleRect(rect);
                    float x = rect.exactCenterX();
                    float y = rect.exactCenterY();
                    LogUtils.debug("NewSearchActivity",String.format("onChildFocusAnimationListener itemWidth=%1$s;itemHeight=%2$s",
                            String.valueOf(itemWidth),String.valueOf(itemHeight)));
                    LogUtils.debug("NewSearchActivity",String.format("onChildFocusAnimationListener x=%1$s;y=%2$s",
                            String.valueOf(x),String.valueOf(y)));

                    keyboardItemFocusView.setX(x - itemWidth / 2);
                    keyboardItemFocusView.setY(y - itemHeight / 2);
                    keyboardItemFocusView.setText(textView.getText());
                }
            }
        }
    }
    /**
     * Handles delete, delete-all and the tagged poster views. The delete branches need a non-empty
     * buffer; with an empty buffer a delete press falls through to the tag check.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if(id == R.id.search_delete //删除按钮
                    && keywords.length() > 0) {
                deleteKeyword();
            }  else if (id == R.id.search_delete_all //全删除按钮
                    && keywords.length() > 0) {
                // Clears the query and returns to recommendations without issuing a search.
                clearStringbuffer(keywords);
                keywordText.setText(keywords.toString());
                mSearchType = "0000000111111111";
                linearPage.setLeftid(0);
                lastCheckedIndex = 0;
                showRecommendView();
                mSearchResultView.clear();
            }  else {
                Object tag = v.getTag();
                if (tag != null && tag instanceof Program) {
                    // 跳转Detail
                    Program program = (Program) tag;
                    // Recommended programs open through a pipe-separated URI built from a fixed
                    // action prefix, the program code and the category code.
                    String uri = "bestv.ott.action.online.main:|1||" + program.getCode() + "|" + program.getCategoryCode();
                    gotoNextActivity(uri,program.getName());
                } else if (tag != null && tag instanceof Item) {
                    Item item = (Item) tag;
                    // Items here use getUrl, while result clicks in onItemClick use getUri.
                    String uri = item.getUrl();
                    if(!TextUtils.isEmpty(uri)) {
                        gotoNextActivity(uri, item.getTitle());
                    }
                } else if (tag != null && tag instanceof PositionItem) {
                    PositionItem positionItem = (PositionItem) tag;
                    String uri = positionItem.getUri();
                    if(!TextUtils.isEmpty(uri)) {
                        gotoNextActivity(uri, null);
                    }
                }
            }
        }
    }

    /**
     * Every navigation from this page marks the intent as coming from search and adds the title
     * only when one is given; UriForward resolves the target from the URI.
     */
    private void gotoNextActivity(String uri, String title) {
        Intent intent = new Intent();
        intent.putExtra("isFromSearch", true);
        if(title != null) {
            intent.putExtra("item_title", title);
        }
        UriForward.uriForward(SearchActivity.this, uri, intent);
    }

    /**
     * The buffer must be non-empty, which both callers check, since deleteCharAt(-1) would throw.
     * It removes the last character, resets paging and tab state, and searches page 1. Removing
     * the only character leaves an empty buffer, so searchByKeyword shows recommendations.
     */
    private void deleteKeyword() {
        keywords.deleteCharAt(keywords.length() - 1);
        keywordText.setText(keywords.toString());
        mSearchType = "0000000111111111";
        linearPage.setLeftid(0);
        lastCheckedIndex = 0;
        mSearchResultView.setKeywordchanged(true);
        searchByKeyword(1,mSearchType);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.getId();
        }
    }

    // 搜索回调
    @Override
    public void onReceiveEpgData(BesTVResult data, Object... tParams) {
        // tParams[0] is the SearchKeyParams sent with the request. A page-1 answer whose params
        // are not the latest page-1 object belongs to an earlier query and is dropped; later pages
        // are not checked this way. Null or failed data opens an error dialog; otherwise the
        // loading dialog is hidden and the page is shown.
        SearchKeyParams searchParams = (SearchKeyParams) tParams[0];
        if (1 == searchParams.getPageIndex() && searchParams != mFirstPageParams) {
            return;
        }
        if (data == null) {
            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_FAIL);
        } else if (!data.isSuccessed()) {
            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_FAIL,
                    EpgErrorCode.INSTANCE.convertErrorMsg(data.getResultCode(), data.getResultMsg()));
        } else {
            hideFullScreenLoading();
            showSearchResult(data, searchParams.getPageIndex());
        }
    }

    // 显示搜索到的结果
    public void showSearchResult(BesTVResult result, int iPageIndex) {
        // Only a SearchResult payload is handled; anything else is ignored.
        Object resultObject = result.getResultObj();
        if (resultObject != null && resultObject instanceof SearchResult) {
            SearchResult searchResult = (SearchResult) resultObject;
            // Only an empty first page counts as "no result". Passing View.NO_ID clears the
            // keyboard's custom right-focus target.
            if (1 == searchResult.getPageIndex() && 0 == searchResult.getCount()) {
                setKeyboardRightfocus(View.NO_ID);
                showNoResultView();
            } else {
                // Pages already held in searchItemResult are skipped, so a repeated answer for a
                // loaded page does not append its items twice.
                if(!hasThePageData(iPageIndex)) {//当前页数据尚不存在
                    List<Item> items = searchResult.getItems();
                    List<SearchResultCategory> categories = searchResult.getSubTypeFacets();
                    // After a keyword change the page must carry categories: a missing or empty
                    // facet list shows an error and returns before any item is added. Otherwise
                    // the category list is refilled in place and the bar redrawn.
                    if (mSearchResultView.isKeywordchanged()) {
                        if (categories == null || categories.isEmpty()) {
                            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_CATEGORY_LIST_EMPTY);
                            return;
                        }
                        if (searchCategoryResult != null) {
                            searchCategoryResult.clear();
                        }
                        searchCategoryResult.addAll(categories);
                        mSearchResultView.updateView();
                    }
                    //searchCategoryResult更新后，必须将listener重新导入
                    mSearchResultView.setRadioButtonListener(mSearchResultFocusChangeListeneer,mSearchResultOnclickListeneer);
                    // Items are appended, so page n follows pages 1 to n-1; page 1 starts from the
                    // list cleared in searchByKeyword.
                    searchItemResult.addAll(items);
                    searchResultAdapter.setTotalSize(searchResult.getTotalCount());
                    searchResultAdapter.setSearchKeywords(keywords.toString());
                    linearPage.setPageIndex(iPageIndex);
                    linearPage.notifyDataSetChange();
                    showResultView();
                    // After a keyword change the first tab is checked, and its id 0 becomes the
                    // keyboard's right-focus target; later pages keep the current selection.
                    if (mSearchResultView.isKeywordchanged()) {
                        mSearchResultView.setCheckedChanged(0);
                        // 键盘向右的焦点指向第一个分类
                        setKeyboardRightfocus(0);
                    }
                }
            }
        }
    }

    /**
     * Counts the pages already held at 10 items each and reports whether the requested page lies
     * within that count. Direct search rounds up: 23 items make 3 pages, so page 3 counts as
     * present and page 4 does not. Proxy search rounds down: 23 items make 2 pages, so page 3 is
     * still treated as missing and gets loaded.
     */
    private boolean hasThePageData(int iPageIndex) {
        int iPageNumber = 0;
        if(mIsHaveOneSearchSource) {
            iPageNumber = searchItemResult.size()/10 + (searchItemResult.size()%10==0?0:1);
        } else {
            iPageNumber = searchItemResult.size()/10;
        }
        if(iPageIndex > iPageNumber) {
            return false;
        }
        return true;
    }

    // 显示搜索到的推荐列表
    public void showSearchData(final BesTVResult data) {
        // Handles only a RecommendProgram payload; a null program list is an error, and other
        // payload types do nothing.
        Object resultObject = data.getResultObj();
        if (null != resultObject && resultObject instanceof RecommendProgram) {

            List<Program> programList = ((RecommendProgram) resultObject).getPrograms();
            if (null == programList) {
                // 显示错误信息
                LogUtils.error("SearchActivity","ProgramList is null");
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_DATA_FAIL);
            } else {
                // Drops programs whose poster, name, code or category code is empty or only
                // whitespace; the regex strips all whitespace before the test, so a name of three
                // spaces becomes "" and the program goes. Matches are collected first and removed
                // after the loop, so the list is not modified while being iterated.
                List<Program> delete_programList = new ArrayList<Program>();
                for (Program program : programList) {
                    if (program.getPoster().replaceAll("\\s*", "").isEmpty()
                            || program.getName().replaceAll("\\s*", "").isEmpty()
                            || program.getCode().replaceAll("\\s*", "").isEmpty()
                            || program.getCategoryCode().replaceAll("\\s*", "").isEmpty()) {
                        delete_programList.add(program);
                        LogUtils.error("SearchActivity", "filter blank or empty elements");
                    }
                }
                programList.removeAll(delete_programList);
                // With no programs left the no-result layout is used, one or two use the partial
                // layout, and three or more use the normal layout.
                if(programList.isEmpty()){
                    //显示错误信息
                    LogUtils.error("SearchActivity","There are not programs can be shown");
                    showNoResultRecommendView();
                    showRecommendView();
                } else {
                    // The recommend panel and the no-result panel show the same filtered list.
                    mSearchRecommendView.bindData(programList);
                    mSearchNoResultView.bindData(programList);
                    //节目不足3个时按不全的推荐方式显示
                    if(programList.size()<3){
                        LogUtils.error("SearchActivity", "There are programs less than " + 3);
                        showNotAllResultRecommendView();
                        showRecommendView();
                    }else{
                        // When getData started a keyword search from the intent, this branch is
                        // skipped, so the recommendation panel is not brought forward over that
                        // search.
                        if(!mIsSearchkeyEvent) {
                            mIsSearchkeyEvent = false;
                            showNormalResultRecommendView();
                            showRecommendView();
                            mSearchResultView.clear();
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示全屏幕转圈动画
     */
    private void showLoadingDialog() {
        DialogUtils.getInstance().showProgressDlg(this);
    }

    /**
     * 全屏界面显示按键错误信息
     *
     * @param errorType ErrorType 用于确定显示哪条错误信息
     */
    public void showErrorDialogAndExit(ErrorCodeUtils.ErrorType errorType) {
        // Only shows the error dialog for the given type through the shared DialogUtils instance.
        DialogUtils.getInstance().showErrorDlg(this, errorType);
    }

    /**
     * 全屏界面显示按键错误信息
     *
     * @param errorType ErrorType 用于确定显示哪条错误信息
     * @param epgErrorMsg 服务器传下来的错误日志
     */
    public void showErrorDialogAndExit(ErrorCodeUtils.ErrorType errorType, String epgErrorMsg) {
        // Passes 0 as the third argument along with the server message that onReceiveEpgData
        // converts through EpgErrorCode.
        DialogUtils.getInstance().showErrorDlg(this, errorType, 0, epgErrorMsg);
    }

    /**
     * 隐藏全屏幕转圈动画
     */
    public void hideFullScreenLoading() {
        DialogUtils.getInstance().cancelProgressDialog();
    }

    /**
     * Computes the page total by ceiling division, then updates the index-and-total label and the
     * arrows. Example: pageCount 23 with pageSize 10 gives 3 pages; index 3 hides the next arrow,
     * index 1 hides the previous one, and a single page hides both.
     */
    @Override
    public void showIndex(int index, int pageCount, int pageSize) {
        int totalPageSize = pageCount / pageSize + (pageCount % pageSize==0?0:1);
        indexText.setText(String.format(getString(R.string.index_and_total), index, totalPageSize));
        if(index == totalPageSize) {
            findViewById(R.id.arrow_next_page).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.arrow_next_page).setVisibility(View.VISIBLE);
        }
        if(1 == index) {
            findViewById(R.id.arrow_pre_page).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.arrow_pre_page).setVisibility(View.VISIBLE);
        }
    }

    // Item点击事件
    @Override
    public void onItemClick(View v) {
        // Result items with an empty URI are only logged. A parent code containing THIRD_PARTY
        // takes the third-party route; all others open through gotoNextActivity with the item
        // title.
        if(v != null) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof Item) {
                Item item = (Item) tag;
                String uri = item.getUri();
                if (TextUtils.isEmpty(uri)) {
                    LogUtils.debug("SearchActivity","onItemClick error uri is empty");
                } else {
                    String parentCode = item.getParentCode();
                    if(parentCode.contains("THIRD_PARTY")) {
                        UriForward.startThirdpartyByUri(this,uri);
                    } else {
                        gotoNextActivity(uri, item.getTitle());
                    }
                }
            }
        }
    }

    /**
     * Paging keeps the current type and tab; clearing the keyword-changed flag stops
     * showSearchResult from rebuilding categories or resetting the selection, and index becomes
     * the page index of the request.
     */
    @Override
    public void onNextPage(int index, int totalSize, int count, int countPerPage) {
        mSearchResultView.setKeywordchanged(false);
        searchByKeyword((index),mSearchType);
    }

    /**
     * Handles poster focus. On devices that support marquee, the focused title scrolls endlessly
     * (repeat limit -1) and is otherwise cut with an ellipsis; setSelected starts or stops it. The
     * shared focus animation follows the view, and its background switches between the opaque and
     * transparent colors.
     */
    @Override
    public void onFocusChange(View focusView, boolean isFocus) {
        if(focusView != null && focusView.getContext() != null) {
            TextView titleView = (TextView) focusView.findViewById(R.id.item_poster_title);
            if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee() && titleView != null) {
                if (isFocus) {
                    titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    titleView.setMarqueeRepeatLimit(-1);
                } else {
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                    titleView.setMarqueeRepeatLimit(0);
                }
                titleView.setSelected(isFocus);
            }
            if (isFocus) {
                mFocusAnimationUtils.setFocusAnimation(focusView);
                focusView.setBackgroundColor(focusView.getContext().getResources().getColor(R.color.poster_bg_color_opaque));
            } else {
                mFocusAnimationUtils.resetFocus();
                focusView.setBackgroundColor(focusView.getContext().getResources().getColor(R.color.transparent));
            }
        }
    }

    /**
     * Focus starts on the top-left key of the full keyboard, or on the middle cell (row 1, column
     * 1) of the T9 grid; for T9 the inner text view is focused, because that view carries the
     * click listener.
     */
    protected void requestFirstKeyFocus() {
        View row = null;
        if(isT9KeyBoard) {
            row = mKeyboardView.getChildAt(1);
        } else {
            row = mKeyboardView.getChildAt(0);
        }
        if (row instanceof TableRow) {
            View keyView = null;
            if(isT9KeyBoard) {
                keyView = ((TableRow) row).getChildAt(1);
            } else {
                keyView = ((TableRow) row).getChildAt(0);
            }
            if (keyView != null) {
                if(isT9KeyBoard)
                    keyView.findViewById(R.id.t9keyboard_item_text).requestFocus();
                else
                    keyView.requestFocus();
            }
        }
    }

    /**
     * Delete always reports handled and removes a character only if the buffer is non-empty. Up is
     * consumed on the first result row, the first category or a recommendation poster; down is
     * consumed on the last result row. Returning true marks the key as handled, so the default
     * focus move does not run. Other focused cases return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean withHandle = false;
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if(keywords.length() > 0) {
               deleteKeyword();
            }
            withHandle = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP){
            View currentFocusView = getCurrentFocus();
            if(currentFocusView != null) {
                if(mSearchResultView.isHeadOfResult(currentFocusView)
                        || mSearchResultView.indexOfCategory(currentFocusView) == 0
                        || mSearchRecommendView.isPosterChildView(currentFocusView)) {
                    withHandle = true;
                }
            } else {
                withHandle = super.onKeyDown(keyCode, event);
            }
        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            View currentFocusView = getCurrentFocus();
            if(currentFocusView != null) {
                withHandle = mSearchResultView.isLastOfResult(currentFocusView);
            } else {
                withHandle = super.onKeyDown(keyCode, event);
            }
        } else {
            withHandle = super.onKeyDown(keyCode, event);
        }
        return withHandle;
    }

    @Override
    protected void onDestroy() {
        // Releases in order the loading dialog, the recommendation subscription, any running proxy
        // task and the home watcher, calling super last.
        hideFullScreenLoading();
        if (mHotRecommendDisposable != null) {
            mHotRecommendDisposable.dispose();
        }
        if (mSearchEpgDataProxy != null) {
            mSearchEpgDataProxy.stopSearchProxyTask();
        }
        mHomeKeyWatcher.stopWatch();
        super.onDestroy();
    }

    /**
     * Leaves a null or empty buffer untouched; TextUtils.isEmpty accepts any CharSequence.
     */
    private void clearStringbuffer(StringBuffer sb) {
        if (!TextUtils.isEmpty(sb)) {
            sb.delete(0, sb.length());
        }
    }

    /**
     * Only the default type string turns on the adapter's subtype display; a category-specific
     * type turns it off.
     */
    private void setResultcatsShowType(String SearchType) {
        if (SearchType.equals("0000000111111111")) {
            searchResultAdapter.setShow_SubType(true);
        } else {
            searchResultAdapter.setShow_SubType(false);
        }
    }

    /**
     * Category tabs act on focus as well as on click, so moving through the tabs switches
     * categories.
     */
    private View.OnFocusChangeListener mSearchResultFocusChangeListeneer = new View.OnFocusChangeListener(){
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                doClickRadioButton(v);
            }
        }
    };

    private View.OnClickListener mSearchResultOnclickListeneer = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            doClickRadioButton(v);
        }
    };

    /**
     * A tab's view id serves as its category index: it picks the entry in searchCategoryResult,
     * becomes the linear page's left id, and is the keyboard's right-focus target. Choosing a tab
     * other than the last one first removes the page views.
     */
    private void doClickRadioButton(View v){
        int currentCheckedIndex = v.getId();
        if (currentCheckedIndex != lastCheckedIndex) {
            linearPage.removeAllViews();
        }
        // On a direct click, the button checked is the one at the focused view's category index
        // within the same group.
        int checkedIndex = mSearchResultView.indexOfCategory(getCurrentFocus());
        //直接点击的情况
        RadioGroup parent = (RadioGroup) v.getParent();
        RadioButton button = (RadioButton) parent.getChildAt(checkedIndex);
        button.setChecked(true);
        linearPage.setLeftid(currentCheckedIndex);
        lastCheckedIndex = currentCheckedIndex;
        // 键盘向右的焦点指向当前分类
        setKeyboardRightfocus(currentCheckedIndex);
        mSearchResultView.setKeywordchanged(false);
        if(searchCategoryResult == null) {
            LogUtils.error("SearchActivity", "searchCategoryResult is null");
        }
        if(searchCategoryResult.size() == currentCheckedIndex) {
            LogUtils.error("SearchActivity", "There may be a IndexOutOfBounds error.");
        }
        // An out-of-range id is logged and caught, so mSearchType keeps its previous value.
        try {
            mSearchType = searchCategoryResult.get(currentCheckedIndex).getSearchType();
        } catch (IndexOutOfBoundsException e){
            LogUtils.error("SearchActivity", "Please check SubTypeFacets data right now", e);
        }
        // A new page-1 search runs only when the type object differs from the last selection's;
        // picking the same tab again does not search.
        if (mSearchType != mLastSearchType) {
            searchByKeyword(1, mSearchType);
        }
        mLastSearchType = mSearchType;
    }

    /**
     * Sets the right-focus target on the rightmost T9 cell of each row, or on full-keyboard
     * children 9, 9, 5 and 9 of rows 0 to 3. View.NO_ID removes the custom target, and a category
     * id sends right moves to that tab. The indexes assume the layout that isT9KeyBoard currently
     * selects.
     */
    private void setKeyboardRightfocus(int nextFocusRightId){
        if(isT9KeyBoard) {
            (((TableRow) mKeyboardView.getChildAt(0)).getChildAt(2)).findViewById(R.id.t9keyboard_item_text).setNextFocusRightId(nextFocusRightId);
            (((TableRow) mKeyboardView.getChildAt(1)).getChildAt(2)).findViewById(R.id.t9keyboard_item_text).setNextFocusRightId(nextFocusRightId);
            (((TableRow) mKeyboardView.getChildAt(2)).getChildAt(2)).findViewById(R.id.t9keyboard_item_text).setNextFocusRightId(nextFocusRightId);
        } else {
            (((TableRow) mKeyboardView.getChildAt(0)).getChildAt(9)).setNextFocusRightId(nextFocusRightId);
            (((TableRow) mKeyboardView.getChildAt(1)).getChildAt(9)).setNextFocusRightId(nextFocusRightId);
            (((TableRow) mKeyboardView.getChildAt(2)).getChildAt(5)).setNextFocusRightId(nextFocusRightId);
            (((TableRow) mKeyboardView.getChildAt(3)).getChildAt(9)).setNextFocusRightId(nextFocusRightId);
        }

    }
    //qos埋点
    @Override
    public void sendPageVisitedQosLog() {
        // Builds a page-visited record for the search page with empty content fields and the
        // inherited enter and leave times, then sends it through the proxy from AdapterManager.
        LogUtils.debug("Qos:SearchActivity", "sendPageVisitedQosLog");
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("SearchPage");
        qosLog.setPageType(PageVisitedQosLog.PAGE_TYPE_SEARCH);
        qosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_OTHER);
        qosLog.setContentCode("");
        qosLog.setContentCategory("");
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }
}
