/*
 * Hosts a developer-tool screen where a set of radio buttons swaps the fragment shown in the
 * detail container. onCreate initializes the application singleton, starts a home-key watcher that
 * finishes the activity on a home press, then calls initRadio. initRadio routes each button's
 * check events to onCheckedChanged, hides some entries depending on lite or full mode, and shows a
 * LogcatFragment first. onCheckedChanged builds a new fragment for the checked button and passes
 * it to showFragment, which replaces the container's content; the advanced-mode button starts
 * another activity instead. mFragment holds the most recent fragment, and the watcher started in
 * onCreate is stopped in onDestroy.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.inside.devtool.manager.SysEnvManager;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;

public class HomeActivity extends BesTVBaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Fragment mFragment = null;
    private RadioButton advanceBtn;
    private RadioButton editOpenBtn;
    private RadioButton clearDataBtn;
    private RadioButton netSpeedBtn;
    private RadioButton editCusBtn;
    private RadioButton mywinsock_expert = null;

    /**
     * Created and started in onCreate and stopped in onDestroy, so onDestroy assumes onCreate has
     * run.
     */
    HomeKeyWatcher mHomeWatcher = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.devtool_home);

        mFragment = getFragmentManager().findFragmentById(R.id.detail);

        DevToolApplication.getInstance().init(getApplication());

        mHomeWatcher = new HomeKeyWatcher(getApplicationContext());
        mHomeWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                finish();
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        mHomeWatcher.startWatch();

        initRadio();
    }

    private void initRadio() {
        // One local reused for every lookup; only the buttons that later code hides are also kept
        // in fields.
        RadioButton btn;

        btn = (RadioButton) findViewById(R.id.radio_logcat);
        btn.setOnCheckedChangeListener(this);

        btn = (RadioButton) findViewById(R.id.radio_local_data);
        btn.setOnCheckedChangeListener(this);
        clearDataBtn = btn;

        btn = (RadioButton) findViewById(R.id.radio_tools);
        btn.setOnCheckedChangeListener(this);

        btn = (RadioButton) findViewById(R.id.radio_apk);
        btn.setOnCheckedChangeListener(this);

        btn = (RadioButton) findViewById(R.id.radio_sys_env);
        btn.setOnCheckedChangeListener(this);

        btn = (RadioButton) findViewById(R.id.radio_server);
        btn.setOnCheckedChangeListener(this);

        btn = (RadioButton) findViewById(R.id.radio_error);
        btn.setOnCheckedChangeListener(this);

        btn = (RadioButton) findViewById(R.id.radio_btnadvancemode);
        btn.setOnCheckedChangeListener(this);
        advanceBtn = btn;



        btn = (RadioButton) findViewById(R.id.radio_open);
        btn.setOnCheckedChangeListener(this);
        editOpenBtn = btn;

        btn = (RadioButton) findViewById(R.id.radio_edit_cus);
        btn.setOnCheckedChangeListener(this);
        editCusBtn = btn;

        btn = (RadioButton) findViewById(R.id.radio_winsock_expert);
        // Checks whether a tcpdump binary exists on the system partition, logging the result and
        // hiding the capture entry when it is absent.
        File file = new File("/system/xbin/tcpdump");
        LogUtils.debug("HomeActivity", "file是否存在 ？ " + file.exists());
        if (!file.exists()) {
            btn.setVisibility(View.GONE);
        }
        btn.setOnCheckedChangeListener(this);
        // Hidden here in every case, after the listener is attached, so the capture entry does not
        // appear whatever the check above found.
        btn.setVisibility(View.GONE);
        mywinsock_expert = btn;


        btn = (RadioButton) findViewById(R.id.radio_btnsimulation);
        btn.setOnCheckedChangeListener(this);

        btn = (RadioButton) findViewById(R.id.radio_btnnetspeed);
        btn.setOnCheckedChangeListener(this);
        netSpeedBtn = btn;

        // In lite mode the open-URL and network-speed entries are hidden; their listeners stay
        // attached but cannot be reached.
        if (SysEnvManager.getInstance().isInLiteMode(this)) {
            editOpenBtn.setVisibility(View.GONE);

            netSpeedBtn.setVisibility(View.GONE);
        }
        // The advanced-mode entry only stays visible when the config reports full mode.
        if (!ConfigProxy.getInstance().isFullMode()) {
            advanceBtn.setVisibility(View.GONE);
        }

        // The first fragment is shown directly, without going through onCheckedChanged.
        mFragment = new LogcatFragment();
        showFragment(mFragment);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a button also calls here, so only the newly checked button acts; a click on
        // the already checked one raises no event.
        if (isChecked) {
            int viewID = buttonView.getId();

            if (viewID == R.id.radio_logcat) {
                mFragment = new LogcatFragment();
                LogUtils.debug("HomeActivity", "logcat被执行了");
            } else if (viewID == R.id.radio_local_data) {
                mFragment = new ClearDataFragment();
            } else if(viewID == R.id.radio_apk){
                mFragment = new ApkInfoFragment();
            }else if (viewID == R.id.radio_tools) {
                mFragment = new OptionsFragment();
            } else if(viewID == R.id.radio_edit_cus) {
                LogUtils.showLog("HomeActivity", "edit_cus get click !");
                mFragment = new EditCusConfigFragment();
            } else if(viewID == R.id.radio_error) {
                mFragment = new ErrorLogFragment();
            } else if(viewID == R.id.radio_open) {
                mFragment = new OpenUrlFragment();
            } else if(viewID == R.id.radio_server) {
                mFragment = new ServerFragment();
            }else if (viewID == R.id.radio_sys_env) {
                mFragment = new SysEnvFragment();
            }
            else if (viewID == R.id.radio_winsock_expert) {
                mFragment = new WinSockExpertFragment();
                LogUtils.debug("HomeActivity", "网络抓包被执行了");
            }
            else if (viewID == R.id.radio_btnsimulation) {
                mFragment = new SimulationFragment();
            }
            else if (viewID == R.id.radio_btnnetspeed) {
                mFragment = new NetSpeedFragment();
            }
            else if (viewID == R.id.radio_btnadvancemode) {
                LogUtils.showLog("HomeActivity", "start devtool");
                // startActivity throws when no activity in this package handles the action; the
                // catch only logs, so the screen stays as it was.
                try {
                    Intent in = new Intent("bestv.ott.intent.action.devtool");
                    in.setPackage(HomeActivity.this.getPackageName());
                    startActivity(in);
                } catch (Exception e) {
                    LogUtils.error("HomeActivity", "can not start devtool");
                }
                return;
            }

            // An id that matches no branch leaves mFragment unchanged, so the previous fragment
            // instance is passed to showFragment again.
            showFragment(mFragment);
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment sits in R.id.detail and adds the given one, with a
        // fade transition; commit schedules the change rather than applying it immediately.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.detail, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHomeWatcher.stopWatch();
    }
}
