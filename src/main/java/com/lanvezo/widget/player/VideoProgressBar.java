/*
 * Draws a video progress line and a current/total time label beneath it. A parent stores the two
 * millisecond values through setTime and then invalidates the view. onDraw reads those values,
 * splits the line at the played fraction, and measures the current-time text so the total-time
 * text follows it directly. Paints and sizes are built once from resources in the constructors and
 * reused on every draw.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.widget.R;
import com.lanvezo.widget.utils.TimeFormatUtils;

public class VideoProgressBar extends View {

    private static final String TAG = VideoProgressBar.class.getSimpleName();

    /**
     * Both hold milliseconds exactly as passed to setTime; they start at 0, so onDraw draws no
     * played part until times arrive.
     */
    private int mCrtTimeMsec;
    private int mTotalTimeMsec;

    private Paint mToPlayLinePaint;
    private Paint mPlayedLinePaint;

    private TextPaint mCrtTimeTextPaint;
    private TextPaint mTotalTimeTextPaint;
    float mTimeTextSize;
    /**
     * Stroke width of the played line; onDraw also uses it as the y of both lines and as the inset
     * at each end.
     */
    float mPlayedLineBoardSize;
    float mTextTopMargin;
    float mTextLeftMargin;

    public VideoProgressBar(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public VideoProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public VideoProgressBar(Context context, @Nullable AttributeSet
            attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        mPlayedLinePaint = new Paint();
        mPlayedLinePaint.setAntiAlias(true);
        mPlayedLinePaint.setStyle(Paint.Style.FILL);
        mPlayedLinePaint.setStrokeCap(Paint.Cap.BUTT);
        mPlayedLineBoardSize = getResources().getDimension(R.dimen.progress_played_line_border_width);
        mPlayedLinePaint.setStrokeWidth(mPlayedLineBoardSize);
        mPlayedLinePaint.setColor(getResources().getColor(R.color.progress_view_played_line_color));

        mToPlayLinePaint = new Paint();
        mToPlayLinePaint.setAntiAlias(true);
        mToPlayLinePaint.setStyle(Paint.Style.FILL);
        mToPlayLinePaint.setStrokeCap(Paint.Cap.BUTT);
        mToPlayLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.progress_toplay_line_border_width));
        mToPlayLinePaint.setColor(getResources().getColor(R.color.progress_view_toplay_line_color));

        mCrtTimeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTimeTextSize = getResources().getDimension(R.dimen.progress_view_text_size);
        mCrtTimeTextPaint.setTextSize(mTimeTextSize);
        mCrtTimeTextPaint.setColor(Color.WHITE);

        mTotalTimeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTotalTimeTextPaint.setTextSize(mTimeTextSize);
        mTotalTimeTextPaint.setColor(getResources().getColor(R.color.progress_view_total_time_color));

        mTextTopMargin = getResources().getDimension(R.dimen.progress_time_text_top_margin);
        mTextLeftMargin = getResources().getDimension(R.dimen.progress_time_text_left_margin);
    }

    /**
     * Only stores the values; nothing redraws until the caller invalidates, as VideoProgressView
     * does after each call.
     */
    public void setTime(int crtTimeMillSec, int totalTimeMillSec) {
        mCrtTimeMsec = crtTimeMillSec;
        mTotalTimeMsec = totalTimeMillSec;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width, height, fixW, fixH;
        width = (float) getWidth();
        height = (float) getHeight();
        // Both lines run along y equal to the played stroke width, and the right end is pulled in
        // by the same amount.
        fixH = mPlayedLineBoardSize;
        fixW = width - mPlayedLineBoardSize;

        float playedPer = mTotalTimeMsec > 0 ? (float) mCrtTimeMsec / (float) mTotalTimeMsec : 0f;
        canvas.drawLine(playedPer * fixW, fixH, fixW, fixH, mToPlayLinePaint);
        // Drawn second so the played colour lies over the to-play line where the two meet.
        canvas.drawLine(mPlayedLineBoardSize, fixH, playedPer * fixW, fixH, mPlayedLinePaint);

        String crtTimeStr = TimeFormatUtils.msecToHMSStr(mCrtTimeMsec, mTotalTimeMsec);
        String totalTimeStr = TimeFormatUtils.msecToHMSStr(mTotalTimeMsec, mTotalTimeMsec);
        // An empty formatted total drops the slash too, leaving only the current time.
        if (TextUtils.isEmpty(totalTimeStr)) {
            totalTimeStr = "";
        } else {
            totalTimeStr = "/" + totalTimeStr;
        }

        float crtTimeWidth = mCrtTimeTextPaint.measureText(crtTimeStr);
        // The baseline sits one text size plus the top margin below the line, so the label is
        // drawn under the bar; the total starts at the measured width of the current-time string.
        canvas.drawText(crtTimeStr, mTextLeftMargin, mTextTopMargin + fixH + mTimeTextSize, mCrtTimeTextPaint);
        canvas.drawText(totalTimeStr, mTextLeftMargin + crtTimeWidth, mTextTopMargin + fixH + mTimeTextSize, mTotalTimeTextPaint);
    }


}
