/*
 * Shows a TV screen with two poster walls, one for watch history and one for favorites, and a side
 * list for switching between them. Only one wall is visible at a time, chosen by
 * mSelelectedCatetory. Queries, deletions and page turns are sent through switchHelper with
 * feedbackHandler as the reply target. The handler then refills the wall for that kind of item, or
 * shows the empty text or an error dialog. No query is sent until the loader reports it is loaded,
 * either at creation or later through onLoaded.
 */
package com.lanvezo.cloud.hisfavorder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.cloud.hisfavorder.R;
import com.lanvezo.cloud.hisfavorder.adapter.NewFavoritePosterWallAdapter;
import com.lanvezo.cloud.hisfavorder.adapter.NewHistoryPosterWallAdapter;
import com.lanvezo.cloud.hisfavorder.adapter.StringListTitleAdapter;
import com.lanvezo.cloud.hisfavorder.view.DialogBottomTwoButton;
import com.lanvezo.ott.data.HisFavManager;
import com.lanvezo.ott.data.entity.hisfav.Favorite;
import com.lanvezo.ott.data.entity.hisfav.FavoriteResult;
import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.data.entity.hisfav.HistoryResult;
import com.lanvezo.ott.data.network.HisFavDataParamConstants;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.intf.ILoader.ILoaderListener;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils.ErrorType;
import com.lanvezo.ott.ui.view.linearview.LinearCategoryList;
import com.lanvezo.ott.ui.view.linearview.LinearParams;
import com.lanvezo.ott.ui.view.loopposter.listener.OnLoopPosterFocusedAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageForwardListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.switcher.hisfav.HisFavSwitchHelper;
import com.lanvezo.widget.DoubleScaleMoveDrawView;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own arrows, delete dialog, category list, poster walls and loader,
 * so almost every user action and reply comes back into this one object.
 */
public class CloudHistoryAndFavoriteActivity extends OnlineVideoBaseActivity
		implements OnClickListener,
		OnFocusChangeListener,
		OnCheckedChangeListener,
		ILoaderListener,
		OnLoopPosterFocusedAnimationExecutor,
		OnFocusedViewAnimationExecutor,
		OnPageChangedListener,
		OnPageForwardListener,
		OnPosterClickListener,
		PageIndexListener {
	/**
	 * Opens the delete dialog; it is made unfocusable while the current wall is empty.
	 */
	ImageButton deleteImg;
	/**
	 * Created again on every press of deleteImg, and dismissed before a delete-one or delete-all
	 * choice is acted on.
	 */
	DialogBottomTwoButton dialog;
	TextView noVideoTV;
	/**
	 * Page-turn arrows; showIndex hides forwardArrow on the first page and nextArrow on the last.
	 */
	View forwardArrow, nextArrow;
	/**
	 * Selected tab: 0 shows history and 1 shows favorites; it stays 0 when the launch intent asks
	 * for neither.
	 */
	private int mSelelectedCatetory;

	private MultiPosterWallImplWithAdapter<History> historyVideoContentHolder;
	private MultiPosterWallImplWithAdapter<Favorite> favVideoContentHolder;
	private TextView indexTextView;
	NewHistoryPosterWallAdapter historyPosterWallAdapter;
	NewFavoritePosterWallAdapter favoritePoserWallAdapter;
	/**
	 * Holds only the page most recently received, so its size is the item count on the current
	 * page.
	 */
	List<Favorite> favorites = new ArrayList<Favorite>();
	List<History> histories = new ArrayList<History>();
	private LinearCategoryList<String> videoSubCategories;
	private StringListTitleAdapter subListTitleAdapter;
	private int lastHistoryIndex = 0;
	private int lastHistoryFocusIndex = 0;
	/**
	 * Page numbers start at 1 and are taken from each non-empty reply, so a later resume or tab
	 * switch asks for the page last shown.
	 */
	private int favoritePageIndex = 1;
	private int favoriteTotalSize = 0;
	private int historyPageIndex = 1;
	private int historyTotalSize = 0;
	private int lastFavIndex = 0;
	private int lastFavFocusIndex = 0;
	/**
	 * Set from the loader at creation and again by onLoaded; onResume sends its query only while
	 * this is true.
	 */
	private boolean isLoaded = false;
	HisFavSwitchHelper switchHelper;

	/**
	 * Runs on the thread that created the activity, so reply code may touch views directly;
	 * dispatchMessage is overridden, so every message passes through here.
	 */
	private Handler feedbackHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Hidden for every reply, success or error, so no path can leave the loading screen
			// up.
			hideFullScreenLoading();
			// set for the results that follow a deletion, so the wall is cleared before refilling
			boolean isDeleted = false;
			FavoriteResult pageBody = null;
			HistoryResult historyResult = null;
			switch (msg.what) {
			// Each error code maps to one error type and ends at showErrorDialogAndExit.
			case 10000: {
				showErrorDialogAndExit(ErrorType.ERROR_TYPE_INIT_ADDRESS_SERVER_ERROR);
			}
				break;
			// No break here, so 11011 falls through into the 10004 code with isDeleted set.
			case 11011: {
				isDeleted = true;
			}
			case 10004: {
				// The instanceof check keeps a history result, or a null obj, from being cast
				// here.
				if (msg.obj instanceof FavoriteResult) {
					pageBody = (FavoriteResult) msg.obj;
					List<Favorite> favoritesTemp = pageBody.getData();
					// A total of zero empties the wall and leaves delete mode, so the empty-text
					// screen does not keep delete icons.
					if (pageBody.getPage().getTotal() == 0) {
						favVideoContentHolder.clear();
						favoritePoserWallAdapter.setShowDeleteImg(false);
						showNoVideo(false, true);
					} else if (favoritesTemp != null && !favoritesTemp.isEmpty()) {
						showNoVideo(false, false);
						favoritePageIndex = pageBody.getPage().getIndex();
						favoriteTotalSize = pageBody.getPage().getTotal();
						favorites.clear();
						favorites.addAll(favoritesTemp);
						if(isDeleted){
							// Only a reply after a deletion wipes the wall first; a normal page
							// reply is added on top of what the wall holds.
							favVideoContentHolder.clearData();
						}
						// The second argument is the page size, 10, the same size every query in
						// this class asks for.
						favVideoContentHolder.addData(favoritePageIndex,10,favoriteTotalSize,favoritesTemp);
						favVideoContentHolder.notifyListDataChange();
						// Reveals the wall that matches the selected tab, because onClick hid both
						// walls before asking for data.
						showSelectView();
					}
				}
			}
				break;
			case 10005: {
				showErrorDialogAndExit(ErrorType.ERROR_TYPE_QUERY_FAVORITE_SERVER_ERROR);
			}
				break;
			// These five codes share one error type.
			case 10006:
			case 10009:
			case 11006:
			case 11009:
			case 11303: {
				showErrorDialogAndExit(ErrorType.ERROR_TYPE_QUERY_HISTORY_AND_FAVORITE_TIMEOUT);
			}
				break;
			// Shows the favorites empty text without reading msg.obj.
			case 10007: {
				showNoVideo(false, true);
			}
				break;
			case 10008: {
				showErrorDialogAndExit(ErrorType.ERROR_TYPE_DELETE_FAVORITE_SERVER_ERROR);
			}
				break;
			// Falls through into 11004 with isDeleted set, just as 11011 does for favorites.
			case 11010: {
				isDeleted = true;
			}
			case 11004: {
				if (msg.obj instanceof HistoryResult) {
					historyResult = (HistoryResult) msg.obj;
					List<History> historysTemp = historyResult.getData();

					// Same rules as the favorites branch: a zero total clears the wall and leaves
					// delete mode, and a null or empty page with a non-zero total changes nothing.
					if (historyResult.getPage().getTotal() == 0) {
						historyVideoContentHolder.clear();
						historyPosterWallAdapter.setShowDeleteImg(false);
						showNoVideo(true, true);
					} else {
						if (historysTemp != null && !historysTemp.isEmpty()) {
							showNoVideo(false, false);
							historyPageIndex = historyResult.getPage().getIndex();
							historyTotalSize = historyResult.getPage().getTotal();
							histories.clear();
							histories.addAll(historysTemp);
							if(isDeleted){
								historyVideoContentHolder.clearData();
							}
							historyVideoContentHolder.addData(historyPageIndex,10,historyTotalSize,historysTemp);
							historyVideoContentHolder.notifyListDataChange();
							showSelectView();
						}
					}
				}
			}
				break;
			case 11005: {
				showErrorDialogAndExit(ErrorType.ERROR_TYPE_QUERY_HISTORY_SERVER_ERROR);
			}
				break;
			// Shows the history empty text without reading msg.obj.
			case 11007: {
				showNoVideo(true, true);
			}
				break;
			case 11008: {
				showErrorDialogAndExit(ErrorType.ERROR_TYPE_DELETE_HISTORY_SERVER_ERROR);
			}
				break;
			case 11302: {
				showErrorDialogAndExit(ErrorType.ERROR_TYPE_QUERY_DETAIL_SERVER_ERROR);
			}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Any value other than 0 counts as favorites.
	 */
	private void showSelectView() {
		if (mSelelectedCatetory == 0) {

			historyVideoContentHolder.setVisibility(View.VISIBLE);
			favVideoContentHolder.setVisibility(View.INVISIBLE);
		} else {
			favVideoContentHolder.setVisibility(View.VISIBLE);
			historyVideoContentHolder.setVisibility(View.INVISIBLE);
		}
	}

	private FocusAnimationUtils mFocusAnimationUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		LogUtils.debug("HistoryAndFavoriteAct", "oncreate");
		View mainView = LayoutInflater.from(this).inflate(R.layout.history_and_favorite_cloud, null);
		ImageUtils.loadRes(R.drawable.darkblue_bg, mainView);
		setContentView(mainView);
		mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup) mainView);
		// Focus highlights move rather than scale; executeFocusedViewAnimation uses this helper.
		mFocusAnimationUtils.setAnimationFlag(DoubleScaleMoveDrawView.ANIMATION_MOVE);
		
		switchHelper = HisFavSwitchHelper.getInstance();
		parseIntent();
		initView();
		
		isLoaded = AdapterManager.getInstance().getLoader().isLoaded();
		// When not yet loaded, the first query waits for onLoaded; when loaded, onResume runs
		// after onCreate and sends it.
		if (isLoaded) {
			initUrl();
		} else {
			startLoader();

		}
		
	}

	@Override
	public boolean allowScreenSaver() {
		return true;
	}

	/**
	 * Shows the loading screen, which onLoaded hides.
	 */
	private void startLoader() {
		showFullScreenLoading();
		ILoader loader = AdapterManager.getInstance().getLoader();
		loader.startLoader(this);
	}

	/**
	 * Runs on a new thread so the server parameter setup stays off the UI thread; nothing waits
	 * for it to finish.
	 */
	private void initUrl() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HisFavManager.initFavoriteAndHistorySrvParams();
				LogUtils.error("HisAndFav", "Cloud url is "
						+ HisFavDataParamConstants.FavoriteAndHistorySrvAddress);
			}
		}).start();
	}

	/**
	 * The "goto" extra or the intent action picks the tab, with the record action meaning history.
	 * If neither matches, the default of 0 stands.
	 */
	private void parseIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			String param = intent.getStringExtra("goto");
			String action = intent.getAction();
			// TextUtils.equals handles a missing extra, and the constant goes first in equals, so
			// a null action just fails to match.
			if (TextUtils.equals(param, "bookmark")
					|| "bestv.ott.action.record".equals(action)) {
				this.mSelelectedCatetory = 0;
			} else if (TextUtils.equals(param, "favorite")
					|| "bestv.ott.action.favorite".equals(action)) {
				this.mSelelectedCatetory = 1;
			}
		}
	}

	/**
	 * Asks for one page of 10 favorites. The fourth argument is 6 when called on resume and -1
	 * otherwise; the reply comes to feedbackHandler.
	 */
	public void queryFavouriteData(boolean onresumeType,int pageIndex) {
		showFullScreenLoading();
		switchHelper.queryFavorites(pageIndex,
				10, 0, onresumeType?6:-1, feedbackHandler);
	}


	/**
	 * History version of queryFavouriteData, with the same page size, arguments and reply handler.
	 */
	public void queryHistoryData(boolean onreusmeType,int pageIndex) {
		showFullScreenLoading();
		switchHelper.queryHistories(pageIndex,
				10, 0, onreusmeType?6:-1, feedbackHandler);

	}

	private void initView() {
		deleteImg = (ImageButton) findViewById(R.id.delete_btn);
		deleteImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is passed as the dialog listener, so the dialog's delete buttons
				// come back through onClick by view id.
				dialog = new DialogBottomTwoButton(CloudHistoryAndFavoriteActivity.this,
						R.style.no_frame_dialog_style, CloudHistoryAndFavoriteActivity.this);
				dialog.getWindow().getAttributes();
				dialog.show();
			}
		});
		noVideoTV = (TextView) findViewById(R.id.no_video);
		forwardArrow = findViewById(R.id.arrow_forward_page);
		nextArrow = findViewById(R.id.arrow_next_page);
		forwardArrow.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
		nextArrow.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
		forwardArrow.setClickable(true);
		nextArrow.setClickable(true);
		forwardArrow.setOnClickListener(this);
		nextArrow.setOnClickListener(this);
		FrameLayout videoPostContainer = (FrameLayout) findViewById(R.id.video_post_content);
		// Both walls use the same layout settings and listeners. They are stacked in one container
		// and switched by visibility.
		historyPosterWallAdapter = new NewHistoryPosterWallAdapter(new PosterWallParams(2, 5, 8, 8));
		historyVideoContentHolder =new MultiPosterWallImplWithAdapter<History>(this,historyPosterWallAdapter);
		historyVideoContentHolder.setPageIndexListener(this);
		historyVideoContentHolder.setOnPageChangedListener(this);
		historyVideoContentHolder.setOnPageForwardListener(this);
		historyVideoContentHolder.setOnItemClickListener(this);
		// Moving left out of either wall goes to the category list's selected entry, the id set on
		// subListTitleAdapter below.
		historyVideoContentHolder.setLeftFocusId(R.id.category_list_selected_id);
		historyVideoContentHolder.setGridFocusedViewAnimationExcutor(this);
		videoPostContainer.addView(historyVideoContentHolder);
		
		favoritePoserWallAdapter = new NewFavoritePosterWallAdapter(new PosterWallParams(2, 5, 8, 8));
		favVideoContentHolder =new MultiPosterWallImplWithAdapter<Favorite>(this,favoritePoserWallAdapter);
		favVideoContentHolder.setPageIndexListener(this);
		favVideoContentHolder.setOnPageChangedListener(this);
		favVideoContentHolder.setOnPageForwardListener(this);
		favVideoContentHolder.setOnItemClickListener(this);
		favVideoContentHolder.setLeftFocusId(R.id.category_list_selected_id);
		favVideoContentHolder.setGridFocusedViewAnimationExcutor(this);
		// Starts hidden; showSelectView reveals the right wall once data arrives.
		favVideoContentHolder.setVisibility(View.INVISIBLE);
		
		videoPostContainer.addView(favVideoContentHolder);
		subListTitleAdapter = new StringListTitleAdapter(this);
		List<String> videoList = new ArrayList<String>();
		videoList.add(getResources().getString(R.string.history));
		videoList.add(getResources().getString(R.string.favorite));
		FrameLayout videoCategories = (FrameLayout) findViewById(R.id.history_favorite_list_holder);
		videoSubCategories = new LinearCategoryList<String>(this, subListTitleAdapter,
				new LinearParams(getResources().getDimensionPixelOffset(R.dimen.px8)));
		subListTitleAdapter.setSelectedId(R.id.category_list_selected_id);
		// The intent's choice from parseIntent decides which entry is first selected, so
		// parseIntent must run before initView.
		videoSubCategories.setListData(videoList, mSelelectedCatetory);
		videoSubCategories.setOnCategoryClickListener(this);
		videoSubCategories.setOnFocusChangeListener(this);
		videoSubCategories.setAutoScroll(true);
		videoCategories.addView(videoSubCategories, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		indexTextView = (TextView) findViewById(R.id.video_post_index);
		// Kept hidden until a reply or a page change sets text on it.
		indexTextView.setVisibility(View.INVISIBLE);
		
	}

	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		if (tag != null && tag instanceof String) {
			// Clicking the tab already shown does nothing. Otherwise both walls and the index are
			// hidden until the new query's reply shows the right wall.
			if (tag.equals(getResources().getString(R.string.history))
					&& this.mSelelectedCatetory != 0) {
				historyVideoContentHolder.setVisibility(View.INVISIBLE);
				favVideoContentHolder.setVisibility(View.INVISIBLE);
				indexTextView.setVisibility(View.INVISIBLE);
				this.mSelelectedCatetory = 0;
				queryHistoryData(false,historyPageIndex);
			} else if (tag.equals(getResources().getString(R.string.favorite))
					&& this.mSelelectedCatetory != 1) {
				historyVideoContentHolder.setVisibility(View.INVISIBLE);
				favVideoContentHolder.setVisibility(View.INVISIBLE);
				indexTextView.setVisibility(View.INVISIBLE);
				this.mSelelectedCatetory = 1;
				queryFavouriteData(false,favoritePageIndex);
			}
		} else if (view.getId() == R.id.btn_delete_one_by_one) {
			if (dialog != null)
				dialog.dismiss();
			// Delete mode turns on for the visible wall only if it has data and a first child.
			// Focus moves to that first child so a click there deletes it.
			if (favVideoContentHolder.getVisibility() == View.VISIBLE
					&& favVideoContentHolder.getListData().size() > 0) {
				if (favVideoContentHolder.getTrueChildAt(0) != null) {
					favoritePoserWallAdapter.setShowDeleteImg(true);
					favVideoContentHolder.getTrueChildAt(0).requestFocus();
					favVideoContentHolder.notifyListDataChange();
				}
			} else if (historyVideoContentHolder.getVisibility() == View.VISIBLE
					&& historyVideoContentHolder.getListData().size() > 0) {
				if (historyVideoContentHolder.getTrueChildAt(0) != null) {
					historyPosterWallAdapter.setShowDeleteImg(true);
					historyVideoContentHolder.getTrueChildAt(0).requestFocus();
					historyVideoContentHolder.notifyListDataChange();
				}

			}
		} else if (view.getId() == R.id.btn_delete_all) {
			if (dialog != null)
				dialog.dismiss();
			// Each clear-all reply comes back through feedbackHandler. A zero total there shows
			// the empty text.
			if (favVideoContentHolder.getVisibility() == View.VISIBLE) {
				clearAllFavorites();
				showFullScreenLoading();
			} else if (historyVideoContentHolder.getVisibility() == View.VISIBLE) {
				showFullScreenLoading();
				clearAllHistorys();
			}
		} else if (view.getId() == R.id.arrow_forward_page) {
			// Arrows flip whichever wall is visible, and history is checked first; the walls then
			// report through onNextPage or onForwardPage.
			if (historyVideoContentHolder.getVisibility() == View.VISIBLE) {
				historyVideoContentHolder.upFlip();
			} else if (favVideoContentHolder.getVisibility() == View.VISIBLE) {
				favVideoContentHolder.upFlip();
			}
		} else if (view.getId() == R.id.arrow_next_page) {
			if (historyVideoContentHolder.getVisibility() == View.VISIBLE) {
				historyVideoContentHolder.downFlip();
			} else if (favVideoContentHolder.getVisibility() == View.VISIBLE) {
				favVideoContentHolder.downFlip();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isLoaded) {
			firstRequest();
		}
	}

	/**
	 * Asks for the selected tab's remembered page with the resume flag set; it is called from
	 * onResume and from onLoaded.
	 */
	private void firstRequest() {
		if (this.mSelelectedCatetory == 0) {
			LogUtils.debug("HistoryAndFavoriteAct", "onresume");
			queryHistoryData(true,historyPageIndex);
		} else if (this.mSelelectedCatetory == 1) {
			queryFavouriteData(true,favoritePageIndex);
			
		}
	}

	@Override
	public void onFocusChange(View view, boolean focus) {
	
	}

	@Override
	public void executeFocusedViewAnimation(View view, boolean focus) {
		if (view == null || view.getContext() == null)
			return;
		TextView contentTextView = (TextView) view.findViewById(R.id.item_poster_title);
		if(contentTextView!=null){
		if(focus){
			contentTextView.setEllipsize(TruncateAt.MARQUEE);
			contentTextView.setMarqueeRepeatLimit(-1);
		}else{
			contentTextView.setEllipsize(TruncateAt.END);
			contentTextView.setMarqueeRepeatLimit(0);
		}
		contentTextView.setSelected(focus);
		}
		if(focus){
			mFocusAnimationUtils.setFocusAnimation(view);
		}else{
			mFocusAnimationUtils.resetFocus();
		}
	}

	@Override
	public void showIndex(int index, int totalDataSize, int pageSize) {
		LogUtils.debug("showindex " + "index " + index + "totalPageCount" + totalDataSize
				+ "pageSize" + pageSize);
		forwardArrow.setVisibility(View.VISIBLE);
		nextArrow.setVisibility(View.VISIBLE);
		int totalPageSize = totalDataSize / pageSize;
		// With totalDataSize 23 and pageSize 10, 23/10 is 2 and the remainder is 3, so the total
		// is 3 pages and index 3 hides nextArrow.
		totalPageSize = totalDataSize % pageSize == 0 ? totalPageSize : totalPageSize + 1;
		if (index == 1) {
			forwardArrow.setVisibility(View.INVISIBLE);
		} if(index==totalPageSize) {
			nextArrow.setVisibility(View.INVISIBLE);
		} 
		indexTextView.setVisibility(View.VISIBLE);
		indexTextView.setText(String.format("%1$d/%2$d", index, totalPageSize));
	}

	@Override
	public void onPosterClick(View view) {
		Object tag = view.getTag();
		if (tag != null && tag instanceof History) {
			if (!historyPosterWallAdapter.isShowDeleteImg()) {
				History currentHistory = (History) tag;
				String imeugoUri = currentHistory.getUri();
				// An item's own uri is tried first; if it has none, the player is started by item
				// code, and with neither, a toast is shown.
				if (!TextUtils.isEmpty(imeugoUri)) {
					uiutils.uriForward(this, imeugoUri);
				} else {
					if (!TextUtils.isEmpty(currentHistory.getItemCode())) {
						// History resumes at its stored episode index and offset; the offset is
						// narrowed to int for the intent extra.
						gotoMultiPlayer(this, currentHistory.getItemCode(),currentHistory.getItem_index(),
								(int) currentHistory.getOffset(), currentHistory.getTitle(), 0,
								"fromhisfav");
					} else {
						Toast.makeText(this, R.string.could_not_play, Toast.LENGTH_SHORT).show();
					}
				}
				
				LogUtils.debug("HistoryAndFavoriteAct",
						"focus " + historyVideoContentHolder.getTrueIndexOfChild(view) + " index: "
								+ historyVideoContentHolder.getIndex());
				// Records the wall's page and focused child when an item is opened.
				this.lastHistoryIndex = historyVideoContentHolder.getIndex();
				this.lastHistoryFocusIndex = historyVideoContentHolder.getTrueIndexOfChild(view);
			} else {
				// Deletes by item code and asks for the page to show afterwards in the same
				// request, so one reply both removes and refills.
				History deleteHistory = (History) tag;
				// deleting the only item of a later page refreshes the previous page
				if(historyVideoContentHolder.getTrueIndexOfChild(view) == 0 &&historyPageIndex>1&&histories.size()==1){
					showFullScreenLoading();
					switchHelper.deleteHistoryAndRefreshPage(historyPageIndex-1, 10,
							deleteHistory.getItemCode(), 0, feedbackHandler);

				}else{
					showFullScreenLoading();
					switchHelper.deleteHistoryAndRefreshPage(historyPageIndex, 10,
							deleteHistory.getItemCode(), 0, feedbackHandler);
				}
			}
		} else if (tag != null && tag instanceof Favorite) {
			if (!favoritePoserWallAdapter.isShowDeleteImg()) {
				Favorite favorite = (Favorite) tag;
				
				String imeugoUri = favorite.getUri();
				if (!TextUtils.isEmpty(imeugoUri)) {
					uiutils.uriForward(this, imeugoUri);
				} else {
					if (!TextUtils.isEmpty(favorite.getItemCode())) {
						gotoMultiPlayer(this, favorite.getItemCode(), 1, 0, favorite.getTitle(), 0,
								"fromhisfav");
					} else {
						Toast.makeText(this, R.string.could_not_play, Toast.LENGTH_SHORT).show();
					}
					
				}
				
				this.lastFavIndex = favVideoContentHolder.getIndex();
				this.lastFavFocusIndex = favVideoContentHolder.getTrueIndexOfChild(view);
				
			} else {
				Favorite deleteFavorite = (Favorite) tag;
				// Say page 3 holds one favorite at index 0. Deleting it leaves page 3 empty, so
				// page 2 is asked for instead.
				if(favVideoContentHolder.getTrueIndexOfChild(view) == 0 &&favoritePageIndex>1&&favorites.size()==1){
					showFullScreenLoading();
					switchHelper.deleteFavoriteAndRefreshPage(favoritePageIndex-1, 10,
							deleteFavorite.getItemCode(), deleteFavorite.getCategoryCode(), 0, feedbackHandler);

				}else{
					showFullScreenLoading();
					switchHelper.deleteFavoriteAndRefreshPage(favoritePageIndex, 10,
							deleteFavorite.getItemCode(), deleteFavorite.getCategoryCode(), 0, feedbackHandler);
				}
			}
		}

	}

	/**
	 * Builds an intent limited to this app's package. Anything that handles the play action there
	 * receives the item code, start episode, seek time, title and source label.
	 */
	private void gotoMultiPlayer(Context context, String contentCode, int autoPlayIndex,
			int autoPlaySeektime, String multiscreenContentName, int multiscreenPlayType,
			String multiscreenStartFrom) {
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setAction("bestv.ott.action.multiscreen.play");
		intent.putExtra("ItemCode", contentCode);
		intent.putExtra("autoPlayIndex", autoPlayIndex);
		intent.putExtra("autoPlaySeekTime", autoPlaySeektime);
		intent.putExtra("multiscreenContentName", multiscreenContentName);
		intent.putExtra("multiscreenPlayType", multiscreenPlayType);
		intent.putExtra("multiscreenStartFrom", multiscreenStartFrom);
		// Needed because the given context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonview, boolean isCheck) {
	}

	private void clearAllFavorites() {
		// Loading is shown here as well as by the caller; the reply is handled like any other by
		// feedbackHandler.
		showFullScreenLoading();
		switchHelper.deleteAllFavorites(feedbackHandler);
	}

	

	private void clearAllHistorys() {

		switchHelper.deleteAllHistory(feedbackHandler);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(historyVideoContentHolder.getVisibility() == View.VISIBLE
					&& historyPosterWallAdapter.isShowDeleteImg()){
				historyPosterWallAdapter.setShowDeleteImg(false);
				historyVideoContentHolder.notifyListDataChange();
				if(mFocusAnimationUtils != null){
					// Redraws the focus highlight after the wall rebuilds its items.
					mFocusAnimationUtils.invalidate();
				}
				return true;
			}else if(favVideoContentHolder.getVisibility() == View.VISIBLE
					&& favoritePoserWallAdapter.isShowDeleteImg()){
					favoritePoserWallAdapter.setShowDeleteImg(false);
					favVideoContentHolder.notifyListDataChange();
					if(mFocusAnimationUtils != null){
						mFocusAnimationUtils.invalidate();
					}
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * When showNoVideo is true, everything but the empty text is hidden and the delete button can
	 * no longer take focus. When it is false, the empty text is hidden and the arrows stay hidden
	 * until showIndex shows them.
	 */
	private void showNoVideo(boolean isHistory, boolean showNoVideo) {
		if (showNoVideo) {
			historyVideoContentHolder.setVisibility(View.INVISIBLE);
			favVideoContentHolder.setVisibility(View.INVISIBLE);
			forwardArrow.setVisibility(View.INVISIBLE);
			nextArrow.setVisibility(View.INVISIBLE);
			indexTextView.setVisibility(View.INVISIBLE);
			noVideoTV.setVisibility(View.VISIBLE);
			deleteImg.setFocusable(false);
			if (isHistory) {
				noVideoTV.setText(getResources().getString(R.string.no_history));
			} else {
				noVideoTV.setText(getResources().getString(R.string.no_favorite));
			}
		} else {
			forwardArrow.setVisibility(View.INVISIBLE);
			nextArrow.setVisibility(View.INVISIBLE);
			indexTextView.setVisibility(View.VISIBLE);
			noVideoTV.setVisibility(View.INVISIBLE);
			deleteImg.setFocusable(true);
		}
	}

	@Override
	public void onNextPage(int page, int totalDataCount, int currentDataCount, int totalPageCount) {
		if (this.mSelelectedCatetory == 0) {
			queryHistoryData(false,page);
		} else {

			queryFavouriteData(false,page);
		}
	}

	@Override
	public void onForwardPage(int page, int totalDataCount, int currentDataCount, int totalPageCount) {
		if (this.mSelelectedCatetory == 0) {
			if (1 < historyPageIndex) {
				queryHistoryData(false,historyPageIndex - 1);
			}
		} else {
			if (1 < favoritePageIndex) {
				queryFavouriteData(false,favoritePageIndex - 1);
			}
		}
	}

	@Override
	public void onInfo(int what, String info) {

	}

	@Override
	public void onError(int what, String err) {

	}

	@Override
	public void onLoaded(Object info) {
		hideFullScreenLoading();
		isLoaded = true;
		initUrl();
		firstRequest();
	}

	@Override
	public void sendPageVisitedQosLog(){
		LogUtils.debug("Qos:CloudHistoryAndFavoriteActivity", "sendPageVisitedQosLog");
        PageVisitedQosLog mPageVisitedQosLog = new PageVisitedQosLog();
        mPageVisitedQosLog.setPageName("CloudHistoryAndFavoritePage");
        mPageVisitedQosLog.setPageType(8);
        mPageVisitedQosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_OTHER);
        mPageVisitedQosLog.setContentCode("");
        mPageVisitedQosLog.setContentCategory("");
        mPageVisitedQosLog.setEnterTime(mEnterCurPageTime);
        mPageVisitedQosLog.setLeaveTime(mLeaveCurPageTime);
        IQosManagerProxy mQosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        mQosManagerProxy.send(mPageVisitedQosLog);

	}
	    
}
