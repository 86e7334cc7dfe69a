/*
 * Full-screen dialog that edits a child's birth year, birth month and gender with three
 * NumberPickerViews, starting from the values given to the constructor. Edit type 0 focuses the
 * year picker and type 1 focuses the gender picker; the other pickers collapse to one visible row.
 * Focus changes make the focused picker taller and shrink the one losing focus. When the year
 * picker loses focus, the month list is rebuilt so that the current year, taken from AuthenProxy
 * server time, offers no future months. Picks are tracked in the mSelected fields and passed to
 * the listener each time dismiss runs.
 */
package com.lanvezo.ott.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.parentcenter.R;
import com.lanvezo.ott.parentcenter.view.NumberPickerView;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Child: 修改出生日期、性别Dialog
 *
 */

public class BirthGenderEditDialog extends Dialog
        implements View.OnFocusChangeListener, NumberPickerView.OnNumberItemClickListener, NumberPickerView.OnNumberItemSelectedListener {
    /**
     * SparseIntArray keeps its keys sorted, so picker position 0 is gender key 0 and position 1 is
     * key 1; keyAt and valueAt translate between picker position and key or label.
     */
    private static final SparseIntArray GENDER = new SparseIntArray();
    static {
        GENDER.put(0, R.string.gender_male);
        GENDER.put(1, R.string.gender_female);
    }

    private OnBirthGenderChangeListener mOnBirthGenderChangeListener;

    /**
     * Filled by initYearMonthList before the views are built; the year adapter reads it by
     * position.
     */
    private List<Integer> mYearList = new ArrayList<>();

    /**
     * Shared with the month adapter, which reads its size live, so resetMonthList refills this
     * same list in place rather than replacing it.
     */
    private List<Integer> mMonthList = new ArrayList<>();

    private NumberPickerView mLvYear;
    private NumberPickerView mLvMonth;
    private NumberPickerView mLvGender;
    private int mInitBirthYear;
    private int mInitBirthMonth;
    private int mInitGender;
    private int mEditType; // 0为出生年月，1为性别

    /**
     * Current picks, seeded from the initial values in initViews and updated by onItemSelected;
     * dismiss reports them.
     */
    private int mSelectedBirthYear;
    private int mSelectedMonth;
    private int mSelectedGender;

    public BirthGenderEditDialog(Context context, int birthYear, int birthMonth, int gender, int editType) {
        super(context, R.style.FullScreenDialog);
        mInitBirthYear = birthYear;
        mInitBirthMonth = birthMonth;
        mInitGender = gender;
        mEditType = editType;
    }

    public void setOnBirthGenderChangeListener(OnBirthGenderChangeListener listener) {
        mOnBirthGenderChangeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists must be filled before initViews, because the initial selection is looked up by
        // searching them.
        setContentView(R.layout.dialog_birth_gender_edit);
        initYearMonthList();
        initViews();
    }

    private void initYearMonthList() {
        // Date.getYear counts years since 1900, hence the +1900; the loop then adds years oldest
        // first, so a current year Y gives the 15 entries Y-14 through Y.
        long curTimeInMillis = AuthenProxy.getInstance().getServerTime();
        Date curDate = new Date(curTimeInMillis);
        int curYear = curDate.getYear() + 1900;
        for (int year = 14; year >= 0; year--) {
            mYearList.add(curYear - year);
        }
        for (int month = 1; month <= 12; month++) {
            mMonthList.add(month);
        }
    }

    private void initViews() {
        mLvYear = (NumberPickerView) findViewById(R.id.year_list);
        // An initial year outside the 15-year window selects index 0, the oldest year.
        int selectedIndex = getSelectedItemIndex(mYearList, mInitBirthYear);
        mLvYear.setSelection(selectedIndex);
        mLvYear.setOnFocusChangeListener(this);
        mLvYear.setOnNumberItemSelectedListener(this);
        mLvYear.setOnNumberItemClickListener(this);
        mLvYear.setSelectedDrawable(R.drawable.bg_selected_wing);
        mLvYear.setMaxVisibleItemCount(5);

        mLvYear.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {
            @Override
            public String getItemText(int position) {
                return getContext().getResources().getString(R.string.x_year, mYearList.get(position));
            }

            @Override
            public int getCount() {
                return mYearList.size();
            }
        });

        mLvMonth = (NumberPickerView) findViewById(R.id.month_list);
        selectedIndex = getSelectedItemIndex(mMonthList, mInitBirthMonth);
        mLvMonth.setSelection(selectedIndex);
        mLvMonth.setOnFocusChangeListener(this);
        mLvMonth.setOnNumberItemSelectedListener(this);
        mLvMonth.setOnNumberItemClickListener(this);
        mLvMonth.setSelectedDrawable(R.drawable.bg_selected_wing);
        mLvMonth.setMaxVisibleItemCount(5);

        mLvMonth.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {
            @Override
            public String getItemText(int position) {
                return getContext().getResources().getString(R.string.x_month, mMonthList.get(position));
            }

            @Override
            public int getCount() {
                return mMonthList.size();
            }
        });

        mLvGender = (NumberPickerView) findViewById(R.id.gender_list);
        // Gender 0 or 1 maps straight to its position through the sorted keys.
        selectedIndex = GENDER.indexOfKey(mInitGender);
        mLvGender.setSelection(selectedIndex);
        mLvGender.setOnFocusChangeListener(this);
        mLvGender.setOnNumberItemSelectedListener(this);
        mLvGender.setOnNumberItemClickListener(this);
        mLvGender.setSelectedDrawable(R.drawable.bg_selected_wing);
        mLvGender.setMaxVisibleItemCount(3);

        mLvGender.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {
            @Override
            public String getItemText(int position) {
                return getContext().getResources().getString(GENDER.valueAt(position));
            }

            @Override
            public int getCount() {
                return GENDER.size();
            }
        });

        // Only the picker being edited is focused; the other two show a single row until they gain
        // focus.
        if (mEditType == 0) {
            mLvYear.requestFocus();
            mLvMonth.setMaxVisibleItemCount(1);
            mLvGender.setMaxVisibleItemCount(1);
        } else if (mEditType == 1) {
            mLvGender.requestFocus();
            mLvYear.setMaxVisibleItemCount(1);
            mLvMonth.setMaxVisibleItemCount(1);
        }
        // Seeding here means dismissing without touching a picker reports the original values
        // unchanged.
        mSelectedBirthYear = mInitBirthYear;
        mSelectedMonth = mInitBirthMonth;
        mSelectedGender = mInitGender;
    }

    /**
     * Linear search that returns the first index whose value equals the target, or 0 when none
     * does.
     */
    private int getSelectedItemIndex(List<Integer> list, int selectedItemValue) {
        int length = list.size();
        for (int i = 0; i < length; i++) {
            if (selectedItemValue == list.get(i)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Resizes the picker whose focus changed: a picker gaining focus grows to px600 with 5 rows or
     * px360 with 3 rows, and a picker losing focus shrinks to px120 with 1 row. The new height
     * takes effect through the layout params and requestLayout.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        LogUtils.debug("Child:BirthGenderEditDialog", "onFocusChange, id: " + id + ", hasFocus: " + hasFocus);
        Resources resource = getContext().getResources();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        int height = resource.getDimensionPixelSize(R.dimen.px120);
        if (hasFocus) {
            if (id == R.id.year_list) {
                height = resource.getDimensionPixelSize(R.dimen.px600);
                mLvYear.setMaxVisibleItemCount(5);
            } else if(id == R.id.month_list){

                int size = mMonthList.size();
                // The month list can hold fewer than 5 entries after resetMonthList, for example 3
                // months when the current month index is 2; the shorter list gets the 3-row size.
                if (size >= 5){
                    height = resource.getDimensionPixelSize(R.dimen.px600);
                    mLvMonth.setMaxVisibleItemCount(5);
                }else{
                    height = resource.getDimensionPixelSize(R.dimen.px360);
                    mLvMonth.setMaxVisibleItemCount(3);
                }
            } else if (id == R.id.gender_list) {
                height = resource.getDimensionPixelSize(R.dimen.px360);
                mLvGender.setMaxVisibleItemCount(3);
            }
        } else {
            if (id == R.id.year_list) {
                height = resource.getDimensionPixelSize(R.dimen.px120);
                mLvYear.setMaxVisibleItemCount(1);
                // Leaving the year picker rebuilds the months for the chosen year before the month
                // picker gets focus.
                resetMonthList();
            } else if (id == R.id.month_list) {
                height = resource.getDimensionPixelSize(R.dimen.px120);
                mLvMonth.setMaxVisibleItemCount(1);
            } else if (id == R.id.gender_list) {
                height = resource.getDimensionPixelSize(R.dimen.px120);
                mLvGender.setMaxVisibleItemCount(1);
            }
        }

        lp.height = height;
        v.requestLayout();
    }

    /**
     * Date.getMonth is zero-based, so lastMonth is getMonth()+1; with month index 2 in the current
     * year the list becomes 1..3, and any other year gets all 12.
     */
    private void resetMonthList() {
        long curTimeInMillis = AuthenProxy.getInstance().getServerTime();
        Date curDate = new Date(curTimeInMillis);
        int curYear = curDate.getYear() + 1900;

        mMonthList.clear();
        int lastMonth = 12;
        if (mSelectedBirthYear == curYear) {
            lastMonth = curDate.getMonth() + 1;
        }
        for (int i = 1; i <= lastMonth; i++) {
            mMonthList.add(i);
        }
    }

    @Override
    public void onItemSelected(View view, int position) {
        int viewId = view.getId();
        LogUtils.debug("Child:BirthGenderEditDialog", "onItemSelected, viewId: " + viewId + ", position: " + position);

        if (viewId == R.id.year_list) {
            mSelectedBirthYear = mYearList.get(position);
            // A new year can make the chosen month lie in the future, so the month picker is
            // checked next.
            updateSelectedMonthIfNeeded();
        } else if (viewId == R.id.month_list) {
            mSelectedMonth = mMonthList.get(position);
        } else if (viewId == R.id.gender_list) {
            mSelectedGender = GENDER.keyAt(position);
        }
    }

    /**
     * Compares the one-based selected month with the zero-based current month; with index 2, any
     * selected month of 3 or more in the current year rebuilds the list to 1..3 and moves the
     * month picker to its last entry.
     */
    private void updateSelectedMonthIfNeeded() {
        long curTimeInMillis = AuthenProxy.getInstance().getServerTime();
        Date curDate = new Date(curTimeInMillis);
        int curYear = curDate.getYear() + 1900;
        int curMonth = curDate.getMonth();

        if (mSelectedBirthYear == curYear && mSelectedMonth > curMonth) {
            resetMonthList();
            mLvMonth.setSelection(mMonthList.size() - 1);
            mLvMonth.invalidate();
        }
    }

    /**
     * Clicking an item in any picker closes the dialog, and dismiss reports the current picks.
     */
    @Override
    public void onItemClick(View view, int position) {
        int viewId = view.getId();
        LogUtils.debug("Child:BirthGenderEditDialog", "onItemClick, viewId: " + viewId + ", position: " + position);
        dismiss();
    }

    /**
     * The listener gets the tracked year, month and gender before the dialog closes, whatever path
     * led to dismiss.
     */
    @Override
    public void dismiss() {
        LogUtils.debug("Child:BirthGenderEditDialog", "dismiss");
        if (mOnBirthGenderChangeListener != null) {
            mOnBirthGenderChangeListener.onBirthGenderChange(mSelectedBirthYear, mSelectedMonth, mSelectedGender);
        }

        super.dismiss();
    }

    public interface OnBirthGenderChangeListener {
        void onBirthGenderChange(int birthYear, int birthMonth, int gender);
    }
}
