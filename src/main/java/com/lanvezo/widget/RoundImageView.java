/*
 * ImageView that clips its drawing to a rectangle with curved corners and stretches the image to
 * fill the view. Corner sizes come from the RoundConner styled attributes in the constructor and
 * stay fixed afterwards. onDraw builds a clip path from them on each draw unless
 * setSupportRadius(false) has turned clipping off.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.utils.LogUtils;

public class RoundImageView extends AppCompatImageView{
    /**
     * Eight values, two per corner, in the order top-left, top-right, bottom-right, bottom-left;
     * both values of a pair are always equal here.
     */
    private final float[] radius;
    private static final int DEFAULT_CONNER = R.dimen.round_conner_radius;
    private boolean supportRadius;


    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.RoundConner,
                0,
                0);

        float roundConner = ta.getDimension(R.styleable.RoundConner_round_conner,
                getResources().getDimension(DEFAULT_CONNER));

        float leftTopConner = ta.getDimension(R.styleable.RoundConner_left_top_conner, 0f);
        float rightTopConner = ta.getDimension(R.styleable.RoundConner_right_top_conner, 0f);
        float leftBottomConner = ta.getDimension(R.styleable.RoundConner_left_bottom_conner, 0f);
        float rightBottomConner = ta.getDimension(R.styleable.RoundConner_right_bottom_conner, 0f);
        log("RoundConnerView: "+ roundConner + "[" + leftTopConner + "," + rightTopConner + "," + rightBottomConner + "," + leftBottomConner + "]");
        // Any positive per-corner attribute switches to per-corner mode, where unset corners stay
        // square: left_top_conner of 8 alone gives {8,8,0,0,0,0,0,0}. Otherwise all four corners
        // use round_conner, falling back to the round_conner_radius dimen.
        if(leftTopConner > 0f || rightTopConner > 0f || leftBottomConner > 0f || rightBottomConner > 0f) {
            radius = new float[]{leftTopConner, leftTopConner, rightTopConner, rightTopConner, rightBottomConner, rightBottomConner, leftBottomConner, leftBottomConner};
        } else {
            radius = new float[]{roundConner, roundConner, roundConner, roundConner, roundConner, roundConner, roundConner, roundConner};
        }
        ta.recycle();
        // FIT_XY stretches the image over the whole clipped area, so the curved edges fall on the
        // image itself.
        setScaleType(ImageView.ScaleType.FIT_XY);
        supportRadius = true;
    }

    private void log(String msg) {
        LogUtils.debug("RoundConnerView", msg);
    }

    public void setSupportRadius(boolean supportRadius) {
        this.supportRadius = supportRadius;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (supportRadius) {
            int w = canvas.getWidth();
            int h = canvas.getHeight();

            // Each corner is a quadratic curve with the view's corner as control point, so it
            // approximates a circular arc rather than tracing one; a new Path is allocated on
            // every draw.
            Path path = new Path();
            path.moveTo(radius[1], 0);
            path.lineTo(w - radius[2], 0);
            path.quadTo(w, 0, w, radius[3]);
            path.lineTo(w, h - radius[4]);
            path.quadTo(w, h, w - radius[5], h);
            path.lineTo(radius[6], h);
            path.quadTo(0, h, 0, h - radius[7]);
            path.lineTo(0, radius[0]);
            path.quadTo(0, 0, radius[1], 0);

            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

}
