/*
 * ViewFlipper for rotating text notices. The constructor reads interval, animation duration, text
 * size, colour, line mode and gravity from TopbarViewStyle attributes and sets the flip interval.
 * The notice list is stored and returned exactly as given, and the other settings are only kept in
 * fields here.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ViewFlipper;

import com.lanvezo.widget.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息提示
 */
public class TopbarView extends ViewFlipper {

    private Context mContext;

    private List<? extends CharSequence> notices;  //文本公告
    private int interval = 2000; //轮询间隔2s
    private int animDuration = 500; //动画时长
    /**
     * Records whether the layout set a duration at all, since animDuration always holds a value.
     */
    private boolean isSetAnimDuration = false;
    private int textSize = 14;
    private int textColor = 0xffffffff;
    private boolean singleLine = false;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    public TopbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAtttr) {
        this.mContext = context;
        // notices has no initializer, so this always creates an empty list.
        if (notices == null) {
            notices = new ArrayList<>();
        }

        //获取自定义属性和默认值
        TypedArray typedArry = getContext().obtainStyledAttributes(attrs, R.styleable.TopbarViewStyle, defStyleAtttr, 0);

        interval = typedArry.getInteger(R.styleable.TopbarViewStyle_tbInterval, interval);
        isSetAnimDuration = typedArry.hasValue(R.styleable.TopbarViewStyle_tbAnimDuration);
        animDuration = typedArry.getInteger(R.styleable.TopbarViewStyle_tbAnimDuration, animDuration);
        singleLine = typedArry.getBoolean(R.styleable.TopbarViewStyle_tbSingleLine, false);
        if (typedArry.hasValue(R.styleable.TopbarViewStyle_tbTextSize)) {
            // getDimension yields pixels, which are passed through DisplayUtil.px2sp before
            // storing; the default 14 is used unchanged when the attribute is absent.
            textSize = (int) typedArry.getDimension(R.styleable.TopbarViewStyle_tbTextSize, textSize);
            textSize = DisplayUtil.px2sp(mContext, textSize);
        }
        textColor = typedArry.getColor(R.styleable.TopbarViewStyle_tbTextColor, textColor);
        int gravityType = typedArry.getInt(R.styleable.TopbarViewStyle_tbGravity, 0);
        // 0 and any unlisted value keep the default left, vertically centred gravity.
        switch (gravityType) {
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }

        typedArry.recycle();
        setFlipInterval(interval); //设置轮询周期

    }


    /**
     * 获取当前文本的公告索引
     * @return  index
     */
    public int getPosition() {
        // Requires the shown child to carry an Integer tag holding its notice index; a missing tag
        // fails on unboxing.
        return (Integer) getCurrentView().getTag();
    }

    /**
     * Description: 获取公告文本列表 .
     *
     * @return notices 文本列表
     */
    public List<? extends CharSequence> getNotices() {
        return notices;
    }

    public void setNotices(List<? extends CharSequence> notices) {
        // Stores the reference only; no child views are created or changed here.
        this.notices = notices;
    }
}
