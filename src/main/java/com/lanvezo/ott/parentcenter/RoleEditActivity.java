/*
 * Lets the user create or modify one child role: it shows the nickname, birthday and gender, opens
 * dialogs to change them, and hands the edited RoleInfo back to the activity that launched it. The
 * static launcher puts the RoleInfo and the action type into the intent and starts this screen for
 * a result. onCreate reads those extras back and fills the views. Each dialog callback writes its
 * change into both the visible text and the shared mRoleInfo, so the object returned on save
 * already holds every edit.
 */
package com.lanvezo.ott.parentcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.parentcenter.dialog.BirthGenderEditDialog;
import com.lanvezo.ott.parentcenter.dialog.NickNameEditDialog;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 编辑角色Activity
 * 从 RoleManageActivity中启动
 * action_type 为 1 时为新建角色，为 0 时为修改
 */
public class RoleEditActivity extends BesTVBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "Child:RoleEditActivity";

    /**
     * Role being edited. It is filled from the intent, changed in place by the dialog callbacks
     * and returned as the result, and it stays null if the intent carried no role.
     */
    private RoleInfo mRoleInfo;
    /**
     * These keys are used for both the launch extras and the result extras; the caller reads the
     * result with the same literal strings, so the two must stay in step.
     */
    private static final String ROLE_INFO = "role_info";
    private static final String ACTION_TYPE = "action_type";
    /**
     * 1 means a new role and 0 an existing one; any other value leaves the title text that comes
     * from the layout.
     */
    private int mActionType;

    private TextView mTvTitle;
    private TextView mEtNickName;
    private TextView mEtBirthday;
    private TextView mEtGender;

    /**
     * A null roleInfo is only logged and nothing is launched. Request code 1 is the code that
     * RoleManageActivity.onActivityResult treats as a role edit result.
     */
    public static void startRoleEditActivity(Activity activity, RoleInfo roleInfo, int actionType) {
        if (roleInfo == null) {
            LogUtils.error(TAG, "startRoleEditActivity, roleInfo is null");
            return;
        } else {
            Intent intent = new Intent(activity, RoleEditActivity.class);
            intent.setPackage(activity.getPackageName());
            intent.putExtra(ROLE_INFO, roleInfo);
            intent.putExtra(ACTION_TYPE, actionType);
            activity.startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_edit);

        // The views are looked up first because updateViews writes into them. The intent is parsed
        // before updateViews because the title and field texts depend on mActionType and
        // mRoleInfo.
        initViews();
        parseIntent();
        updateViews();
    }

    private void initViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        LinearLayout llNickName = (LinearLayout) findViewById(R.id.ll_nick_name);
        llNickName.setOnClickListener(this);
        mEtNickName = (TextView) findViewById(R.id.et_nick_name);
        LinearLayout llBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
        llBirthday.setOnClickListener(this);
        mEtBirthday = (TextView) findViewById(R.id.et_birthday);
        LinearLayout llGender = (LinearLayout) findViewById(R.id.ll_gender);
        llGender.setOnClickListener(this);
        mEtGender = (TextView) findViewById(R.id.et_gender);
        Button btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        // Only the save button gets a focus listener, which widens it while it is focused.
        btnSave.setOnFocusChangeListener(this);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            RoleInfo roleInfo = intent.getParcelableExtra(ROLE_INFO);
            if (roleInfo != null) {
                mRoleInfo = roleInfo;
            } else {
                LogUtils.error(TAG, "parseIntent, roleInfo is null.");
            }
            // A missing action_type is read as 1, so the screen falls back to creating a role.
            mActionType = intent.getIntExtra(ACTION_TYPE, 1);
        } else {
            LogUtils.error(TAG, "parseIntent, intent is null.");
        }
    }

    private void updateViews() {
        if (mActionType == 1) {
            mTvTitle.setText(R.string.role_add);
        } else if (mActionType == 0) {
            mTvTitle.setText(R.string.role_modify);
        }
        String nickName = "";
        String birthday = "";
        // When there is no role, the nickname and birthday stay empty and gender is -1, which the
        // check below shows as the non-zero label.
        int gender = -1;
        if (mRoleInfo != null) {
            nickName = mRoleInfo.getNickName();
            birthday = getString(R.string.role_birthday, mRoleInfo.getBirthYear(), mRoleInfo.getBirthMonth());
            gender = mRoleInfo.getGender();
        }
        mEtNickName.setText(nickName);
        mEtBirthday.setText(birthday);
        // Gender 0 shows one label; every other value, including the -1 default, shows the other.
        mEtGender.setText(gender ==0? "小王子" : "小公主");
    }

    @Override
    public void onClick(View v) {
        LogUtils.debug(TAG, "onClick");
        int id = v.getId();
        if (id == R.id.ll_nick_name) {
            showEditNickNameDialog();
            return;
        } else if (id == R.id.ll_birthday) {
            // Birthday and gender share one dialog. The last argument picks the item that gets
            // focus first: 0 for birthday, 1 for gender.
            showBirthGenderEditDialog(0);
            return;
        } else if (id == R.id.ll_gender) {
            showBirthGenderEditDialog(1);
            return;
        } else if (id == R.id.btn_save) {
            CharSequence nickName = mEtNickName.getText();
            // Only the nickname is checked; birthday and gender go back exactly as they stand in
            // mRoleInfo.
            if (TextUtils.isEmpty(nickName)) {
                Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
            } else {
                Intent data = new Intent();
                // The result echoes the action type the screen was launched with, so the caller
                // knows whether to insert or update.
                data.putExtra(ROLE_INFO, mRoleInfo);
                data.putExtra(ACTION_TYPE, mActionType);
                setResult(RESULT_OK, data);
                finish();
                return;
            }
        }
    }

    private void showEditNickNameDialog() {
        NickNameEditDialog dialog = new NickNameEditDialog(this, mRoleInfo.getNickName());
        dialog.setOnNickNameChangeListener(new NickNameEditDialog.OnNickNameChangeListener() {
            @Override
            public void onNickNameChange(String nickName) {
                mEtNickName.setText(nickName);
                // Writing into mRoleInfo as well as the text view is what carries the change into
                // the saved result.
                mRoleInfo.setNickName(nickName);
            }
        });
        dialog.show();
    }


    private void showBirthGenderEditDialog(int focusItem) {

        BirthGenderEditDialog dialog = new BirthGenderEditDialog(this, mRoleInfo.getBirthYear(),
                mRoleInfo.getBirthMonth(), mRoleInfo.getGender(), focusItem);
        dialog.setOnBirthGenderChangeListener(new BirthGenderEditDialog.OnBirthGenderChangeListener() {
            @Override
            public void onBirthGenderChange(int birthYear, int birthMonth, int gender) {
                LogUtils.debug(TAG, "onBirthGenderChange, birthYear: " + birthYear + ", birthMonth: "
                        + birthMonth + ", gender: " + gender);
                // The callback replaces all three values at once. For example, year 2019, month 5
                // and gender 1 rebuild the birthday text through R.string.role_birthday and show
                // the non-zero gender label.
                mRoleInfo.setBirthYear(birthYear);
                mRoleInfo.setBirthMonth(birthMonth);
                mRoleInfo.setGender(gender);

                String birthday = getString(R.string.role_birthday, birthYear, birthMonth);
                mEtBirthday.setText(birthday);
                mEtGender.setText(gender == 0? "小王子" : "小公主");
            }
        });
        dialog.show();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        LogUtils.debug(TAG, "v.id: " + id + ", hasFocus: " + hasFocus);
        Resources resource = getResources();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (id == R.id.btn_save) {
            int width;
            if (hasFocus) {
                width = resource.getDimensionPixelSize(R.dimen.px414);
            } else {
                width = resource.getDimensionPixelSize(R.dimen.px360);
            }
            // A new width in the existing LayoutParams only takes effect after requestLayout.
            // Gaining focus gives the px414 size and losing it restores px360.
            lp.width = width;
            v.requestLayout();
        }
    }
}
