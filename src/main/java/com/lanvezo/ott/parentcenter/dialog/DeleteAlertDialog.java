/*
 * Alert dialog that shows a delete warning with the given nickname formatted into its message and
 * forwards clicks on the delete button to an OnDeleteListener.
 */
package com.lanvezo.ott.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.parentcenter.R;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Child:  家长中心删除警告Dialog
 *
 */

public class DeleteAlertDialog extends Dialog implements View.OnClickListener {

    private String mNickName;

    private OnDeleteListener mDeleteListener;

    public DeleteAlertDialog(Context context, String nickName) {
        super(context, R.style.alert_dialog);
        mNickName = nickName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_alert);
        initViews();
    }

    private void initViews() {
        TextView tvAlertTitle = (TextView) findViewById(R.id.tv_alert);
        // The nickname fills the placeholder in the message resource.
        String alertTitle = getContext().getString(R.string.delete_alert_dialog_message, mNickName);
        tvAlertTitle.setText(alertTitle);

        Button btnDelete = (Button) findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mDeleteListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens if no listener is set, and the dialog does not close itself here;
        // closing is left to the listener or the caller.
        if (v.getId() == R.id.btn_delete && mDeleteListener != null) {
            LogUtils.debug("Child:DeleteAlertDialog", "onClick, click delete");
            mDeleteListener.onDelete();
        }
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
