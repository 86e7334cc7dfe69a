/*
 * Queues plugin packages for download, verification and installation, one plugin at a time, and
 * tracks the state of each plugin by name. appendNewPackage records a SyncInfo once per name,
 * registers a weakly held listener, marks the entry queued and submits an InstallRunnable to a
 * single-thread pool. The runnable decrypts the package's secret key with the bundled public key,
 * downloads the archive into the cache directory, checks its MD5 and its SHA1 against the
 * decrypted key, and installs it through droidplugin's PluginManager. Every path records
 * statistics and ends in doEnd, which notifies the listener and removes the entry so the same name
 * can be queued again.
 */
package com.lanvezo.ott.plugin.install;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvezo.ott.plugin.R;
import com.lanvezo.ott.plugin.install.ArchiveFetch.Notifier;
import com.lanvezo.ott.plugin.manager.PluginManage.DownloadStateListener;
import com.lanvezo.ott.plugin.manager.PluginSync.SyncInfo;
import com.lanvezo.ott.plugin.util.StatisticUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.morgoo.droidplugin.pm.PluginManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Install controller
 *
 */
public class InstallController {
    private static final String TAG = InstallController.class.getSimpleName();

    private ExecutorService mPool ;
    /**
     * Keyed by plugin name; an entry lives from addPluginInfo until its runnable's doEnd, and both
     * maps are guarded by synchronizing on the map itself.
     */
    private Map<String, InstallInfo> mInfos;
    /**
     * One listener per plugin name; a later registration replaces the earlier one, and doEnd does
     * not remove entries from this map.
     */
    private Map<String, WeakReference<DownloadStateListener>> mListeners;

    public InstallController() {
        initController();
    }

    /**
     * 追加新的插件包到下载管理器中
     *
     * @param context 上下文
     * @param syncInfo 插件信息
     * @param listener 下载状态监听器
     * @return 当新包添加成功返回true，返回false说明参数无效或之前已经添加过了
     */
    public boolean appendNewPackage(Context context, SyncInfo syncInfo, DownloadStateListener listener){
        // A duplicate name returns false without touching the listener already registered for that
        // name.
        if(syncInfo == null){
            return false;
        }

        String pluginName = syncInfo.mPluginName;
        if(addPluginInfo(pluginName, syncInfo)){
            addStateListener(pluginName, listener);
            startPending(context, pluginName);
            return true;
        }

        return false;
    }

    /**
     * 向控制器中添加状态监听者
     *
     * @param pluginName 插件名
     * @param listener 状态监听者
     * @return 目前的安装状态值
     */
    public int addStateListener(String pluginName, DownloadStateListener listener){
        // Returns 0, the same value as an unknown plugin, when arguments are invalid and nothing
        // is registered.
        if(TextUtils.isEmpty(pluginName) || listener == null){
            return 0;
        }

        // Held weakly so a listener whose owner is gone does not stay reachable; getListener then
        // returns null and callbacks are skipped.
        WeakReference<DownloadStateListener> weakRef = new WeakReference<DownloadStateListener>(listener);
        synchronized (mListeners){
            mListeners.put(pluginName, weakRef);
        }

        return getInstallState(pluginName);
    }

    /**
     * 获取某个插件的安装
     *
     * @param pluginName 插件名
     * @return 目前的安装状态值
     */
    public int getInstallState(String pluginName) {
        InstallInfo pluginInfo = getPluginInfo(pluginName);
        // After doEnd removes the entry, a finished plugin also reads as 0.
        return pluginInfo != null ? pluginInfo.mState : 0;
    }

    /**
     * 获取某插件的下载进度
     *
     * @param pluginName 插件名
     * @return 进度百分比，如：80，表示 80%.
     */
    public int getDownloadingProgress(String pluginName){
        int progress = 0;
        InstallInfo pluginInfo = getPluginInfo(pluginName);
        if(pluginInfo == null){
            return progress;
        }

        // States 1, 3, 4 and 5 report 100; state 2 is the only one computed from byte counts, and
        // any other state, or an unknown plugin, reports 0.
        switch (pluginInfo.mState){
        case 1:
        case 3:
        case 4:
        case 5:
            progress = 100;
            break;
        case 2:
            if(pluginInfo.mDownTotal > 0 && pluginInfo.mDownReceived > 0){
                // Computed in float, so received × 100 cannot overflow a long. For example, 3,000
                // of 12,000 bytes gives 300,000 / 12,000 = 25.
                progress = (int)(((float)pluginInfo.mDownReceived * 100) / pluginInfo.mDownTotal);
                // Clamped because a total reported smaller than the received count would otherwise
                // give more than 100.
                if(progress > 100){
                    progress = 100;
                }else if(progress <= 0){
                    progress = 0;
                }
            }
            break;

        }

        return progress;
    }

    private void initController(){
        // Zero core threads, at most one, and an unbounded queue: tasks run one after another in
        // submission order, and the worker exits after 60 idle seconds.
        mPool = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());

        mInfos = new HashMap<String, InstallController.InstallInfo>();
        mListeners = new HashMap<String, WeakReference<DownloadStateListener>>();
    }

    private void startPending(Context context, String pluginName){
        InstallInfo pluginInfo = getPluginInfo(pluginName);
        if(pluginInfo != null && pluginInfo.mSyncInfo != null){
            // Set before submission so the state reads 1 while the task waits in the queue.
            pluginInfo.mState = 1;
            mPool.submit(new InstallRunnable(context.getApplicationContext(), pluginInfo));
        }
    }

    private boolean addPluginInfo(String pluginName, SyncInfo syncInfo){
        if(TextUtils.isEmpty(pluginName) || syncInfo == null){
            return false;
        }

        // The name must match the SyncInfo's own name, and a fetch URL is required, so an entry
        // without a URL is never queued.
        if(!pluginName.equals(syncInfo.mPluginName) || TextUtils.isEmpty(syncInfo.mFetchUrl)){
            return false;
        }

        synchronized (mInfos) {
            InstallInfo pluginInfo = mInfos.get(pluginName);
            if(pluginInfo == null){
                pluginInfo = new InstallInfo();
                pluginInfo.mSyncInfo = syncInfo;

                mInfos.put(pluginName, pluginInfo);

                int size = mInfos.size();
                LogUtils.showLog(TAG, "[addPluginInfo] new downlaod added, curr size=" + size);
                return true;
            }else{
                return false;
            }
        }
    }

    private InstallInfo getPluginInfo(String pluginName){
        synchronized (mInfos) {
            return mInfos.get(pluginName);
        }
    }

    private void removePluginInfo(String pluginName) {
        if(TextUtils.isEmpty(pluginName)){
            return;
        }

        synchronized (mInfos) {
            mInfos.remove(pluginName);

            int size = mInfos.size();
            LogUtils.showLog(TAG, "[removePluginInfo] downlaod removed, curr size=" + size);
        }

    }

    private DownloadStateListener getListener(String pluginName){
        WeakReference<DownloadStateListener> weakRef;
        synchronized (mListeners) {
            weakRef = mListeners.get(pluginName);
        }

        // A collected referent yields null just like an absent entry.
        return weakRef == null ? null : weakRef.get();
    }

    /**
     * Runs on the pool thread and reports progress by writing to the shared InstallInfo and
     * calling the plugin's current listener.
     */
    private class InstallRunnable implements Runnable{
        private Context mAppContext;
        private InstallInfo mInfo;

        public InstallRunnable(Context context, InstallInfo info) {
            super();
            mAppContext = context.getApplicationContext();
            mInfo = info;
        }

        @Override
        public void run() {
            Context context = mAppContext;
            SyncInfo syncInfo = mInfo.mSyncInfo;
            String pluginName = syncInfo.mPluginName;
            // The downloaded file is named after the plugin, and the install step rebuilds the
            // same path from the cache directory and this name.
            String filename = syncInfo.mPluginName;
            String url = syncInfo.mFetchUrl;
            String md5 = syncInfo.mFetchMd5;
            String pubkey = context.getString(R.string.plugin_key);

            boolean success;
            try{
                String secretKey = syncInfo.mSecretKey;
                // The encrypted key in SyncInfo is decrypted with the public key from resources;
                // the result is later used as the expected SHA1 of the file.
                String descSecretKey = CipherUtils.RSADecrypt(secretKey, pubkey);
                // An empty result fails the task before any download: it records checksum code -6,
                // sets state 5, and the finally block still runs doEnd(false).
                if(TextUtils.isEmpty(descSecretKey)){
                    int apkPluginVer = syncInfo.mPluginVerCode;
                    int result = -6;
                    StatisticUtils.addApkPluginChecksumStat(pluginName, apkPluginVer, false, result);

                    mInfo.mState = 5;
                    return;
                }else{
                    mInfo.mState = 2;
                }

                success = fetchUpgrade(context, filename, url, md5, descSecretKey);
                if(success){
                    mInfo.mState = 3;
                    DownloadStateListener listener = getListener(pluginName);
                    if(listener != null){
                        listener.onPluginInstallStart(pluginName);
                    }
                    
                    File downloadDir = new File(getDownloadDir(context));
                    File apkFile = new File(downloadDir, filename);
                    // Installation is attempted only after a successful fetch; a failed fetch
                    // leaves success false and the state becomes 5.
                    success = installPlugin(apkFile);
                }
                
                mInfo.mState = success ? 4 : 5;
            }finally{
                // Runs on every exit, including exceptions; a state still at 1 or 2 reports
                // failure and the entry is removed either way.
                doEnd(mInfo.mState == 4);
            }
        }

        private boolean fetchUpgrade(Context context, String filename, String fetchUrl, String md5Checksum, String secretKey){
            boolean success = true;
            final String pluginName = mInfo.mSyncInfo.mPluginName;
            int apkPluginVer = mInfo.mSyncInfo.mPluginVerCode;
            // Missing filename or URL fails without a network call and records download code -1.
            if(TextUtils.isEmpty(filename) || TextUtils.isEmpty(fetchUrl)){
                success = false;
                LogUtils.showLog(TAG, "[fetchUpgrade] argument invalid, filename=" + filename + ", md5=" + md5Checksum);
                
                int result = -1;
                StatisticUtils.addApkPluginDownloadStat(pluginName, apkPluginVer, success, result);
            }else{
                // Set once startDownload returns, so late start and progress callbacks are not
                // forwarded; onEnd is not gated by it.
                final AtomicBoolean fetchEnd = new AtomicBoolean(false);
                Notifier notifier = new Notifier() {

                    @Override
                    public void onStart() {
                        DownloadStateListener listener = getListener(pluginName);
                        if(listener != null && !fetchEnd.get()){
                            listener.onPluginDownloadStart(pluginName);
                        }
                    }

                    @Override
                    public void onProgress(long receivedLen, long totalLen) {
                        InstallInfo pluginInfo = getPluginInfo(pluginName);
                        if(pluginInfo != null){
                            // The counts are stored before the listener check, so
                            // getDownloadingProgress stays current even when no listener is
                            // registered.
                            pluginInfo.mDownReceived = receivedLen;
                            pluginInfo.mDownTotal = totalLen;
                        }
                        
                        DownloadStateListener listener = getListener(pluginName);
                        if(listener != null && !fetchEnd.get()){
                            listener.onPluginDownloadProgress(pluginName, receivedLen, totalLen);
                        }
                    }

                    @Override
                    public void onEnd() {
                        DownloadStateListener listener = getListener(pluginName);
                        if(listener != null){
                            listener.onPluginDownloadEnd(pluginName);
                        }
                    }
                };
                ArchiveFetch fetch = new ArchiveFetch(fetchUrl, getDownloadDir(context));
                fetch.setFilename(filename);
                fetch.setProgressNotifier(notifier);
                int ret = fetch.startDownload();
                LogUtils.showLog(TAG, "[fetchUpgrade] download end, ret=" + ret);
                
                fetchEnd.set(true);
                // Any non-zero return is a download failure, and that code itself goes into the
                // statistics.
                if(ret != 0){
                    success = false;
                    StatisticUtils.addApkPluginDownloadStat(pluginName, apkPluginVer, success, ret);
                } else {
                    StatisticUtils.addApkPluginDownloadStat(pluginName, apkPluginVer, true, ret);
                    File downloadDir = new File(getDownloadDir(context));
                    File apkFile = new File(downloadDir, filename);
                    // MD5 is checked first, then SHA1; a mismatch records checksum code -5 or -7
                    // respectively, and both must match for success.
                    if(!CipherUtils.checkFileMd5Checksum(apkFile, md5Checksum)){
                        LogUtils.error(TAG, "[fetchUpgrade] md5 checksum unmatch, plugin=" + pluginName + ", md5=" + md5Checksum);
                        ret = -5;
                        StatisticUtils.addApkPluginChecksumStat(pluginName, apkPluginVer, false, ret);
                        success = false;
                    }
                    else if(!CipherUtils.checkFileSHA1Checksum(apkFile, secretKey)) {
                        LogUtils.error(TAG, "[fetchUpgrade] sha1 checksum unmatch, plugin=" + pluginName + ", sha1=" + secretKey);
                        ret = -7;
                        StatisticUtils.addApkPluginChecksumStat(pluginName, apkPluginVer, false, ret);
                        success = false;
                    } else {
                        StatisticUtils.addApkPluginChecksumStat(pluginName, apkPluginVer, true, 0);
                        success = true;
                    }
                }
            }

            return success;
        }

        private boolean installPlugin(File apkFile){
            boolean success = true;
            final String pluginName = mInfo.mSyncInfo.mPluginName;
            final int apkPluginVer = mInfo.mSyncInfo.mPluginVerCode;

            PluginManager pm = PluginManager.getInstance();
            // With the plugin framework service not connected, the install is skipped and recorded
            // as -8.
            if(!pm.isConnected()){
                int ret = -8;
                StatisticUtils.addApkPluginInstallStat(pluginName, apkPluginVer, false, ret);
                success = false;
            }else{
                // Stays -110 when installPackage throws RemoteException, which convInstResult maps
                // to -8.
                int ret = -110;
                try {

                    ret = pm.installPackage(apkFile.getAbsolutePath(), 2);
                    LogUtils.showLog(TAG, "[installPlugin] install package, result=" + ret);
                } catch (RemoteException e) {}

                // Only a result of 1 counts as success; the raw code is then mapped for
                // statistics.
                success = ret == 1;
                ret = convInstResult(ret);
                StatisticUtils.addApkPluginInstallStat(pluginName, apkPluginVer, success, ret);
            }

            return success;
        }
        
        /**
         * Maps framework results to statistics codes: 1 becomes 0, -2 becomes -9, -3 becomes -10,
         * -100001 becomes -11, and anything else becomes -8.
         */
        private int convInstResult(int result){
            switch (result) {
            case 1:
                result = 0;
                break;
            case -2:
                result = -9;
                break;
            case -3:
                result = -10;
                break;
            case -100001:
                result = -11;
                break;

            default:
                result = -8;
                break;
            }

            return result;
        }
        
        private String getDownloadDir(Context context){
            return context.getCacheDir().getAbsolutePath();
        }

        /**
         * Notifies the listener before removing the entry, so during the callback getInstallState
         * still returns the final state.
         */
        private void doEnd(boolean success){
            String pluginName = mInfo.mSyncInfo.mPluginName;
            DownloadStateListener listener = getListener(pluginName);
            if(listener != null){
                listener.onPluginInstallEnd(pluginName, success);
            }

            if(mInfo != null){
                removePluginInfo(pluginName);
            }
        }
    }
    /**
     * The volatile fields are written on the pool thread and read by getInstallState and
     * getDownloadingProgress on callers' threads. mSyncInfo is set once before the entry is
     * published under the map lock.
     */
    private static class InstallInfo{
        private volatile long mDownReceived;
        private volatile long mDownTotal;
        private volatile int mState;
        private SyncInfo mSyncInfo;
    }
}
