/*
 * Gates a caller's action behind a multiplication question whose answer is a two-digit number
 * entered on an on-screen number grid. onCreate wires every grid button to this activity's click
 * and focus handlers, then draws two operands and shows them. Each click adds one digit to the
 * result view, and the second click schedules checkCalculateResult after a short delay. A correct
 * answer returns RESULT_OK to the activity that called startValidate. A wrong one shakes the
 * result view, then clears the input and the digit counter for another try, and a Home press
 * finishes the activity without setting a result.
 */
package com.lanvezo.ott.parentcenter;

import android.app.Activity;
import android.content.Intent;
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

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Random;

public class ParentsValidatorActivity extends BesTVBaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {

    private static final String TAG = "Child:ParentsValidatorActivity";

    /**
     * generateOperands keeps both values between 1 and 10 with a product from 10 to 99, so the
     * expected answer always has exactly two digits.
     */
    private int mOperand1;
    private int mOperand2;

    private TextView mTvOperand1;
    private TextView mTvOperand2;
    private TextView mTvResult;

    private HomeKeyWatcher mHomeKeyWatcher;

    /**
     * It moves from 0 to 1 to 2 as digits are typed and goes back to 0 only in the shake
     * animation's end callback. Clicks made while a check is pending or the view is shaking push
     * it past 2; they are logged and leave the text alone.
     */
    private int mNumberBoardClickedCount; // 因为乘数是个两位数，需要点击两次数字键盘


    /**
     * The caller's onActivityResult should match request code 10 and test for RESULT_OK.
     * setPackage keeps the explicit intent inside this app's own package.
     */
    public static void startValidate(Activity activity) {
        Intent intent = new Intent(activity, ParentsValidatorActivity.class);
        intent.setPackage(activity.getPackageName());
        activity.startActivityForResult(intent, 10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parents_validator);

        // initViews must run before generateOperands, because generateOperands writes into the
        // operand TextViews that initViews looks up.
        initViews();
        initHomeKeyWatcher();

        generateOperands();
    }

    private void initViews() {
        mTvOperand1 = (TextView) findViewById(R.id.tv_operand1);
        mTvOperand2 = (TextView) findViewById(R.id.tv_operand2);
        mTvResult = (TextView) findViewById(R.id.tv_result);

        // Every child of the grid is cast to Button, so the layout may hold nothing else in this
        // grid.
        GridLayout gridLayout = (GridLayout) findViewById(R.id.gl_number_board);
        int childCount = gridLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Button btnNumber = (Button) gridLayout.getChildAt(i);
            btnNumber.setOnClickListener(this);
            btnNumber.setOnFocusChangeListener(this);
        }
    }

    /**
     * Draws by rejection and retries by recursion. For example, 3 × 4 = 12 is kept, while 2 × 3 =
     * 6 or 10 × 10 = 100 falls outside 10–99 and triggers a fresh draw.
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
     * Returns a pseudo-random number between min and max, inclusive. The
     * difference between min and max can be at most <code>Integer.MAX_VALUE - 1</code>.
     *
     * @param min Minimum value
     * @param max Maximum value. Must be greater than min.
     * @return Integer between min and max, inclusive.
     * @see java.util.Random#nextInt(int)
     */
    private static int randInt(int min, int max) {
        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random random = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        return random.nextInt((max - min) + 1) + min;
    }

    /**
     * Home finishes without calling setResult, so the caller sees the default RESULT_CANCELED, and
     * a long press is ignored. The watcher started here is stopped in onDestroy.
     */
    private void initHomeKeyWatcher() {
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(
                new HomeKeyWatcher.OnHomePressedListener() {
                    @Override
                    public void onHomePressed() {
                        LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomePressed ");
                        finish();
                    }

                    @Override
                    public void onHomeLongPressed() {
                        LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomeLongPressed ");
                        //do nothing.
                    }
                });
        mHomeKeyWatcher.startWatch();
    }

    @Override
    public void onClick(View view) {
        if (!(view instanceof Button)) {
            LogUtils.error(TAG, "onClick, the clicked view is not the number button");
            return;
        }

        mNumberBoardClickedCount++;
        CharSequence number = ((Button) view).getText();
        // The first digit replaces whatever the view held and the second is appended, so clicking
        // "4" then "2" shows "42".
        if (mNumberBoardClickedCount == 1) {
            mTvResult.setText(number);
        } else if (mNumberBoardClickedCount == 2) {
            String result = mTvResult.getText().toString();
            // The result is read only after the delay, so the check sees the full two-digit text
            // that was just set.
            mTvResult.setText(result + number.toString());
            // 延迟 400 毫秒后检查计算结果
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkCalculateResult();
                    }
                }, 400);
        } else {
            LogUtils.error(TAG, "onClick, mNumberBoardClickedCount is invalid");
        }
    }

    /**
     * Compares the typed number with the product computed again from the stored operands. For
     * example, with operands 6 and 7 the right answer is 42: typing "42" sets RESULT_OK and
     * finishes, while "24" starts the shake.
     */
    private void checkCalculateResult() {
        String result = mTvResult.getText().toString();
        if (TextUtils.isEmpty(result)) {
            return;
        }

        int calculateResult = Integer.valueOf(result);
        int rightResult = mOperand1 * mOperand2;
        if (calculateResult == rightResult) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            shake.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing both the text and the counter together makes the next click start a
                    // new answer from its first digit.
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

    /**
     * The focused button grows to the px160 width with px29 margins, and on losing focus it goes
     * back to px108 with px55 margins. GridLayout children carry margin layout params, so the
     * margin branch applies to the number buttons.
     */
    @Override
    public void onFocusChange(View v, final boolean hasFocus) {
        int id = v.getId();
        Resources resource = getResources();

        ViewGroup.LayoutParams lp = v.getLayoutParams();
        int width;
        int leftMargin;
        int rightMargin;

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
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = leftMargin;
            mlp.rightMargin = rightMargin;
        }

        // The LayoutParams are changed in place, which does not by itself trigger a relayout, so
        // this call makes the new size take effect.
        v.requestLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
    }

}
