/*
 * Shows a dialog pinned to the bottom of the screen with two delete buttons, one by one and all,
 * stretched to the full display width. Clicks on either button go through this dialog to the
 * listener given at construction, which gets the clicked button itself and can tell the two apart
 * by its view id.
 */
package com.lanvezo.cloud.hisfavorder.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lanvezo.cloud.hisfavorder.R;

public class DialogBottomTwoButton extends Dialog implements View.OnClickListener{

    /** 上下文 */
    private Context context;

    /** 点击事件 */
    private View.OnClickListener listener;

    private Button btnDeleteOneByOne;
    private Button btnDeleteAll;

    /**
     * The listener must not be null, because onClick forwards every click to it without a check.
     */
    public DialogBottomTwoButton(Context context, int theme, View.OnClickListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_dialog_bottom_two_button);
        btnDeleteOneByOne =(Button) findViewById(R.id.btn_delete_one_by_one);
        btnDeleteAll =(Button) findViewById(R.id.btn_delete_all);
        btnDeleteOneByOne.setOnClickListener(this);
        btnDeleteAll.setOnClickListener(this);
        setDialogSize();
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }

    /**
     * 设置dialog的大小
     */
    private void setDialogSize() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The width is the default display's width in pixels. Only the width is changed, so the
        // height keeps its value in the existing layout params, while BOTTOM gravity holds the
        // window at the screen's lower edge.
        int width = wm.getDefaultDisplay().getWidth();
        lp.width = width;
        dialogWindow.setAttributes(lp);
    }
}
