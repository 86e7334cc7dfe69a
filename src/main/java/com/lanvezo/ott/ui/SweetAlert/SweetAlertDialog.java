package com.lanvezo.ott.ui.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's alert dialog: a title, a content text and a confirm and a cancel button, or, for
 * PROGRESS_TYPE, only a spinning progress bar. Texts and listeners may be set before or after
 * show. Back (a cancel of the dialog) runs the cancel listener when there is one.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /**
     * The spinner of a PROGRESS_TYPE dialog.
     */
    public static class ProgressHelper {
        private ProgressBar mProgressBar;
        private int mBarColor = Color.WHITE;

        public void setBarColor(int barColor) {
            mBarColor = barColor;
            apply();
        }

        private void setProgressBar(ProgressBar progressBar) {
            mProgressBar = progressBar;
            apply();
        }

        private void apply() {
            if (mProgressBar != null && mProgressBar.getIndeterminateDrawable() != null) {
                mProgressBar.getIndeterminateDrawable().setColorFilter(mBarColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private final int mAlertType;
    private final ProgressHelper mProgressHelper = new ProgressHelper();
    private String mTitleText;
    private String mContentText;
    private String mConfirmText;
    private String mCancelText;
    private Drawable mTitleLeftDrawable;
    private int mBackgroundResId;
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;

    private LinearLayout mRootView;
    private TextView mTitleView;
    private TextView mContentView;
    private Button mConfirmButton;
    private Button mCancelButton;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        mAlertType = alertType;
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(SweetAlertDialog.this);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(24);
        mRootView.setPadding(padding, padding, padding, padding);

        if (mAlertType == PROGRESS_TYPE) {
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            mRootView.addView(progressBar, new LinearLayout.LayoutParams(dp(64), dp(64)));
            mProgressHelper.setProgressBar(progressBar);
        } else {
            mTitleView = new TextView(context);
            mTitleView.setTextSize(24);
            mTitleView.setTextColor(Color.WHITE);
            mTitleView.setGravity(Gravity.CENTER);
            mTitleView.setCompoundDrawablePadding(dp(8));
            mRootView.addView(mTitleView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mContentView = new TextView(context);
            mContentView.setTextSize(18);
            mContentView.setTextColor(Color.WHITE);
            mContentView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParams.topMargin = dp(16);
            mRootView.addView(mContentView, contentParams);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.CENTER);
            mConfirmButton = new Button(context);
            mConfirmButton.setOnClickListener(this);
            mCancelButton = new Button(context);
            mCancelButton.setOnClickListener(this);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.leftMargin = dp(12);
            buttonParams.rightMargin = dp(12);
            buttons.addView(mConfirmButton, buttonParams);
            buttons.addView(mCancelButton, new LinearLayout.LayoutParams(buttonParams));
            LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonsParams.topMargin = dp(24);
            mRootView.addView(buttons, buttonsParams);
        }
        setContentView(mRootView);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        updateViews();
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirmButton) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        } else if (v == mCancelButton) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        }
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    /**
     * Drawable resource for the dialog's panel.
     */
    public SweetAlertDialog setBackGround(int resId) {
        mBackgroundResId = resId;
        updateViews();
        return this;
    }

    /**
     * Icon shown left of the title.
     */
    public SweetAlertDialog setTitleLeftDrawrable(Drawable drawable) {
        mTitleLeftDrawable = drawable;
        updateViews();
        return this;
    }

    /**
     * Closes the dialog. Nothing is animated; the name is kept for the callers.
     */
    public void dismissWithAnimation() {
        dismiss();
    }

    private void updateViews() {
        if (mRootView == null) {
            return;
        }
        if (mBackgroundResId != 0) {
            mRootView.setBackgroundResource(mBackgroundResId);
        }
        if (mTitleView != null) {
            mTitleView.setText(mTitleText);
            mTitleView.setVisibility(TextUtils.isEmpty(mTitleText) ? View.GONE : View.VISIBLE);
            mTitleView.setCompoundDrawablesWithIntrinsicBounds(mTitleLeftDrawable, null, null, null);
            mContentView.setText(mContentText);
            mContentView.setVisibility(TextUtils.isEmpty(mContentText) ? View.GONE : View.VISIBLE);
            mConfirmButton.setText(TextUtils.isEmpty(mConfirmText)
                    ? getContext().getString(android.R.string.ok) : mConfirmText);
            mCancelButton.setText(mCancelText);
            // The cancel button is shown only once it has a text.
            mCancelButton.setVisibility(TextUtils.isEmpty(mCancelText) ? View.GONE : View.VISIBLE);
            mConfirmButton.requestFocus();
        }
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
