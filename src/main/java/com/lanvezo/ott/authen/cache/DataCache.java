/*
 * Keeps one process-wide cache of authentication state. It holds the open and login flags, a
 * Terminal and an OperTerminal that are saved to and restored from JSON files, and a SHA1-derived
 * key computed on a background thread. The constructor runs initCache. Only when the app version
 * matches the one stored in preferences does initCache check for a restart marker. If it finds
 * one, it either reloads the saved terminals and marks everything logged in, or starts the
 * auto-login service, depending on OttContext's load type. setLogined(true) writes both JSON files
 * and, if that succeeds, leaves the marker that a later initCache looks for.
 */
package com.lanvezo.ott.authen.cache;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysPropertiesProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataCache {

    private static final String TAG = "DataCache";

    /**
     * Created lazily by getInstance, so initCache, with its file and preference reads, runs on
     * whichever thread first calls getInstance.
     */
    private static DataCache mInstance = null;

    private UserInfo mUserInfo = new UserInfo();
    private Terminal mTerminal = new Terminal();


    /**
     * loadCacheIfRestarted sets these four flags to true together when the cached Terminal loads.
     * initCache also sets isOpened when the configured user ID is non-empty. Otherwise only the
     * setters change them.
     */
    private boolean isOpened = false;
    private boolean isLogined = false;
    private boolean isOperOpened = false;
    private boolean isOperLogined = false;
    private boolean isFirstRun = false;

    /**
     * Written by the thread started in preparePermentKeyAsync. It stays null until that thread
     * finishes, and stays null for good if userID is empty or hashing throws.
     */
    private String permentKey = null;


    /**
     * In lite mode, the preference key that holds the estimated boot wall-clock time used as the
     * restart marker.
     */
    private static final String PRE_KEY_SYS_START_TIME = "sys.start_time";
    /**
     * Outside lite mode, the marker is this system property set to "1".
     */
    private static final String SYS_PROPERTY_LOGINED = "dev.bestv.ott_logined";
    /**
     * Replaced as a whole, not merged, when operTerminal.json parses to a non-null object.
     */
    private OperTerminal mOperTerminal = new OperTerminal();


    /**
     * Any Throwable from initCache is swallowed, so getInstance still returns an instance,
     * possibly holding only default objects and false flags.
     */
    private DataCache() {
        try {
            initCache();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static DataCache getInstance() {
        if (mInstance == null) {
            mInstance = new DataCache();
        }

        return mInstance;
    }

    /**
     * 是否是同一个版本
     */
    private boolean sameVersion() {
        // Starts true, so a failure anywhere in the try counts as "same version" and keeps restart
        // handling enabled; a null versionName also throws and ends up here. Only a mismatch
        // returns false, and it also stores the current version. For example, on a fresh install
        // the stored value is "", so the result is false and the current version is saved; the
        // next start then returns true.
        boolean ret = true;
        String key = "DataCacheLastVersion";
        try {
            Context ct = OttContext.getInstance().getContext();
            String lastVersion = uiutils.getPreferenceKeyValue(ct, key, "");
            String curVersion = ct.getPackageManager().getPackageInfo(ct.getPackageName(), 0).versionName;
            if (!curVersion.equalsIgnoreCase(lastVersion)) {
                ret = false;
                uiutils.setPreferenceKeyValue(ct, key, curVersion);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }


        LogUtils.debug(TAG, "The sameVersion return " + ret);
        return ret;
    }


    /**
     * Both files live under OttContext's local file path, and saveToLocal and loadFromLocal must
     * agree on these two names.
     */
    private String getLocalTerminalFile() {
        return OttContext.getInstance().getLocalFilePath() + "/terminal.json";
    }

    private String getLocalOperTerminalFile() {
        return OttContext.getInstance().getLocalFilePath() + "/operTerminal.json";
    }

    /**
     * Writes the OperTerminal file first, then the Terminal file. It returns true only if both
     * serializations and writes finish without throwing. If the second write fails, the first file
     * has already been rewritten.
     */
    public boolean saveToLocal() {
        boolean ret = false;
        try {
            String json = JsonUtils.ObjToJson(mOperTerminal);
            String descFile = getLocalOperTerminalFile();

            // 保存业务终端信息
            FileUtils.writeFile(json, descFile, false);

            json = JsonUtils.ObjToJson(mTerminal);
            descFile = getLocalTerminalFile();
            // 保存普通认证信息
            FileUtils.writeFile(json, descFile, false);
            ret = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "saveToLocal return " + ret);
        return ret;
    }

    /**
     * Only a non-null Terminal makes the result true. A parsed OperTerminal replaces the field but
     * does not affect the result. A null parse keeps the current object, and an exception on the
     * first file skips the second.
     */
    private boolean loadFromLocal() {
        boolean ret = false;
        try {
            String json = FileUtils.readFile(getLocalOperTerminalFile());
            OperTerminal operTerminal = JsonUtils.ObjFromJson(json, OperTerminal.class);
            if (operTerminal != null) {
                mOperTerminal = operTerminal;
            }

            json = FileUtils.readFile(getLocalTerminalFile());
            Terminal terminal = JsonUtils.ObjFromJson(json, Terminal.class);
            if (terminal != null) {
                mTerminal = terminal;
                ret = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * 是否重启过机
     */
    private boolean isRestarted() {
        // In lite mode the marker is a boot time: currentTimeMillis minus elapsedRealtime gives
        // the wall-clock moment the device booted. It matches only if a value was stored, the
        // current estimate is after the parsed cutoff, and the two differ by under 30000 ms. For
        // example, estimates 12,000 ms apart give true, and 45,000 ms apart give false. With load
        // type 0, lite mode always returns false. Outside lite mode the answer is whether the
        // system property equals "1".
        boolean ret = false;
        try {
            if (ConfigProxy.getInstance().isInsideLiteMode()) {
                LogUtils.debug(TAG, "Not in BesTV-self STB");

                if (OttContext.getInstance().getDataCacheLoadType() != 0) {
                    long startTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                    long lastStartTime = uiutils.getPreferenceKeyLongValue(OttContext.getInstance().getContext(), PRE_KEY_SYS_START_TIME, 0L);
                    LogUtils.debug(TAG, "startTime is " + startTime + "lastStartTime is " + lastStartTime);
                    // Stays 0 if parsing fails, which lets any positive boot estimate pass the
                    // cutoff check.
                    long validStartTime = 0;
                    try {
                        String s = "2017-01-02";
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                        Date date = df.parse(s);
                        validStartTime = date.getTime();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    if (lastStartTime > 0 && startTime > validStartTime && Math.abs(startTime - lastStartTime) < 30000) {
                        ret = true;
                    }
                }
            } else {
                String logined = SysPropertiesProxy.getInstance().getProperty(SYS_PROPERTY_LOGINED, "0");
                LogUtils.debug(TAG, "call isRestarted, logined : " + logined);
                if ("1".equalsIgnoreCase(logined)) {
                    ret = true;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }


        LogUtils.debug(TAG, "isRestarted() return " + ret);
        return ret;
    }

    /**
     * Mirrors isRestarted: stores the boot-time estimate in lite mode, otherwise sets the
     * property, so a later isRestarted in the same mode can match. Unlike isRestarted, the lite
     * branch here does not check the load type.
     */
    private void setRestartedFlag() {
        try {
            if (ConfigProxy.getInstance().isInsideLiteMode()) {
                LogUtils.debug(TAG, "Not in BesTV-self STB");
                long startTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                LogUtils.debug(TAG, "set lastStartTime : " + startTime);
                uiutils.setPreferenceKeyLongValue(OttContext.getInstance().getContext(), PRE_KEY_SYS_START_TIME, startTime);
            } else {
                SysPropertiesProxy.getInstance().setProperty(SYS_PROPERTY_LOGINED, "1");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 重启相关功能
     */
    private boolean doIfRestarted() {
        // Load type 1 restores from files and type 2 starts the auto-login service. Any other
        // type, or no marker, does nothing and returns false.
        boolean ret = false;

        try {
            // 是否重启过机
            if (isRestarted()) {
                switch (OttContext.getInstance().getDataCacheLoadType()) {
                    case 1:
                        ret = loadCacheIfRestarted();
                        break;
                    case 2:
                        ret = triggerLoginIfRestarted();
                        break;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 重启时从缓存文件中提取数据
     */
    protected boolean loadCacheIfRestarted() {
        // On success all four flags are set before OttContext is told of login and start, so code
        // run from those calls already sees them set.
        boolean ret = false;

        LogUtils.debug(TAG, "loadCacheIfRestarted");
        try {
            ret = loadFromLocal();
            if (ret) {
                // 从本地读取到数据后
                isOpened = true;
                isLogined = true;
                isOperOpened = true;
                isOperLogined = true;
                OttContext.getInstance().ottLogined();
                OttContext.getInstance().ottStarted();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Reuses one Intent, changing only its action for the second send. Both broadcasts are limited
     * to this app's own package.
     */
    protected void sendBCIfRestarted() {
        LogUtils.debug(TAG, "send logined broadcast.");
        Intent it = new Intent("bestv.ott.action.logined");
        it.setPackage(OttContext.getInstance().getContext().getPackageName());
        OttContext.getInstance().getContext().sendBroadcast(it);

        LogUtils.debug(TAG, "send ottStarted broadcast.");
        it.setAction("bestv.ott.action.OTT_STARTED");
        it.setPackage(OttContext.getInstance().getContext().getPackageName());
        OttContext.getInstance().getContext().sendBroadcast(it);
    }

    /**
     * A true result means only that the service start call returned without throwing.
     */
    protected boolean triggerLoginIfRestarted() {
        boolean ret = false;

        try {
            LogUtils.debug(TAG, "trigger login service because of restart");
            OttContext.getInstance().startAutoLoginService();
            ret = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;

    }

    /**
     * The marker is set only when saveToLocal reports both files written, so a failed save leaves
     * no new marker.
     */
    private void doAfterLogined() {
        try {
            // 存储到配置文件或缓存文件
            if (saveToLocal()) {

                // 留下已经重启过机的标志
                setRestartedFlag();
            }
        } catch (Throwable e) {
            LogUtils.debug(TAG, "Fail to save login-flag, because of " + e.toString());
        }

    }

    /**
     * Order matters: the key thread starts first, the version check must precede doIfRestarted,
     * and the init calls run last, on the restored Terminal when a load replaced it.
     */
    private void initCache() {

        LogUtils.debug(TAG, "call initCache");
        // compute perment key
        String userID = ConfigProxy.getInstance().getAuthConfig().getUserID();
        if (StringUtils.isNotNull(userID)) {
            isOpened = true;
            preparePermentKeyAsync(userID);
        }

        // 相同版本才需要重启相关处理
        if (sameVersion()) {
            // 是否重启过机
            // 如果重启过机，需要从缓存中获取相关的数据
            doIfRestarted();
        }

        mTerminal.init();
        mUserInfo.init();

        LogUtils.debug(TAG, "end initCache");
    }

    /**
     * The thread is not joined, so callers must tolerate getPermentKey returning null until it
     * finishes. Each call starts another thread that overwrites the key.
     */
    public void preparePermentKeyAsync(final String userID) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (StringUtils.isNotNull(userID)) {
                        permentKey = SecretKeyUtil.SHA1(userID);
                    }
                    LogUtils.debug(TAG, "permentKey is " + (permentKey != null ? "set" : "null"));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }

    public String getPermentKey() {
        return permentKey;
    }

    public Terminal getTerminal() {
        return mTerminal;
    }

    public OperTerminal getOperTerminal() {
        return mOperTerminal;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean isOpened) {
        LogUtils.debug(TAG, "setOpened(" + isOpened + ")");
        this.isOpened = isOpened;
    }

    public boolean isLogined() {
        return isLogined;
    }

    /**
     * Setting true also persists both terminals and leaves the restart marker. Setting false
     * changes only the flag and leaves the saved files and marker in place.
     */
    public void setLogined(boolean isLogined) {
        this.isLogined = isLogined;

        if (isLogined) {
            doAfterLogined();
        }
    }

    public boolean isOperOpened() {
        return isOperOpened;
    }

    public void setOperOpened(boolean isOperOpened) {
        this.isOperOpened = isOperOpened;
    }

    public boolean isOperLogined() {
        return isOperLogined;
    }

    public void setOperLogined(boolean isOperLogined) {
        this.isOperLogined = isOperLogined;
    }

    public boolean isFirstRun() {
        return isFirstRun;
    }

    public void setFirstRun(boolean isFirstRun) {
        this.isFirstRun = isFirstRun;
    }
}
