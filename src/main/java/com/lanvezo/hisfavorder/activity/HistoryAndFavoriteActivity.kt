/*
 * Shows the user's viewing history (bookmarks) and favorites from IDataCenter as a paged poster
 * wall next to a two-entry category list. onCreate builds the views and picks the starting
 * category from the intent. Each onResume reads that category's records on a background thread,
 * then filters and sorts them on the UI thread and either fills the wall or shows an empty hint.
 * selectedCategory is the shared state that decides which list is loaded, cleared or labelled, and
 * async callbacks check it so that a stale result is dropped. The delete button opens a dialog
 * with two choices: clear the whole category, or enter a mode where clicking a poster removes it
 * from both the wall and the store.
 */
package com.lanvezo.hisfavorder.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.lanvezo.baseplayer.OnlineVideoBaseActivity
import com.lanvezo.hisfavorder.R
import com.lanvezo.hisfavorder.adapter.StringListTitleAdapter
import com.lanvezo.hisfavorder.adapter.VideoPoserWallAdapter
import com.lanvezo.hisfavorder.extensions.hide
import com.lanvezo.hisfavorder.extensions.isShow
import com.lanvezo.hisfavorder.extensions.show
import com.lanvezo.hisfavorder.model.ContentBean
import com.lanvezo.hisfavorder.model.convertFromBookMark
import com.lanvezo.hisfavorder.model.convertFromFavorite
import com.lanvezo.hisfavorder.view.DialogBottomTwoButton
import com.lanvezo.ott.intf.AdapterManager
import com.lanvezo.ott.intf.IDataCenter
import com.lanvezo.ott.qos.logs.PageVisitedQosLog
import com.lanvezo.ott.ui.view.linearview.LinearCategoryList
import com.lanvezo.ott.ui.view.linearview.LinearParams
import com.lanvezo.ott.ui.view.loopposter.listener.OnLoopPosterFocusedAnimationExecutor
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams
import com.lanvezo.ott.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl
import com.lanvezo.ott.voice.view.BestvImageButton
import com.lanvezo.widget.DoubleScaleMoveDrawView
import com.lanvezo.widget.utils.FocusAnimationUtils

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class HistoryAndFavoriteActivity : OnlineVideoBaseActivity(), View.OnClickListener,
    View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener,
    OnLoopPosterFocusedAnimationExecutor, OnFocusedViewAnimationExecutor,
    OnPageChangedListener, OnPosterClickListener, PageIndexListener {

    /**
     * INDEX_CATEGORY_* must match the order of the titles built in initView, with history first.
     * Entries whose type equals TYPE_CATEGORY are dropped by sendLocalDataResult. PAGE_SIZE is the
     * per-page count used in the focus-restore arithmetic.
     */
    companion object {
        private val TAG = "HistoryAndFavorite"
        private val EXTRA_KEY = "goto"
        private val CATEGORY_BOOKMARK = "bookmark"
        private val CATEGORY_FAVORITE = "favorite"
        private val INDEX_CATEGORY_BOOKMARK = 0
        private val INDEX_CATEGORY_FAVORITE = 1

        private val PAGE_SIZE = 10
        private val TYPE_CATEGORY = 4
    }

    /**
     * One shared hover listener is used for the delete button, while the two page arrows each get
     * their own instance.
     */
    private val voiceHoverListener = VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW)

    /**
     * the container of sub category list
     */
    private lateinit var subCategories: LinearCategoryList<String>

    /**
     * 电影/电视剧简图墙
     */
    private lateinit var contentHolder: MultiPosterWallImplWithAdapter<ContentBean>

    /**
     * 已选 category
     */
    var selectedCategory: Int = 0

    private lateinit var deleteConfirmDialog: DialogBottomTwoButton
    /**
     * Both values are written when a poster opens its detail page and read by gotDataOnResume to
     * put focus back on the next resume.
     */
    private var lastPageIndex: Int = 0
    private var lastFocusIndex: Int = 0

    private lateinit var focusUtils: FocusAnimationUtils
    private lateinit var dataProxy: IDataCenter

    /**
     * 显示空页面
     */
    private fun showEmptyContent() {
        contentHolder.clear()
        showEmptyHint()
    }

    /**
     * 清空数据成功后的页面处理
     */
    internal fun onClearDataSuccess() {
        hideFullScreenLoading()
        showEmptyContent()
        Toast.makeText(this, R.string.clear_all_success, Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * 显示数据获取成功视图
     */
    private fun onLoadDataSuccess(contentList: List<ContentBean>, isResumeQuery: Boolean) {
        hideEmptyHint()
        // The wall is cleared before addData, so a reload replaces the previous list instead of
        // adding to it.
        contentHolder.clear()
        contentHolder.addData(1, PAGE_SIZE, contentList.size, contentList)
        LogUtils.debug(TAG, "lastPageIndex=" + lastPageIndex)
        // Focus is restored only for queries started by onResume; tab switches leave focus on the
        // tab.
        if (isResumeQuery) {
            gotDataOnResume()
        }
        contentHolder.show()
    }

    private fun gotDataOnResume() {
        // clamp the remembered position to the last existing item
        val focusIndex = lastPageIndex * PAGE_SIZE + lastFocusIndex + 1
        // focusIndex is a 1-based position. For example, page 1 and focus 3 give item 14; if only
        // 12 items remain, the page becomes 11 / 10 = 1 and the focus becomes 11 % 10 = 1, which
        // points at item 12.
        if (focusIndex > contentHolder.listData.size()) {
            lastPageIndex = (contentHolder.listData.size() - 1) / PAGE_SIZE
            lastFocusIndex = (contentHolder.listData.size() - 1) % PAGE_SIZE
        }
        // The page index is set before notifyListDataChange, so the redraw shows the remembered
        // page. requestFocus is posted 300 ms later instead of being called directly.
        contentHolder.index = lastPageIndex
        contentHolder.notifyListDataChange()
        // 数据获取成功，才进行焦点恢复
        contentHolder.getTrueChildAt(lastFocusIndex)?.let { child ->
            child.postDelayed({ child.requestFocus() }, 300L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.debug(TAG, "onCreate")

        val view = LayoutInflater.from(this).inflate(R.layout.history_and_favorite, null)
        ImageUtils.loadRes(R.drawable.online_video_background, view)
        setContentView(view)

        // focusUtils is bound to the inflated root view and draws the focus effect applied in
        // executeFocusedViewAnimation.
        focusUtils = FocusAnimationUtils(view as ViewGroup)
        focusUtils.setAnimationFlag(DoubleScaleMoveDrawView.ANIMATION_MOVE)

        // parseIntent must run before initView, because initView passes selectedCategory to
        // setListData to highlight the starting tab. dataProxy is first used by the queries in
        // onResume, which runs after onCreate.
        parseIntent()

        initView()

        dataProxy = AdapterManager.getInstance().dataCenter
    }

    override fun allowScreenSaver(): Boolean {
        return true
    }

    private fun parseIntent() {
        // The "goto" extra or the intent action selects the category. If neither matches,
        // selectedCategory stays 0, which is history.
        val intent = intent ?: return
        val extraParam = intent.getStringExtra(EXTRA_KEY)
        val action = intent.action

        if (TextUtils.equals(extraParam, CATEGORY_BOOKMARK) || "bestv.ott.action.record" == action) {
            selectedCategory = INDEX_CATEGORY_BOOKMARK
        } else if (TextUtils.equals(extraParam, CATEGORY_FAVORITE) || "bestv.ott.action.favorite" == action) {
            selectedCategory = INDEX_CATEGORY_FAVORITE
        }
    }

    private fun initView() {
        //初始化 deleteBtn
        findViewById<BestvImageButton>(R.id.deleteBtn).setOnClickListener(this)
        findViewById<BestvImageButton>(R.id.deleteBtn).setOnHoverListener(voiceHoverListener)
        findViewById<ImageView>(R.id.prevPage).setOnHoverListener(
            VoiceHoverListenerImpl(
                VoiceHoverListenerImpl.TYPE_VIEW
            )
        )
        findViewById<ImageView>(R.id.nextPage).setOnHoverListener(
            VoiceHoverListenerImpl(
                VoiceHoverListenerImpl.TYPE_VIEW
            )
        )

        //初始化 MultiTypePosterWall
        val params = PosterWallParams(2, 5, 8, 8)
        val adapter = VideoPoserWallAdapter(params)
        // The adapter is kept so that delete mode can be switched through its isShowDeleteImg
        // flag.
        contentAdapter = adapter
        contentHolder = MultiPosterWallImplWithAdapter(this@HistoryAndFavoriteActivity, adapter)
        contentHolder.setPageIndexListener(this@HistoryAndFavoriteActivity)
        contentHolder.setOnPageChangedListener(this@HistoryAndFavoriteActivity)
        contentHolder.setOnItemClickListener(this@HistoryAndFavoriteActivity)
        // The same id is given to the title adapter as its selected id below, which ties the
        // wall's left focus target to the selected tab.
        contentHolder.setLeftFocusId(R.id.category_list_selected_id)
        contentHolder.setGridFocusedViewAnimationExecutor(this@HistoryAndFavoriteActivity)

        val posterContainer = findViewById<FrameLayout>(R.id.video_post_content)
        posterContainer.addView(contentHolder)

        val categoryTitleAdapter = StringListTitleAdapter(this@HistoryAndFavoriteActivity)
        categoryTitleAdapter.setSelectedId(R.id.category_list_selected_id)
        // The order of these titles fixes INDEX_CATEGORY_BOOKMARK = 0 and INDEX_CATEGORY_FAVORITE
        // = 1.
        val data = listOf(resources.getString(R.string.history), resources.getString(R.string.favorite))
        subCategories = LinearCategoryList<String>(
            this@HistoryAndFavoriteActivity, categoryTitleAdapter, LinearParams(
                resources.getDimensionPixelOffset(R.dimen.px8)))
        subCategories.setListData(data, selectedCategory)
        // Tabs switch on focus, not on click: onFocusChange passes the focused tab's String tag to
        // categoryTabClicked.
        subCategories.setOnCategoryFocusChangeListener(this@HistoryAndFavoriteActivity)
        subCategories.setAutoScroll(true)
        val subCategoryContainer = findViewById<FrameLayout>(R.id.categoryList)
        subCategoryContainer.addView(subCategories, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The page index stays hidden until showIndex first reports a page.
        findViewById<TextView>(R.id.pageIndex).hide()
        findViewById<ImageView>(R.id.prevPage).setOnClickListener { contentHolder.pageUp() }
        findViewById<ImageView>(R.id.nextPage).setOnClickListener { contentHolder.pageDown() }
    }

    /**
     * The current category is reloaded every time the screen returns, and true requests focus
     * restoration.
     */
    override fun onResume() {
        super.onResume()
        if (selectedCategory == INDEX_CATEGORY_BOOKMARK) {
            queryHistoryData(true)
        } else if (selectedCategory == INDEX_CATEGORY_FAVORITE) {
            queryFavoriteData(true)
        }
    }

    private fun queryHistoryData(isResumeQuery: Boolean) {
        showFullScreenLoading()
        doAsync {
            // The store is read on a background thread. Entries missing categoryCode or itemCode
            // are skipped before conversion, and a null result becomes an empty list, which leads
            // to the empty hint.
            val bookmarks = dataProxy.allBookmarks
            uiThread {
                // If the user switched to favorites while the read was running, this result is
                // discarded so it cannot replace the other tab's list.
                if (selectedCategory == INDEX_CATEGORY_BOOKMARK) {
                    val contentBeanList = bookmarks?.filter {
                        !TextUtils.isEmpty(it.categoryCode) && !TextUtils.isEmpty(it.itemCode)
                    }?.map { convertFromBookMark(it) }
                    sendLocalDataResult(contentBeanList ?: emptyList(), isResumeQuery)
                }
            }
        }
    }

    private fun queryFavoriteData(isResumeQuery: Boolean) {
        showFullScreenLoading()
        doAsync {
            // This mirrors queryHistoryData for favorites, including the discard when the category
            // changed during the read.
            val favorites = dataProxy.allFavorites
            uiThread {
                if (selectedCategory == INDEX_CATEGORY_FAVORITE) {
                    val contentBeanList = favorites?.filter {
                        !TextUtils.isEmpty(it.categoryCode) && !TextUtils.isEmpty(it.itemCode)
                    }?.map { convertFromFavorite(it) }
                    sendLocalDataResult(contentBeanList ?: emptyList(), isResumeQuery)
                }
            }
        }
    }

    internal fun sendLocalDataResult(contentBeanList: List<ContentBean>, isResumeQuery: Boolean) {
        // This is a second filter after conversion: it drops TYPE_CATEGORY entries and entries
        // without a uri, since gotoDetailPage needs one. It then sorts newest first, so createTime
        // values 5, 9 and 7 come out in the order 9, 7, 5.
        val listDataList = contentBeanList.asSequence()
            .filter { it.type != TYPE_CATEGORY }
            .filter { !TextUtils.isEmpty(it.uri) }
            .sortedByDescending { it.createTime }
            .toList()
        // The loading overlay started by the query is hidden in both the data case and the empty
        // case.
        hideFullScreenLoading()
        if (!listDataList.isEmpty()) {
            onLoadDataSuccess(listDataList, isResumeQuery)
        } else {
            showEmptyContent()
        }
    }

    /**
     * category tab 点击，切换时加载数据
     */
    private fun categoryTabClicked(tabName: String) {
        // The tab text is compared with the localized titles. Focusing the tab that is already
        // selected does not reload, but setSelectedItem is still called.
        if (tabName == getString(R.string.history) && selectedCategory != INDEX_CATEGORY_BOOKMARK) {
            contentHolder.clear()
            selectedCategory = INDEX_CATEGORY_BOOKMARK
            queryHistoryData(false)
        } else if (tabName == getString(R.string.favorite) && selectedCategory != INDEX_CATEGORY_FAVORITE) {
            contentHolder.clear()
            selectedCategory = INDEX_CATEGORY_FAVORITE
            queryFavoriteData(false)
        }
        subCategories.setSelectedItem(tabName)
    }

    /**
     * This handles both the page's delete button and the two dialog buttons, because the activity
     * is passed to the dialog as its listener.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.btn_delete_one_by_one) {
            onDeleteOneClicked()
        } else if (id == R.id.btn_delete_all) {
            onDeleteAllClicked()
        } else if (id == R.id.deleteBtn) {
            onDeleteBtnClicked()
        }
    }

    private fun onDeleteBtnClicked() {
        // The dialog is offered only while the empty hint is hidden. A new dialog is created each
        // time, and hideConfirmDialog dismisses the most recent one.
        if (!findViewById<TextView>(R.id.emptyHint).isShow()) {
            deleteConfirmDialog = DialogBottomTwoButton(
                this, R.style.no_frame_dialog_style,
                this
            )
            deleteConfirmDialog.show()
        }
    }
    private lateinit var contentAdapter: VideoPoserWallAdapter
    private fun onDeleteAllClicked() {
        hideConfirmDialog()
        // The loading overlay shown here is hidden by onClearDataSuccess once the background clear
        // finishes.
        showFullScreenLoading()
        if (selectedCategory == INDEX_CATEGORY_FAVORITE) {
            clearAllData { dataProxy.clearFavorite() }
        } else if (selectedCategory == INDEX_CATEGORY_BOOKMARK) {
            clearAllData { dataProxy.clearBookmark() }
        }
    }

    private fun onDeleteOneClicked() {
        hideConfirmDialog()
        // Delete mode is entered only when the wall is visible, holds data and has a first child.
        // Focus then moves to that child, and the redraw lets the adapter apply the flag.
        if (contentHolder.isShow() && contentHolder.listData.size() > 0 && contentHolder.getTrueChildAt(0) != null) {
            contentAdapter.isShowDeleteImg = true
            contentHolder.getTrueChildAt(0).requestFocus()
            contentHolder.notifyListDataChange()
        }
    }

    private fun hideConfirmDialog() {
        deleteConfirmDialog.dismiss()
    }

    override fun executeFocusedViewAnimation(focusView: View?, hasFocus: Boolean) {
        // A null view, or a view without a context, is ignored.
        if (focusView == null || focusView.context == null) {
            return
        }
        if (hasFocus) {
            focusUtils.setFocusAnimation(focusView)
        } else {
            focusUtils.resetFocus()
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val tagValue = v.tag
        if (tagValue != null && tagValue is String && hasFocus) {
            categoryTabClicked(tagValue)
        }
    }

    override fun showIndex(index: Int, totalCount: Int, pageSize: Int) {

        findViewById<ImageView>(R.id.prevPage).show()
        findViewById<ImageView>(R.id.nextPage).show()
        // pageNumbers rounds up. For example, 23 items with a page size of 10 give 2 + 1 = 3
        // pages, and index 1 of 3 hides the prev arrow.
        val pageNumbersF = totalCount / pageSize
        val pageNumbers = pageNumbersF + if (totalCount % pageSize == 0) 0 else 1

        if (index == 1) {
            findViewById<ImageView>(R.id.prevPage).hide()
        } else if (index == pageNumbers) {
            findViewById<ImageView>(R.id.nextPage).hide()
        }
        // This check is separate from the else-if above. With a single page, index 1 hides prev
        // and skips the else branch, so next has to be hidden here.
        if (pageNumbers == 1) {
            findViewById<ImageView>(R.id.nextPage).hide()
        }

        //update page index
        findViewById<TextView>(R.id.pageIndex).show()
        // The result is shown as, for example, "2/3".
        val pageIndexStr = String.format("%1\$d/%2\$d", index, pageNumbers)
        findViewById<TextView>(R.id.pageIndex).text = pageIndexStr
    }

    override fun onPosterClick(view: View) {
        val tag = view.tag
        if (tag != null) {
            val contentBean = tag as ContentBean
            // In normal mode the poster opens its uri, and the current page and child position are
            // recorded for restoring focus on resume.
            if (!contentAdapter.isShowDeleteImg) {
                gotoDetailPage(contentBean)
                lastPageIndex = contentHolder.index
                lastFocusIndex = contentHolder.getTrueIndexOfChild(view)
            } else {
                //handle the last page only has one item
                if (contentHolder.getTrueChildAt(0).isFocused) {
                    val position = contentHolder.listData.indexOfValue(contentBean)
                    if (position == contentHolder.listData.size() - 1) {
                        contentHolder.index = contentHolder.index - 1
                    }
                }
                // The item is removed from the wall and then from the store. The total size is
                // refreshed if anything remains; otherwise delete mode ends and the empty view is
                // shown.
                contentHolder.deleteItem(contentBean)
                deleteSelectItem(contentBean)
                if (contentHolder.listData.size() > 0) {
                    contentHolder.setTotalSize(contentHolder.listData.size())
                    contentHolder.notifyListDataChange()
                } else {
                    contentAdapter.isShowDeleteImg = false
                    showEmptyContent()
                }
            }
        }
    }

    private fun gotoDetailPage(contentBean: ContentBean) {
        if (!TextUtils.isEmpty(contentBean.uri)) {
            uiutils.uriForward(this, contentBean.uri)
        }
    }

    private fun deleteSelectItem(contentBean: ContentBean) {
        // dataType chooses the bookmark or favorite store, and the row is identified by itemCode
        // and type. This runs on the calling UI thread, unlike clearAllData.
        val dataType = contentBean.dataType
        if (dataType == ContentBean.DATA_TYPE_BOOKMARK) {
            dataProxy.deleteBookmark(contentBean.itemCode,contentBean.type)
        } else if (dataType == ContentBean.DATA_TYPE_FAVORITE) {
            dataProxy.deleteFavorite(contentBean.itemCode,contentBean.type)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {}

    override fun onNextPage(index: Int, totalDataSize: Int, currentDataSize: Int, pageSize: Int) {
    }

    private fun clearAllData(clearData: () -> Unit) {
        // The given store call runs on a background thread, and onClearDataSuccess then runs on
        // the UI thread.
        doAsync {
            clearData()
            uiThread {
                onClearDataSuccess()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back while in delete mode only leaves that mode and consumes the key. In every other
        // case the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (contentHolder.isShow()) {
                if (contentAdapter.isShowDeleteImg) {
                    contentAdapter.isShowDeleteImg = false
                    contentHolder.notifyListDataChange()
                    focusUtils.invalidate()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun showEmptyHint() {
        // The hint text follows the current category, and all paging controls are hidden along
        // with the wall's data.
        if (selectedCategory == INDEX_CATEGORY_FAVORITE) {
            findViewById<TextView>(R.id.emptyHint).text = getString(R.string.no_favorite)
        } else if (selectedCategory == INDEX_CATEGORY_BOOKMARK) {
            findViewById<TextView>(R.id.emptyHint).text = getString(R.string.no_history)
        }
        findViewById<TextView>(R.id.emptyHint).show()
        findViewById<ImageView>(R.id.prevPage).hide()
        findViewById<ImageView>(R.id.nextPage).hide()
        findViewById<TextView>(R.id.pageIndex).hide()
    }

    private fun hideEmptyHint() {
        findViewById<TextView>(R.id.emptyHint).hide()
        // The delete button is made focusable again once content is present.
        findViewById<BestvImageButton>(R.id.deleteBtn).isFocusable = true
    }

    override fun sendPageVisitedQosLog() {
        LogUtils.debug("Qos:HistoryAndFavoriteActivity","sendPageVisitedQosLog")
        // The page-visit record uses a fixed page name and page type, with empty content code and
        // category, and takes its enter and leave times from the base activity's fields.
        val qosLog = PageVisitedQosLog()
        qosLog.setPageName("HistoryAndFavorite")
        qosLog.setPageType(8)
        qosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_OTHER)
        qosLog.setContentCode("")
        qosLog.setContentCategory("")
        qosLog.setEnterTime(mEnterCurPageTime)
        qosLog.setLeaveTime(mLeaveCurPageTime)

        val qosManagerProxy = AdapterManager.getInstance().qosManagerProxy
        qosManagerProxy.send(qosLog)
    }


}
