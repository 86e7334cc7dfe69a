/*
 * Start screen with two buttons that picks which launcher to open. A click starts the native
 * launcher action when the native button has focus; otherwise it starts the React Native action
 * only above JELLY_BEAN and shows a toast on older devices. The intent is limited to this app's
 * package, and the chooser finishes after starting it.
 */
package com.lanvezo.ott.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class WrapLauncher extends Activity implements View.OnClickListener{
    private Button mNative = null;
    private Button mReact = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("xxx", "WrapLauncher.onCreate");
        setContentView(R.layout.wrap_launcher);
        initView();
    }

    private void initView(){
        mNative = (Button) findViewById(R.id.native_version);
        mReact = (Button) findViewById(R.id.react_native);
        // Initial focus matters because onClick decides by focus, not by the clicked view.
        mNative.requestFocus();
        mNative.setOnClickListener(this);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
        }
        mReact.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("xxx", "WrapLauncher.onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("xxx", "WrapLauncher.onPause");
    }

    @Override
    public void onClick(View view) {
        String action = "";

        // Whichever button is clicked, the native button's focus alone selects the native action.
        if(mNative.hasFocus()){
            action = "bestv.ott.action.launcher";
        }else{
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                action = "bestv.ott.action.react.native.main";
            }else{
                Toast.makeText(this, "当前盒子版本较低，不支持ReactNative", Toast.LENGTH_LONG).show();
            }
        }

        // An empty action (older device) keeps the chooser open.
        if(!TextUtils.isEmpty(action)){
            Intent i = new Intent(action);
            // Restricts resolution of the action to activities in this app.
            i.setPackage(getPackageName());
            startActivity(i);
            finish();
        }
    }
}
