/*
 * Runs a first-time guide that asks for a child's birth year, birth month and gender on three
 * NumberPickerView pickers and saves them as a new role. onCreate builds the year and month lists
 * from server time, wires the pickers and buttons, and sets the "has_show_guide" preference so
 * that hasShown reports true from then on. Picker selections arrive through onItemSelected and
 * update the mSelected* fields, which saveRoleInfo reads. Choosing or leaving the year picker can
 * rebuild mMonthList in place, so that the current year offers only months up to the current one.
 * Focus changes expand a picker to show several rows and collapse it to a single row, and both the
 * Save and Skip buttons finish the activity, with only Save storing the role and sending a QoS
 * log.
 */
package com.lanvezo.ott.parentcenter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.parentcenter.view.NumberPickerView;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.qos.logs.ChildUserInfoQosLog;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoleAddGuideActivity extends BesTVBaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, NumberPickerView.OnNumberItemSelectedListener {

    private static final String TAG = "Child:RoleAddGuideActivity";

    /**
     * These are per-instance lists. mMonthList is rebuilt in
     * place, and the month adapter reads its current contents.
     */
    private List<Integer> mYearList = new ArrayList<Integer>();
    private List<Integer> mMonthList = new ArrayList<Integer>();
    /**
     * Maps the stored gender code to its label. The keys 0 and 1 are stored in sorted order, so
     * indexOfKey, keyAt and valueAt convert directly between picker position and code.
     */
    private static final SparseIntArray GENDER = new SparseIntArray();
    static {
        GENDER.put(0, R.string.gender_male);
        GENDER.put(1, R.string.gender_female);
    }

    private NumberPickerView mLvYear;
    private NumberPickerView mLvMonth;
    private NumberPickerView mLvGender;

    // 已被选中的条目
    private int mSelectedBirthYear;
    private int mSelectedMonth = 1;
    /**
     * A default of 1 makes the gender picker start on the female entry, at index 1.
     */
    private int mSelectedGender = 1; // 0:male/1:female

    /**
     * Started with startActivity, so no result comes back to the caller.
     */
    public static void startRoleAddGuideActivity(Activity activity) {
        Intent intent = new Intent(activity, RoleAddGuideActivity.class);
        intent.setPackage(activity.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
    }

    /**
     * Returns false until saveShown has run at least once on this device's preferences.
     */
    public static boolean hasShown() {
        Context context = GlobalContext.getInstance().getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("parent_control_info",
                Context.MODE_PRIVATE);
        boolean hasShowGuide = sharedPreferences.getBoolean("has_show_guide", false);
        LogUtils.debug(TAG, "hasShown, shouldShow: " + hasShowGuide);
        return hasShowGuide;
    }

    /**
     * apply updates the in-memory preferences at once and writes them to disk in the background.
     */
    private static void saveShown() {
        Context context = GlobalContext.getInstance().getContext();
        SharedPreferences prefs = context.getSharedPreferences("parent_control_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("has_show_guide", true);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_add_guide);

        initYearMonthList();
        initViews();

        // The flag is set as soon as the guide opens, so it counts as shown even if the user skips
        // it or leaves.
        saveShown();
    }

    /**
     * 初始化年份与月份列表
     */
    private void initYearMonthList() {
        long curTimeInMillis = AuthenProxy.getInstance().getServerTime();
        Date curDate = new Date(curTimeInMillis);

        // Date.getYear counts years from 1900 and getMonth runs 0–11, which is why 1900 and 1 are
        // added here and in the other date methods.
        int curYear = curDate.getYear() + 1900;
        mSelectedBirthYear = curYear;
        // Builds fifteen years in ascending order, ending with the current year. Because
        // mSelectedBirthYear is set to that current year, the picker starts on the last item,
        // index 14.
        for (int i = 14; i >= 0; i--) {
            mYearList.add(curYear - i);
        }

        // The starting year is the current one, so only months up to the current month are
        // offered. For example, if getMonth returns 3, the list holds 1 through 4.
        for (int i = 1; i <= curDate.getMonth() + 1; i++) {
            mMonthList.add(i);
        }
        // This matches the month picker's initial selection index 0, which is month 1.
        mSelectedMonth = 1;
    }

    private void initViews() {
        mLvYear = (NumberPickerView) findViewById(R.id.year_list);
        int selectedIndex = getSelectedItemIndex(mYearList, mSelectedBirthYear);
        mLvYear.setSelection(selectedIndex);
        mLvYear.setOnFocusChangeListener(this);
        mLvYear.setOnNumberItemSelectedListener(this);
        mLvYear.setSelectedDrawable(R.drawable.bg_selected_wing);
        // The picker starts with 5 visible rows, but it drops to 1 row once it loses focus.
        mLvYear.setMaxVisibleItemCount(5);
        mLvYear.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {
            @Override
            public String getItemText(int position) {
                return getString(R.string.x_year, mYearList.get(position));
            }

            @Override
            public int getCount() {
                return mYearList.size();
            }
        });

        mLvMonth = (NumberPickerView) findViewById(R.id.month_list);
        selectedIndex = 0;
        mLvMonth.setSelection(selectedIndex);
        mLvMonth.setOnFocusChangeListener(this);
        mLvMonth.setOnNumberItemSelectedListener(this);
        mLvMonth.setSelectedDrawable(R.drawable.bg_selected_wing);
        mLvMonth.setMaxVisibleItemCount(1);
        mLvMonth.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {
            @Override
            public String getItemText(int position) {
                return getString(R.string.x_month, mMonthList.get(position));
            }

            @Override
            public int getCount() {
                return mMonthList.size();
            }
        });

        mLvGender = (NumberPickerView) findViewById(R.id.gender_list);
        // indexOfKey(1) returns 1, which keeps the picker in step with the default
        // mSelectedGender.
        selectedIndex = GENDER.indexOfKey(mSelectedGender);
        mLvGender.setSelection(selectedIndex);
        mLvGender.setOnFocusChangeListener(this);
        mLvGender.setOnNumberItemSelectedListener(this);
        mLvGender.setSelectedDrawable(R.drawable.bg_selected_wing);
        mLvGender.setMaxVisibleItemCount(1);
        mLvGender.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {
            @Override
            public String getItemText(int position) {
                return getResources().getString(GENDER.valueAt(position));
            }

            @Override
            public int getCount() {
                return GENDER.size();
            }
        });

        Button btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);

        Button btnSkip = (Button) findViewById(R.id.btn_skip);
        btnSkip.setOnClickListener(this);
    }

    /**
     * Searches the list in order and falls back to index 0 when the value is missing, so an
     * unmatched value selects the first item.
     */
    private int getSelectedItemIndex(List<Integer> list, int selectedItemValue) {
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            int dateValue = list.get(i);
            if (selectedItemValue == dateValue) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public void onFocusChange(View v, final boolean hasFocus) {
        final int viewId = v.getId();
        LogUtils.debug(TAG, "onFocusChange, id: " + viewId + ", hasFocus: " + hasFocus);
        Resources resource = getResources();

        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // The px120 default also becomes the height of the Save and Skip buttons, whose branches
        // below only change their width.
        int height = resource.getDimensionPixelSize(R.dimen.px120);

        if (hasFocus) {
            if (viewId == R.id.year_list) {
                height = resource.getDimensionPixelSize(R.dimen.px600);
                mLvYear.setMaxVisibleItemCount(5);
            } else if (viewId == R.id.month_list) {
                int size = mMonthList.size();
                // The month picker shows 5 rows when at least 5 months are available and 3
                // otherwise, so a short list does not leave empty rows.
                if (size >= 5) {
                    height = resource.getDimensionPixelSize(R.dimen.px600);
                    mLvMonth.setMaxVisibleItemCount(5);
                } else {
                    height = resource.getDimensionPixelSize(R.dimen.px360);
                    mLvMonth.setMaxVisibleItemCount(3);
                }
            } else if (viewId == R.id.gender_list) {
                height = resource.getDimensionPixelSize(R.dimen.px360);
                mLvGender.setMaxVisibleItemCount(3);
            } else if (viewId == R.id.btn_save || viewId == R.id.btn_skip) {
                lp.width = resource.getDimensionPixelSize(R.dimen.px294);
            }
        } else {
            if (viewId == R.id.year_list) {
                height = resource.getDimensionPixelSize(R.dimen.px120);
                mLvYear.setMaxVisibleItemCount(1);
                // Leaving the year picker rebuilds the month list for whichever year is now
                // selected.
                resetMonthList();
            } else if (viewId == R.id.month_list) {
                height = resource.getDimensionPixelSize(R.dimen.px120);
                mLvMonth.setMaxVisibleItemCount(1);
            } else if (viewId == R.id.gender_list) {
                height = resource.getDimensionPixelSize(R.dimen.px120);
                mLvGender.setMaxVisibleItemCount(1);
            } else if (viewId == R.id.btn_save || viewId == R.id.btn_skip) {
                lp.width = resource.getDimensionPixelSize(R.dimen.px240);
            }
        }

        lp.height = height;
        v.requestLayout();
    }

    /**
     * Refills the same list object the month adapter reads. A past year gets months 1–12, and the
     * current year stops at the current month, so if getMonth returns 3 the list holds 1–4.
     */
    private void resetMonthList() {
        long curTimeInMillis = AuthenProxy.getInstance().getServerTime();
        Date curDate = new Date(curTimeInMillis);
        int curYear = curDate.getYear() + 1900;

        mMonthList.clear();
        int monthEnd = 12;
        if (mSelectedBirthYear == curYear) {
            monthEnd = curDate.getMonth() + 1;
        }
        for (int i = 1; i <= monthEnd; i++) {
            mMonthList.add(i);
        }
    }

    @Override
    public void onItemSelected(View view, int position) {
        final int viewId = view.getId();
        LogUtils.debug(TAG, "onItemSelected, viewId: " + viewId + ", position: " + position);

        if (viewId == R.id.year_list) {
            // The position indexes mYearList, the same list the year adapter shows.
            mSelectedBirthYear = mYearList.get(position);
            // A change of year can make the chosen month fall after the current month, so the
            // month list may need to be shortened.
            updateSelectedMonthIfNeeded();
        } else if (viewId == R.id.month_list) {
            // The position indexes the month list as it stands now, which resetMonthList may have
            // shortened.
            mSelectedMonth = mMonthList.get(position);
        } else if (viewId == R.id.gender_list) {
            // Converts the picker position into the stored gender code, 0 or 1.
            mSelectedGender = GENDER.keyAt(position);
        }
    }

    /**
     * 如果选择的年份是当前年，且已选定的月份晚于当前月份，
     * 则更新月份列表的数据，月份列表只显示当前月份和之前的月份，并选中最后一个月份
     */
    private void updateSelectedMonthIfNeeded() {
        long curTimeInMillis = AuthenProxy.getInstance().getServerTime();
        Date curDate = new Date(curTimeInMillis);

        int curYear = curDate.getYear() + 1900;
        int curMonth = curDate.getMonth();
        // curMonth is zero-based and mSelectedMonth is one-based. If getMonth returns 3, a
        // selected month of 4 or more triggers the rebuild, which leaves months 1–4.
        if (mSelectedBirthYear == curYear && mSelectedMonth > curMonth) {
            resetMonthList();
            // Selects the last entry, the current month, and redraws the picker to show the
            // shortened list.
            mLvMonth.setSelection(mMonthList.size() - 1);
            mLvMonth.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        LogUtils.debug(TAG, "onClick, id: " + viewId);

        if (viewId == R.id.btn_save) {
            saveRoleInfo();
        }

        // Save and Skip both close the guide, and only Save stores a role.
        finish();
    }

    /**
     * 保存新创建的角色信息
     */
    private void saveRoleInfo() {
        RoleInfo roleInfo = RoleInfo.generateEmptyRoleInfo();
        roleInfo.setBirthYear(mSelectedBirthYear);
        roleInfo.setBirthMonth(mSelectedMonth);
        roleInfo.setGender(mSelectedGender);

        // The nickname is the gender label itself, so code 1 gives the text of
        // R.string.gender_female.
        String nickName = getResources().getString(GENDER.get(mSelectedGender));
        roleInfo.setNickName(nickName);
        // The role is inserted through the content resolver at RoleInfo.CONTENT_URI with
        // setSelected(1) applied.
        roleInfo.setSelected(1);

        ContentValues values = roleInfo.toContentValues();
        getContentResolver().insert(RoleInfo.CONTENT_URI, values);

        // The QoS log gets the gender shifted by one, so 0 becomes 1 and 1 becomes 2, while the
        // stored role keeps 0 or 1.
        sendRoleAddQosLog(nickName, mSelectedBirthYear, mSelectedMonth, mSelectedGender + 1);
    }

    private void sendRoleAddQosLog(String nickName, int birthYear, int birthMonth, int gender) {
        ChildUserInfoQosLog qosLog = new ChildUserInfoQosLog();
        qosLog.setAction(1);
        qosLog.setNickName(nickName);
        // The month is zero-padded to two digits, so month 3 ends the string in "-03".
        String birthday = String.format("%d-%02d", birthYear, birthMonth);
        qosLog.setBirthday(birthday);
        qosLog.setGender(gender);

        QosManagerProxy qosManagerProxy = QosManagerProxy.getInstance();
        // init is called on the proxy before every send.
        qosManagerProxy.init();
        qosManagerProxy.send(qosLog);
    }

}
