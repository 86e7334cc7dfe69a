/*
 * Shows a paged poster wall, one page of items at a time, as a grid or a vertical list. A
 * PosterWallAdapter builds and refreshes each cell. Key presses, the flip methods and voice
 * commands all go through onPageChange. It either rebinds from the locally held list ts or asks
 * OnPageChangedListener for a page it lacks; addData later stores that page and moves index to it.
 * Page counts come from totalSize and rows×columns, and wrap-around needs isLoop plus at least one
 * full page. Focus moves between cells through next-focus ids set while binding.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.ott.voice.proxy.IVoicePageListener;
import com.lanvezo.ott.voice.proxy.IVoicePrepared;
import com.lanvezo.ott.voice.proxy.VoicePageProxy;

import java.util.List;

public class MultiPosterWallImplWithAdapter<T> extends MultiTypePosterWall<T>
		implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
	
	/**
	 * When true and canLoop holds, flipping past the last page wraps to the first and flipping
	 * before the first wraps to the last.
	 */
	private final boolean isLoop;
	/**
	 * When false, onKey consumes DPAD_RIGHT in the grid's rightmost column, or on the final item
	 * of a one-row last page, so the default focus search does not leave the wall to the right.
	 */
	private final boolean hasRightFocus;
	
	/**
	 * View.NO_ID means no override; otherwise binding sets these as next-focus targets for the
	 * left column and the top row.
	 */
	private int leftFocusId = View.NO_ID;
	private int upFocusId = View.NO_ID;
	
	private PosterWallAdapter<T> posterWallAdapter;

	private OnPosterClickListener onItemClickListener;
	private PageIndexListener pageIndexListener;
	private OnPageChangedListener onPageChangedListener;

	/**
	 * One hover listener is shared by every cell; setItemHoverable changes only its focusable
	 * flag.
	 */
	private VoiceHoverListenerImpl mVoiceHoverListener = new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW);
	private VoicePageProxy mVoicePageProxy;
	
	/**
	 * Given to child 0 after every grid bind, so views outside the wall can target the first cell
	 * by id.
	 */
	private int firstFocusViewId = R.id.video_grid_selected_id;
	private OnFocusedViewAnimationExecutor gridFocusedViewAnimationExcutor = null;

	public void setItemHoverable(boolean focusable) {
		mVoiceHoverListener.setFocusable(focusable);
	}
	
	/**
	 * Writes the same field as setGridFocusedViewAnimationExecutor at the end of the class.
	 */
	public void setGridFocusedViewAnimationExcutor( OnFocusedViewAnimationExecutor gridFocusedViewAnimationExcutor)
	{
		this.gridFocusedViewAnimationExcutor = gridFocusedViewAnimationExcutor;
	}
	
	public MultiPosterWallImplWithAdapter(Context context,
			PosterWallAdapter<T> posterWallAdapter) {
		this(context, posterWallAdapter, false);
	}

	public MultiPosterWallImplWithAdapter(Context context,
			PosterWallAdapter<T> posterWallAdapter, boolean isLoop) {
		this(context, posterWallAdapter, isLoop, true);
	}

	public MultiPosterWallImplWithAdapter(Context context,
			PosterWallAdapter<T> posterWallAdapter, boolean isLoop,
			boolean hasRightFocus) {
		// The ternary lets the super call, which must come first, run even with a null adapter;
		// the check below then still throws IllegalArgumentException.
		super(context, posterWallAdapter == null ? null : posterWallAdapter
				.getPosterWallParams());

		if (posterWallAdapter == null) {
			throw new IllegalArgumentException("PosterWallAdapter can not be null!");
		}
		
		this.posterWallAdapter = posterWallAdapter;
		this.isLoop = isLoop;
		this.hasRightFocus = hasRightFocus;
	}

	public void downFlip() {
		// Worked example: with 23 items and a page size of 10, the final page passes (23-1)%10 =
		// 2, and any other page passes 9.
		if (canDragDown(isTotalLastPage() ? (totalSize - 1) % posterWallParams.getPageSize()
				: posterWallParams.getPageSize() - 1)) {
			// The modulo wraps the last page to page 0. canDragDown receives the index of the
			// page's last item, which lies in its bottom row.
			onPageChange((index + 1) % getTotalPage());
		}
	}

	public void upFlip() {
		// Passing 0, the first cell, means the only thing that blocks the flip is being on page 0
		// without looping. Adding the page count before the modulo keeps the result non-negative:
		// page 0 of 3 gives (0-1+3)%3 = 2.
		if (canDragUp(0)) {
			onPageChange((index - 1 + getTotalPage()) % getTotalPage());
		}
	}

	/**
	 * Reuses the container's existing children and creates new ones only when there are fewer
	 * children than pageT holds. Surplus children are set to GONE rather than removed, so a fuller
	 * page can reuse them later.
	 */
	@Override
	public void bindViewByType(View view, List<T> pageT, PosterWallType type) {

		if (pageT != null) {
			switch (type) {
			case GRID_POSTER:
				int index = 0;
				for (; index < pageT.size(); index++) {
					View childView = mGridPosterWall.getChildAt(index);
					T item = pageT.get(index);
					// Margins are set only between cells. With 4 columns, cell 5 is column 1 of
					// row 1, so it gets both margins; cell 4 gets only the top one.
					GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
					layoutParams.width = calculateGridWidth();
					layoutParams.height = calculateGridHeight();
					layoutParams.leftMargin = index % posterWallParams.getColumnNum() == 0 ? 0
							: posterWallParams.getColumnMargin();
					layoutParams.topMargin = index < posterWallParams
							.getColumnNum() ? 0 : posterWallParams
							.getRowMargin();

					if (childView == null) {
						// For a reused child the returned view is ignored, so the adapter must
						// update the view it was passed in place.
						childView = createPosterByType(childView, mGridPosterWall, type,
								item);
						mGridPosterWall.addView(childView, layoutParams);
					} else {
						createPosterByType(childView, mGridPosterWall, type,
								item);
					}
					// Ids from the previous page are cleared here. The first and last cells get
					// their ids again after the loop.
					childView.setId(View.NO_ID);
					childView.setFocusable(true);

					// Compares the simple class names of the root view's context and of the wall's
					// parent, so the wall must already have a parent when a grid page is bound.
					String currentActivity = getRootView().getContext().getClass().getSimpleName();
					String currentParentView = this.getParent().getClass().getSimpleName();

					if (currentActivity.equals("HistoryAndFavoriteActivity")
							|| currentActivity.equals("TopicMainActivity")
					|| currentParentView.equals("RecommendView")) {

						// 历史收藏、专题页面及推荐位中不在触摸模式下获取焦点
						childView.setFocusableInTouchMode(false);
					}
					else {
						childView.setFocusableInTouchMode(true);
					}

					childView.setOnKeyListener(this);
					childView.setOnClickListener(this);
					childView.setVisibility(View.VISIBLE);
					childView.setOnFocusChangeListener(this);
					childView.setOnHoverListener(mVoiceHoverListener);

					// Only the leftmost column takes leftFocusId, and only the first row takes
					// upFocusId below.
					if (index % posterWallParams.getColumnNum() == 0
							&& leftFocusId != View.NO_ID) {
						childView.setNextFocusLeftId(leftFocusId);
					}
					if (index < posterWallParams.getColumnNum() && upFocusId != View.NO_ID) {
						childView.setNextFocusUpId(upFocusId);
					}
					// A cell with no cell directly below it on this page that is not in the last
					// row points down at the page's last item. With 4 columns and 6 items, cells 2
					// and 3 (row 1 of 2) go down to cell 5, while cells 4 and 5 are in the last
					// row and get NO_ID.
					if (posterWallParams.getColumnNum() + index >= pageT
							.size() && !isLastRow(index)) {
						childView.setNextFocusDownId(R.id.grid_last_id);
					} else {
						childView.setNextFocusDownId(View.NO_ID);
					}

				}
				// Gives the last bound cell the id that the next-focus-down targets above refer
				// to.
				if (pageT.size() > 0) {						
					View childView = mGridPosterWall.getChildAt(pageT.size() - 1);
					childView.setId(R.id.grid_last_id);					
				}
				// Continues from where the bind loop stopped. If a surplus cell holds focus, focus
				// moves to the last visible cell before that cell is hidden, so focus does not
				// stay on a GONE view.
				for (; index < mGridPosterWall.getChildCount(); index++) {
					View childView = mGridPosterWall.getChildAt(index);
					if (childView != null) {
						if (childView.isFocused()
								&& mGridPosterWall.getChildCount() > 0
								&& mGridPosterWall
										.getChildAt(pageT.size() - 1) != null) {		
							mGridPosterWall.getChildAt(pageT.size() - 1)
									.requestFocus();
						}
						childView.setVisibility(View.GONE);
					}
				}
				if(mGridPosterWall.getChildCount() > 0)
				{
					mGridPosterWall.getChildAt(0).setId(firstFocusViewId);
				}				
				break;

			case LIST_POSTER:
				index = 0;
				View childView = null;
				// If mListPosterWall is null, no rows are bound, and the later null checks skip
				// the remaining list steps.
				for (; mListPosterWall != null && index < pageT.size(); index++) {

					childView = mListPosterWall.getListChild(index);
					T item = pageT.get(index);
					int childHeight = calculateLinearHeight();
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, childHeight);
					if (childView == null) {
						childView = createPosterByType(childView, mListPosterWall, type,
								item);
						mListPosterWall.addListChild(childView, layoutParams);
					} else {
						createPosterByType(childView, mListPosterWall, type,
								item);

						// A reused row keeps its existing layout params, and only the height is
						// changed, so it follows the current page size.
						ViewGroup.LayoutParams childParams = childView.getLayoutParams();
						childParams.height = childHeight;

					}

					childView.setFocusable(true);
					childView.setFocusableInTouchMode(false);
					childView.setOnKeyListener(this);
					childView.setOnFocusChangeListener(this);
					childView.setOnClickListener(this);
					childView.setOnHoverListener(mVoiceHoverListener);
					childView.setVisibility(View.VISIBLE);
					// Every list row takes leftFocusId, unlike the grid, where only the first
					// column does.
					if (View.NO_ID != leftFocusId) {
						childView.setNextFocusLeftId(leftFocusId);
					}
					if (index == 0 && View.NO_ID != upFocusId) {
						childView.setNextFocusUpId(upFocusId);
					}
				}
				// childView is the last row bound on this page; its bottom divider is hidden. An
				// empty page leaves it null.
				if (childView != null) {
					childView.findViewById(R.id.bottom_line).setVisibility(
							View.INVISIBLE);
				}

				for (; mListPosterWall != null
						&& index < mListPosterWall.getListChildCount(); index++) {
					childView = mListPosterWall.getListChild(index);
					if (childView != null && childView.isFocused()
							&& mListPosterWall.getListChildCount() > 0) {
						// Moves focus to the last visible row before the focused surplus row is
						// hidden.
						mListPosterWall.getListChild(pageT.size() - 1)
								.requestFocus();
					}
					if (childView != null) {
						childView.setVisibility(View.GONE);
					}
				}
				// Finds the focused row (0 if none) and adds index×pageSize to get its position in
				// ts. On page 2 with 8 rows, focused row 3 gives ts.get(19), which is passed to
				// the adapter's preview.
				if (mListPosterWall != null
						&& mListPosterWall.getListChildCount() > 0
						&& ts.size() > 0) {
					int focusIndex = 0;
					for (int i = 0; i < mListPosterWall.getListChildCount(); i++) {
						if (mListPosterWall.getListChild(i).isFocused()) {
							focusIndex = i;
							break;
						}
					}
					focusIndex += this.index * posterWallParams.getPageSize();
					T item = ts.get(focusIndex);
					updatePoster(item);
				} else {
					// With no rows or no data, the preview is cleared with null.
					updatePoster(null);
				}
				if (mListPosterWall != null
						&& mListPosterWall.getListChildCount() > 0) {
					mListPosterWall.getListChild(0).setId(
							R.id.video_list_selected_id);
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Refreshes the list's preview area through the adapter, always passing the list container.
	 */
	private void updatePoster(T item) {
		if (posterWallAdapter != null) {
			posterWallAdapter.updatePoster(item, mListPosterWall);
		}
	}

	private View createPosterByType(View childView, ViewGroup parent, PosterWallType type, T item) {
		return posterWallAdapter != null ? posterWallAdapter.createPosterByType(
				childView, parent, type, item) : null;
	}

	/**
	 * 设置左键响应View的id
	 */
	public void setLeftFocusId(int leftFocusId) {
		// Rebinds the current page at once so the new left target applies to the visible cells;
		// before data exists it is stored only.
		this.leftFocusId = leftFocusId;
		if (bindableView != null && ts != null) {
			bindableView.bindView(ts, type, index);
		}
	}

	/**
	 * 设置up键响应View的id
	 */
	public void setUpFocusId(int upFocusId) {
		// Rebinds for the same reason as setLeftFocusId, but for the up target.
		this.upFocusId = upFocusId;
		if (bindableView != null && ts != null) {
			bindableView.bindView(ts, type, index);
		}
	}

	/**
	 * Uses integer division, so leftover pixels are not used: a height of 500 with 6 rows gives
	 * rows of 83.
	 */
	private int calculateLinearHeight() {
		return posterWallParams.getHeight() / posterWallParams
				.getPageSize();
	}

	/**
	 * Subtracts the column gaps from the width and divides by the column count. For example, 1000
	 * wide, 4 columns and a margin of 20 give (1000-3×20)/4 = 235; a single column takes the full
	 * width.
	 */
	private int calculateGridWidth() {

		int columnGapNum = posterWallParams.getColumnNum() - 1;
		int parentWidth = posterWallParams.getWidth();
		int columnGapWidth = posterWallParams.getColumnMargin();

		int gridWidth = parentWidth;

		if (columnGapNum > 0) {
			gridWidth = (parentWidth - (columnGapNum * columnGapWidth))
					/ (columnGapNum + 1);
		}

		return gridWidth;

	}

	/**
	 * Same method as calculateGridWidth, applied to rows: 600 high, 3 rows and a margin of 30 give
	 * (600-60)/3 = 180.
	 */
	private int calculateGridHeight() {
		int rowGapNum = posterWallParams.getRowNum() - 1;
		int parentHeight = posterWallParams.getHeight();
		int rowGapWidth = posterWallParams.getRowMargin();

		int gridHeight = parentHeight;
		if (rowGapNum > 0) {
			gridHeight = (parentHeight - (rowGapNum * rowGapWidth))
					/ (rowGapNum + 1);
		}

		return gridHeight;

	}

	/**
	 * Returning true consumes the key and stops the default focus search. A down press on
	 * ACTION_DOWN flips the page when canDragDown allows it. Otherwise the press is still consumed
	 * in the bottom row, so focus stays inside the wall. In the grid, DPAD_RIGHT is consumed only
	 * when hasRightFocus is false.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		boolean onKeyFlag = false;

		if (bindableView != null) {
			int currentIndex;
			switch (type) {
			case GRID_POSTER:
				currentIndex = mGridPosterWall.indexOfChild(v);
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {// 下翻页
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& canDragDown(currentIndex)) {
						onKeyFlag = true;
						onPageChange((index + 1) % getTotalPage());
					} else {
						// With 3 rows and 4 columns, cells 8 and up form the bottom row; on the
						// final page, cells in isLastRow count too.
						if ((isTotalLastPage() && isLastRow(currentIndex))
								|| currentIndex >= (posterWallParams.getRowNum() - 1)
								* posterWallParams.getColumnNum()) {
							onKeyFlag = true;
						}
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) { // 上翻页
					// When no flip happens in the top row, false is returned, so the default focus
					// search moves up, toward upFocusId if one was set.
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& canDragUp(currentIndex)) {
						onPageChange((index + getTotalPage() - 1)
								% getTotalPage());
						onKeyFlag = true;
					} else if (currentIndex < posterWallParams.getColumnNum()) {// 处于页面的第一行
						onKeyFlag = false;
					}
				} else if (!hasRightFocus && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
						&& ((currentIndex + 1) % posterWallParams.getColumnNum() == 0 || (isTotalLastPage()
						&& currentIndex + 1 == totalSize % posterWallParams.getPageSize() && currentIndex + 1 < posterWallParams.getColumnNum()))) {
					// 按右键的时候选中最后一列或最后一页的最后一个
					onKeyFlag = true;
				}
				break;
			case LIST_POSTER:
				// List rows are located with listChildIndex, not indexOfChild, because rows sit
				// inside the list wall's own child container.
				currentIndex = mListPosterWall.listChildIndex(v);
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& canDragDown(currentIndex)) {
						onPageChange((index + 1) % getTotalPage());
						onKeyFlag = true;
					} else {
						// With 23 items and 10 rows per page, row 2 of the final page satisfies
						// 2+1 == 23%10 and consumes the press, as does row 9 on any page.
						if ((isTotalLastPage() && (currentIndex + 1 == totalSize
								% posterWallParams.getPageSize()))
								|| currentIndex == posterWallParams.getPageSize() - 1) {
							onKeyFlag = true;
						}
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& canDragUp(currentIndex)) {
						onPageChange((index - 1 + getTotalPage())
								% getTotalPage());
						onKeyFlag = true;
					} else if (currentIndex == 0) {
						onKeyFlag = false;
					}

					// Fires on ACTION_DOWN for any row index below getColumnNum(), whether or not
					// a flip happened just before.
					if (currentIndex < posterWallParams.getColumnNum() && onPageForwardListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
						onPageForwardListener.onForwardPage(index, totalSize, ts.size(), posterWallParams.getColumnNum() * posterWallParams.getRowNum());
					}

				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					// Every right press in the list is consumed, so focus never leaves the list to
					// the right.
					onKeyFlag = true;
				}
				break;

			default:
				break;
			}
		}
		return onKeyFlag;
	}

	@Override
	public void onClick(View view) {
		onPosterItemClick(view);
	}

	/**
	 * Compares the 1-based row of the cell with the number of rows left from the current page to
	 * the end, ceil(remaining/columns). Example: 23 items, 2 rows of 4, page 2 leaves 7 items (2
	 * rows), and cell 5 sits in row (6-2)/4+1 = 2, so it is true.
	 */
	private boolean isLastRow(int currentIndex) {
		int rowNum = posterWallParams.getRowNum();
		int columnNum = posterWallParams.getColumnNum();
		int lastPageCount = totalSize - (index * rowNum * columnNum);
		int lastPageRow = (lastPageCount - (lastPageCount % columnNum))
				/ columnNum
				+ (lastPageCount % columnNum == 0 ? 0 : 1);
		int theRow = ((currentIndex + 1) - ((currentIndex + 1) % columnNum))
				/ columnNum + ((currentIndex + 1) % columnNum == 0 ? 0 : 1);
		return lastPageRow == theRow;
	}

	/**
	 * 作品被点击时一些操作
	 * 
	 * @param item
	 *            点击item
	 */
	private void onPosterItemClick(View item) {
		if (onItemClickListener != null) {
			onItemClickListener.onPosterClick(item);
		}
	}

	/**
	 * 设置作品被点击时回调
	 * 
	 * @param onItemClickListener
	 *            OnPosterClickListener
	 */
	public void setOnItemClickListener(
			OnPosterClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * 翻页操作
	 * 
	 * @param theIndex
	 *            , 将要跳转到的页号， 以0位起始
	 */
	private void onPageChange(int theIndex) {
		LogUtils.debug("MultiPosterWallImplWithAdapter",
				"onPageChange,jump toIndex=" + theIndex);

		// On the local path, index changes before the rebind, and the listener gets a 1-based page
		// number.
		if (hasThePageData(theIndex)) { // 有本地数据，则直接显示
			this.index = theIndex; // 将要跳转过去的索引， 从0开始
			if (bindableView != null) {
				bindableView.bindView(ts, type, theIndex);
			}

			if (pageIndexListener != null) {
				pageIndexListener.showIndex(theIndex + 1, totalSize,
						posterWallParams.getPageSize());
			}

		}
		else { // 本地无数据，需要远端加载
			// On the remote path index does not change here; addData moves it once the page
			// arrives. The listener gets the 1-based target page, the total, the count held now
			// and the page size.
			if (onPageChangedListener != null) { // 远端加载翻页
				onPageChangedListener.onNextPage(theIndex + 1, totalSize,
						ts.size(), posterWallParams.getColumnNum()
								* posterWallParams.getRowNum());
			}
		}
	}

	/**
	 * 判断一页是否有本地数据 只要包含了首元素数据，即认为是有数据
	 * 
	 * @param theIndex
	 *            ,索引, 以0位起始
	 * @return true,该页有数据，false，表示本页无数据
	 */
	private boolean hasThePageData(int theIndex) {
		// Checks only the page's first element, so ts must hold null at positions not yet loaded.
		// If ts is null, the page counts as missing.
		boolean hasThePageFlag = false;

		if (null != ts) {
			int pageSize = posterWallParams.getPageSize();
			int theFirstIndexInThePage = theIndex * pageSize;
			if (null != ts.get(theFirstIndexInThePage)) {
				hasThePageFlag = true;
			} else {
				hasThePageFlag = false;
			}
		}

		return hasThePageFlag;
	}

	/**
	 * 页号更新
	 * 
	 * @param pageIndexListener
	 *            PageIndexListener
	 */
	public void setPageIndexListener(PageIndexListener pageIndexListener) {
		this.pageIndexListener = pageIndexListener;
	}

	/**
	 * 翻页回调，本地无该页数据时回调以请求远端加载，设置为空则不加载，默认为空。
	 */
	public void setOnPageChangedListener(
			OnPageChangedListener onPageChangedListener) {
		this.onPageChangedListener = onPageChangedListener;
	}

	/**
	 * With totalSize 0 there are 0 pages, and index never equals -1, so this is false.
	 */
	private boolean isTotalLastPage() {
		return index == getTotalPage() - 1;
	}

	/**
	 * Rounds up: 23 items in pages of 8 gives 2 + 1 = 3 pages.
	 */
	private int getTotalPage() {
		int pageSize = posterWallParams.getRowNum()
				* posterWallParams.getColumnNum();

		return totalSize / pageSize + (totalSize % pageSize == 0 ? 0 : 1);
	}

	/**
	 * Unlike upFlip and downFlip, pageUp and pageDown never wrap around.
	 */
	public void pageUp() {

		if (index > 0) {
			onPageChange(index - 1);
		}
	}

	public void pageDown() {
		if (!isTotalLastPage()) {
			onPageChange(index + 1);
		}
	}

	private boolean canDragDown(int focusIndex) {
		boolean canDragDown = false;

		switch (type) {
		case GRID_POSTER:
			LogUtils.debug("MultiPosterWallImplWithAdapter", "Grid focusIndex = "
					+ focusIndex + ";row = "
					+ getRowNumberByIndex(focusIndex) + ";lastRow="
					+ getRowNumberByIndex((totalSize - 1)
							% posterWallParams.getPageSize()));
			// On a page other than the last, focus must be in the bottom row. On the last page a
			// flip happens only when looping and focus is in the row of the final item. With 12
			// per page, 4 columns and 30 items, the final item is index 5, in row 2, so cells 4 to
			// 7 qualify.
			if (!isTotalLastPage()
					&& focusIndex >= posterWallParams.getColumnNum()
							* (posterWallParams.getRowNum() - 1)) {
				canDragDown = true;
			} else {
				canDragDown = canLoop()
						&& isTotalLastPage()
						&& getRowNumberByIndex(focusIndex) == getRowNumberByIndex((totalSize - 1)
								% posterWallParams.getPageSize());
			}
			break;
		case LIST_POSTER:
			LogUtils.debug("MultiPosterWallImplWithAdapter", "List focusIndex = "
					+ focusIndex + " expect to equal "
					+ totalSize
					% posterWallParams.getPageSize());
			// A list flips down from its last row; on the final page, from the row of the last
			// item when looping.
			if (!isTotalLastPage()
					&& focusIndex == posterWallParams.getPageSize() - 1) {
				canDragDown = true;
			} else {
				canDragDown = canLoop()
						&& isTotalLastPage()
						&& (focusIndex == (totalSize - 1)
								% posterWallParams.getPageSize());
			}
			break;
		// The recommendation type never flips.
		case RECOMMAND_POSTER:
			break;

		default:
			break;
		}

		return canDragDown;
	}

	private boolean canDragUp(int focusIndex) {
		boolean canGragUp = false;

		switch (type) {
		case GRID_POSTER:
			// Page 0 blocks the flip unless looping; otherwise only the top row (grid) or row 0
			// (list) can flip up.
			if (index == 0 && !canLoop()) {
				canGragUp = false;
			} else {
				canGragUp = focusIndex >= posterWallParams.getColumnNum() ? false
						: true;
			}
			break;
		case LIST_POSTER:
			if (index == 0 && !canLoop()) {
				canGragUp = false;
			} else {
				canGragUp = focusIndex != 0 ? false : true;
			}
			break;
		case RECOMMAND_POSTER:
			break;

		default:
			break;
		}

		return canGragUp;
	}

	/**
	 * Needs at least one full page: with a page size of 12, 10 items never loop.
	 */
	private boolean canLoop() {
		return isLoop && totalSize >= posterWallParams.getPageSize();
	}

	/**
	 * Returns the 1-based row, ceil((i+1)/columns); the local index shadows the page field. With 4
	 * columns, i = 4 gives 5, then (5-1)/4 + 1 = 2.
	 */
	private int getRowNumberByIndex(int focusIndex) {
		int index = 1 + focusIndex;
		int rowNumber = (index - (index % posterWallParams.getColumnNum()))
				/ posterWallParams.getColumnNum()
				+ (index % posterWallParams.getColumnNum() == 0 ? 0 : 1);
		LogUtils.debug("MultiPosterWallImplWithAdapter", "getRowNumberByIndex index = "
                + index + " so "
                + (index - (index % posterWallParams.getColumnNum()))
                / posterWallParams.getColumnNum()
                + " + "
                + (index % posterWallParams.getColumnNum() == 0 ? 0 : 1));
		return rowNumber;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		switch (type) {
		case GRID_POSTER:
			// Any exception from these grid view updates is caught and dropped, so the animation
			// executor below still runs.
			try {
				View scoreView = v.findViewById(R.id.poster_head_score);
				if (scoreView != null) {
					TextView score = (TextView) scoreView;
					// The score shows only while the cell is focused and has text.
					if (hasFocus && score.getText().length() > 0) {
						score.setVisibility(View.VISIBLE);
					} else {
						score.setVisibility(View.GONE);
					}
				}

				View titleView = v.findViewById(R.id.item_poster_title);
				if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee() && titleView != null) {
					TextView titleTextView = (TextView)titleView;
					if (hasFocus) {
						titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						// A limit of -1 repeats the marquee without end, and the marquee only runs
						// while the TextView is selected, so both are set together and reset on
						// blur.
						titleTextView.setMarqueeRepeatLimit(-1);
						titleTextView.setSelected(true);
					} else {
						titleTextView.setEllipsize(TextUtils.TruncateAt.END);
						titleTextView.setMarqueeRepeatLimit(0);
						titleTextView.setSelected(false);
					}
				}

				LogUtils.debug("MultiPosterWallImplWithAdapter", "onFocusChange : " + hasFocus);
				if (hasFocus == false) {
					v.setBackgroundColor(v.getContext().getResources().getColor(R.color.transparent));
				} else {
					v.setBackgroundColor(v.getContext().getResources().getColor(R.color.poster_bg_color_opaque));
				}
			}
			catch (Exception e) {
			}

			if (gridFocusedViewAnimationExcutor != null) {
				gridFocusedViewAnimationExcutor.executeFocusedViewAnimation(v, hasFocus);
			}
			break;
		case LIST_POSTER:
			View titleView = v.findViewById(R.id.item_poster_title);
			if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee() && titleView != null) {
				TextView titleTextView = (TextView)titleView;
				if (hasFocus) {
					titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					titleTextView.setMarqueeRepeatLimit(-1);
					titleTextView.setSelected(true);
				} else {
					titleTextView.setEllipsize(TextUtils.TruncateAt.END);
					titleTextView.setMarqueeRepeatLimit(0);
					titleTextView.setSelected(false);
				}
			}

			// The tag is cast to T unchecked, so the adapter must store the item in each row's
			// tag; a null tag clears the preview.
			if (hasFocus) {
				Object tag = v.getTag();
				if (tag != null) {
					@SuppressWarnings("unchecked")
					T item = (T) tag;
					updatePoster(item);
				} else {
					updatePoster(null);
				}
			}
			break;
		case RECOMMAND_POSTER:
			break;

		default:
			break;
		}

	}

	/**
	 * pageIndex is 1-based. If that page's first item is already present, the call is ignored.
	 * Otherwise the total is set, index moves to the page, the page number is reported, and the
	 * items go to the two-argument addData.
	 */
	public void addData(int pageIndex, int pageSize, int totalSize, List<T> items) {
		LogUtils.showLog("MultiPosterWallImplWithAdapter", "pageIndex=%1$d,pageSize=%2$d,totalSize=%3$d", pageIndex, pageSize, totalSize);
		if (!hasThePageData(pageIndex - 1)) {
			setTotalSize(totalSize);
			this.index = pageIndex - 1;

			if (pageIndexListener != null) {
				pageIndexListener.showIndex(index + 1, totalSize,
						posterWallParams.getPageSize());
			}
			addData(index, items);
		}
	}

	/**
	 * After setPageDate, the current page is rebound, or requested remotely if its first item is
	 * missing.
	 */
	public void notifyListDataChange() {
		setPageDate();
		onPageChange(index);
	}

	/**
	 * Resets the data and position only; nothing is rebound and no listener is told.
	 */
	public void clearData() {
		if (ts != null) {
			ts.clear();
		}

		this.totalSize = 0;
		this.index = 0;
	}

	@Override
	public VoiceRegBag getVoiceRegBag() {
		return VoiceTagRepository.getInstance().getPageRegBag(getContext());
	}

	@Override
	public VoiceExecuteResult executeVoice(String command, Intent voiceIntent) {
		// The proxy is built on the first voice command and reused; its callbacks read index and
		// totalSize at call time.
		if (null == mVoicePageProxy) {
			mVoicePageProxy = new VoicePageProxy(new IVoicePrepared() {
				@Override
				public VoiceExecuteResult isVoicePrepared() {
					return VoiceExecuteResult
							.create(true, R.string.voice_command_not_support);
				}
			}, new IVoicePageListener() {
				@Override
				public VoiceExecuteResult onVoicePageNext() {
					VoiceExecuteResult ret;

					// Only isLoop is checked here, not canLoop, so voice paging wraps even when
					// there is less than one full page.
					if (isTotalLastPage() && !isLoop) {
						ret = VoiceExecuteResult.create(true,
								R.string.voice_no_next_page);
					} else {
						onPageChange((getIndex() + 1) % getTotalPage());
						ret = VoiceExecuteResult.create(true,
								R.string.voice_command_next_page_feedback);
					}

					return ret;
				}

				@Override
				public VoiceExecuteResult onVoicePagePrev() {
					VoiceExecuteResult ret;

					if (index == 0 && !isLoop) {
						ret = VoiceExecuteResult.create(true, R.string.voice_no_prev_page);
					} else {

						onPageChange((getIndex() + getTotalPage() - 1) % getTotalPage());
						ret = VoiceExecuteResult.create(true, R.string.voice_command_prev_page_feedback);
					}

					return ret;
				}

				@Override
				public VoiceExecuteResult onVoicePageIndex(int number) {
					// Jumping to a page by number is answered as not supported.
					return VoiceExecuteResult.create(true,
							R.string.voice_command_not_support);
				}

			});
		}

		return mVoicePageProxy.onVoice(command, voiceIntent);
	}

	public void setFirstFocusViewId(int firstFocusViewId) {
		this.firstFocusViewId = firstFocusViewId;
	}

	/**
	 * Returns the wall itself for the recommendation type or when the needed container is null; an
	 * unknown type falls back to the grid.
	 */
	public View getTrueChildAt(int index) {

		View view = this;
		switch (type) {
		case GRID_POSTER:
			if (mGridPosterWall != null) {
				view = mGridPosterWall.getChildAt(index);
			}
			break;
		case LIST_POSTER:
			if (mListPosterWall != null) {
				view = mListPosterWall.getListChild(index);
			}
			break;
		case RECOMMAND_POSTER:
			break;

		default:
			if (mGridPosterWall != null) {
				view = mGridPosterWall.getChildAt(index);
			}
			break;
		}

		return view;
	}

	/**
	 * Returns -1 when the view is not found, or for the recommendation type.
	 */
	public int getTrueIndexOfChild(View view) {
		int index = -1;
		switch (type) {
		case GRID_POSTER:
			if (mGridPosterWall != null) {
				index = mGridPosterWall.indexOfChild(view);
			}
			break;
		case LIST_POSTER:
			if (mListPosterWall != null) {
				index = mListPosterWall.indexOfChild(view);
			}
			break;
		case RECOMMAND_POSTER:
			break;

		default:
			break;
		}

		return index;
	}
	

	
	public void setGridFocusedViewAnimationExecutor( OnFocusedViewAnimationExecutor gridFocusedViewAnimationExecutor)
	{
		this.gridFocusedViewAnimationExcutor = gridFocusedViewAnimationExecutor;
	}
}
