/*
 * Activity that shows a fixed message and one confirm button; pressing the button opens the
 * user-center action in this app's package and then closes this activity.
 */
package com.lanvezo.ott.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;

public class UserSignActivity extends BesTVBaseActivity {
    TextView mTextContent;
    Button   mButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_sign_dlg);
        // initViews must run before the listener is attached, because it assigns mButton.
        initViews();


        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("bestv.ott.action.usercenter");
                intent.setPackage(getPackageName());
                startActivity(intent);
                // Finishing right after the launch keeps this screen off the back stack behind the
                // user center.
                finish();
            }
        });
    }


    private void initViews(){
        LogUtils.debug("UserSignActivity","into initViews");
        mTextContent  = (TextView) findViewById(R.id.user_sign_content);
        mTextContent.setText(R.string.user_sign_dlg_content);
        mButton = (Button)findViewById(R.id.user_sign_confirm_button);
        // The button takes focus at start so key input reaches it without first moving focus.
        mButton.setFocusable(true);
        mButton.requestFocus();
    }


}
