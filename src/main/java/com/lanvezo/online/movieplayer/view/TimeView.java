/*
 * Shows the current time as hours and minutes and refreshes it once a second. The first show()
 * starts a background thread that posts an empty message to TimeHandler each second. The handler
 * runs on the looper of the thread that created the view and calls updateTime() there, so only
 * that thread touches the text. clearMessageTask() removes queued messages and sets the shared
 * mCancel flag, which ends the thread's loop.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.ott.multiscreen.view.ITimeView;

import java.lang.ref.WeakReference;

public class TimeView extends RelativeLayout implements ITimeView {

	private IBaseControl mIBaseControl = null;

	private TextView timeTextView = null;

	private TimeHandler timeHanler;

	private Thread timerTask;

	private Handler mHandler;

	/**
	 * The ticking thread reads this flag and other threads write it, so it is only accessed
	 * through the synchronized cancel() and isCancelled().
	 */
	private boolean mCancel;

	public TimeView(Context context) {
		super(context);
		initView();
	}

	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		Context context = getContext();
		LayoutInflater.from(context).inflate(R.layout.time_view, this, true);
		if (timeTextView == null) {
			timeTextView = (TextView) this.findViewById(R.id.time);
		}
		timeHanler = new TimeHandler(this);
		mHandler = timeHanler;
	}

	private void updateTime() {
		if (timeTextView != null) {
			long sysTime = System.currentTimeMillis();
			// For example, five past two in the afternoon is shown as "14:05".
			CharSequence sysTimeStr = DateFormat.format("kk:mm", sysTime);
			timeTextView.setText(sysTimeStr.toString());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.baseplayer.view.IViewBase#getView()
	 */
	@Override
	public View getView() {
		return this;
	}

	public IViewBase getInterface() {
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.baseplayer.view.IViewBase#show()
	 */
	@Override
	public void show() {
		// Only the first call starts the thread; later calls only refresh the text now instead of
		// waiting for the next tick.
		if (null == timerTask) {
			timerTask = getTimerTaskInstance();
			timerTask.start();
		}
		updateTime();
		setVisibility(View.VISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.baseplayer.view.IViewBase#hide()
	 */
	@Override
	public void hide() {
		setVisibility(View.GONE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.baseplayer.view.IViewBase#isShow()
	 */
	@Override
	public boolean isShow() {
		return (getVisibility() == View.VISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanvezo.baseplayer.view.IViewBase#setIBaseControl(com.lanvezo.baseplayer
	 * .view.IBaseControl)
	 */
	@Override
	public void setIBaseControl(IBaseControl ctrl) {
		this.mIBaseControl = ctrl;
	}

	static class TimeHandler extends Handler {
		/**
		 * Weak so that messages still queued for this handler do not keep a detached view
		 * reachable; once the reference is cleared, a message does nothing.
		 */
		private final WeakReference<TimeView> timerViewRef;

		TimeHandler(final TimeView timerView) {
			timerViewRef = new WeakReference<TimeView>(timerView);
		}

		@Override
		public void handleMessage(Message msg) {
			TimeView timerView = timerViewRef.get();
			if (timerView != null) {
				timerView.updateTime();
			}
		}
	}

	// Ticks once per second until cancelled, posting a clock refresh to the handler
	private Thread getTimerTaskInstance() {
		return new Thread(new Runnable() {
			public void run() {
				while (!isCancelled()) {
					if (timeHanler == null) {
						cancel();
					} else {
						timeHanler.sendEmptyMessage(0);
					}
					try {
						// An interrupt during the sleep also sets the cancel flag, so the loop
						// ends at its next check.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						cancel();
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void clearMessageTask() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		// The thread sees the flag only after its current sleep, so it may post one more tick
		// after this call.
		cancel();
	}

	private synchronized void cancel() {
		mCancel = true;
	}

	private synchronized boolean isCancelled() {
		return mCancel;
	}
}
