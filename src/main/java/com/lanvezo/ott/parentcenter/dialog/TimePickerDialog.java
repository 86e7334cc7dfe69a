/*
 * Dialog that lets the user pick a number of minutes from a supplied list and reports the choice
 * when it closes. onCreate builds a NumberPickerView over the list, preselecting the item equal to
 * the starting value. Moving the selection updates mSelectedTime, and clicking an item dismisses.
 * The overridden dismiss passes the latest value to OnTimeChangeListener, so that listener hears
 * every dismiss() call, including one where the starting value was left unchanged.
 */
package com.lanvezo.ott.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.parentcenter.R;
import com.lanvezo.ott.parentcenter.view.NumberPickerView;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public class TimePickerDialog extends Dialog implements NumberPickerView.OnNumberItemClickListener, NumberPickerView.OnNumberItemSelectedListener {
    private static final String TAG = "Child:TimePickerDialog";

    public interface OnTimeChangeListener {
        void onTimeChange(int newTime);
    }

    private int mTitleResId;
    /**
     * Starts as the constructor value and then follows the picker's selection; dismiss reports
     * this value.
     */
    private int mSelectedTime;
    /**
     * Minute values indexed by picker position. A value of 0 is shown as the no-limit text.
     */
    private List<Integer> mTimeItems;
    private OnTimeChangeListener mOnTimeChangeListener;
    private String mRecommendWatchTime;

    public TimePickerDialog(Context context, int titleResId, int selectedTime, String recommendWatchTime, List<Integer> timeItems) {
        super(context, R.style.FullScreenDialog);
        mTitleResId = titleResId;
        mSelectedTime = selectedTime;
        mRecommendWatchTime = recommendWatchTime;
        mTimeItems = timeItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_picker);
        initViews();
    }

    private void initViews() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(mTitleResId);

        NumberPickerView timeListView = findViewById(R.id.time_list);
        // A starting value that is not in the list selects index 0.
        int selectedIndex = getSelectedTimeIndex(mSelectedTime);
        timeListView.setSelection(selectedIndex);
        timeListView.setOnNumberItemSelectedListener(this);
        timeListView.setOnNumberItemClickListener(this);
        timeListView.setSelectedDrawable(R.drawable.ic_bg_picker_item_focused);
        timeListView.setMaxVisibleItemCount(5);
        // The adapter renders 0 as the no-limit string and any other value through the x_minutes
        // format with that number.
        timeListView.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {
            @Override
            public String getItemText(int position) {
                int time = mTimeItems.get(position);
                if (time == 0) {
                    return TimePickerDialog.this.getContext().getResources().getString(R.string.watch_time_no_limit);
                } else {
                    return TimePickerDialog.this.getContext().getResources().getString(R.string.x_minutes, time);
                }
            }

            @Override
            public int getCount() {
                return mTimeItems.size();
            }
        });

        TextView tvRecommendWatchTime = findViewById(R.id.tv_recommend_watch_time);
        tvRecommendWatchTime.setText(mRecommendWatchTime);
    }

    /**
     * Linear scan returning the first index whose value matches. For list [0, 15, 30], 30 gives 2
     * and 45 gives 0.
     */
    private int getSelectedTimeIndex(int selectedTime) {
        int size = mTimeItems.size();
        int selectedIndex = 0;
        for (int i = 0; i < size; i++) {
            int time = mTimeItems.get(i);
            if (selectedTime == time) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    @Override
    public void onItemSelected(View view, int position) {
        Log.d(TAG, "onItemSelected, position: " + position);
        // The picker position indexes mTimeItems directly.
        mSelectedTime = mTimeItems.get(position);
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.d(TAG, "onItemClick, position: " + position);
        // A click confirms the choice, because dismiss reports the current mSelectedTime.
        dismiss();
    }

    @Override
    public void dismiss() {
        LogUtils.debug(TAG, "dismiss");
        // The listener is called before the dialog closes. With no listener set, the choice is not
        // reported.
        if (null != mOnTimeChangeListener) {
            mOnTimeChangeListener.onTimeChange(mSelectedTime);
        }
        super.dismiss();
    }

    /**
     * Must be set before the dialog is dismissed for the chosen value to be received.
     */
    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        mOnTimeChangeListener = listener;
    }
}
