/*
 * Full-screen dialog that asks a multiplication question before letting a parent through. On
 * creation it picks two operands from 1 to 10 whose product has two digits. Each number-board
 * press fills one digit of the answer: the first press sets the tens and the second sets the
 * units. After a 400 ms delay the typed answer is compared with the product. A match calls
 * onSuccess and dismisses; a mismatch shakes the answer field and then clears it so entry
 * restarts. Home dismisses without a callback, Back reports onFailed first, and the Home watcher
 * is stopped in onStop.
 */
package com.lanvezo.ott.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.lanvezo.ott.parentcenter.R;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Random;

public class ParentValidatorDialog extends Dialog implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "Child:ParentValidatorDialog";

    /**
     * mTvResult holds the digits typed so far, which is the text checkCalculateResult parses.
     */
    private TextView mTvOperand1, mTvOperand2, mTvResult;
    /**
     * The current question's operands; checkCalculateResult multiplies them again to get the
     * expected answer.
     */
    private int mOperand1, mOperand2;
    /**
     * Digit presses since the last reset: 1 means the tens digit is in, 2 means the answer is
     * complete and waiting for the check. It goes back to 0 only when a wrong answer's shake
     * animation ends.
     */
    private int mNumberBoardClickedCount;
    private HomeKeyWatcher mHomeKeyWatcher;
    private ValidatorListener mValidatorListener;

    /**
     * onSuccess fires after a correct answer, before the dialog dismisses; onFailed fires when
     * Back is pressed.
     */
    public interface ValidatorListener {
        void onSuccess();
        void onFailed();
    }

    public ParentValidatorDialog(Context context) {
        super(context, R.style.FullScreenDialog);
        // Being cancelable lets super.onBackPressed close the dialog once onFailed has been
        // reported.
        setCancelable(true);
    }

    public void setValidatorListener(ValidatorListener listener) {
        mValidatorListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound by initViews before generateOperands writes the operand labels.
        setContentView(R.layout.activity_parents_validator);
        initViews();
        initHomeKeyWatcher();
        generateOperands();
    }

    /**
     * Every child of the number grid is cast to Button, so the grid must hold only buttons. Each
     * button gets this dialog as its click and focus listener.
     */
    private void initViews() {
        mTvOperand1 = findViewById(R.id.tv_operand1);
        mTvOperand2 = findViewById(R.id.tv_operand2);
        mTvResult = findViewById(R.id.tv_result);

        GridLayout gridLayout = findViewById(R.id.gl_number_board);
        int childCount = gridLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Button btnNumber = (Button) gridLayout.getChildAt(i);
            btnNumber.setOnClickListener(this);
            btnNumber.setOnFocusChangeListener(this);
        }
    }

    /**
     * Draws pairs until the product is 10 to 99, matching the two presses onClick takes. For
     * example, 2 and 3 give 6 and are redrawn, while 3 and 4 give 12 and are shown.
     */
    private void generateOperands() {
        mOperand1 = randInt(1, 10);
        mOperand2 = randInt(1, 10);
        int result = mOperand1 * mOperand2;
        if (result >= 10 && result < 100) {
            mTvOperand1.setText(String.valueOf(mOperand1));
            mTvOperand2.setText(String.valueOf(mOperand2));
        } else {
            generateOperands();
        }
    }

    /**
     * Returns a value in [min, max] inclusive. For 1 and 10, nextInt(10) yields 0 to 9, and adding
     * 1 gives 1 to 10.
     */
    private static int randInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt(max - min + 1) + min;
    }

    /**
     * Home closes the dialog without telling the listener; a long press only logs.
     */
    private void initHomeKeyWatcher() {
        mHomeKeyWatcher = new HomeKeyWatcher(getContext());
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomePressed ");
                dismiss();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomeLongPressed ");
            }
        });
        mHomeKeyWatcher.startWatch();
    }

    /**
     * A focused button widens to px160 with px29 side margins, and an unfocused one returns to
     * px108 with px55 margins.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //拉伸按键的宽度
        int id = v.getId();
        Resources resource = getContext().getResources();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        int width, leftMargin, rightMargin;
        if (hasFocus) {
            width = resource.getDimensionPixelSize(R.dimen.px160);
            leftMargin = resource.getDimensionPixelSize(R.dimen.px29);
            rightMargin = resource.getDimensionPixelSize(R.dimen.px29);
        } else {
            width = resource.getDimensionPixelSize(R.dimen.px108);
            leftMargin = resource.getDimensionPixelSize(R.dimen.px55);
            rightMargin = resource.getDimensionPixelSize(R.dimen.px55);
        }
        lp.width = width;
        // Margins change only when the parent's layout params carry them; the width is set either
        // way.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = leftMargin;
            mlp.rightMargin = rightMargin;
        }
        // The edited params take effect only after a new layout pass.
        v.requestLayout();
    }

    @Override
    public void onClick(View view) {
        // Only buttons count toward the answer; any other view is logged and ignored.
        if (!(view instanceof Button)) {
            LogUtils.error(TAG, "onClick, the clicked view is not the number button");
        } else {
            // The counter rises before branching, so any press after the second falls into the
            // error branch until a wrong answer resets it.
            mNumberBoardClickedCount++;
            CharSequence number = ((Button) view).getText();
            if (mNumberBoardClickedCount == 1) {// 点击的是十位数的按钮，将数值作为十位数显示到结果的两位数中
                mTvResult.setText(number);
            } else if (mNumberBoardClickedCount == 2) {// 点击的是个位数的按钮，将数值作为个位数显示到结果的两位数中

                String result = mTvResult.getText().toString();
                // The units digit is appended to the tens, e.g. "4" then "2" gives "42".
                mTvResult.setText(result + number.toString());

                // 延迟400毫秒再运算结果
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Because the check runs 400 ms after the second press, the full answer
                        // stays visible for that time before the dialog closes or shakes.
                        checkCalculateResult(); // 检查数字运算的结果是不是正确的
                    }
                }, 400);
            } else {
                LogUtils.error(TAG, "onClick, mNumberBoardClickedCount is invalid");
            }
        }
    }

    /**
     * Example: with operands 3 and 4, typing "12" matches 12, so onSuccess runs and the dialog
     * dismisses. Typing "21" starts the shake, and only when it ends are the text and counter
     * cleared.
     */
    private void checkCalculateResult() {
        String result = mTvResult.getText().toString();
        // Empty text skips the check entirely, so nothing happens.
        if (!TextUtils.isEmpty(result)) {
            int calculateResult = Integer.valueOf(result);
            int rightResult = mOperand1 * mOperand2;
            if (calculateResult == rightResult) {
                if (null != mValidatorListener) {
                    mValidatorListener.onSuccess();
                }
                // The listener is told before the dialog goes away.
                dismiss();
            } else {
                //播放一段摇摆动画
                Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                shake.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mTvResult.setText("");
                        mNumberBoardClickedCount = 0;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mTvResult.startAnimation(shake);
            }
        }
    }

    @Override
    protected void onStop() {
        // Stopping the watcher here keeps Home presses from reaching this dialog after it is no
        // longer visible.
        super.onStop();
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
    }

    @Override
    public void onBackPressed() {
        // onFailed runs before the default Back handling closes the dialog.
        if (null != mValidatorListener) {
            mValidatorListener.onFailed();
        }
        super.onBackPressed();
    }
}
