/*
 * Shows toasts with the msgservice_toast layout at the top right of the screen, and keeps at most
 * one "keep" toast per message id. showedQueue maps each id to the toast now showing for it.
 * showKeepToast adds an entry and shows the toast only when the id has none. The entry goes away
 * through hideKeepToast, which also cancels the toast, or when the toast's view detaches from its
 * window. Every read and write of the map is made while holding the MsgToast.class lock.
 */
package com.lanvezo.message.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.message.R;

import java.util.Hashtable;

/** 
 * Local message Toast. 
 */
public class MsgToast extends Toast {

	/**
	 * Maps message id to the toast shown for it; Hashtable rejects null keys, so a null msgId
	 * throws NullPointerException.
	 */
	private static Hashtable<String, MsgToast> showedQueue = new Hashtable<>();

	public MsgToast(Context context) {
		super(context);
		/** Use a custom view */
		setView(getCostomView(context));
		setGravity(Gravity.RIGHT | Gravity.TOP, 0, 0);
	}

	public MsgToast(Context context, String text) {
		super(context);
		/** Use a custom view */
		View v = getCostomView(context);
		TextView tv = (TextView) v.findViewById(R.id.toast_text);
		tv.setText(text);
		setView(v);
		setGravity(Gravity.RIGHT | Gravity.TOP, 0, 0);
	}

	/**
	 * A second call with an id already in the map does nothing, so repeated requests do not stack
	 * toasts.
	 */
	public static synchronized void showKeepToast(Context context, String msgId, String text) {
		if (null == showedQueue.get(msgId)) {
			MsgToast toast = new MsgToast(context, text);
			toast.localShowKeepToast(msgId);
		}
	}

	public static synchronized void hideKeepToast(String msgId) {
		MsgToast toast = showedQueue.get(msgId);
		if (null != toast) {
			toast.localHideKeepToast(msgId);
		}
	}

	private void localShowKeepToast(final String msgId) {
		setDuration(Toast.LENGTH_LONG);
		// Registered before show() so the entry exists as soon as the toast can appear.
		showedQueue.put(msgId, this);
		getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				synchronized (MsgToast.class) {
					// Removes the entry only if it still points to this toast. After
					// hideKeepToast, a new toast may be stored under the same id while this old
					// view is still detaching, and that new entry must stay.
					if (showedQueue.get(msgId) == MsgToast.this) {
						showedQueue.remove(msgId);
					}
				}
			}
		});
		show();
	}

	private void localHideKeepToast(String msgId) {
		// Removed first so that showKeepToast can show a new toast for this id right away.
		showedQueue.remove(msgId);
		cancel();
	}

	private static View getCostomView(Context context) {
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflate.inflate(R.layout.msgservice_toast, null);
	}
}
