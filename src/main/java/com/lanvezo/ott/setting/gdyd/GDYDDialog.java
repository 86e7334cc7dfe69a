/*
 * The Builder only stores values. createMessage inflates the layout, copies the values into the
 * title, message and button views, and wires the button. Values set on the Builder after
 * createMessage therefore do not reach a dialog already created.
 */
package com.lanvezo.ott.setting.gdyd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.setting.R;

/**
 * The settings pages' message dialog: a title, a message and one button. Built by the nested
 * Builder; the setters must come before createMessage.
 */
public class GDYDDialog extends Dialog {

	public GDYDDialog(Context context) {
		// The gdyd_dialog style gives the window its look; the content comes only from the
		// Builder.
		super(context, R.style.gdyd_dialog);
	}

	public static class Builder {
		private Context context;
		private String title = null;
		private String message = null;
		private String positiveButtonText = null;
		private DialogInterface.OnClickListener positiveButtonClickListener = null;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int title) {
			// The int overloads read string resources through the builder's context and pass them
			// on to the String setters.
			return setTitle(context.getString(title));
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(text), listener);
		}

		public GDYDDialog createMessage() {
			final GDYDDialog dialog = new GDYDDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.gdyd_dialog, null);
			((TextView) layout.findViewById(R.id.gdyd_dialog_title)).setText(title);
			((TextView) layout.findViewById(R.id.gdyd_dialog_message)).setText(message);
			Button positiveButton = (Button) layout.findViewById(R.id.gdyd_dialog_positive);
			// Any text left unset is null, which a TextView shows as empty.
			positiveButton.setText(positiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener, the button only calls it, and the listener must dismiss the
					// dialog itself if it should close. Without one, the button just dismisses the
					// dialog.
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					} else {
						dialog.dismiss();
					}
				}
			});
			dialog.setContentView(layout);
			// The dialog is returned without being shown; the caller must call show.
			return dialog;
		}
	}
}
