/*
 * Shows a notice dialog themed with R.style.notice_dialog and built from the
 * msgservice_notice_dialog layout. Cancelling or dismissing it finishes the Activity it was built
 * with, when that context is an Activity.
 */
package com.lanvezo.message.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvezo.message.R;

/** 
 * Notice Dialog.
 */
public class NoticeDialog extends Dialog {
	private Context mContext;

	public NoticeDialog(Context context) {
		this(context, R.style.notice_dialog);
	}

	private NoticeDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.msgservice_notice_dialog, null);
		setContentView(v);

		// Both routes reach exit(), so any way of closing the dialog also ends the hosting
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
			// A non-Activity context makes this cast throw; the empty catch leaves only the dialog
			// closed.
			Activity relyActivity = (Activity) mContext;
			relyActivity.finish();
		} catch (Exception e) {
		}
	}
}
