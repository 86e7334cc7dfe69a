/*
 * Lets the user choose a storage location (USB drive, external SD card or internal SD card) and
 * start or stop logcat, kernel-log and tcpdump packet captures there. onCreateView loads the saved
 * log switches and location index, inflates the layout and routes every button and checkbox to
 * onClick, which dispatches by view id. Logcat and kernel captures run in services started by
 * intents carrying a "save_path" extra, which getSavePath and buildSaveFile produce. Packet
 * capture is driven through "ctl.start"/"ctl.stop" system properties, and a Timer stops it after
 * ten minutes. The two log checkboxes are stored in SharedPreferences and broadcast to the app on
 * every change.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanvezo.ott.inside.devtool.manager.SysEnvManager;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.CommandUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.SysProp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LogcatFragment extends Fragment implements View.OnClickListener {
    private Button m_BtnStart = null;
    private Button m_BtnStop = null;
    private Button m_BtnStartKer = null;
    private Button m_BtnClear = null;
    private Spinner m_SpnLocation = null;
    private CheckBox mChkOpenLog = null;
    private CheckBox mChkOpenDebugLog = null;
    private Context mContext = null;
    private ListView m_ListView = null;
    private SimpleAdapter m_Adapter = null;
    /**
     * Shared by startLogcat and the Stop branch of onClick, so both address the same LogcatService
     * action; the save_path extra and the package are filled in just before each start.
     */
    private Intent m_Intent = new Intent(
            "com.lanvezo.ott.inside.devtool.LogcatService");
    /**
     * Index into the location spinner: 0 is USB, 1 external SD, 2 internal SD, the same order as
     * the array in initView and the cases in getSavePath; later Start presses use whatever value
     * it holds.
     */
    private int mDefaultSpinnerPosition = 0;

    /**
     * Pending ten-minute auto-stop for packet capture; startPcap cancels any earlier one before
     * scheduling a new one, so only the latest capture's timer is live.
     */
    Timer timer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View layout = null;
        // Without a container no view is built and none of the fields below are set.
        if(container == null){
            return null;
        }
        mContext = getActivity();

        // Must run before the checkboxes are set below, because setChecked reads the logSwitch and
        // debugLogSwitch values it loads; it also needs mContext, assigned just above.
        initSwitchStatus();

        LayoutInflater myInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = myInflater.inflate(R.layout.devtool_logcat, container, false);

        this.m_BtnStart = (Button) layout.findViewById(R.id.btnStart);
        this.m_BtnStop = (Button) layout.findViewById(R.id.btnStop);
        this.m_BtnStartKer = (Button) layout.findViewById(R.id.btnKernelStart);
        this.m_BtnClear = (Button) layout.findViewById(R.id.btnClearLog);

        mChkOpenLog = (CheckBox) layout.findViewById(R.id.chkOpenLog);
        mChkOpenDebugLog = (CheckBox) layout.findViewById(R.id.chkOpenDebugLog);
        mChkOpenLog.setOnClickListener(this);
        mChkOpenLog.setChecked(logSwitch);
        mChkOpenDebugLog.setOnClickListener(this);
        mChkOpenDebugLog.setChecked(debugLogSwitch);

        this.m_BtnStart.setOnClickListener(this);
        this.m_BtnStop.setOnClickListener(this);
        this.m_BtnClear.setOnClickListener(this);
        this.m_BtnStartKer.setOnClickListener(this);

        this.m_SpnLocation = (Spinner) layout.findViewById(R.id.spnLocation);
        m_ListView = (ListView)layout.findViewById(R.id.listLocalData);


        // getSavePath is called here only to test availability, but it also re-saves the index and
        // the resolved path. The toast is for the USB choice only, where an empty path means no
        // USB drive is mounted.
        mDefaultSpinnerPosition = SysEnvManager.getInstance().getLogSavePathIndex(mContext);
        String path = getSavePath(mDefaultSpinnerPosition);
        if (mDefaultSpinnerPosition == 0 && StringUtils.isNull(path)) {
            Toast.makeText(mContext, getString(R.string.devtool_no_usb), Toast.LENGTH_SHORT).show();
        }
        // Needs m_SpnLocation, m_ListView and mDefaultSpinnerPosition, all set above.
        initView();
        return layout;
    }

    private void initView() {
        String[] location = {getString(R.string.devtool_usb_flash_disk),
                getString(R.string.devtool_sd_card),
                getString(R.string.devtool_inner_sd_card)};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, location);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_SpnLocation.setAdapter(adapter);
        Log.d("LogcatActivity", "mDefaultSpinnerPosition : " + mDefaultSpinnerPosition);
        m_SpnLocation.setSelection(mDefaultSpinnerPosition);
        m_SpnLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("LogcatActivity", "onItemSelected : " + i);
                // The choice is persisted immediately, because getSavePath stores the index and
                // path, so it survives reopening the screen even when no capture is started.
                mDefaultSpinnerPosition = i;
                String path = getSavePath(i);
                if (StringUtils.isNull(path)) {
                    Toast.makeText(mContext, "存储位置不可用", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //适配器
        m_Adapter = new SimpleAdapter(mContext,
                getData(),//数据来源
                R.layout.devtool_localdataitem,//ListItem的XML实现
                //动态数组与ListItem对应的子项
                new String[] {"title", "chkBox"},
                //ListItem的XML文件里面的标题和复选框ID
                new int[] {R.id.title,R.id.chkClear}
        );
        //添加并且显示
        m_ListView.setAdapter(m_Adapter);
        //添加消息处理
        m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking anywhere on a row toggles its checkbox; onClick later reads these
                // states back from the row views by position.
                CheckBox check = view.findViewById(R.id.chkClear);
                check.setChecked(!check.isChecked());
            }
        });
    }

    /**
     * Row order is significant: onClick treats row 0 as logcat and row 1 as packet capture. The
     * capture row exists only outside lite mode, and onClick makes the same lite-mode test before
     * reading row 1.
     */
    private List<Map<String, Object>> getData(){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", "日志");
        map.put("chkBox", "");
        list.add(map);
        if (!SysEnvManager.getInstance().isInLiteMode(mContext)) {
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("title", "网络抓包");
            map1.put("chkBox", "");
            list.add(map1);
        }
        return list;
    }

    /**
     * Packet capture depends on a tcpdump binary at this fixed path; startPcap and stopPcap send
     * no commands when it is missing.
     */
    private boolean isTcpdumpExist() {
        File file = new File("/system/xbin/tcpdump");
        return file.exists();
    }

    /**
     * Resolves the path for the current spinner index, builds a timestamped .log name under
     * BesTV/logcat and starts LogcatService with it; an empty path produces only the
     * storage-missing toast.
     */
    private void startLogcat() {

        String path = getSavePath(mDefaultSpinnerPosition);
        LogUtils.debug("LogcatActivity", "path = "+path);
        if (StringUtils.isNotNull(path)) {
            String saveFile = buildSaveFile(path, 1);

            m_Intent.putExtra("save_path", saveFile);
            m_Intent.setPackage(mContext.getPackageName());
            Toast.makeText(mContext, getString(R.string.devtool_start),
                    Toast.LENGTH_LONG).show();
            mContext.startService(m_Intent);
        } else {
            Toast.makeText(mContext, getString(R.string.devtool_storage_not_exist),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void startPcap() {

        //检测/system/xbin下是否含有tcpdump文件
        //检测存储位置是否可用

        if (!isTcpdumpExist()) {
            Toast.makeText(mContext, "无法进行网络抓包,tcpdump 文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // The same availability test as startLogcat; it also persists the current choice through
        // getSavePath.
        String path = getSavePath(mDefaultSpinnerPosition);
        if (StringUtils.isNull(path)) {
            Toast.makeText(mContext, "存储位置不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // -1 means there is no active network or it is unavailable; any other value is a
        // ConnectivityManager type constant.
        int type = getNetworkState();
        if (type == -1) {
            Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        String pcapSavePath = buildSaveFile(path, 3);
        LogUtils.debug("LogcatActivity", "网络抓包的路径为：" + pcapSavePath);
        // The capture file path is passed through the sys.tcpdump.path system property, which is
        // set before the capture service is started below.
        SysProp.set("sys.tcpdump.path", pcapSavePath);

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // 600000 ms is ten minutes. The timer is scheduled before the network type is checked, so
        // on a type that is neither Ethernet nor Wi-Fi no service starts, yet the timer still
        // fires and calls stopPcap.
        timer.schedule(new RemindTask(), 600000);
        //执行启动命令，在命令正常的前提下
        if (type == ConnectivityManager.TYPE_ETHERNET) {
            SysProp.set("ctl.start", "tcpdump_eth0");
            LogUtils.debug("LogcatActivity", "正在进行网络抓包 eth ");
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            SysProp.set("ctl.start", "tcpdump_wifi");
            LogUtils.debug("LogcatActivity", "正在进行网络抓包 wifi ");
        }

    }

    /**
     * 10分钟后自动停止网络抓包
     */
    class RemindTask extends TimerTask {
        public void run() {
            // stopPcap显示Toast，需要在主线程执行
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread through the Handler that RemindTask posts to.
                    stopPcap();
                }
            });
        }
    }

    private void stopPcap() {
        if (isTcpdumpExist()) {
            // The network type is read again at stop time, so the stop command goes to whichever
            // interface is active now; if there is no network (-1), no stop command is sent.
            int type = getNetworkState();
            //执行停止命令
            if (type == ConnectivityManager.TYPE_ETHERNET) {
                SysProp.set("ctl.stop", "tcpdump_eth0");
                LogUtils.debug("LogcatActivity", "正在停止网络抓包eth ");
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                SysProp.set("ctl.stop", "tcpdump_wifi");
                LogUtils.debug("LogcatActivity", "正在停止网络抓包 wifi ");
            }
            // Shown whenever tcpdump exists, whether or not a stop command was sent above.
            Toast.makeText(mContext, mContext.getString(R.string.devtool_stop), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == m_BtnStart.getId()) {
            //判断日志开启，抓包开启状态
            View v = m_ListView.getChildAt(0);
            CheckBox check = v.findViewById(R.id.chkClear);
            LogUtils.debug("LogcatActivity", "0 check is " + check.isChecked());
            if (check.isChecked()) {
                startLogcat();
            }
            // Same lite-mode test as getData, so row 1 is read only when it was created.
            if (!SysEnvManager.getInstance().isInLiteMode(mContext)) {
                v = m_ListView.getChildAt(1);
                CheckBox pcheck = v.findViewById(R.id.chkClear);
                LogUtils.debug("LogcatActivity", "1 check is " + pcheck.isChecked());
                if (pcheck.isChecked()) {
                    startPcap();
                }
            }
        } else if (viewID == m_BtnStop.getId()) {
            //停止日志的后台服务，通过Intent启动。
            mContext.stopService(m_Intent);
            // Tells the user where the log went, only for the USB location. The message differs
            // from Lollipop on because getSavePath then maps the USB path to this app's external
            // files directory on that drive.
            if (mDefaultSpinnerPosition == 0 && StringUtils.isNotNull(getSavePath(mDefaultSpinnerPosition))) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Toast.makeText(mContext, getString(R.string.devtool_log_location_new), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, getString(R.string.devtool_log_location), Toast.LENGTH_LONG).show();
                }
            }
            
            // Stops packet capture outside lite mode even if none was started; the ten-minute
            // timer is not cancelled here, so stopPcap runs once more when it fires.
            if (!SysEnvManager.getInstance().isInLiteMode(mContext)) {
                stopPcap();
            }
        } else if (viewID == m_BtnClear.getId()) {
            //清除当前缓存的日志
            CommandUtils.doExec("logcat -c");
        } else if (viewID == mChkOpenLog.getId()) {
            // Both checkbox states are saved together, whichever checkbox was clicked.
            openLog(mChkOpenLog.isChecked());
        } else if (viewID == mChkOpenDebugLog.getId()) {
            openDebugLog(mChkOpenDebugLog.isChecked());
        } else if (viewID == m_BtnStartKer.getId()) {
            // Works like startLogcat but uses the KernelService action and a type-2 file under
            // BesTV/kernel, and shows its toast after starting the service.
            String path = getSavePath(mDefaultSpinnerPosition);
            if (StringUtils.isNotNull(path)) {
                Intent intent = new Intent("com.lanvezo.ott.devtool.KernelService");
                intent.putExtra("save_path", buildSaveFile(path, 2));
                intent.setPackage(mContext.getPackageName());
                mContext.startService(intent);
                Toast.makeText(mContext, getString(R.string.devtool_start),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, getString(R.string.devtool_storage_not_exist),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Starts from the external SD directory, so an index outside 0 to 2 falls through the switch
     * and keeps that default. Only the first USB volume is used; from Lollipop on it is replaced
     * by the first app external-files directory whose path contains it, e.g. /storage/ABCD becomes
     * /storage/ABCD/Android/data/<package>/files.
     */
    private String getSavePath(int selctedItemPos) {
        String savePath = StorageUtils.getExternalSDCardDirectory();
        switch (selctedItemPos) {
            case 0:
                //USB 存储设备
                List<String> paths = StorageUtils.getUsbDirectory();
                // An empty string marks USB as unavailable; callers test for it with
                // StringUtils.isNull or isNotNull.
                savePath = "";
                if (paths.size() > 0) {
                    savePath = paths.get(0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (StringUtils.isNotNull(savePath)) {
                            File[] dirs = mContext.getExternalFilesDirs(null);
                            if (dirs != null) {
                                for (File dir : dirs) {
                                    if (dir.getAbsolutePath().contains(savePath)) {
                                        savePath = dir.getAbsolutePath();
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
                break;
            case 1:
                //外置sd卡
                savePath = StorageUtils.getExternalSDCardDirectory();
                break;
            case 2:
                //内置sd卡
                savePath = StorageUtils.getSDCardDirectory();
                break;
        }

        // Runs on every call, including calls made only to check availability, so an empty USB
        // path is stored as well.
        SysEnvManager.getInstance().setLogSavePathIndex(mContext, selctedItemPos);
        SysEnvManager.getInstance().setLogSavePath(mContext, savePath);
        return savePath;
    }

    /**
     * Names follow <sn>-<firmware version>-<yyyyMMddHHmmss> plus .log or .pcap; type 1 goes to
     * logcat, 2 to kernel and 3 to pcap, and any other type returns null. Two calls within the
     * same second give the same name.
     */
    private String buildSaveFile(String path, int type) {
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
        String sn = ConfigProxy.getInstance().getSysConfig().getSn();
        String version = ConfigProxy.getInstance().getSysConfig().getFirmwareVersion();
        String savefilePath = null;
        switch (type) {
            case 1: {
                //日志
                savefilePath = path + "/BesTV/logcat/" + sn + "-" + version + "-" + time.format(new Date()) + ".log";
                break;
            }
            case 2: {
                //kernel
                savefilePath = path + "/BesTV/kernel/" + sn + "-" + version + "-" + time.format(new Date()) + ".log";
                break;
            }
            case 3: {
                //pcap
                savefilePath = path + "/BesTV/pcap/" + sn + "-" + version + "-" + time.format(new Date()) + ".pcap";
                break;

            }
        }
        return savefilePath;
    }

    //获取当前网络状态
    public int getNetworkState() {
        int type = -1;
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
        } else {
            type = manager.getActiveNetworkInfo().getType();
            LogUtils.debug("LogcatActivity", "当前网络已连接");
        }
        return type;
    }

    /**
     * isOpen is only logged; the state saved is read straight from both checkboxes.
     */
    private void openLog(boolean isOpen) {
        LogUtils.debug("LogcatActivity", "openLog(" + isOpen + ")");
        saveLogSwitch(mChkOpenLog.isChecked(), mChkOpenDebugLog.isChecked());
    }

    /**
     * Defaults when nothing has been stored: normal log on, debug log off.
     */
    boolean logSwitch = false;
    boolean debugLogSwitch = false;

    private void initSwitchStatus() {
        SharedPreferences preferences = mContext.getSharedPreferences("LOG_SWITCH_PREFER", Context.MODE_PRIVATE);
        logSwitch = preferences.getBoolean("LOG_SWITCH", true);
        debugLogSwitch = preferences.getBoolean("DEBUG_LOG_SWITCH", false);
    }

    /**
     * Persists both flags under LOG_SWITCH_PREFER, then broadcasts them in an intent limited to
     * this app's package so that receivers there see the new pair.
     */
    private void saveLogSwitch(boolean logSwitch, boolean debugLogSwitch) {
        SharedPreferences preferences = mContext.getSharedPreferences("LOG_SWITCH_PREFER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("LOG_SWITCH", logSwitch);
        editor.putBoolean("DEBUG_LOG_SWITCH", debugLogSwitch);
        editor.apply();
        editor.commit();
        Intent intent = new Intent("bestv.ott.action.log_switch_toggle");
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra("LOG_SWITCH", logSwitch);
        intent.putExtra("DEBUG_LOG_SWITCH", debugLogSwitch);
        getActivity().sendBroadcast(intent);
    }

    private void openDebugLog(boolean isOpen) {
        saveLogSwitch(mChkOpenLog.isChecked(), mChkOpenDebugLog.isChecked());
    }

    @Override
    public void onDestroy() {
        LogUtils.debug("LogcatActivity", "onDestroy");
        super.onDestroy();
    }


}
