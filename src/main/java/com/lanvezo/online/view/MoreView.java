/*
 * A text block that shows at most mMaxLines lines and, when the text is longer, cuts it with dots
 * and reveals a focusable "more" button wired to the caller's listener. Both settings come from
 * XML attributes in the constructor. setText waits for one pre-draw pass to learn the real line
 * count, and only then calls setMoreEnable to measure and cut the text.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.online.R;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

public class MoreView extends RelativeLayout {
    @BindView(R.id.tv_more_content)
    TextView mTvContent;
    @BindView(R.id.tv_more)
    TextView mTvMore;

    /**
     * Both values are overwritten in the constructor by the detail_max_lines and more_view_gap
     * attributes, which default to 2 lines and 200 dp.
     */
    private int mMaxLines = 2;
    private float mGap = 200;

    public MoreView(Context context) {
        this(context, null);
    }

    public MoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreView(Context context, AttributeSet attrs,
                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.moreview, this, true);
        // Binding must come after inflation so the annotated views exist; the constructor then
        // changes mTvMore's margin.
        ButterKnife.bind(this);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MoreView);
        mMaxLines = attributes.getInt(R.styleable.MoreView_detail_max_lines, 2);
        float defaultGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, context.getResources().getDisplayMetrics());
        mGap = attributes.getDimension(R.styleable.MoreView_more_view_gap, defaultGap);

        LogUtils.debug("MoreView", "defaultGap = " + defaultGap + " mGap = " + mGap);
        attributes.recycle();

        RelativeLayout.LayoutParams params = (LayoutParams) mTvMore.getLayoutParams();
        // The gap becomes the button's left margin, and setMoreEnable also subtracts it from the
        // text budget.
        params.leftMargin = (int) mGap;
        mTvMore.setLayoutParams(params);

        ImageUtils.loadRes(R.drawable.video_detail_more_view_bg, mTvMore);
    }


    public void setText(final String text, final View.OnClickListener onMoreClickListener) {
        mTvContent.setText(text);

        // The line count is only known after layout, so the check runs in the next pre-draw. The
        // listener removes itself so it runs once per setText. Returning false cancels that frame,
        // letting the changed text be drawn instead.
        mTvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                LogUtils.debug("MoreView", "onPreDraw. line count = " + mTvContent.getLineCount());
                if (mTvContent.getLineCount() > mMaxLines) {
                    setMoreEnable(text, onMoreClickListener);
                } else {
                    mTvMore.setVisibility(GONE);
                }
                mTvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    private void setMoreEnable(String text, View.OnClickListener onMoreClickListener) {
        // Without a positive width or with empty text nothing is cut and the "more" button keeps
        // its current visibility.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();

        int tvStart = 0;
        int tvEnd = 1;

        Paint textPaint = mTvContent.getPaint();

        LogUtils.debug("MoreView", "==> setText: width = ");
        if (width > 0 && !TextUtils.isEmpty(text)) {
            float dotsWidth = textPaint.measureText("......");
            LayoutParams params = (LayoutParams) mTvMore.getLayoutParams();
            // Budget example with width 400, 2 lines, dots 30 px and a 200 px gap: 2*400 - 30 -
            // 200 = 570 px.
            float maxTextWidth = mMaxLines * width - dotsWidth - params.leftMargin;
            // Without a prefix wider than the budget, the cut falls at the end of the last allowed line.
            tvEnd = mTvContent.getLayout().getLineVisibleEnd(Math.max(mMaxLines - 1, 0));

            // Finds the first prefix wider than the budget and cuts just before its last
            // character. Prefixes end before the final character, so only text.length() - 1
            // lengths are tried.
            for (int i = 1; i < text.length(); i++) {
                float tvWidth = textPaint.measureText(text, tvStart, i);
                if (tvWidth > maxTextWidth) {
                    tvEnd = i - 1;

                    // walk back to the last character that is not punctuation
                    int j;
                    for (j = tvEnd - 1; j >= 0; j--) {
                        char lastChar = text.charAt(j);
                        LogUtils.debug("MoreView", "==> setText: lastChar = " + lastChar);
                        if (!"[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？]"
                                .contains("" + lastChar)) {
                            break;
                        }
                    }
                    // If every earlier character is punctuation, j ends at -1 and tvEnd becomes 0,
                    // leaving only the dots.
                    tvEnd = j + 1;
                    if (tvEnd < 0) {
                        tvEnd = 0;
                    }
                    break;
                }
            }

            mTvContent.setText(text.substring(tvStart, tvEnd) + "......");

            mTvMore.setVisibility(VISIBLE);

            // The button becomes focusable so a D-pad can reach it. Clicks go straight to the
            // caller's listener.
            mTvMore.setFocusable(true);
            mTvMore.setFocusableInTouchMode(true);
            mTvMore.setOnClickListener(onMoreClickListener);
        }
    }
}
