/*
 * A focusable list item for a parent-center role. It wraps a RoleCardView with modify and delete
 * buttons and reports clicks on any of the three to one RoleItemActionListener. The card type is
 * read once during inflation: type 0 shows the buttons and type 1 hides them. setRoleInfo must run
 * before getSelected or setSelected, because both read the stored RoleInfo. Focused buttons grow
 * wider and shrink back when focus leaves.
 */
package com.lanvezo.ott.parentcenter.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanvezo.ott.parentcenter.R;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.utils.LogUtils;

public class RoleItemView extends RelativeLayout
        implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Stays 0 in the two XML constructors, so those items show the buttons; a value other than 0
     * or 1 leaves the buttons as the layout declares them.
     */
    private int mCardType;
    private RoleCardView mRoleCardView;
    private RoleInfo mRoleInfo;
    private RoleItemActionListener mRoleItemActionListener;

    public RoleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RoleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoleItemView(Context context, int cardType) {
        super(context);
        // Assigned before initView because initView passes it to the card and uses it to pick
        // button visibility.
        mCardType = cardType;
        initView();
    }

    private void initView() {
        setFocusable(true);
        // The item itself takes focus only when none of its children accepts it, so D-pad focus
        // lands on the card or a button first.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        LayoutInflater.from(getContext()).inflate(R.layout.role_item_view, this, true);
        mRoleCardView = (RoleCardView) findViewById(R.id.role_card);
        mRoleCardView.setCardType(mCardType);
        mRoleCardView.setOnClickListener(this);

        Button btnModify = (Button) findViewById(R.id.btn_modify);
        btnModify.setOnClickListener(this);
        btnModify.setOnFocusChangeListener(this);

        Button btnDelete = (Button) findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);
        btnDelete.setOnFocusChangeListener(this);

        // card type 0 shows the modify/delete buttons, card type 1 hides them
        if (mCardType == 0) {
            btnModify.setVisibility(VISIBLE);
            btnDelete.setVisibility(VISIBLE);
        } else if (mCardType == 1) {
            // INVISIBLE rather than GONE, so the hidden buttons still take their space and card
            // positions line up with type-0 items.
            btnModify.setVisibility(INVISIBLE);
            btnDelete.setVisibility(INVISIBLE);
        }
    }

    public void setRoleItemActionListener(RoleItemActionListener listener) {
        this.mRoleItemActionListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int vId = v.getId();
        LogUtils.debug("Child:" + "RoleItemView",
                "v.id: " + vId + ", hasFocus: " + hasFocus);
        // Only the two buttons register this listener, but the id check keeps the resize limited
        // to them if it is ever attached elsewhere.
        if (vId == R.id.btn_modify || vId == R.id.btn_delete) {
            Resources resource = getResources();
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            int targetWidth;
            if (hasFocus) {
                targetWidth = resource.getDimensionPixelSize(R.dimen.px296);
            } else {
                targetWidth = resource.getDimensionPixelSize(R.dimen.px242);
            }

            // Changing width in the existing LayoutParams has no effect on screen until
            // requestLayout triggers a new measure and layout pass.
            lp.width = targetWidth;
            v.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        LogUtils.debug("Child:" + "RoleItemView", "onClick");
        // When no listener is set, clicks are logged and then dropped.
        if (mRoleItemActionListener != null) {
            int vId = v.getId();
            if (vId == R.id.btn_modify) {
                // The callback receives this item rather than the clicked child, so the handler
                // can call getRoleInfo to find the role.
                mRoleItemActionListener.onRoleModify(this);
            } else if (vId == R.id.btn_delete) {
                mRoleItemActionListener.onRoleDelete(this);
            } else if (vId == R.id.role_card) {
                mRoleItemActionListener.onCardClick(this);
            }
        }
    }

    public RoleInfo getRoleInfo() {
        return mRoleInfo;
    }

    /**
     * Stores the model and pushes it to the card in one step; getSelected and setSelected
     * dereference mRoleInfo, so they throw if this has not run yet.
     */
    public void setRoleInfo(RoleInfo roleInfo) {
        this.mRoleInfo = roleInfo;
        mRoleCardView.setRoleInfo(mRoleInfo);
    }

    public int getCardType() {
        return mCardType;
    }

    /**
     * Stores the value only; the card and the buttons keep what initView applied at construction.
     */
    public void setCardType(int cardType) {
        this.mCardType = cardType;
    }

    public int getSelected() {
        return mRoleInfo.getSelected();
    }

    /**
     * Writes the flag to both the model and the card so the two stay in step.
     */
    public void setSelected(int selected) {
        mRoleInfo.setSelected(selected);
        mRoleCardView.setSelected(selected);
    }

    public interface RoleItemActionListener {
        void onCardClick(RoleItemView view);

        void onRoleModify(RoleItemView view);

        void onRoleDelete(RoleItemView view);
    }
}
