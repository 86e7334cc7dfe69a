/*
 * Shows and edits a child's viewing limits: minutes per session, minutes per day, and a lock type.
 * onCreate reads the launch source, loads the selected role from the RoleInfo content provider,
 * builds the views from those values, and then starts parent validation. If no role is selected,
 * the limits come from the "parent_control_info" preferences and the screen shows an empty role
 * instead. Each picker writes its change to the matching field and label, then saves it to
 * preferences when the role id is 0 or through updateRole otherwise. Role edits return through
 * onActivityResult, and the final limits are sent as a QoS log in onDestroy.
 */
package com.lanvezo.ott.parentcenter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.parentcenter.dialog.LockTypePickerDialog;
import com.lanvezo.ott.parentcenter.dialog.TimePickerDialog;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.parentcenter.view.RoleCardView;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.qos.logs.ChildUserInfoQosLog;
import com.lanvezo.ott.qos.logs.ParentControlQosLog;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ParentControlActivity extends BesTVBaseActivity implements View.OnClickListener {

    private static final String TAG = "Child:ParentControlActivity";

    private static final List<Integer> WATCH_ONCE_TIME  = new ArrayList<>();
    private static final List<Integer> WATCH_EVERYDAY_TIME = new ArrayList<>();
    /**
     * Maps a lock type code to its label string resource; only codes 1 and 2 have entries.
     */
    private static final SparseIntArray LOCK_TYPES = new SparseIntArray();

    /**
     * Recommended minutes per session, keyed by age 0 to 16; SparseIntArray.get returns 0 for any
     * age outside that range.
     */
    private static final SparseIntArray RECOMMEND_WATCH_TIME_ONCE = new SparseIntArray();
    /**
     * Recommended minutes per day, keyed by age the same way, so ages over 16 also read as 0.
     */
    private static final SparseIntArray RECOMMEND_WATCH_TIME_EVERYDAY = new SparseIntArray();

    static {
        LOCK_TYPES.put(1, R.string.lock_type_direct);
        LOCK_TYPES.put(2, R.string.lock_typw_play_end);

        WATCH_ONCE_TIME.add(15);
        WATCH_ONCE_TIME.add(30);
        WATCH_ONCE_TIME.add(45);
        WATCH_ONCE_TIME.add(60);
        WATCH_ONCE_TIME.add(90);

        WATCH_EVERYDAY_TIME.add(30);
        WATCH_EVERYDAY_TIME.add(60);
        WATCH_EVERYDAY_TIME.add(90);
        WATCH_EVERYDAY_TIME.add(120);
        WATCH_EVERYDAY_TIME.add(180);

        RECOMMEND_WATCH_TIME_ONCE.put(0, 15);
        RECOMMEND_WATCH_TIME_ONCE.put(1, 15);
        RECOMMEND_WATCH_TIME_ONCE.put(2, 15);
        RECOMMEND_WATCH_TIME_ONCE.put(3, 30);
        RECOMMEND_WATCH_TIME_ONCE.put(4, 30);
        RECOMMEND_WATCH_TIME_ONCE.put(5, 30);
        RECOMMEND_WATCH_TIME_ONCE.put(6, 45);
        RECOMMEND_WATCH_TIME_ONCE.put(7, 45);
        RECOMMEND_WATCH_TIME_ONCE.put(8, 45);
        RECOMMEND_WATCH_TIME_ONCE.put(9, 60);
        RECOMMEND_WATCH_TIME_ONCE.put(10, 60);
        RECOMMEND_WATCH_TIME_ONCE.put(11, 60);
        RECOMMEND_WATCH_TIME_ONCE.put(12, 60);
        RECOMMEND_WATCH_TIME_ONCE.put(13, 60);
        RECOMMEND_WATCH_TIME_ONCE.put(14, 60);
        RECOMMEND_WATCH_TIME_ONCE.put(15, 60);
        RECOMMEND_WATCH_TIME_ONCE.put(16, 60);

        RECOMMEND_WATCH_TIME_EVERYDAY.put(0, 30);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(1, 30);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(2, 30);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(3, 60);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(4, 60);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(5, 60);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(6, 90);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(7, 90);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(8, 90);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(9, 120);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(10, 120);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(11, 120);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(12, 120);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(13, 120);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(14, 120);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(15, 120);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(16, 120);
    }

    private RoleCardView mRoleCardView;

    private TextView mTvOnceTime;
    private TextView mTvEverydayTime;

    private LinearLayout mLockTypeContainer;
    private TextView mTvLockType;

    /**
     * Replaced by the computed age in loadSettings before any view reads it.
     */
    private int mAge = 3;

    /**
     * Set to 0 when a selected role was loaded and 1 when the screen fell back to an empty role;
     * this choice drives the card style, the tip text and the RoleEditActivity mode.
     */
    private int mCardType;

    private RoleInfo mRoleInfo;

    /**
     * A value of 0 means "no limit", both on the labels and in the picker lists.
     */
    private int mOnceTime;
    private int mEverydayTime;
    private int mLockType;
    /**
     * Taken from the "source" intent extra (default 1) and used only in the parent-control QoS
     * log.
     */
    private int mSource = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_control);

        // Order matters: initViews reads the fields that loadSettings fills, and validation starts
        // only after the screen is built.
        parseSource();
        loadSettings();
        initViews();
        validate();
    }

    private void parseSource() {
        Intent intent = getIntent();
        if (intent != null) {
            mSource = intent.getIntExtra("source", 1);
        }
    }

    private void loadSettings() {

        String where = "selected=1";
        // Only the first row with selected=1 is used, even if the provider holds more than one.
        Cursor cursor = getContentResolver().query(RoleInfo.CONTENT_URI, null, where, null, null);
        if (cursor != null && cursor.moveToNext()) {

            mRoleInfo = new RoleInfo();

            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            mRoleInfo.setId(id);
            String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
            mRoleInfo.setNickName(nickName);
            int gender = cursor.getInt(cursor.getColumnIndex("gender"));
            mRoleInfo.setGender(gender);
            int birthYear = cursor.getInt(cursor.getColumnIndex("birth_year"));
            mRoleInfo.setBirthYear(birthYear);
            int birthMonth = cursor.getInt(cursor.getColumnIndex("birth_month"));
            mRoleInfo.setBirthMonth(birthMonth);
            mOnceTime = cursor.getInt(cursor.getColumnIndex("watch_once_time"));
            mRoleInfo.setWatchOnceTime(mOnceTime);
            mEverydayTime = cursor.getInt(cursor.getColumnIndex("watch_everyday_time"));
            mRoleInfo.setWatchEverydayTime(mEverydayTime);
            int selected = cursor.getInt(cursor.getColumnIndex("selected"));
            mRoleInfo.setSelected(selected);
            mLockType = cursor.getInt(cursor.getColumnIndex("lock_type"));
            mRoleInfo.setLockType(mLockType);

            cursor.close();

            mCardType = 0;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            LogUtils.error(TAG, "loadSettings, cursor is null or no selected role info");
            SharedPreferences preferences = GlobalContext.getInstance().getContext()
                    .getSharedPreferences("parent_control_info",
                            MODE_PRIVATE);
            mOnceTime = preferences.getInt("watch_once_time", 0);
            mEverydayTime = preferences.getInt("watch_everyday_time", 0);
            mLockType = preferences.getInt("lock_type", 2);

            mRoleInfo = RoleInfo.generateEmptyRoleInfo();
            mRoleInfo.setWatchOnceTime(mOnceTime);
            mRoleInfo.setWatchEverydayTime(mEverydayTime);
            mRoleInfo.setLockType(mLockType);

            mCardType = 1;
        }

        // Runs on either branch, so for the empty role the age comes from whatever birth fields
        // generateEmptyRoleInfo sets.
        mAge = evaluateAgeByBirthday(mRoleInfo.getBirthYear(), mRoleInfo.getBirthMonth());
    }

    /**
     * Subtracts the birth year from the server-time year, then takes one away if the current month
     * is still below birthMonth. For example, 5 elapsed years with the month not yet reached gives
     * 4. curMonth comes from java.util.Date and is zero-based, and it is compared to birthMonth
     * unchanged.
     */
    private int evaluateAgeByBirthday(int birthYear, int birthMonth) {

        long curTimeInMillis = AuthenProxy.getInstance().getServerTime();

        Date curDate = new Date(curTimeInMillis);

        int curYear = curDate.getYear() + 1900;
        int curMonth = curDate.getMonth();

        int elapsedYear = curYear - birthYear;
        int age;
        if (curMonth >= birthMonth) {
            age = elapsedYear;
        } else {
            // An unreached month with 1 or fewer elapsed years gives 0, so the result is never
            // negative in this branch.
            if (elapsedYear <= 1) {
                age = 0;
            } else {
                age = elapsedYear - 1;
            }
        }

        return age;
    }

    private void initViews() {

        mRoleCardView = (RoleCardView) findViewById(R.id.role_card);
        mRoleCardView.setCardType(mCardType);
        mRoleCardView.setRoleInfo(mRoleInfo);
        mRoleCardView.setOnClickListener(this);
        // An id of 0 marks the unsaved empty role, so the card shows the unknown-role text in
        // place of a birthday.
        if (mRoleInfo.getId() == 0) {
            mRoleCardView.setBirthdayDesc(getString(R.string.unknown_role_info));
        }

        LinearLayout llOnceTime = (LinearLayout) findViewById(R.id.ll_once_time);
        llOnceTime.setOnClickListener(this);
        mTvOnceTime = (TextView) findViewById(R.id.tv_once_time_value);
        if (mOnceTime == 0) {
            mTvOnceTime.setText(getString(R.string.watch_time_no_limit));
        } else {
            mTvOnceTime.setText(getString(R.string.x_minutes, mOnceTime));
        }
        // Gives initial focus to the per-session row.
        llOnceTime.requestFocus();
        LinearLayout llEverydayTime = (LinearLayout) findViewById(R.id.ll_everyday);
        llEverydayTime.setOnClickListener(this);
        mTvEverydayTime = (TextView) findViewById(R.id.tv_everyday_value);
        if (mEverydayTime == 0) {
            mTvEverydayTime.setText(getString(R.string.watch_time_no_limit));
        } else {
            mTvEverydayTime.setText(getString(R.string.x_minutes, mEverydayTime));
        }
        mLockTypeContainer = (LinearLayout) findViewById(R.id.ll_lock_type);
        mLockTypeContainer.setOnClickListener(this);
        mTvLockType = (TextView) findViewById(R.id.tv_lock_type_value);
        // Relies on mLockType having a LOCK_TYPES entry, because the looked-up resource id is
        // passed straight to setText.
        mTvLockType.setText(LOCK_TYPES.get(mLockType));
        updateLockTypeEnableState();

        updateExpertWatchTvTips();
    }

    /**
     * The lock type only matters when some limit is set, so the row is disabled and unfocusable
     * while both limits are 0.
     */
    private void updateLockTypeEnableState() {
        boolean enable = mOnceTime != 0 || mEverydayTime != 0;
        mLockTypeContainer.setFocusable(enable);
        mLockTypeContainer.setEnabled(enable);
        mLockTypeContainer.findViewById(R.id.tv_lock_type_desc).setEnabled(enable);
        mTvLockType.setEnabled(enable);
    }

    private void updateExpertWatchTvTips() {
        TextView tvTips = (TextView) findViewById(R.id.tv_tips);
        int recommendWatchOnceTime = RECOMMEND_WATCH_TIME_ONCE.get(mAge);
        int recommendWatchEverydayTime = RECOMMEND_WATCH_TIME_EVERYDAY.get(mAge);
        String watchTips;
        // With no role there is no real age, so a generic tip replaces the age-based
        // recommendation.
        if (mCardType == 1) {
            watchTips = getString(R.string.no_role_tips);
        } else {
            watchTips = getString(R.string.watch_tv_tips, mAge, recommendWatchOnceTime, recommendWatchEverydayTime);
        }
        tvTips.setText(watchTips);
    }

    private void validate() {
        ParentsValidatorActivity.startValidate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Request code 10: any result other than RESULT_OK closes the screen.
        if (requestCode == 10) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    RoleInfo roleInfo = data.getParcelableExtra("role_info");
                    // action_type defaults to 1, which is treated as adding a new role; 0 means an
                    // existing role was edited.
                    int actionType = data.getIntExtra("action_type", 1);
                    if (roleInfo != null) {
                        mRoleInfo = roleInfo;
                        // A new role takes over the limits already chosen on this screen and
                        // becomes the selected role before it is inserted, and the card then
                        // switches to the existing-role style.
                        if (actionType == 1) {
                            mRoleInfo.setSelected(1);
                            mRoleInfo.setWatchOnceTime(mOnceTime);
                            mRoleInfo.setWatchEverydayTime(mEverydayTime);
                            mRoleInfo.setLockType(mLockType);
                            addRole(mRoleInfo);
                            mCardType = 0;
                            mRoleCardView.setCardType(mCardType);
                        } else if (actionType == 0) {
                            updateRole(mRoleInfo);
                        }

                        // Age and tips are recomputed because the birth year or month may have
                        // changed.
                        mAge = evaluateAgeByBirthday(roleInfo.getBirthYear(), roleInfo.getBirthMonth());
                        updateExpertWatchTvTips();
                        mRoleCardView.setRoleInfo(roleInfo);
                    } else {
                        LogUtils.error(TAG, "onActivityResult, role action, roleInfo is null !!");
                    }
                } else {
                    LogUtils.debug(TAG, "onActivityResult, data is null");
                }
            }
        }
    }

    /**
     * Stores the row id parsed from the returned URI on the role, so later picker changes go
     * through updateRole instead of preferences.
     */
    private void addRole(RoleInfo roleInfo) {
        ContentValues values = roleInfo.toContentValues();
        Uri uri = getContentResolver().insert(RoleInfo.CONTENT_URI, values);
        int id = (int) ContentUris.parseId(uri);
        roleInfo.setId(id);
        sendRoleOperationQosLog(1, roleInfo);
    }

    /**
     * action is 1 for an added role and 2 for an updated one. The birthday is sent as year-month,
     * for example 2015 and 3 become "2015-03". Gender is shifted up by one.
     */
    private void sendRoleOperationQosLog(int action, RoleInfo roleInfo) {
        ChildUserInfoQosLog qosLog = new ChildUserInfoQosLog();
        qosLog.setAction(action);
        qosLog.setNickName(roleInfo.getNickName());
        String birthday = String.format("%d-%02d", roleInfo.getBirthYear(), roleInfo.getBirthMonth());
        qosLog.setBirthday(birthday);
        qosLog.setGender(roleInfo.getGender() + 1);

        QosManagerProxy qosManagerProxy = QosManagerProxy.getInstance();
        // init is called before every send, here and in sendParentControlQosLog.
        qosManagerProxy.init();
        qosManagerProxy.send(qosLog);
    }

    /**
     * Writes all fields of the role to the row whose _id matches, then logs the change as action
     * 2.
     */
    private void updateRole(RoleInfo roleInfo) {

        LogUtils.debug(TAG, "updateRole, role id: " + roleInfo.getId());

        String where = "_id=" + roleInfo.getId();
        ContentValues values = roleInfo.toContentValues();
        getContentResolver().update(RoleInfo.CONTENT_URI, values, where, null);

        sendRoleOperationQosLog(2, roleInfo);
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG, "onDestroy");
        // Reports the settings as they stand when the screen closes, including changes made in the
        // pickers.
        sendParentControlQosLog();

        super.onDestroy();
    }

    private void sendParentControlQosLog() {

        ParentControlQosLog qosLog = new ParentControlQosLog();
        qosLog.setControlSource(mSource);
        qosLog.setWatchEachTime(mOnceTime);
        qosLog.setWatchAlldayTime(mEverydayTime);
        qosLog.setLockType(mLockType);

        QosManagerProxy qosManagerProxy = QosManagerProxy.getInstance();
        qosManagerProxy.init();
        qosManagerProxy.send(qosLog);
    }

    @Override
    public void onClick(View v) {
        LogUtils.debug(TAG, "onClick");
        int id = v.getId();
        if (id == R.id.ll_once_time) {
            showWatchOnceTimeDialog();
        } else if (id == R.id.ll_everyday) {
            showWatchEverydayTimeDialog();
        } else if (id == R.id.ll_lock_type) {
            showLockTypeDialog();
        } else if (id == R.id.role_card) {
            // Passes mCardType as the editor mode: 1 when no role exists yet, 0 when the selected
            // role is being edited.
            if (mCardType == 1) {
                RoleEditActivity.startRoleEditActivity(this, mRoleInfo, 1);
            } else if (mCardType == 0) {
                RoleEditActivity.startRoleEditActivity(this, mRoleInfo, 0);
            }
        }
    }

    private void showWatchOnceTimeDialog() {

        // The recommendation text uses the computed age only when a role exists; otherwise a
        // generic no-role tip is shown.
        int recommendWatchOnceTime = RECOMMEND_WATCH_TIME_ONCE.get(mAge);
        String recommendWatchTime = "";
        if (mCardType == 0) {
            recommendWatchTime = getString(R.string.recommend_watch_time_once, mAge, recommendWatchOnceTime);
        } else if (mCardType == 1) {
            recommendWatchTime = getString(R.string.no_role_recommend_tips);
        }

        // The picker opens on the current value and offers only the options that fit under the
        // daily limit.
        TimePickerDialog dialog = new TimePickerDialog(this, R.string.time_picker_title_once,
                mOnceTime, recommendWatchTime, getAvailableOnceTimeList());
        dialog.setOnTimeChangeListener(new TimePickerDialog.OnTimeChangeListener() {
            @Override
            public void onTimeChange(int timeValue) {
                LogUtils.debug(TAG, "onTimeChange, timeValue: " + timeValue);
                mOnceTime = timeValue;
                if (mOnceTime == 0) {
                    mTvOnceTime.setText(R.string.watch_time_no_limit);
                } else {
                    mTvOnceTime.setText(getString(R.string.x_minutes, mOnceTime));
                }
                // Refreshed because a change to or from 0 can enable or disable the lock type row.
                updateLockTypeEnableState();

                // An unsaved role (id 0) keeps its limits in preferences, which loadSettings reads
                // back on the next launch; a saved role updates its provider row.
                if (mRoleInfo.getId() == 0) {
                    SharedPreferences preferences = GlobalContext.getInstance().getContext()
                            .getSharedPreferences("parent_control_info",
                                    MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("watch_once_time", mOnceTime);
                    editor.apply();
                } else {
                    mRoleInfo.setWatchOnceTime(mOnceTime);
                    updateRole(mRoleInfo);
                }
            }
        });
        dialog.show();
    }

    /**
     * Keeps the session options that do not exceed the daily limit, or all of them when the daily
     * limit is 0. For example, a daily limit of 60 gives [0, 15, 30, 45, 60].
     */
    private List<Integer> getAvailableOnceTimeList() {
        List<Integer> availableTimeList = new ArrayList<>();
        int maxTime;
        if (mEverydayTime == 0) {
            maxTime = Integer.MAX_VALUE;
        } else {
            maxTime = mEverydayTime;
        }
        for (Integer time : WATCH_ONCE_TIME) {
            if (time <= maxTime) {
                availableTimeList.add(time);
            }
        }
        // 0 ("no limit") is put first and is always offered.
        availableTimeList.add(0, 0);

        return availableTimeList;
    }

    /**
     * Mirrors showWatchOnceTimeDialog for the daily limit, using the per-day recommendation table.
     */
    private void showWatchEverydayTimeDialog() {

        int recommendWatchEverydayTime = RECOMMEND_WATCH_TIME_EVERYDAY.get(mAge);
        String recommendWatchTime = "";
        if (mCardType == 0) {
            recommendWatchTime = getString(R.string.recommend_watch_time_everyday, mAge, recommendWatchEverydayTime);
        } else if (mCardType == 1){
            recommendWatchTime = getString(R.string.no_role_recommend_tips);
        }

        TimePickerDialog dialog = new TimePickerDialog(this, R.string.time_picker_title_everyday,
                mEverydayTime, recommendWatchTime, getAvailableEverydayTimeList());
        dialog.setOnTimeChangeListener(new TimePickerDialog.OnTimeChangeListener() {
            @Override
            public void onTimeChange(int timeValue) {
                LogUtils.debug(TAG, "onTimeChange, timeValue: " + timeValue);
                mEverydayTime = timeValue;
                if (mEverydayTime == 0) {
                    mTvEverydayTime.setText(R.string.watch_time_no_limit);
                } else {
                    mTvEverydayTime.setText(getString(R.string.x_minutes, mEverydayTime));
                }
                // A daily limit of 0 together with a session limit of 0 disables the lock type
                // row.
                updateLockTypeEnableState();

                // Saved the same way as the session limit: preferences for id 0, updateRole
                // otherwise.
                if (mRoleInfo.getId() == 0) {
                    SharedPreferences preferences = GlobalContext.getInstance().getContext()
                            .getSharedPreferences("parent_control_info",
                                    MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("watch_everyday_time", mEverydayTime);
                    editor.apply();
                } else {
                    mRoleInfo.setWatchEverydayTime(mEverydayTime);
                    updateRole(mRoleInfo);
                }
            }
        });
        dialog.show();
    }

    /**
     * Keeps the daily options at or above the session limit. For example, a session limit of 45
     * gives [0, 60, 90, 120, 180], and a session limit of 0 keeps all five.
     */
    private List<Integer> getAvailableEverydayTimeList() {
        List<Integer> availableTimeList = new ArrayList<>();

        for (Integer time : WATCH_EVERYDAY_TIME) {
            if (time >= mOnceTime) {
                availableTimeList.add(time);
            }
        }
        // 0 ("no limit") is always offered first, even though it is below any nonzero session
        // limit.
        availableTimeList.add(0, 0);

        return availableTimeList;
    }

    /**
     * Only the label and the stored value change here; the row's enabled state depends on the
     * limits alone, so it is not refreshed.
     */
    private void showLockTypeDialog() {
        LockTypePickerDialog dialog = new LockTypePickerDialog(this, mLockType);
        dialog.setOnLockTypeChangeListener(new LockTypePickerDialog.OnLockTypeChangeListener() {
            @Override
            public void onLockTypeChange(int type) {
                LogUtils.debug(TAG, "onLockTypeChange, type: " + type);
                mLockType = type;
                int resId = LOCK_TYPES.get(mLockType);
                mTvLockType.setText(resId);

                // Saved like the time limits: preferences when the role id is 0, otherwise the
                // role row.
                if (mRoleInfo.getId() == 0) {
                    SharedPreferences preferences = GlobalContext.getInstance().getContext()
                            .getSharedPreferences("parent_control_info",
                                    MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("lock_type", mLockType);
                    editor.apply();
                } else {
                    mRoleInfo.setLockType(mLockType);
                    updateRole(mRoleInfo);
                }
            }
        });
        dialog.show();
    }
}
