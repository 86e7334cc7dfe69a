/*
 * A keyboard cell that holds four character keys and has two states. While unchecked, it behaves
 * as one focusable cell. D-pad center/enter or a first touch checks it; left/right or repeated
 * touches then move a highlight across the four keys, and center/enter or a touch reports the
 * highlighted character through the stored click listener. Moving past an edge, pressing up/down
 * or losing focus returns it to the unchecked state. Listeners read the chosen character with
 * getCurrentChar() inside onClick, because it is set just before the call.
 */
package com.lanvezo.search.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.voice.view.BestvLinearLayout;
import com.lanvezo.search.R;

public class T9KeyBoardUnit extends BestvLinearLayout {

    /**
     * Holds exactly four keys, filled from the inflated layout in index order.
     */
    private TextView[] key;
    private LinearLayout mt9keyboardunit;
    private OnClickListener mListener;
    /**
     * Whether the cell is in key-by-key mode; the initial value comes from the XML attribute
     * checked.
     */
    private boolean isChecked;
    /**
     * Index 0–3 of the key highlighted by D-pad movement while checked.
     */
    private int childKeyPos = 0;
    private String mCurrentChar;
    private final String TAG = "T9KeyBoardUnit";

    public T9KeyBoardUnit(Context context) {
        this(context, null);
    }

    public T9KeyBoardUnit(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public T9KeyBoardUnit(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        key = new TextView[4];
        LayoutInflater.from(context).inflate(R.layout.t9keyboard_unit, this);
        mt9keyboardunit = (LinearLayout) findViewById(R.id.t9keyboardunit);
        key[0] = (TextView) findViewById(R.id.key1);
        key[1] = (TextView) findViewById(R.id.key2);
        key[2] = (TextView) findViewById(R.id.key3);
        key[3] = (TextView) findViewById(R.id.key4);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.T9KeyBoardUnit);
        isChecked = typedArray.getBoolean(R.styleable.T9KeyBoardUnit_checked, false);
        typedArray.recycle();
    }

    public String getCurrentChar() {
        return mCurrentChar;
    }

    /**
     * Only a four-character string is shown; any other length leaves the keys unchanged.
     */
    public void setKeyBoardUintText(String str) {
        if (str.length() == 4) {
            key[0].setText(Character.toString(str.charAt(0)));
            key[1].setText(Character.toString(str.charAt(1)));
            key[2].setText(Character.toString(str.charAt(2)));
            key[3].setText(Character.toString(str.charAt(3)));
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The listener is kept here rather than passed to the base view, so it is called only from
        // the key and touch handling below and not by the platform click path.
        this.mListener = l;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // While unchecked, the event is returned unconsumed without reaching the
                    // children, leaving it to the framework.
                    if (isChecked) {
                        if (childKeyPos != 0) {
                            childKeyPos--;
                            changeToBigSize(childKeyPos);
                            consumed = true;
                        } else {
                            backToUncheckedStatus();
                        }
                    }
                    return consumed;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isChecked) {
                        if (childKeyPos != 3) {
                            childKeyPos++;
                            changeToBigSize(childKeyPos);
                            consumed = true;
                        } else {
                            backToUncheckedStatus();
                        }
                    }
                    return consumed;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Up/down always uncheck the cell and are not consumed here.
                    backToUncheckedStatus();
                    return consumed;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isChecked) {
                        if (mListener != null) {
                            mCurrentChar = getCurrentChar(childKeyPos);
                            mListener.onClick(this);
                        }
                    } else {
                        // The first press enters checked mode on key 0, and the cell's left/right
                        // focus targets are set to its own id.
                        isChecked = true;
                        childKeyPos = 0;
                        changeToBigSize(childKeyPos);
                        mt9keyboardunit.setNextFocusLeftId(R.id.t9keyboardunit);
                        mt9keyboardunit.setNextFocusRightId(R.id.t9keyboardunit);
                    }
                    return consumed;
                }
                break;
        }
        consumed = super.dispatchKeyEvent(event);
        return consumed;
    }

    private void backToUncheckedStatus() {
        resetSize();
        mt9keyboardunit.setNextFocusLeftId(View.NO_ID);
        mt9keyboardunit.setNextFocusRightId(View.NO_ID);
        childKeyPos = 0;
        isChecked = false;
    }

    private void changeToBigSize(int position) {
        // Positions outside 0–3 are ignored.
        if (position >= 0 && position <= 3) {
            resetSize();
            key[position].setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().
                    getDimension(R.dimen.px60));
            key[position].setTextColor(Color.WHITE);
        }
    }

    private String getCurrentChar(int position) {
        return key[position].getText().toString();
    }

    private void resetSize() {
        for (int i = 0; i < 4; i++) {
            key[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().
                    getDimension(R.dimen.px40));
            key[i].setTextColor(Color.parseColor("#B0E1FF"));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isChecked) {
                    // The first touch only checks the cell and sets the count to 1. Each later
                    // touch advances the count, wrapped into the range 2–5, and selects key
                    // count−2. For example, touches 2–5 pick keys 0–3, and a sixth touch wraps
                    // back to key 0.
                    countClick++;
                    if (countClick > 5 || countClick < 2) {
                        countClick = 2;
                    }
                    if (mListener != null) {
                        mCurrentChar = getCurrentChar(countClick - 2);
                        changeToBigSize(countClick - 2);
                        mListener.onClick(this);
                    }
                } else {
                    isChecked = true;
                    childKeyPos = 0;
                    countClick = 1;
                    mt9keyboardunit.setNextFocusLeftId(R.id.t9keyboardunit);
                    mt9keyboardunit.setNextFocusRightId(R.id.t9keyboardunit);
                }
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

    private int countClick = 0;

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!gainFocus) {
            // Losing focus clears both the touch count and the D-pad state, so the next touch or
            // press starts again from the unchecked state.
            countClick = 0;
            backToUncheckedStatus();
        }
    }
}
