/*
 * Builds a horizontally scrolling row of live-program tiles and routes D-pad focus, clicks and
 * end-of-play callbacks through it. Callers store items with setAlbumItems and draw them with
 * showLiveItemViews. That method drops items whose end time has passed by server clock, makes one
 * LiveItemView per remaining item inside a cell layout, and wraps the row in a scroll view.
 * Clicking a tile that is playing opens the live player. When a tile reports its play finished,
 * the row is rebuilt from mAlbumItems, and an empty result is reported through
 * OnDataEmptyListener.
 */
package com.lanvezo.online.topic.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.online.R;
import com.lanvezo.online.topic.object.LiveItemInfo;
import com.lanvezo.online.utils.ServerSystemTimeUtil;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: OnlineLiveAlbumView(直播选集)
 */
public class OnlineLiveAlbumView extends LinearLayout implements View.OnClickListener,View.OnFocusChangeListener, LiveItemView.LivePlayFinishListener {

	private static final String TAG = "OnlineLiveAlbumView";
	/**
	 * Kept from the constructor and used for every inflation, resource lookup and activity start
	 * in this class.
	 */
	Context mContext;
	/**
	 * Owned list that is rebuilt on finished play; getAlbumItems hands out this same instance, so
	 * callers see and share its changes.
	 */
	private List<AlbumItem> mAlbumItems = new ArrayList<AlbumItem>();
	/**
	 * Stays null until setOnDataEmptyListener is called, and an empty result is then reported to
	 * nobody.
	 */
	private OnDataEmptyListener mOnDataEmptyListener = null;
	/**
	 * Set by showLiveItemViews and used by onFocusChange, so focus events before the first
	 * successful build would find it null.
	 */
	HorizontalScrollView mHorizontalScrollView;

	public OnlineLiveAlbumView(Context context) {
		super(context);
		mContext = context;
	}

	public OnlineLiveAlbumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public OnlineLiveAlbumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}


	/**
	 * Copies the entries into the owned list rather than keeping the caller's list, so later
	 * changes to the argument do not affect this view.
	 */
	public void setAlbumItems(List<AlbumItem> albumItems) {
		mAlbumItems.clear();
		mAlbumItems.addAll(albumItems);
	}

	public List<AlbumItem> getAlbumItems() {
		return mAlbumItems;
	}

	/**
	 * Rebuilds all children from scratch, so calling it again replaces the previous row. The
	 * filter step removes ended items from albumItems itself; when it is called with mAlbumItems,
	 * the stored list shrinks too.
	 */
	public void showLiveItemViews(boolean isstartIncreaseTimer, List<AlbumItem> albumItems) {
		this.removeAllViews();					
		LogUtils.debug(TAG, "showLiveItemViews albumItems size:" + albumItems.size());

		BestvCellLayout relativeAll = (BestvCellLayout) LayoutInflater.from(mContext).inflate(R.layout.topic_livealbum_celllayout, null);
		relativeAll.setShodawDrawable(this.getResources().getDrawable(R.drawable.topic_focusd));
		// Tiles take ids from 10001 upward, so the container id 10000 sits just below that range
		// and does not collide with them.
		relativeAll.setId(10000);
		relativeAll.setClipToPadding(false);
		
		removeInvisibleItems(albumItems,isstartIncreaseTimer);
		
		final int count = albumItems.size();
		// When no item survives filtering, the view stays empty after removeAllViews and only the
		// listener is told. The progress dialog is not dismissed on this path.
		if(count <= 0){
			if (mOnDataEmptyListener != null) {
				mOnDataEmptyListener.onfinish();
			}
			return;
		}
		// Each tile gets id 10001 + i and is chained to its neighbours. For example, with 3 items
		// the ids are 10001, 10002 and 10003, and 10002 is laid out RIGHT_OF 10001 with focus left
		// to 10001 and right to 10003.
		for (int i = 0; i < count; i++) {
			LiveItemView liveItemView = (LiveItemView) LayoutInflater.from(mContext).inflate(R.layout.topic_livealbum_liveview_item, null);
			liveItemView.setId(i + 10001);
			AlbumItem currentItem = albumItems.get(i);
			if (currentItem != null) {
				// The first tile's left focus and the last tile's right focus point at themselves.
				// D-pad movement therefore stops at the ends, and onFocusChange uses the same test
				// to spot the ends.
				if (i == 0 ) {
					relativeAll.setFirstChildId(i+10001);
					liveItemView.setNextFocusLeftId(liveItemView.getId());
				}
				if (i == count -1) {
					relativeAll.setLastChildId(i+10001);
					liveItemView.setNextFocusRightId(liveItemView.getId());
				}
				liveItemView.bindData(currentItem,true,0);
				liveItemView.setOnFocusChangeListener(this);
				liveItemView.setFocusable(true);
				liveItemView.setOnClickListener(this);
				liveItemView.setLivePlayFinishListener(this);
				RelativeLayout.LayoutParams app_item_Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Down focus targets the tile itself, so pressing down cannot leave the row.
				liveItemView.setNextFocusDownId(liveItemView.getId());
				if (i != 0) {
					app_item_Layout.leftMargin = (int)mContext.getResources().getDimension(R.dimen.liveitem_left_margin);
					app_item_Layout.addRule(RelativeLayout.RIGHT_OF, liveItemView.getId() - 1);
					liveItemView.setNextFocusLeftId(liveItemView.getId() - 1);
				}
				if (i != count-1) {
					liveItemView.setNextFocusRightId(liveItemView.getId() + 1);
				}
				relativeAll.addView(liveItemView, app_item_Layout);
			}
		}
		final BestvHorizontalScrollView mScrollView = (BestvHorizontalScrollView) LayoutInflater.from(mContext).inflate(R.layout.topic_horiscrollview, null);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setHorizontalFadingEdgeEnabled(true);
		mScrollView.addView(relativeAll);
		// Stored so onFocusChange can scroll this specific scroll view to an edge.
		mHorizontalScrollView = mScrollView;
		addView(mScrollView);			
			 // Child 0 of the cell layout is the first tile added. The request is posted 200 ms
			 // later so it runs after the new views are attached and laid out, and the progress
			 // dialog is closed at the same time.
			 View focusview = relativeAll.getChildAt(0);
	         postDelayed(new Runnable(){  
					@Override
					public void run() {
	                     if (focusview != null) {
	                    	focusview.requestFocus();
						 }
						DialogUtils.getInstance().cancelProgressDialog();
					}  
	            }, 200);
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A tile whose right focus id is its own is the last one, so the row scrolls fully right.
		// A tile whose left focus id is its own is the first, so the row scrolls fully left. With
		// a single tile both tests hold, and the right branch wins.
		if (hasFocus) {
			if(v.getId()==v.getNextFocusRightId()){
			    mHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
			}else if(v.getId()==v.getNextFocusLeftId()){
			    mHorizontalScrollView.fullScroll(View.FOCUS_LEFT);			
			}
		}
	}

	@Override
	public void onClick(View v) {
		LogUtils.debug(TAG,"onClick");
		// Only tiles whose tag is a LiveItemInfo react. A playing item starts the player through
		// an implicit action limited to this app's package, passing type, code and time range as
		// extras. Any other item shows a toast.
		Object obj = v.getTag();
		if(obj != null && obj instanceof LiveItemInfo){
			LiveItemInfo liveinfo = (LiveItemInfo) obj;
			if (liveinfo.mIsonPlaying) {
				Intent intent = new Intent("bestv.ott.action.topiclive.player");
		        intent.setPackage(mContext.getPackageName());
				intent.putExtra("itemType", liveinfo.mItemType);
				intent.putExtra("itemCode", liveinfo.mItemCode);
				intent.putExtra("startTime", liveinfo.mStartTime);
				intent.putExtra("endTime", liveinfo.mEndTime);
				mContext.startActivity(intent);
				LogUtils.showLog(TAG,"servertime:"+ServerSystemTimeUtil.getInstance().getServerSystemTime()+",currenttime:"+System.currentTimeMillis()+",cha:"+(System.currentTimeMillis()-ServerSystemTimeUtil.getInstance().getServerSystemTime()));
			}else {
				showToast(mContext,mContext.getResources().getString(R.string.unstartplay), 1500);
			}
		}
	}

	private void removeInvisibleItems(List<AlbumItem> albumItems, boolean isstartIncreaseTimer) {

		if(albumItems!=null){
			// Walks backwards so removing an entry does not shift the indices still to be visited.
			for(int i=albumItems.size()-1;i>=0;i--){
				AlbumItem albumItem = albumItems.get(i);
				if(!isShowThisAlbumItem(albumItem.getEndTime())){
					albumItems.remove(albumItem);
				}
			}
		}		
	}

	/**
	 * Keeps an item only if its end time is strictly after the server time. An item ending exactly
	 * now is dropped.
	 */
	private  boolean isShowThisAlbumItem(String timeStr){
		boolean isShow = false;
		long systemTime = ServerSystemTimeUtil.getInstance().getServerSystemTime();
		long endTime = ServerSystemTimeUtil.getInstance().strToDateLong(timeStr).getTime();
		if(endTime > systemTime){
			isShow = true;
		}
		return isShow;
	}

	/**
	 * Stops the server-time increase timer as well as clearing the stored items.
	 */
	public void clearData() {
		ServerSystemTimeUtil.getInstance().cancelIncreaseTimer();
		mAlbumItems.clear();
	}

	@SuppressLint("InflateParams")
	private void showToast(Context context, CharSequence text,
			int duration) {
		// Builds a custom-styled toast centred on screen. Any exception while inflating or showing
		// it is caught and printed, so a failed toast never reaches the click handler.
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.topic_toast, null);
			TextView textview = (TextView) v.findViewById(R.id.toast_message);
			textview.setGravity(Gravity.CENTER);
			textview.setText(text);
			textview.setTextColor(context.getResources().getColor(R.color.green_player));
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.live_toastsize));
			textview.setWidth((int)context.getResources().getDimension(R.dimen.liveunstart_toast_width));
			textview.setHeight((int)context.getResources().getDimension(R.dimen.liveunstart_toast_height));
			textview.setBackgroundResource(R.drawable.bg_toast);
			Toast toast = new Toast(context);
			toast.setView(v);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(duration);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLivePlayFinishListener() {
		LogUtils.debug(TAG,"onLivePlayFinishListener");
		// Rebuilds from the stored items, so an item that has just ended is filtered out of
		// mAlbumItems and disappears from the row.
		showLiveItemViews(false,mAlbumItems);
	}

	public void setOnDataEmptyListener(OnDataEmptyListener onDataEmptyListener) {
		mOnDataEmptyListener = onDataEmptyListener;
	}
	
	/**
	 * Called by showLiveItemViews when filtering leaves no item to show.
	 */
	public interface OnDataEmptyListener{
		void onfinish();
	}
}
