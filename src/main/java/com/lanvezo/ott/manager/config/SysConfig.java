/*
 * Gathers device identity details once, from an environment adapter chosen by the target OEM value
 * in BesTVConfig, and serves them through getters. The constructor reads serial, model, terminal
 * type, firmware and OS versions. It falls back to the configured OEM name when the adapter
 * reports none, then builds the TV id and profile strings. It reads BesTVConfig's loaded values,
 * so BesTVConfig.INSTANCE.init should run before the first getInstance call. For one hard-coded
 * OEM name, serial, terminal type and TV id are fetched again on access while empty.
 */
package com.lanvezo.ott.manager.config;

import android.text.TextUtils;

import com.lanvezo.ott.config.adapter.ISysEnvAdapter;
import com.lanvezo.ott.config.adapter.SysEnvAdapterBuilder;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class SysConfig {

    /**
     * Created on the first getInstance call and kept afterwards; the null check and creation are
     * not locked.
     */
    private static SysConfig mInstance = null;

    private ISysEnvAdapter mSysEnvAdapter;

    private String mSN;//序列号
    private String mGdSN;
    private String mProductModel; //机器型号
    private String mTerminalType;//机顶盒类型
    private String mFirmwareVersion;
    private String mTVID;
    private String mTVProfile;
    /**
     * Fixed at 2; nothing in this class changes it.
     */
    private int mSDKVersion = 2;
    private String mOEMName;//厂商
    private String mStbID;//机顶盒id
    private String mOSVersion;
    private String mOSProfile;
    private String mConfigSwitch;//高级设置中配置类switch

    private SysConfig() {
        LogUtils.debug("SysConfig", "enter SysConfig");
        mSN = "";
        mGdSN = "";
        mProductModel = ""; //机器型号
        mTerminalType = "";//机顶盒类型
        mFirmwareVersion = "";
        mTVID = "";
        mTVProfile = "";
        mSDKVersion = 2;
        mOEMName = "";
        mStbID = "";
        mOSVersion = "";
        mOSProfile = "";
        mConfigSwitch = "";
        // The adapter depends on TARGET_OEM from configContent, which is null if BesTVConfig has
        // not loaded yet.
        mSysEnvAdapter = SysEnvAdapterBuilder.INSTANCE.getSysEnvAdapter(BesTVConfig.INSTANCE.getTargetOEM());
        mStbID = mSysEnvAdapter.getStbID();
        mSN = mSysEnvAdapter.getSN();
        mGdSN = mSysEnvAdapter.getGdSN();
        mProductModel = mSysEnvAdapter.getProductModel();
        mTerminalType = mSysEnvAdapter.getTerminalType();
        //如果是平台v2版本，则高级设置中配置类switch默认打开
        if(BesTVConfig.INSTANCE.isPlatformV2()){
            mConfigSwitch = "1";
        }else {
            mConfigSwitch = mSysEnvAdapter.getConfigSwitch();
        }
        mFirmwareVersion = mSysEnvAdapter.getFirmwareVersion();
        mOEMName = mSysEnvAdapter.getOEMName();
        if(TextUtils.isEmpty(mOEMName)){
            mOEMName = BesTVConfig.INSTANCE.getOEMName();
        }
        // Joins OEM name, terminal type and serial with '$': "ABC", "T1" and "123" give
        // "ABC$T1$123".
        mTVID = StringUtils.safeString(mOEMName) + "$" +
                    StringUtils.safeString(mTerminalType) + "$" +
                    StringUtils.safeString(mSN);

        mTVProfile = "FirmwareVersion/" + StringUtils.safeString(mFirmwareVersion);

        mOSVersion = StringUtils.safeString(mSysEnvAdapter.getOSVersion());

        mOSProfile = "OSVersion/" + mOSVersion;

        LogUtils.debug("SysConfig", "leave SysConfig, TVID : " + mTVID + ", TVProfile : "
                + mTVProfile + ", OSProfile : " + mOSProfile + ", ConfigSwitch : " + mConfigSwitch);
    }

    public static SysConfig getInstance() {
        if (mInstance == null)
            mInstance = new SysConfig();

        return mInstance;
    }

    public String getSN() {
        // Only when mOEMName equals the name compared here, ignoring case, is an empty serial
        // asked for again and cached.
        if(TextUtils.isEmpty(mSN) && "KONKA".equalsIgnoreCase(mOEMName) ){
            LogUtils.debug("SysConfig", "mSN is null, go to mSysEnvAdapter.getSN()");
            mSN = mSysEnvAdapter.getSN();
        }
        return mSN;
    }

    public String getGdSN() {
        return mGdSN;
    }

    public String getStbID() {
        return mStbID;
    }

    public String getTerminalType() {
        if(TextUtils.isEmpty(mTerminalType)&& "KONKA".equalsIgnoreCase(mOEMName)){
            LogUtils.debug("SysConfig", "mTerminalType is null, go to mSysEnvAdapter.getTerminalType()");
            mTerminalType = mSysEnvAdapter.getTerminalType();
        }
        return mTerminalType;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public String getTVID() {
        // For that OEM name the id is rebuilt on every call from the possibly refreshed terminal
        // type and serial. For any other name, the value built in the constructor is returned.
        if("KONKA".equalsIgnoreCase(mOEMName)){
            if(TextUtils.isEmpty(mTerminalType)){
                mTerminalType = mSysEnvAdapter.getTerminalType();
            }
            if(TextUtils.isEmpty(mSN)){
                mSN = mSysEnvAdapter.getSN();
            }
            mTVID = StringUtils.safeString(mOEMName) + "$" +
                        StringUtils.safeString(mTerminalType) + "$" +
                        StringUtils.safeString(mSN);
        }
        return mTVID;
    }

    public String getTVProfile() {
        return mTVProfile;
    }

    public String getMac() {
        // Asked of the adapter on each call instead of being stored at construction.
        return mSysEnvAdapter.getMac();
    }

    public String getIPAddress() {
        return mSysEnvAdapter.getIPAddress();
    }

    public String getBIPAddress() {
        return mSysEnvAdapter.getBIPAddress();
    }

    public int getSDKVersion() {
        return mSDKVersion;
    }

    public String getOSVersion() {
        return mOSVersion;
    }

    public String getOSProfile() {
        return mOSProfile;
    }

    public String getProductModel() {
        return mProductModel;
    }

    public String getConfigSwitch() {
        return mConfigSwitch;
    }
}
