/*
 * Lays out one image above one line of text inside a frame, taking sizes, margins, image, text,
 * color and boldness from ImageTextView attributes. initAttrs reads every attribute into fields,
 * and initView then inflates the layout and builds the layout params from them, so the two must
 * run in that order. The text switches between a normal color and white as the view gains or loses
 * focus.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.voice.view.BestvFrameLayout;
import com.lanvezo.widget.R;

public class VideoImageTextView extends BestvFrameLayout {

    private static final String TAG = VideoImageTextView.class.getSimpleName();

    protected ImageView mImageView;
    protected TextView mTextView;

    private int mImageTopMargin;
    private int mTextImageMargin;

    private int mImageRes;
    private String mText;
    private int mTextSize;
    private int mImageHeight;
    private int mImageWidth;

    private int mNormalColor;
    private int mFocusColor;
    private boolean mTextBold;

    public VideoImageTextView(Context context) {
        super(context);
        initAttrs(context, null, 0);
        initView(context);
    }

    public VideoImageTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
        initView(context);
    }

    public VideoImageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Passing a null attrs from the one-argument constructor is allowed; every lookup then
        // falls back to the defaults given below.
        TypedArray arrays = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView, defStyleAttr, 0);
        // Dimensions come back as whole pixels; an absent one becomes 0.
        mImageTopMargin = arrays.getDimensionPixelOffset(R.styleable.ImageTextView_imageTopMargin, 0);
        mTextImageMargin = arrays.getDimensionPixelOffset(R.styleable.ImageTextView_textImageMargin, 0);
        mImageRes = arrays.getResourceId(R.styleable.ImageTextView_imageSrc, 0);
        mText = arrays.getString(R.styleable.ImageTextView_text);
        mTextSize = arrays.getDimensionPixelOffset(R.styleable.ImageTextView_textSize, 0);

        mImageHeight = arrays.getDimensionPixelOffset(R.styleable.ImageTextView_imageHeight, 0);
        mImageWidth = arrays.getDimensionPixelOffset(R.styleable.ImageTextView_imageWidth, 0);

        mNormalColor = arrays.getColor(R.styleable.ImageTextView_textColor, getResources().getColor(R.color.video_tip_view_subchannel_name_color));

        mTextBold = arrays.getBoolean(R.styleable.ImageTextView_textBold, false);

        // The typed array is recycled before the last step, which reads only resources.
        arrays.recycle();
        mFocusColor = getResources().getColor(R.color.white);
    }

    protected void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.video_image_text_view, this, true);

        mImageView = (ImageView) findViewById(R.id.video_image_view);
        // Width and height come straight from the attributes, so if either is absent the image
        // gets zero size in that direction.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mImageWidth, mImageHeight);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = mImageTopMargin;
        mImageView.setLayoutParams(layoutParams);
        // A resource id of 0 means no imageSrc was given, so the drawable from the layout is left
        // untouched.
        if (mImageRes != 0) {
            mImageView.setImageDrawable(getResources().getDrawable(mImageRes));
        }

        mTextView = (TextView) findViewById(R.id.video_text_view);
        mTextView.setText(mText);
        // The size was already turned into pixels in initAttrs, so it is set in pixel units to
        // avoid a second scaling.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setTextColor(mNormalColor);
        mTextView.getPaint().setFakeBoldText(mTextBold);

        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Places the text just below the image: for example, a top margin of 10, an image height
        // of 80 and a gap of 6 put the text 96 pixels from the top.
        textLayoutParams.topMargin = mImageTopMargin + mImageHeight + mTextImageMargin;
        mTextView.setLayoutParams(textLayoutParams);

        // A view keeps only one focus listener, so a later setOnFocusChangeListener on this view
        // replaces this color swap.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mTextView.setTextColor(hasFocus ? mFocusColor : mNormalColor);
            }
        });
    }
}
