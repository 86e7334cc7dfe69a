/*
 * Resolves the app's storage root once, builds the config, data, upgrade, image, power-on and
 * loading paths under it, and seeds the config directory from bundled assets. The constructor
 * calls getDefRootPath to pick the root and sameVersion to learn whether the app version changed.
 * When the version changed, bundled config files are overwritten. The auth files are overwritten
 * only if a marker asset also exists. OttContext must already hold a Context before the first
 * getInstance call, because the root lookup, the version check and the asset copies all read it.
 */
package com.lanvezo.ott.config.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.config.env.OttContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.File;

public class PathAdapter implements IPathAdapter {

    /**
     * Created lazily by the first getInstance call and reused by every later call.
     */
    private static PathAdapter mInstance = null;
    /**
     * The path fields start empty so that each emptiness check in the constructor fills in its
     * default under the root.
     */
    private String mDefRootPath = "";
    private String mConfigPath = "";
    private String mUpgradePath = "";
    private String mImagePath = "";
    private String mDataPath = "";
    private String mPowerOnPath = "";
    private String mLoadingPath = "";


    private PathAdapter() {

        try {
            // If no root is found this stays empty, and every path then starts at "/", for example
            // "/cus_config".
            mDefRootPath = getDefRootPath();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // sameVersion() records the current version, so it is asked only once
            boolean sameVer = sameVersion();
            // Always true here, because the field initializers leave mConfigPath empty before the
            // constructor body runs.
            if (mConfigPath == null || mConfigPath.isEmpty()) {
                mConfigPath = mDefRootPath + "/cus_config";

                try {
                    File root = new File(mConfigPath);
                    if(!root.exists()){
                        root.mkdirs();
                    }

                    // Auth files are overwritten only when both conditions hold. A version change
                    // with "force_update_auth.tmp" in the assets gives true; a version change
                    // without that asset gives false.
                    boolean cover_auth_config = sameVer? false:true;
                    if(cover_auth_config){
                        cover_auth_config = uiutils.isAssetsFileExist(OttContext.getInstance().getContext(), "force_update_auth.tmp");
                    }
                    uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), mConfigPath, "bestvauth.properties",cover_auth_config);
                    if (cover_auth_config) {
                        // user.properties is copied only in the overwrite case, never with the
                        // flag false.
                        uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), mConfigPath, "user.properties",cover_auth_config);
                    }

                    // bundled config files are overwritten when the app version changed
                    boolean coverconfig = sameVer?false:true;
                    uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), mConfigPath, "sys.properties",coverconfig);
                    uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), mConfigPath, "oem.properties",coverconfig);

                    uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), mConfigPath, "bestvConfig.properties",coverconfig);

                    uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), mConfigPath, "AppForwardConfig.json",coverconfig);

                    uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), mConfigPath, "DefErrorCodeMapping.json",coverconfig);

                    uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), mConfigPath, "DefaultTerminalData.json",coverconfig);
                    uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), mConfigPath, "DefaultCity.txt",coverconfig);
                } catch (Throwable je) {
                    je.printStackTrace();
                }
            }
            boolean coverdefconfig = sameVer?false:true;
            // This copy is outside any try. If it throws, the constructor fails, mInstance stays
            // null, and the next getInstance call runs the whole setup again.
            uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), mConfigPath, "defaultConfig.properties",coverdefconfig);
            if (mDataPath == null || mDataPath.isEmpty()) {
                mDataPath = mDefRootPath + "/rs_data/bestv";
            }
            if (mUpgradePath == null || mUpgradePath.isEmpty()) {
                mUpgradePath = mDefRootPath + "/upgrade";
            }
            if (mImagePath == null || mImagePath.isEmpty()) {
                mImagePath = mDefRootPath + "/image";
            }
            if(mPowerOnPath == null || mPowerOnPath.isEmpty())
            {
                mPowerOnPath = mDefRootPath + "/rs_data/bootanimation";
            }

            if(mLoadingPath == null || mLoadingPath.isEmpty()){
                mLoadingPath = mDefRootPath + "/rs_data/poweron";
            }
        }
        LogUtils.debug("SysEnvAdapter", "config path : " + mConfigPath + "data path : " + mDataPath);
    }

    /**
     * The first call does directory creation and asset copying on the calling thread.
     */
    public static PathAdapter getInstance() {
        if (mInstance == null) {
            mInstance = new PathAdapter();
        }
        return mInstance;
    }


    /**
     * Example: with no system property, an SD directory "/mnt/sdcard", and
     * "/mnt/sdcard/bestv/cus_config" present, the result is "/mnt/sdcard/bestv". Without that
     * directory, the result falls back to the app files directory. The constructor never creates
     * cus_config on the SD card unless this method has already chosen the SD root.
     */
    private static String getDefRootPath()
    {
        String defRootPath = "";
        try {
            /*
             ** 优先级：
             1: 系统属性 BESTV_DEF_ROOT_PATH
             2：SD卡目录/bestv（需已有 cus_config 目录）
             3：应用的 files 目录
            */
            defRootPath = System.getProperty("BESTV_DEF_ROOT_PATH");
            if (TextUtils.isEmpty(defRootPath)) {
                String sdDirPath = StorageUtils.getSDCardDirectory();
                if (!TextUtils.isEmpty(sdDirPath)) {
                    defRootPath = sdDirPath + "/bestv";
                    File cusConfigDir = new File(defRootPath + "/cus_config");
                    if (!cusConfigDir.exists() || !cusConfigDir.isDirectory()) {
                        defRootPath = "";
                    }
                }
                if (TextUtils.isEmpty(defRootPath)) {
                    defRootPath = OttContext.getInstance().getContext().getFilesDir().getAbsolutePath();
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return defRootPath;
    }

    /**
     * Compares the stored "LastVersion" preference with the package versionName, ignoring case,
     * and saves the current name on a mismatch. A second call in the same version therefore
     * returns true. On a first install the stored "" differs, so the result is false. Any
     * exception leaves the result true, so no files are overwritten.
     */
    private boolean sameVersion() {
        boolean same = true;

        String key = "LastVersion";
        try {

            Context ct = OttContext.getInstance().getContext();
            String lastVersion = uiutils.getPreferenceKeyValue(ct, key, "");

            String curVersion = ct.getPackageManager().getPackageInfo(ct.getPackageName(), 0).versionName;
            if (!curVersion.equalsIgnoreCase(lastVersion)) {
                same = false;
                uiutils.setPreferenceKeyValue(ct, key, curVersion);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return same;
    }


    /**
     * These getters return paths fixed when the singleton was built.
     */
    @Override
    public String getConfigPath() {
        return mConfigPath;
    }

    @Override
    public String getUpgradePath() {
        return mUpgradePath;
    }

    @Override
    public String getImagePath() {
        return mImagePath;
    }

    @Override
    public String getDataPath() {
        return mDataPath;
    }

    @Override
    public String getPowerOnPath() {
        return mPowerOnPath;
    }

    @Override
    public String getLoadingPath() {
        return mLoadingPath;
    }
}
