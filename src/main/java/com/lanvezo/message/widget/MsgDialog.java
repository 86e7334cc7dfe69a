/*
 * Shows a message dialog themed with R.style.dialog and built from the msgservice_dialog layout,
 * with its window pinned to the top centre of the screen. Cancel and dismiss both end up in
 * exit(), which finishes the Activity it was built with.
 */
package com.lanvezo.message.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanvezo.message.R;

/** 
 * Local message Dialog. 
 */
public class MsgDialog extends Dialog {
	/**
	 * Kept so exit() can finish it; only an Activity context can be finished.
	 */
	private Context mContext;

	public MsgDialog(Context context) {
		this(context, R.style.dialog);
	}

	private MsgDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.msgservice_dialog, null);
		setContentView(v);

		/** Set the position*/
		Window mWindow = getWindow();
		// getAttributes() returns the window's own parameters object, so the gravity set below
		// changes it in place, and onWindowAttributesChanged reports the change to the dialog.
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		onWindowAttributesChanged(lp);

		// Both listeners lead to exit(), so closing the dialog by any route also closes the
		// Activity.
		this.setOnCancelListener(cancelListener);
		this.setOnDismissListener(dismissListener);
	}

	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			exit();
		}
	};

	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			exit();
		}
	};

	private void exit() {
		try {
			// If the context is not an Activity, the cast throws ClassCastException; the empty
			// catch swallows it and only the dialog closes.
			Activity relyActivity = (Activity) mContext;
			relyActivity.finish();
		} catch (Exception e) {
		}
	}
}
