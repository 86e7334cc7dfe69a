/*
 * Singleton bridge between Java callers and a native P2P library loaded in the static block.
 * startP2P initialises and activates the native service, and its hello callback starts a polling
 * thread that enumerates tasks until a task count is set. Only then are the commands and report
 * strings queued by postCmd and mpReport flushed in order; later calls run directly while the
 * queue is empty. Native events come back through postEventFromNative onto a main-looper handler,
 * and a small in-memory task cache is kept under the instance monitor.
 */
package com.obrilor.video.p2p;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.fun.crash.FunDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FSP2P {
    private static final String TAG = "FSP2P";

    /**
     * Cache size limit enforced by addCacheTask.
     */
    public static int MAX_TASK_NUM = 2;
    public static String IP_STRING = "127.0.0.1";

    private static String FSP2PLibName = "bestv_ott";

    /**
     * Static, so it tracks the single native service; set by initialize and cleared by p2pDestroy,
     * both reached while holding mLock.
     */
    private static boolean mMediaProxyIsRunning = false;

    public static int mJniLogLevel = 0;

    public static int CLIENT_TYPE = 204;

    private static FSP2P mInstance = null;

    private CallBackManager mCallBackManager;

    private ArrayList<P2PTaskEnumInfo> mP2pTaskEnumInfos;

    private Context mContext = null;
    /**
     * Below zero, commands and reports are queued; setEumTaskNum sets it, after which postCmd and
     * mpReport can run directly.
     */
    private int mTaskNum = -2;
    /**
     * Serialises startP2P with the release thread started by exitP2P.
     */
    private Lock mLock = new ReentrantLock();
    private LibFSP2PEventHandler mEventHandler;
    /**
     * Guarded by this object's monitor and ordered oldest first, so index 0 is evicted first.
     */
    private ArrayList<Task> mCacheTasks = new ArrayList<Task>();

    private ConcurrentLinkedQueue<Cmd> mCmds =
            new ConcurrentLinkedQueue<Cmd>();

    private ConcurrentLinkedQueue<String> mReportInfos =
            new ConcurrentLinkedQueue<String>();

    private native void native_init(String fileDir, int jniLogLevel);

    private native final void native_setup(Object fsp2p);

    public native void testDump(int jniLogLevel);

    private native int activeFspService();

    private native int initializeObrilorServiceWithMacIp(String macString, String ipString,
                                                          String path, String uiVerstring, int clientType);

    private native int setNetType(int netTypeInt);

    private native int releaseObrilorService();

    private native int setGlobeParam(int param, int valueInt);

    private native int getGlobeParam(int param);

    private native void queryTaskInfo(String hashid);

    private native void addBestvTask(final String hashid, final String title,
                                     final String ext, final int priority, final int watchPos, final long p2pFileName);

    private native void p2p_report(String repo);

    private native void upload_user_feedback_info();

    private native int manageTask(String hashid, int code, int value);

    static {
        try {
            // Status is cleared before loading and set only after loadLibrary returns, so any
            // caught error leaves it false.
            P2PUtils.setLoadLibStatus(false);
            System.loadLibrary(FSP2PLibName);
            P2PUtils.setLoadLibStatus(true);
        } catch (UnsatisfiedLinkError ule) {
            ule.printStackTrace();
        } catch (NoClassDefFoundError nfe) {
            nfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.e(TAG, "loadP2PLibrary=" + FSP2PLibName + ".so, status=" + P2PUtils.getLoadLibStatus());
    }

    private FSP2P(Context context) {
        mContext = context;

        // Native setup is skipped unless the library loaded; any failure here clears the load
        // status so later calls that check it back off.
        if (P2PUtils.getLoadLibStatus()) {
            // 本地方法是否执行成功
            boolean initP2PFlag = false;
            try {
                Looper looper = null;
                looper = Looper.getMainLooper();
                if (null != looper) {
                    // Events forwarded from native are handled on the main thread.
                    mEventHandler = new LibFSP2PEventHandler(mContext, looper);
                    String dumpPath = FileUtil.getCrashFileDirectory(mContext);
                    LogUtil.e(TAG, "native init begin, dumpPath=" + dumpPath + ", log_level=" + mJniLogLevel);
                    native_init(dumpPath, mJniLogLevel);
                    // A WeakReference lets the native side refer back without keeping this
                    // instance alive; postEventFromNative unwraps it.
                    native_setup(new WeakReference<FSP2P>(this));
                    initP2PFlag = true;
                    LogUtil.e(TAG, "native init end");
                } else {
                    mEventHandler = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (UnsatisfiedLinkError ule) {
                ule.printStackTrace();
            }

            if (!initP2PFlag) {
                P2PUtils.setLoadLibStatus(false);
            }
        }
    }

    /**
     * Double-checked creation; only the first caller's context is kept and later arguments are
     * ignored.
     */
    public static FSP2P getInstance(Context context) {
        if (mInstance == null) {
            synchronized (FSP2P.class) {
                if (mInstance == null) {
                    mInstance = new FSP2P(context);
                    LogUtil.i(TAG, "new Instance=" + mInstance);
                }
            }
        }

        return mInstance;
    }

    private void initKernelEnumTask() {
        // Every 500 ms asks native for a task enumeration. Once the reply flag is set and mTaskNum
        // is non-negative, it flushes both queues and ends the thread; until then it loops
        // indefinitely.
        new Thread() {
            public void run() {
                while (true) {
                    p2pQueryEnumTasksInfo();
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (P2PUtils.isEnumTaskBacked()) {
                        LogUtil.i(TAG, "enum task, taskNum = " + mTaskNum);
                        if (mTaskNum >= 0) {
                            // Draining under the same monitor that postCmd uses keeps a new
                            // command from running ahead of older queued ones.
                            synchronized (mCmds) {
                                while (!mCmds.isEmpty()) {
                                    Cmd cmd = mCmds.poll();
                                    if (null != cmd) {
                                        cmd.run(mInstance);
                                    }
                                }
                            }

                            synchronized (mReportInfos) {
                                while (!mReportInfos.isEmpty()) {
                                    String info = mReportInfos.poll();
                                    p2p_report(info);
                                }
                            }
                            LogUtil.i(TAG, "End enum task");
                            return;
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 自带的task,如果task的数目超出设定的最大值,则要删除覆盖最前面的task和文件
     */
    public synchronized void addCacheTask(Task task) {
        LogUtil.i(TAG, "addTask, size=" + mCacheTasks.size() + ", hashid=" + task.getHashid());
        // A re-added hashid is removed first, so it moves to the newest position without counting
        // twice. Example with MAX_TASK_NUM 2: adding C to [A, B] evicts A and posts its delete
        // command, giving [B, C]; re-adding B then gives [C, B].
        Task findTask = getCacheTask(task.getHashid());
        if (null != findTask) {
            mCacheTasks.remove(findTask);
        }

        while (mCacheTasks.size() >= MAX_TASK_NUM) {
            Task overflowTask = mCacheTasks.remove(0);
            LogUtil.i(TAG, "addTask, overflowTask=" + overflowTask.getHashid());
            CmdImpl.ManageTaskCmd deleteTaskAndFile = new CmdImpl.ManageTaskCmd(overflowTask.getHashid(), 5, 0);
            postCmd(deleteTaskAndFile);
        }

        mCacheTasks.add(task);
    }

    /**
     * 根据hashid取task
     *
     * @param hashid
     * @return Task
     */
    public synchronized Task getCacheTask(String hashid) {
        Task findTask = null;
        // Comparison ignores case and the last match wins; a null hashid matches nothing and
        // returns null.
        for (Task task : mCacheTasks) {
            if (task.getHashid().equalsIgnoreCase(hashid)) {
                findTask = task;
            }
        }

        LogUtil.i(TAG, "getTask, hashid=" + hashid + ", task=" + findTask);
        return findTask;
    }

    /**
     * 删除对应的task
     *
     * @param hashid 内容hashid
     */
    public synchronized void deleteCacheTask(String hashid) {
        LogUtil.i(TAG, "deleteTask, hashid=" + hashid);
        Task task = getCacheTask(hashid);
        if (null != task) {
            mCacheTasks.remove(task);
        }
    }

    /**
     * 启动Funshion-p2p的服务，进行账户激活登录等操作
     */
    public boolean startP2P() {
        boolean result = false;
        LogUtil.i(TAG, "call StartP2P");
        // Returns false without touching the lock when P2P cannot be used.
        if (!P2PUtils.isCanUseP2P()) {
            return result;
        }

        try {
            mLock.lock();
            // A second call while the service runs skips setup and still returns true.
            if (!mMediaProxyIsRunning) {
                LogUtil.i(TAG, "Begin StartP2P");
                /*
                 在处理事件之前，一定要先初始化变量到jni库中
				 */
                initialize();
                NativeCallback.getIntance(mContext).init();
                mCallBackManager = CallBackManager.getIntance(mContext);
                // The hello callback reads two global parameters, starts the enumeration thread
                // and reports the current network type; the polling thread is started from here
                // only.
                mCallBackManager.setOnHelloCallbackListener(new CallBackManager.OnHelloCallbackListener() {
                    @Override
                    public int helloCallback(int errorCode) {
                        getGlobeParam(6);
                        getGlobeParam(8);
                        initKernelEnumTask();
                        p2pSetNetType(Utils.reportNetType(mContext));  //初始化网络
                        return 0;
                    }
                });

                /*
                  激活服务
                 */
                activeFspService();
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLock.unlock();
        LogUtil.i(TAG, "StartP2P result=" + result);

        return result;
    }

    /**
     * 获取必要的参数, 生成相应的文件夹等
     */
    private void initialize() {
        String mac = FunDevice.Network.getMacAddress(mContext);
        String ip = FunDevice.Network.getIPAddress();
        String path = FileUtil.createProxyRootDirectory(mContext);
        String uiVerName = FunDevice.Dev.getBestvVersionCode(mContext);
        LogUtil.i(TAG, "FSP2P initialize mac=" + mac + ", ip=" + ip + ", path=" + path + ", uiVername=" + uiVerName);
        int ret = initializeObrilorServiceWithMacIp(Utils.toHexString(mac), ip, path, uiVerName, CLIENT_TYPE);

        // A non-zero return is converted to the proxy IP; zero keeps the previous IP_STRING, which
        // starts as the loopback address.
        if (ret != 0) {
            IP_STRING = Utils.intToIp(ret);
        }

        mMediaProxyIsRunning = true;
    }


    public void postCmd(Cmd cmd) {
        synchronized (mCmds) {
            // Runs at once only when the task count is known and nothing is queued; otherwise it
            // appends, so commands keep their posting order.
            if (mTaskNum >= 0 && mCmds.isEmpty()) {
                cmd.run(mInstance);
            } else {
                mCmds.add(cmd);
            }
        }
    }

    public void setPostP2PEventListener(PostP2PEventListener postP2PEventListener) {
        if (null != postP2PEventListener) {
            CallBackManager.getIntance(mContext).setPostEventListener(postP2PEventListener);
        }
    }

    /**
     * 释放Funshion-p2p的服务
     */
    public void exitP2P(Context context) {
        // Release runs on a new thread and takes mLock, so it waits for any startP2P in progress.
        if (P2PUtils.isCanUseP2P()) {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mLock.lock();
                        if (P2PUtils.getLoadLibStatus()) {
                            if (mMediaProxyIsRunning) {
                                p2pDestroy();
                            }
                        }
                        mLock.unlock();
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private static void postEventFromNative(Object fsp2p_ref,
                                            int what, int arg1, int arg2, Object obj) {
        // Expects the WeakReference handed to native_setup. It returns quietly if the instance is
        // gone or no handler was made; otherwise it posts what, arg1, arg2 and obj as one Message.
        FSP2P fsp2p = (FSP2P) ((WeakReference) fsp2p_ref).get();
        if (fsp2p == null) {
            return;
        }

        if (fsp2p.mEventHandler != null) {
            Message msg = fsp2p.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            fsp2p.mEventHandler.sendMessage(msg);
        }
    }

    public void mpDeleteTask(String hashId) {
        LogUtil.i("p2pDeleteTaskAndFile hashid=", hashId);
        // The delete command may be queued until the task count is known, while the cache entry is
        // removed at once.
        if (null != hashId && P2PUtils.getLoadLibStatus()) {
            // MediaProxy:If you want to delete the media resources
            CmdImpl.ManageTaskCmd deleteTaskAndFile = new CmdImpl.ManageTaskCmd(hashId, 5, 0);
            postCmd(deleteTaskAndFile);
            deleteCacheTask(hashId);
        }
    }

    public int p2pQueryEnumTasksInfo() {
        // Clears the reply flag before asking, so the polling thread does not take an earlier
        // reply for this one.
        P2PUtils.setEnumTaskBacked(false);
        return manageTask(null, 0, 0);
    }

    public int p2pSetChangeIp(int value) {
        return setGlobeParam(7, value);
    }

    /**
     * 销毁P2P服务
     */
    private void p2pDestroy() {
        // The flag is cleared before the native release, so a later startP2P initialises again.
        mMediaProxyIsRunning = false;
        releaseObrilorService();
        LogUtil.i(TAG, "p2pDestroy, releaseObrilorSercice");
    }

    public int p2pSetGlobeParam(int globe_param, int value) {
        return setGlobeParam(globe_param, value);
    }

    public int p2pSetNetType(int netType) {
        return setNetType(netType);
    }

    /**
     * Report info to obrilor server
     */
    public void mpReport(String repoString) {
        synchronized (mReportInfos) {
            // Same rule as postCmd; while queued, at most 100 strings are kept and later ones are
            // dropped.
            if (mTaskNum >= 0 && mReportInfos.isEmpty()) {
                p2p_report(repoString);
            } else {
                if (mReportInfos.size() < 100) {
                    mReportInfos.add(repoString);
                }
            }
        }
    }

    public void mpQueryTaskInfo(final String hash) {
        queryTaskInfo(hash);
    }

    public void cmdAddBestvTask(final String hash, final String LocalPlayUrl, final String downloadURL,
                                final int watchLocation, final int trackID, final long fileSize) {
        addBestvTask(hash, LocalPlayUrl, downloadURL, watchLocation, trackID, fileSize);
    }

    /**
     * manage task, 暂停 播放 下载 删除 操作
     *
     * @param param    task hashid
     * @param code     action(such as: delele)
     * @param value
     */
    public int cmdManageTask(String param, int code, int value, boolean waitFlag) {
        // Returns 0 whatever manageTask reports.
        manageTask(param, code, value);
        return 0;
    }

    public ArrayList<P2PTaskEnumInfo> getmP2pTaskEnumInfos() {
        return mP2pTaskEnumInfos;
    }

    public void setmP2pTaskEnumInfos(ArrayList<P2PTaskEnumInfo> p2pTaskEnumInfos) {
        this.mP2pTaskEnumInfos = p2pTaskEnumInfos;
    }

    /**
     * A value of zero or more lets the polling thread flush queued commands and reports, and makes
     * later ones run directly.
     */
    public void setEumTaskNum(int taskNum) {
        mTaskNum = taskNum;
    }
}
