/*
 * Settings screen with two panels, a system-information list and a customer-information panel
 * showing a QR image, switched by two tab views. onCreate builds mSysInfoList as name/value maps
 * from the device, account and auth config managers under OEM checks. initViews then inflates one
 * row per map and picks the starting panel from the intent action. Certain rows, recognized by
 * their label, get click handlers: password change, BMC unbind, and a six-click counter on the
 * software version that opens developer tools. Key presses first go through a shortcut matcher
 * that can also open developer tools or clear cached data.
 */
package com.lanvezo.ott.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.setting.env.OttContext;
import com.lanvezo.ott.setting.manager.AccountManager;
import com.lanvezo.ott.setting.manager.DeviceManager;
import com.lanvezo.ott.shortcutkey.CommenDealShortcutUtil;
import com.lanvezo.ott.shortcutkey.CustomShortcutKey;
import com.lanvezo.ott.shortcutkey.IShortcutListener;
import com.lanvezo.ott.shortcutkey.ShortcutKeyUtils;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AboutActivity extends SettingBaseActivity implements
        View.OnClickListener, View.OnTouchListener{
    private View mAboutLayerView = null;
    private LinearLayout mAboutContent = null;
    private LinearLayout mCustomLayout = null;
    private LinearLayout mCustomContent = null;
    /**
     * Rows for the system panel, each a map with a "name" label and a "value" text; insertion
     * order is the display order.
     */
    private List<HashMap<String, Object>> mSysInfoList = null;
    protected List<HashMap<String, Object>> mCusInfoList = null;
    protected DeviceManager mDeviceManager = null;

    private TextView mSysInfo = null;
    private TextView mCustom = null;
    /**
     * Holds one '*' per click on the software version row and is reset to empty once six are
     * reached.
     */
    private String mCombKeys = "";//开发者模式

    //语音搜索浮层监听
    VoiceHoverListenerImpl mVoiceHoverListener = new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW);

    private IShortcutListener mIShortcutListener = null;
    /**
     * Key combinations that onKeyDown passes to ShortcutKeyUtils. This list is set together with
     * mIShortcutListener in initCutomShortcutkeys, so both stay null until onCreate reaches that
     * call.
     */
    List<CustomShortcutKey> mAllCustomShortcutKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initCusinfoData ends in
        // showCustomContent, which looks up the QR ImageView.
        setContentView(R.layout.activity_setting_about);

        // initData fills mSysInfoList before initViews inflates rows from it; in the reverse order
        // the system panel would be empty.
        initData();
        initViews();
        OttContext.getInstance().initlauncherCachepath(getApplicationContext());

        //自定义快捷键组合处理
        initCutomShortcutkeys();
    }

    /**
     * Registers five combinations: the four developer-tool combinations all open developer tools,
     * and the cache combination clears the data manager's cached data.
     */
    private void initCutomShortcutkeys(){
        //需要处理的快捷键 列表
        mAllCustomShortcutKeys = new ArrayList<CustomShortcutKey>();

        //开发者工具和清除缓存快捷键
        mAllCustomShortcutKeys.add(CustomShortcutKey.DEV_TOOL_SHUTCUT);
        mAllCustomShortcutKeys.add(CustomShortcutKey.DEV_TOOL_SHUTCUT2);
        mAllCustomShortcutKeys.add(CustomShortcutKey.DEV_TOOL_SHUTCUT3);
        mAllCustomShortcutKeys.add(CustomShortcutKey.DEV_TOOL_SHUTCUT4);
        mAllCustomShortcutKeys.add(CustomShortcutKey.CLEAR_ALLCACHE_SHUTCUT);

        //Listener 初始化
        mIShortcutListener = new IShortcutListener() {
            @Override
            public void callDealShortcutCommend(CustomShortcutKey commend) {
                LogUtils.showLog("AboutActivity", "CustomShortcutKey:" + commend.getShortcutkey());
                // Commands outside these five cases are ignored.
                switch (commend) {
                    case DEV_TOOL_SHUTCUT:
                    case DEV_TOOL_SHUTCUT2:
                    case DEV_TOOL_SHUTCUT3:
                    case DEV_TOOL_SHUTCUT4:
                            CommenDealShortcutUtil.INSTANCE.startDevTools(AboutActivity.this);
                        break;
                    case CLEAR_ALLCACHE_SHUTCUT:
                        CommenDealShortcutUtil.INSTANCE.clearAllOttDataManagerCacheData(AboutActivity.this);
                        break;
                }
            }
        };
    }

    /**
     * DeviceManager is initialized with the application context before any of its getters is read
     * to build rows.
     */
    private void initData() {
        mDeviceManager = DeviceManager.getInstance();
        mDeviceManager.init(getApplicationContext());

        mSysInfoList = new ArrayList<HashMap<String, Object>>();
        mCusInfoList = new ArrayList<HashMap<String, Object>>();

        initSysinfoData();
        initCusinfoData();
    }

    private void initSysinfoData() {
        initDefaultSysInfoData();
    }


    /**
     * Appends rows in display order. Model and terminal type come first, each only when non-empty.
     * Then come an OEM-dependent block, the GD serial if present, the software and OS versions,
     * and action rows for two OEMs. When mDeviceManager is null the list stays empty and only an
     * error is logged.
     */
    private void initDefaultSysInfoData() {
        if (mDeviceManager != null) {
            // 产品型号
            if (StringUtils.isNotNull(mDeviceManager.getProductModel())) {
                HashMap<String, Object> mapModel = new HashMap<String, Object>();
                mapModel.put("name", getString(R.string.product_model));
                mapModel.put("value", StringUtils.safeString(mDeviceManager
                        .getProductModel()));
                mSysInfoList.add(mapModel);
            }

            // 产品类型
            if (StringUtils.isNotNull(mDeviceManager.getTerminalType())) {
                HashMap<String, Object> mapTerminalType = new HashMap<String, Object>();
                mapTerminalType.put("name", getString(R.string.terminal_type));
                mapTerminalType.put("value", StringUtils.safeString(mDeviceManager
                        .getTerminalType()));
                mSysInfoList.add(mapTerminalType);
            }

            // For Jsdx, only the user ID and, when non-empty, the business account appear; the
            // serial, password and MAC rows are left out.
            if (!OemUtils.isJsdx()) // 江苏电信不展示以下内容
            {
                // 设备序列号
                HashMap<String, Object> mapSN = new HashMap<String, Object>();
                mapSN.put("name", getString(R.string.sn));
                mapSN.put("value", StringUtils.safeString(mDeviceManager.getSN()));
                mSysInfoList.add(mapSN);

                // 用户账号
                HashMap<String, Object> mapAC = new HashMap<String, Object>();
                mapAC.put("name", getString(R.string.box_account));
                // AccountManager is initialized right before getUserID, in both branches.
                AccountManager.getInstance().init(getApplicationContext());
                mapAC.put("value",
                        StringUtils.safeString(AccountManager.getInstance()
                                .getUserID()));
                mSysInfoList.add(mapAC);

                // 业务账号
                String useraccount = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
                // For these four OEM flags the row is shown even when the account is empty; for
                // other devices it is shown only when the account has a value.
                if(OemUtils.isJsyd() || OemUtils.isGuiZhoudx() || OemUtils.isAhyd() || OemUtils.isGdyd() || StringUtils.isNotNull(useraccount)){
                    HashMap<String, Object> mapuseracceunt = new HashMap<String, Object>();
                    mapuseracceunt.put("name",getUserAccountTitle());
                    mapuseracceunt.put("value", StringUtils.safeString(useraccount));
                    mSysInfoList.add(mapuseracceunt);
                }

                // 用户密码-广东移动展示
                String userpassword = ConfigProxy.getInstance().getAuthConfig()
                        .getUserPwd();
                if (OemUtils.isGdyd()) {
                    HashMap<String, Object> mappasswork = new HashMap<String, Object>();
                    mappasswork.put("name", getUserPasswordTitle());
                    mappasswork.put("value", StringUtils.safeString(userpassword));
                    mSysInfoList.add(mappasswork);
                }

                // 有线 MAC
                if (!OemUtils.isZtejc()) {
                    HashMap<String, Object> mapWiredMac = new HashMap<String, Object>();
                    mapWiredMac.put("name", getString(R.string.wire_mac));
                    mapWiredMac.put("value",
                            StringUtils.safeString(mDeviceManager.getWireMac()));
                    mSysInfoList.add(mapWiredMac);
                }

                // 无线 MAC
                HashMap<String, Object> mapMac = new HashMap<String, Object>();
                mapMac.put("name", getString(R.string.wireless_mac));
                // An empty wireless MAC shows the start_wifi text in place of an address.
                if (StringUtils.isNotNull(mDeviceManager.getWirelessMac())) {
                    mapMac.put("value",
                            StringUtils.safeString(mDeviceManager.getWirelessMac()));
                } else {
                    mapMac.put("value", getString(R.string.start_wifi));
                }
                mSysInfoList.add(mapMac);
            } else {
                // 用户账号
                HashMap<String, Object> mapAC = new HashMap<String, Object>();
                mapAC.put("name", getString(R.string.box_account));
                AccountManager.getInstance().init(getApplicationContext());
                mapAC.put("value",
                        StringUtils.safeString(AccountManager.getInstance()
                                .getUserID()));
                mSysInfoList.add(mapAC);

                // 业务账号
                String useraccount = ConfigProxy.getInstance().getAuthConfig()
                        .getUserAccount();
                if (StringUtils.isNotNull(useraccount)) {
                    HashMap<String, Object> mapuseracceunt = new HashMap<String, Object>();
                    mapuseracceunt.put("name",
                            getUserAccountTitle());
                    mapuseracceunt.put("value",
                            StringUtils.safeString(useraccount));
                    mSysInfoList.add(mapuseracceunt);
                }
            }

            // Added after either OEM branch, and only when the GD serial is non-empty.
            if (StringUtils.isNotNull(mDeviceManager.getGdSN())) {
                HashMap<String, Object> mapGdSN = new HashMap<String, Object>();
                mapGdSN.put("name", getString(R.string.gd_sn_num));
                mapGdSN.put("value",
                        StringUtils.safeString(mDeviceManager.getGdSN()));
                mSysInfoList.add(mapGdSN);
            }

            // 软件版本
            HashMap<String, Object> mapSV = new HashMap<String, Object>();
            mapSV.put("name", getString(R.string.software_version));
            mapSV.put("value",
                    StringUtils.safeString(mDeviceManager.getFirmwareVersion()));
            // Always added; its label is what initSysinfoViews matches to attach the six-click
            // counter.
            mSysInfoList.add(mapSV);

            // Android 版本
            HashMap<String, Object> mapOSV = new HashMap<String, Object>();
            mapOSV.put("name", getString(R.string.os_version));
            mapOSV.put("value",
                    StringUtils.safeString(mDeviceManager.getOSVersion()));
            mSysInfoList.add(mapOSV);

            //福建电信显示BMC账号解绑选项
            if (OemUtils.isFjdx()) {

                HashMap<String, Object> mapPro = new HashMap<String, Object>();
                mapPro.put("name", getString(R.string.bmc_account_unbind));
                // The empty value marks an action entry, which initSysinfoViews later finds by its
                // name to attach bmcListener.
                mapPro.put("value", "");
                mSysInfoList.add(mapPro);
            }


            //显示修改密码选项
            if (OemUtils.isHeblt()) {

                HashMap<String, Object> mapPro = new HashMap<String, Object>();
                mapPro.put("name", getString(R.string.hblt_alert_password));
                // Same action-row pattern, matched by name in initSysinfoViews to attach
                // alertPasswordListener.
                mapPro.put("value", "");
                mSysInfoList.add(mapPro);
            }

        } else {
            LogUtils.error("AboutActivity","initDefaultSysInfoData mDeviceManager is null");
        }
    }

    protected void initCusinfoData() {
        showCustomContent();
    }

    private void initViews() {

        mSysInfo = (TextView) findViewById(R.id.setting_about_img_sys);
        mSysInfo.setOnClickListener(this);
        mSysInfo.setOnTouchListener(this);
        mSysInfo.setOnHoverListener(mVoiceHoverListener); //语音浮层监听

        mCustom = (TextView) findViewById(R.id.setting_about_img_custom);
        mCustom.setOnClickListener(this);
        mCustom.setOnTouchListener(this);
        mCustom.setOnHoverListener(mVoiceHoverListener); //语音浮层监听

        mAboutLayerView = findViewById(R.id.setting_about_sysinfo_content_layer);
        mAboutContent = (LinearLayout) findViewById(R.id.setting_about_sysinfo_content);

        mCustomLayout = (LinearLayout) findViewById(R.id.setting_about_custom_layout);
        mCustomContent = (LinearLayout) findViewById(R.id.setting_about_custom_content);

        initSysinfoViews();

        // The custom action, and any other or null action, opens the customer panel with focus on
        // its tab; only the about action opens the system panel. Calling equalsIgnoreCase on the
        // literal gives false for a null action instead of throwing.
        String action = this.getIntent().getAction();
        LogUtils.debug("AboutActivity", "initViews action = " + action);
        if ("bestv.ott.action.bestvsetting.custom".equalsIgnoreCase(action)) {
            mCustom.requestFocus();
            switchContent(101);
        } else if ("bestv.ott.action.bestvsetting.about".equalsIgnoreCase(action)) {
            mSysInfo.requestFocus();
            switchContent(100);
        } else {
            mCustom.requestFocus(); // 默认从客户信息获得焦点
            switchContent(101);
        }
    }

    /**
     * Inflates one row per map and appends it to mAboutContent, so it must run after initData and
     * after mAboutContent is looked up.
     */
    private void initSysinfoViews() {
        for (HashMap<String, Object> map : mSysInfoList) {
            //加入Item Layout项
            View itemView;
            itemView = LayoutInflater.from(AboutActivity.this.getApplicationContext())
                    .inflate(R.layout.gdyd_content_item, null);

            TextView txtName = (TextView) itemView
                    .findViewById(R.id.gdyd_txt_content_item_name);
            TextView txtValue = (TextView) itemView
                    .findViewById(R.id.gdyd_txt_content_item_value);
            // Every name was produced by getString, so this toString call has a value to work on
            // for each map built in initDefaultSysInfoData.
            txtName.setText(map.get("name").toString());
            txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.px30));

            txtValue.setText(map.get("value").toString());
            txtValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.px30));

            mAboutContent.addView(itemView);

            // Special rows are recognized by comparing the label with the same string resource,
            // ignoring case. The cast needs the root of the row layout to be a RelativeLayout, and
            // the listener goes on its first child.
            if (getString(R.string.hblt_alert_password).equalsIgnoreCase(
                    map.get("name").toString())) {
                RelativeLayout passwordLayout = (RelativeLayout) itemView;
                View password_tv = passwordLayout.getChildAt(0);
                password_tv.setOnClickListener(alertPasswordListener);
            }

            if (getString(R.string.bmc_account_unbind).equalsIgnoreCase(
                    map.get("name").toString())) {
                RelativeLayout bmcLayout = (RelativeLayout) itemView;
                View bmc_tv = bmcLayout.getChildAt(0);
                bmc_tv.setOnClickListener(bmcListener);
            }

            //连续点击软件版本6次打开开发者工具
            if(getString(R.string.software_version).equalsIgnoreCase(
                    //获取名字
                    map.get("name").toString())) {
                RelativeLayout softwareLayout = (RelativeLayout) itemView;
                View softwareVersionView = softwareLayout.getChildAt(0);
                softwareVersionView.setOnClickListener(softwareListener);
            }
        }
    }

    /**
     * 100 shows the system panel and hides the customer layout, 101 does the reverse, and any
     * other value behaves like 100.
     */
    private void switchContent(int infoID) {
        switch (infoID) {
            case 100:// 系统信息
                if (mAboutLayerView != null) {
                    mAboutLayerView.setVisibility(View.VISIBLE);
                    mCustomLayout.setVisibility(View.GONE);
                }
                break;
            case 101:// 客户信息
                if (mCustomLayout != null) {
                    mCustomLayout.setVisibility(View.VISIBLE);
                    mAboutLayerView.setVisibility(View.GONE);
                }
                break;
            default:
                if (mAboutLayerView != null) {
                    mAboutLayerView.setVisibility(View.VISIBLE);
                    mCustomLayout.setVisibility(View.GONE);
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the shortcut matcher reports the key as handled, it is consumed here and never
        // reaches the default key handling.
        boolean bResult = ShortcutKeyUtils.INSTANCE
                .processKey(event,
                        mIShortcutListener, mAllCustomShortcutKeys);
        if (bResult) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 打开开发者工具
     */
    private void startDevTools() {
        // The explicit package keeps this action from resolving to other apps; a missing handler
        // is caught by startActivitySafely instead of crashing the screen.
        Intent intent = new Intent("bestv.ott.intent.action.inside.devtool");
        intent.setPackage(this.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(intent);
    }

    /**
     * Returns true only if startActivity did not throw; ActivityNotFoundException,
     * SecurityException and any other Exception are logged and give false.
     */
    private boolean startActivitySafely(Intent intent) {
        boolean sucess = false;
        try {
            startActivity(intent);
            sucess = true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sucess;
    }

    /**
     * Gdyd gets its own label resource, and every other OEM uses the generic one;
     * getUserPasswordTitle below follows the same rule.
     */
    private String getUserAccountTitle() {
        int StrID = R.string.about_info_useraccount;
        if (OemUtils.isGdyd()) {
            StrID = R.string.gdyd_about_info_useraccount;
        }
        return getString(StrID);
    }

    private String getUserPasswordTitle() {
        int StrID = R.string.about_info_userpassword;
        if (OemUtils.isGdyd()) {
            StrID = R.string.gdyd_about_info_userpassword;
        }
        return getString(StrID);
    }

    private View.OnClickListener alertPasswordListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Started from the application context, which is not an Activity, so
            // FLAG_ACTIVITY_NEW_TASK is required, or Android refuses the start.
            Intent mIntent = new Intent(getApplicationContext(), HBLTAlertPasswordActivity.class);
            mIntent.setPackage(getApplicationContext().getPackageName());
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(mIntent);

        }
    };

    private View.OnClickListener bmcListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // An implicit action limited to this app's package; any failure to start is caught and
            // only printed.
            Intent mIntent = new Intent();
            mIntent.setPackage(AboutActivity.this.getPackageName());
            mIntent.setAction("TVBOX_BMC_UNBIND_ACTIVITY");
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                LogUtils.debug("AboutActivity", "start bmc activity!!!!");
                startActivity(mIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    //连续点击6次打开开发者工具
    private View.OnClickListener softwareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each click appends one '*'. The sixth click makes the suffix match, opens developer
            // tools and resets the string, so clicks seven to twelve trigger it again. There is no
            // time limit, so the six clicks may be spread out.
            mCombKeys+= "*";

            if(mCombKeys.endsWith("******")){
                LogUtils.debug("AboutActivity","SettingActivity mCombKeys = "+mCombKeys+", DEV_TOOL_SHUTCUT = ******");
                startDevTools();
                mCombKeys="";
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Tab clicks choose the panel; any other view falls back to the system panel.
        int id = v.getId();
        LogUtils.debug("AboutActivity", "onClick id = " + id);
        if (R.id.setting_about_img_sys == id) {
            switchContent(100);
        } else if (R.id.setting_about_img_custom == id) {
            switchContent(101);
        } else {
            switchContent(100); // 默认打开系统信息
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        LogUtils.debug("AboutActivity", "onTouch id = " + id);
        // Panels already switch on finger down. Returning false leaves the event to normal
        // handling, so the click that follows calls onClick, which switches to the same panel.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (R.id.setting_about_img_sys == id) {
                switchContent(100);
            } else if (R.id.setting_about_img_custom == id) {
                switchContent(101);
            } else {
                switchContent(100); // 默认打开系统信息
            }

        }
        return false;
    }

    protected String getImageUrl(final String appCode) {
        AuthenProxy proxy = AuthenProxy.getInstance();

        // The module service value for the app code is returned as is; showCustomContent checks it
        // for emptiness.
        String iamgeUrl = proxy.getModuleService(appCode);
        LogUtils.debug("AboutActivity", "getImageUrl:" + iamgeUrl);
        return iamgeUrl;
    }

    protected void showCustomContent() {
        ImageView customImage = (ImageView) findViewById(R.id.qr_code);
        String imageUrl = getImageUrl("TM_CONTACT_US_PAGE_BACKGROUND_PIC");
        // With no configured URL, the bundled qr_code drawable is shown; otherwise the image is
        // loaded from the URL with qr_code passed as the default resource.
        if (StringUtils.isNull(imageUrl)) {
            LogUtils.debug("AboutActivity", "Get Qr code fail，show default image");
            customImage.setImageDrawable(getResources().getDrawable(R.drawable.qr_code));
        } else {
            ImageUtils.loadImageView(imageUrl, customImage, R.drawable.qr_code);
        }
    }
}
