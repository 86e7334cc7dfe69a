/*
 * Shows the stored child roles as cards read from the RoleInfo content provider, lets the user
 * pick the active role, and handles creating, modifying and deleting roles. addRoleItems builds up
 * to three role cards plus a blank add card and records which card is selected.
 * updateRoleContainer rebuilds the cards after any change to the list. The card callbacks remember
 * the card they acted on in mCurEditRoleItemView and open RoleEditActivity, and onActivityResult
 * writes the returned role with an insert or an update. The selected flag is kept in the
 * provider's selected column, and every add, update or delete also sends a QoS log.
 */
package com.lanvezo.ott.parentcenter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.parentcenter.dialog.DeleteAlertDialog;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.parentcenter.view.RoleItemView;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.qos.logs.ChildUserInfoQosLog;
import com.lanvezo.ott.utils.LogUtils;

public class RoleManageActivity extends BesTVBaseActivity implements RoleItemView.RoleItemActionListener {

    private static final String TAG = "Child:RoleManageActivity";
    private LinearLayout mRoleContainer;
    /**
     * Card whose role has selected = 1. It is assigned only in addRoleItems or onCardClick, and
     * only when a row or card is actually marked selected.
     */
    private RoleItemView mCurSelectedRoleItemView;
    /**
     * Position of the selected card in the container, or -1 when there are no roles.
     */
    private int mSelectedIndex = -1;
    /**
     * Total row count from the last query. It can be larger than the number of cards shown,
     * because at most three are built.
     */
    private int mRoleCount;
    private RoleItemView mCurEditRoleItemView;   // 当前点击要操作的角色RoleItemView，该对象修改、删除时用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_manage);

        initViews();
        addRoleItems();
        validate();
    }

    private void validate() {
        ParentsValidatorActivity.startValidate(this);
    }

    private void initViews() {
        mRoleContainer = (LinearLayout) findViewById(R.id.ll_role_container);
    }

    private void addRoleItems() {
        LogUtils.debug(TAG, "addRoleItem");
        Cursor cursor = getContentResolver().query(RoleInfo.CONTENT_URI, null, null,
                null, null);
        if (cursor != null) {
            mRoleCount = cursor.getCount();
            if (mRoleCount < 1) {
                LogUtils.debug(TAG, "addRoleItem, no role info");
            }

            // One LayoutParams object is shared by every card added in this pass, so all the cards
            // get the same px43 side margins and weight.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = getResources().getDimensionPixelSize(R.dimen.px43);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            lp.weight = 1;   // 设为1，使view的长度可变

            int index = 0;
            // Each row becomes a type 0 RoleItemView tagged with its position; onRoleDelete and
            // onCardClick later cast that tag back to an int.
            while (cursor.moveToNext()) {
                RoleInfo roleInfo = new RoleInfo();
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                roleInfo.setId(id);

                String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
                roleInfo.setNickName(nickName);

                int gender = cursor.getInt(cursor.getColumnIndex("gender"));
                roleInfo.setGender(gender);

                int birthYear = cursor.getInt(cursor.getColumnIndex("birth_year"));
                roleInfo.setBirthYear(birthYear);

                int birthMonth = cursor.getInt(cursor.getColumnIndex("birth_month"));
                roleInfo.setBirthMonth(birthMonth);

                int watchOnceTime = cursor.getInt(cursor.getColumnIndex("watch_once_time"));
                roleInfo.setWatchOnceTime(watchOnceTime);

                int watchEverydayTime = cursor.getInt(cursor.getColumnIndex("watch_everyday_time"));
                roleInfo.setWatchEverydayTime(watchEverydayTime);

                int selected = cursor.getInt(cursor.getColumnIndex("selected"));
                roleInfo.setSelected(selected);

                int lockType = cursor.getInt(cursor.getColumnIndex("lock_type"));
                roleInfo.setLockType(lockType);

                LogUtils.debug(TAG, "addRoleItems, id = " + id + ", nickName: " + nickName
                        + ", gender:  " + gender + ", birthYear: " +birthYear + ", birthMonth: " +birthMonth
                        + ", watchOnceTime: " + watchOnceTime + ", watchEverydayTime: " +watchEverydayTime
                        + ", selected: " +selected + ", lockType: " +lockType);

                RoleItemView roleItemView = new RoleItemView(this, 0);
                roleItemView.setRoleInfo(roleInfo);
                roleItemView.setTag(index);
                roleItemView.setRoleItemActionListener(this);
                if (selected == 1) {
                    mCurSelectedRoleItemView = roleItemView;
                    mSelectedIndex = index;
                }
                mRoleContainer.addView(roleItemView, index, lp);

                index++;
                // Stops after three role cards even when the table holds more rows.
                if (index >= 3) {
                    break;
                }
            }
            cursor.close();

            // A blank type 1 card for adding a role goes after the role cards only while two or
            // fewer roles exist. With 2 roles it sits at index 2; with 3 or more roles there is no
            // blank card. The blank card gets no tag.
            if (mRoleCount <= 2) {
                RoleItemView roleItemView = new RoleItemView(this, 1);
                roleItemView.setRoleInfo(RoleInfo.generateEmptyRoleInfo());
                roleItemView.setRoleItemActionListener(this);
                mRoleContainer.addView(roleItemView, index, lp);
            }
            if (mRoleCount == 0) {
                mSelectedIndex = -1;
            }
        } else {
            LogUtils.error(TAG, "addRoleItems, cursor is null !");
        }
    }

    @Override
    public void onRoleModify(RoleItemView roleItemView) {
        LogUtils.debug(TAG, "onRoleModify");
        // Remembered so that onActivityResult can put the edited RoleInfo back on this card.
        mCurEditRoleItemView = roleItemView;
        RoleInfo roleInfo = roleItemView.getRoleInfo();
        if (roleInfo != null) {
            RoleEditActivity.startRoleEditActivity(this, roleInfo, 0);
        } else {
            LogUtils.error(TAG, "onRoleModify, roleInfo is null !!");
        }
    }

    @Override
    public void onRoleDelete(RoleItemView roleItemView) {
        LogUtils.debug(TAG, "onRoleDelete");
        mCurEditRoleItemView = roleItemView;
        final int index = (int) roleItemView.getTag();
        final RoleInfo roleInfo = roleItemView.getRoleInfo();
        if (roleInfo != null) {
            String nickName = roleInfo.getNickName();
            final int selected = roleInfo.getSelected();
            final DeleteAlertDialog dialog = new DeleteAlertDialog(this, nickName);
            dialog.setOnDeleteListener(new DeleteAlertDialog.OnDeleteListener() {
                @Override
                public void onDelete() {
                    LogUtils.debug(TAG, "onDelete");
                    deleteRoleInfo(roleInfo);
                    dialog.dismiss();
                    // If the deleted role was the selected one and another role remains, the
                    // selection passes to the next card, or wraps to the first when the last card
                    // was deleted. With 3 roles, deleting index 2 selects child 0 and deleting
                    // index 0 selects child 1. The children are still the old ones at this point,
                    // because the container is rebuilt only afterwards.
                    if (selected == 1 && mRoleCount > 1) {
                        int nextSelectedIndex;
                        if (index == mRoleCount -1) {
                            mSelectedIndex = 0;
                            nextSelectedIndex = 0;
                        } else {
                            nextSelectedIndex = index + 1;
                        }
                        RoleItemView roleItemView = (RoleItemView) mRoleContainer.getChildAt(nextSelectedIndex);
                        RoleInfo rInfo = roleItemView.getRoleInfo();
                        if (rInfo != null) {
                            LogUtils.debug(TAG, "onRoleDelete, mSelectedIndex = " + nextSelectedIndex);
                            rInfo.setSelected(1);
                            // Stores selected = 1 for the successor, which also sends an update
                            // log.
                            updateRole(rInfo);
                        }
                    }
                    // Rebuilds every card from the provider, so the deleted row disappears and the
                    // new selection is read back.
                    updateRoleContainer();
                }
            });
            dialog.show();
        } else {
            LogUtils.error(TAG, "onRoleDelete, roleInfo is null !!");
        }
    }

    private void deleteRoleInfo(RoleInfo roleInfo) {
        String where = "_id=" + roleInfo.getId();
        int rows = getContentResolver().delete(RoleInfo.CONTENT_URI, where, null);
        if (rows > 0) {
            LogUtils.debug(TAG, "deleteRoleInfo, succeed");
        } else {
            LogUtils.debug(TAG, "deleteRoleInfo, failed");
        }
        // The delete log is sent whether or not any row was removed.
        sendRoleOperationQosLog(3, roleInfo);
    }

    private void updateRoleContainer() {
        mRoleContainer.removeAllViews();
        addRoleItems();
        // Focus is given back to the container because its old children were removed.
        mRoleContainer.requestFocus();
    }

    /**
     * 角色卡片点击：空白卡片新建角色，角色卡片切换选中角色
     */
    @Override
    public void onCardClick(RoleItemView roleItemView) {
        if (roleItemView == null) {
            LogUtils.debug(TAG, "onCardClick, roleItemView is null !!");
            return;
        }
        mCurEditRoleItemView = roleItemView;
        int cardType = roleItemView.getCardType();
        RoleInfo roleInfo = roleItemView.getRoleInfo();
        // Type 1 is the blank card, so the editor opens in create mode with the empty RoleInfo
        // from generateEmptyRoleInfo.
        if (cardType == 1) {
            RoleEditActivity.startRoleEditActivity(this, roleInfo, 1);
        } else if (cardType == 0) {
            int selected = roleItemView.getSelected();
            // Clicking the card that is already selected changes nothing. Otherwise the old card
            // is cleared in both the view and the provider before the new one is set, so only one
            // row keeps selected = 1. This needs mCurSelectedRoleItemView to have been set by
            // addRoleItems.
            if (selected == 0) {
                mCurSelectedRoleItemView.setSelected(0);
                // 更新之前选中的角色信息
                updateRoleSelectedInfo(mCurSelectedRoleItemView.getRoleInfo().getId(), 0);

                mCurSelectedRoleItemView = roleItemView;
                mCurSelectedRoleItemView.setSelected(1);
                // 更新当前的选中角色信息
                updateRoleSelectedInfo(roleInfo.getId(), 1);
                mSelectedIndex = (int) roleItemView.getTag();
            }
        }
    }

    private void updateRoleSelectedInfo(int id, int selectedValue) {
        ContentValues values = new ContentValues();
        values.put("selected", selectedValue);
        String where = "_id=" +id;
        getContentResolver().update(RoleInfo.CONTENT_URI, values, where, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 10, any result other than RESULT_OK closes this screen. Request code 1
        // is the result from RoleEditActivity.
        if (requestCode == 10) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    RoleInfo roleInfo = data.getParcelableExtra("role_info");
                    // A missing action type is treated as 1, which means create.
                    int actionType = data.getIntExtra("action_type", 1);
                    if (roleInfo != null) {
                        // The card shows the returned RoleInfo right away. A new role is then
                        // inserted and the cards are rebuilt so it gets its own card and position,
                        // while a modified role is only written back.
                        mCurEditRoleItemView.setRoleInfo(roleInfo);
                        if (actionType == 1) {
                            addRole(roleInfo);
                            updateRoleContainer();
                        } else if (actionType == 0) {
                            updateRole(roleInfo);
                        }
                    } else {
                        LogUtils.error(TAG, "onActivityResult, role action, roleInfo is null !!");
                    }
                } else {
                    LogUtils.debug(TAG, "onActivityResult, data is null");
                }
            } else {
                LogUtils.debug(TAG, "onActivityResult, role edit canceled edit");
            }
        }
    }

    private void addRole(RoleInfo roleInfo) {
        if (mRoleCount == 0) {   // 之前没有角色，此时添加的角色为选中状态
            roleInfo.setSelected(1);
            mSelectedIndex = 0;
        }
        // Inserts every column from toContentValues. Setting mSelectedIndex to 0 above matches the
        // single card that will exist after the rebuild.
        ContentValues values = roleInfo.toContentValues();
        getContentResolver().insert(RoleInfo.CONTENT_URI, values);
        sendRoleOperationQosLog(1, roleInfo);
    }

    private void updateRole(RoleInfo roleInfo) {
        // Writes every field of the role back to its row by _id, not just the fields that changed.
        String where = "_id=" +roleInfo.getId();
        ContentValues values = roleInfo.toContentValues();
        getContentResolver().update(RoleInfo.CONTENT_URI, values, where, null);
        sendRoleOperationQosLog(2, roleInfo);
    }

    /**
     * The action codes used at the call sites are 1 for add, 2 for update and 3 for delete.
     */
    private void sendRoleOperationQosLog(int action, RoleInfo roleInfo) {
        ChildUserInfoQosLog qosLog = new ChildUserInfoQosLog();
        qosLog.setAction(action);
        qosLog.setNickName(roleInfo.getNickName());
        // The birthday is sent as the year and a zero-padded month, so 2018 and 3 give 2018-03.
        // Gender is shifted up by one, so a stored 0 is sent as 1 and a stored 1 as 2.
        String birthday = String.format("%d-%02d", roleInfo.getBirthYear(), roleInfo.getBirthMonth());
        qosLog.setBirthday(birthday);
        qosLog.setGender(roleInfo.getGender() + 1);
        QosManagerProxy qosManagerProxy = QosManagerProxy.getInstance();
        // The proxy singleton is initialised on every call, before the log is sent.
        qosManagerProxy.init();
        qosManagerProxy.send(qosLog);
    }


}
