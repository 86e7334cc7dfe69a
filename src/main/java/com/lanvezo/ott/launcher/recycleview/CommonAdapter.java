/*
 * A base RecyclerView adapter that inflates one layout for every item, binds each non-null entry
 * through the subclass's convert and forwards item clicks to one listener. It can also notify an
 * optional header/footer wrapper with header-adjusted positions. Helpers switch a title TextView
 * between marquee and end ellipsis and change the marquee speed by reflection after layout.
 */
package com.lanvezo.ott.launcher.recycleview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.launcher.recycleview.wrapper.HeaderFooterWrapper;
import com.lanvezo.widget.view.RecyclerView;

import java.lang.reflect.Field;
import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ChannelViewHolder> {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mDatas;
	protected AdapterCallback mAdapterCallback;
	OnRecyclerViewItemClickListener mOnItemClickListener;
	HeaderFooterWrapper mHeaderFooterWrapper;

	public int getDataCount(){
		// getItemCount delegates here, so a null list shows zero items.
		return mDatas == null ? 0 : mDatas.size() ;
	}

	public Object getData(int index){
		// Callers must keep index below getDataCount(); unlike that method, this one reads mDatas
		// directly.
		return mDatas.get(index);
	}

	public interface AdapterCallback {

	}

	protected abstract void convert(ChannelViewHolder holder, T item, int position);
	protected abstract int getItemViewLayoutId();
	public abstract int getItemHeight();
	public abstract int getFocusItemHeight();
	public abstract void onItemSelected(ChannelViewHolder holder, View item, int position, boolean hasFocus);
	
	public CommonAdapter(Context context,List<T> datas) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	/**
	 * Only swaps the reference, with no notify call, so the caller must refresh the adapter or
	 * wrapper afterwards.
	 */
	public void setDatas(List datas){
		mDatas = datas;
	}

	@Override
	public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layoutId = getItemViewLayoutId();
		// The layout comes from getItemViewLayoutId alone; viewType only reaches the setListener
		// hook.
		ChannelViewHolder viewHolder = ChannelViewHolder.createViewHolder(mContext, parent, layoutId);
		setListener(parent, viewHolder, viewType);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ChannelViewHolder holder, int position) {
		final T item = mDatas.get(position);
		// A null entry keeps its slot in the list but is made INVISIBLE instead of being bound.
		if (item != null) {
			// convert receives holder.getPosition(), not the position bound here.
			convert(holder, item, holder.getPosition());
			if(holder.itemView != null) {
				holder.itemView.setVisibility(View.VISIBLE);
				// The bound position is stored as an Integer tag on the item view.
				holder.itemView.setTag(Integer.valueOf(position));
				setItemOnclickListener(holder.itemView, item, position);
			}
		}else {
			if(holder.itemView != null) {
				holder.itemView.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void setItemOnclickListener(View itemView, final T item, final int position) {
		// Each bind installs a new listener that captures that bind's item and position;
		// mOnItemClickListener is read at click time, so it can be set after binding.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, item, position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return getDataCount();
	}

	protected void setListener(ViewGroup parent, ChannelViewHolder viewHolder, int viewType) {

	}

	/**
	 * 回调接口设置
	 *
	 * @param adapterCallback
	 */
	public void setAdapterCallback(AdapterCallback adapterCallback) {
		this.mAdapterCallback = adapterCallback;
	}

	public void setWrapper(HeaderFooterWrapper headerFooterWrapper) {
		mHeaderFooterWrapper = headerFooterWrapper;
	}

	public void notifyWrapperRangeChanged(int positionStart,  int itemCount){
		if(mHeaderFooterWrapper != null){
			// Wrapper positions include the headers, e.g. with 2 headers a change starting at data
			// position 3 is reported from position 5.
			mHeaderFooterWrapper.notifyItemRangeChanged(mHeaderFooterWrapper.getHeadersCount() + positionStart,  itemCount);
		}
	}

	public void notifyWrapperDataSetChanged(){
		if(mHeaderFooterWrapper != null){
			mHeaderFooterWrapper.notifyDataSetChanged();
		}
	}

	protected void setTextViewChildEllipsize(final TextView titleView, final boolean isopen) {
		// Marquee needs the view selected to scroll; -1 repeats without end, and the off state
		// goes back to an end ellipsis with no repeats.
		if (isopen) {
			titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			titleView.setMarqueeRepeatLimit(-1);
		} else {
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setMarqueeRepeatLimit(0);
		}
		titleView.setSelected(isopen);
		// 布局完成后再调整 marquee 速度
		titleView.post(new Runnable() {
			@Override
			public void run() {
				setMarqueeSpeed(titleView, 3, !isopen);
			}
		});
	}

	/**
	 * 把textview 的 marquee 速度改变一下
	 * @param tv
	 * @param multiple
	 * @param devide
	 */
	protected void setMarqueeSpeed(TextView tv, int multiple, boolean devide) {
		Field f;
		Object obj;
		try {
			// 先拿到 textview 的 marquee 
			f = tv.getClass().getDeclaredField("mMarquee");
			if (null != f) {
				f.setAccessible(true);
				obj = f.get(tv);
			} else {
				return;
			}
			
			// mMarquee is null until a marquee has been created, in which case nothing is changed.
			if (null != obj) {
				// Marquee 的速度字段名从 API 21 起不同
				String fName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "mPixelsPerSecond" : "mScrollUnit";
				// 获取滚动速度
				f = obj.getClass().getDeclaredField(fName);
				f.setAccessible(true);
				
				// 设置速度
				float newSpeed;
				if(devide){
					// For example, 30 px/s with multiple 3 becomes 10, or 90 on the multiply
					// branch.
					newSpeed = f.getFloat(obj) / multiple;
				} else{
					newSpeed = f.getFloat(obj) * multiple;
				}
				f.setFloat(obj, newSpeed);
			} else {
				return;
			}

		} catch (Exception e) {
			// Any reflection failure is only logged.
			e.printStackTrace();
		}
	}

	/**
	 * *********************自定义Item点击接口*************************************
	 */
	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, Object data, int position);
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
}
