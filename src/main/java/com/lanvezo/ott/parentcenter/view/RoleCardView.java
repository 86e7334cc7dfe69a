/*
 * Builds a focusable card from the role_card_view layout and fills it from a RoleInfo. It shows
 * either an add-role card or a card with the role's name, birth year and month, and gender, using
 * a background and avatar that match the gender. setRoleInfo stores the record and refreshes every
 * child view using the card type in effect at that moment, so setCardType has to be called first.
 * A current-role label is shown when the record's selected flag is 1.
 */
package com.lanvezo.ott.parentcenter.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.parentcenter.R;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.utils.LogUtils;

public class RoleCardView extends RelativeLayout {
    private RoleInfo mRoleInfo;

    private ImageView mAvatar;

    private TextView mTvCurrentRole;

    private TextView mTvName;

    private TextView mTvBirthday;

    private TextView mTvGender;

    /**
     * Defaults to 0, so a card that never gets setCardType is shown as an existing role.
     */
    private int mCardType;

    public RoleCardView(Context context) {
        this(context, null);
    }

    public RoleCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        setFocusable(true);

        // Children cannot take focus, so the whole card takes D-pad focus as one unit.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        LayoutInflater.from(getContext()).inflate(R.layout.role_card_view, this, true);

        mTvCurrentRole = (TextView)findViewById(R.id.tv_current_role);

        mAvatar = (ImageView)findViewById(R.id.iv_avatar);

        mTvName = (TextView)findViewById(R.id.tv_name);

        mTvBirthday = (TextView)findViewById(R.id.tv_birthday);

        mTvGender = (TextView)findViewById(R.id.tv_gender);
    }

    public RoleInfo getRoleInfo() {
        return mRoleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        mRoleInfo = roleInfo;

        updateViews();
    }

    private void updateViews() {
        Resources resources = getContext().getResources();

        // Starts from the add-card look with empty texts; any case that overrides nothing, such as
        // an unknown gender or card type, keeps these values.
        int bgResId = R.drawable.role_card_bg_add_selector;

        int avatarResId = R.drawable.ic_role_add;

        String name = "";

        String birthdayDesc = "";

        String genderDesc = "";

        // card type 1: "add role" card, 0: existing role info
        if (mCardType == 1) {
            bgResId = R.drawable.role_card_bg_add_selector;

            avatarResId = R.drawable.ic_role_add;

            birthdayDesc = resources.getString(R.string.role_add);
        } else if (mCardType == 0) {
            name = mRoleInfo.getNickName();

            // Birth year and month are passed as format arguments to the role_birthday string.
            birthdayDesc = resources.getString(R.string.role_birthday, mRoleInfo.getBirthYear(), mRoleInfo.getBirthMonth());

            int gender = mRoleInfo.getGender();

            if (gender == 0) {
                // 男
                bgResId = R.drawable.role_card_bg_green_selector;

                avatarResId = R.drawable.ic_role_boy;

                genderDesc = resources.getString(R.string.gender_male);
            } else if (gender == 1) {
                // 女
                bgResId = R.drawable.role_card_bg_red_selector;

                avatarResId= R.drawable.ic_role_girl;

                genderDesc = resources.getString(R.string.gender_female);
            } else {
                LogUtils.error("Child:RoleCardView", "updateViews, unknown gender");
            }
        } else {
            LogUtils.error("Child:RoleCardView", "updateViews, unknown card type");
        }

        setBackgroundResource(bgResId);

        mAvatar.setImageResource(avatarResId);

        mTvName.setText(name);

        mTvBirthday.setText(birthdayDesc);

        mTvGender.setText(genderDesc);

        // Read for every card type, so even an add card needs a non-null RoleInfo.
        int selected = mRoleInfo.getSelected();

        if (selected == 1) {
            mTvCurrentRole.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
            // when the selection changes.
            mTvCurrentRole.setVisibility(View.INVISIBLE);
        }
    }

    public int getCardType() {
        return mCardType;
    }

    public void setCardType(int cardType) {
        mCardType = cardType;
    }

    /**
     * These three setters change only the displayed text; the next setRoleInfo call overwrites
     * them from the record.
     */
    public void setNickNameDesc(String nickName) {
        mTvName.setText(nickName);
    }

    public void setBirthdayDesc(String birthdayDesc) {
        mTvBirthday.setText(birthdayDesc);
    }

    public void setGenderDesc(String genderDesc) {
        mTvGender.setText(genderDesc);
    }

    public int getSelected() {
        return mRoleInfo.getSelected();
    }

    public void setSelected(int selected) {
        // Writes the flag into the same RoleInfo object passed to setRoleInfo, so the caller's
        // record sees the change too.
        mRoleInfo.setSelected(selected);

        if (selected == 1) {
            mTvCurrentRole.setVisibility(View.VISIBLE);
        } else {
            mTvCurrentRole.setVisibility(View.INVISIBLE);
        }
    }
}
