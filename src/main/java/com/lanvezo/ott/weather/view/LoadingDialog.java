/*
 * Builds its content in code: a horizontal row with a default ProgressBar followed by the white
 * loading text, while the theme the caller passes styles the dialog window.
 */
package com.lanvezo.ott.weather.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.ott.weather.R;

/**
 * The weather screen's loading dialog: a spinner and a line of text.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout content = new LinearLayout(context);
		content.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setText(R.string.weather_loading);
		content.addView(text);
		// The content is set in the constructor, so the dialog is complete before show.
		setContentView(content);
	}
}
